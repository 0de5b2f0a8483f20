/*
 * Stand-in for PhotoView (com.github.chrisbanes.photoview, which no registry here serves): an image
 * view that shows the whole picture fitted into it. Pinch zoom is left out; nothing here needs it.
 */
package com.github.chrisbanes.photoview;

import android.content.Context;

import androidx.appcompat.widget.AppCompatImageView;

public class PhotoView extends AppCompatImageView {

    public PhotoView(Context context) {
        super(context);
    }
}
