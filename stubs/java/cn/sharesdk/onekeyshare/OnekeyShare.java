// Stand-in for ShareSDK's OnekeyShare: the sharing service is not rebuilt here, so the content set on
// it is not kept and show() shares nowhere; it tells the user so.
package cn.sharesdk.onekeyshare;

import android.content.Context;
import android.widget.Toast;

public class OnekeyShare {

    /**
     * Empty here; in OnekeyShare it makes authorization skip the platform client's single sign-on.
     */
    public void disableSSOWhenAuthorize() {
    }

    public void setTitle(String title) {
    }

    public void setTitleUrl(String titleUrl) {
    }

    public void setText(String text) {
    }

    public void setImageUrl(String imageUrl) {
    }

    public void setUrl(String url) {
    }

    public void setComment(String comment) {
    }

    public void setSite(String site) {
    }

    public void setSiteUrl(String siteUrl) {
    }

    /** Shares nowhere: shows a toast saying sharing is not available. */
    public void show(Context context) {
        Toast.makeText(context, "分享功能未接入，未分享", Toast.LENGTH_SHORT).show();
    }
}
