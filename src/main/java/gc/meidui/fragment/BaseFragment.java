/*
 * Gives subclasses two ways to start a screen and two toast styles, all built from getActivity(),
 * so the fragment must be attached when they are called.
 */
package gc.meidui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.widget.Toast;

import gc.meidui.utils.MToast;

/**
 * Base of the app's fragments: screen starts and toasts through the hosting activity.
 */
public class BaseFragment extends Fragment {

    protected void readyGo(Class<?> clazz) {
        readyGo(clazz, null);
    }

    protected void readyGo(Class<?> clazz, Bundle bundle) {
        Intent intent = new Intent(getActivity(), clazz);
        // A null bundle starts the screen with no extras.
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        startActivity(intent);
    }

    /**
     * Short toast with the alert style; showToastError differs only in using the error style.
     */
    protected void showToastTip(String msg) {
        MToast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).setToastType(MToast.TOAST_TYPE_ALERT).show();
    }

    protected void showToastError(String msg) {
        MToast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).setToastType(MToast.TOAST_TYPE_ERROR).show();
    }
}
