// Stand-in for ShareSDK's ShareSDK: the sharing service is not rebuilt here, so there is nothing to set up.
package cn.sharesdk.framework;

import android.content.Context;

public class ShareSDK {

    /** Sets up nothing. */
    public static void initSDK(Context context) {
    }
}
