/*
 * Stand-in for xUtils 2's BitmapUtils, written for this project from its callers
 * (MyInviterActivity): display() hands the url on to Universal Image Loader, which
 * App initialises.
 */
package com.lidroid.xutils;

import android.content.Context;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;

public class BitmapUtils {

    /**
     * The context is ignored in this stub, unlike xUtils, whose BitmapUtils keeps it.
     */
    public BitmapUtils(Context context) {
    }

    public void display(ImageView container, String uri) {
        ImageLoader.getInstance().displayImage(uri, container);
    }
}
