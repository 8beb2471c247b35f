// Stand-in replacement for the LargeImageView library (com.shizhefei), which no registry here serves:
// shows an image file whole, decoded once with BitmapFactory, instead of decoding it region by region.
package com.shizhefei.view.largeimage;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.widget.ImageView;

/**
 * Shows the image file at a path, as wide as the view and as tall as its proportions make it.
 */
public class LargeImageView extends ImageView {

    public LargeImageView(Context context) {
        super(context);
        setAdjustViewBounds(true);
    }

    /** A path that does not decode leaves the view empty. */
    public void setImage(String path) {
        setImageBitmap(BitmapFactory.decodeFile(path));
    }
}
