package com.yuyh.library.imgsel.common;

import android.content.Context;
import android.widget.ImageView;

/**
 * Stand-in for the image selector's loader: the app shows each picture through it.
 */
public interface ImageLoader {

    void displayImage(Context context, String path, ImageView imageView);
}
