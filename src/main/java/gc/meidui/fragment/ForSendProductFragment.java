/*
 * Order list using AllOrderFragment's paging unchanged, for the constructor's status.
 */
package gc.meidui.fragment;

import android.annotation.SuppressLint;

@SuppressLint("ValidFragment")
public class ForSendProductFragment extends AllOrderFragment {

    public ForSendProductFragment(int status) {
        super(status);
    }
}
