/*
 * Order list using AllOrderFragment's paging unchanged, for the constructor's status.
 */
package gc.meidui.fragment;

import android.annotation.SuppressLint;

@SuppressLint("ValidFragment")
public class ForProductFragment extends AllOrderFragment {

    public ForProductFragment(int status) {
        super(status);
    }
}
