/*
 * DialogFragment gets its dialog from onCreateDialog. This one has no title, shows an
 * indeterminate spinner as its whole content and ignores taps outside it.
 */
package gc.meidui.widget.loading;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.Window;
import android.widget.ProgressBar;

/**
 * The loading dialog HttpService shows while a request runs: a plain spinning ProgressBar.
 */
public class CatLoadingView extends DialogFragment {

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = new Dialog(getActivity());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(new ProgressBar(getActivity()));
        // The back key can still cancel it unless the fragment's setCancelable(false) is called.
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }
}
