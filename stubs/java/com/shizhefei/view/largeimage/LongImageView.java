// Stand-in replacement for the LargeImageView library's (com.shizhefei) LongImageView: the view for
// tall images, here the same whole-image view as LargeImageView.
package com.shizhefei.view.largeimage;

import android.content.Context;

public class LongImageView extends LargeImageView {

    public LongImageView(Context context) {
        super(context);
    }
}
