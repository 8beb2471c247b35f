/*
 * Adds nothing to SecurityTwoDialog but its own type name, and passes the context straight
 * through.
 */
package gc.meidui.widget;

import android.content.Context;

/**
 * The pay password dialog PayDetailDialog shows: the same dialog, layout and
 * InputCompleteListener as SecurityTwoDialog.
 */
public class SecurityDialog extends SecurityTwoDialog {

    public SecurityDialog(Context context) {
        super(context);
    }
}
