package net.seltevia.infokostapp.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import java.util.List;

/**
 * Photo gallery of the property detail screen: an ImageViewPager filling this view. It stays in
 * its default (non-banner) mode, so tapping a page opens ImageViewerActivity at that image.
 */
public class DetailPhotos extends FrameLayout {

    private final ImageViewPager imageViewPager;

    public DetailPhotos(Context context, AttributeSet attrs) {
        super(context, attrs);
        imageViewPager = new ImageViewPager(context, null);
        addView(imageViewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setImages(List<String> urls) {
        imageViewPager.setImages(urls);
    }
}
