/*
 * A custom view that shows a list of image URLs as swipeable, auto-scrolling, cycling pages with a
 * dot indicator underneath. The constructor connects the adapter, the pager and the indicator, and
 * registers the indicator as an observer of the adapter so the dots follow every data change.
 * setImages replaces the adapter's list, and each page is an ImageView that starts with the
 * default drawable and is then handed to Helper.loadImage. Auto-scroll is stopped on detach and
 * restarted on attach. Unless setAsBanner was called, tapping a page opens ImageViewerActivity
 * with all URLs and that page's position.
 */
package net.seltevia.infokostapp.widget;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.PagerAdapter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import me.relex.circleindicator.CircleIndicator;

import net.seltevia.infokostapp.R;
import net.seltevia.infokostapp.activity.ImageViewerActivity;
import net.seltevia.infokostapp.util.Helper;

public class ImageViewPager extends BaseCustomView {
    private static final int AUTOSCROLL_DELAY = 5000;
    private static final int DEFAULT_DRAWABLE_ID = R.drawable.default_img;
    /**
     * Raw pixel distance that separates a tap from a drag; downX and downY keep the raw
     * coordinates of the last DOWN or UP event and are shared across touch events.
     */
    int dragThreshold = 10;
    int downX = 0;
    int downY = 0;

    private final ImageViewAdapter adapter;
    private final CustomAutoScrollViewPager viewPager;

    private final CircleIndicator indicator;

    public ImageViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);

        adapter = new ImageViewAdapter(context);

        View vPagerHolder = setContentView(R.layout.image_view_pager);

        viewPager = vPagerHolder.findViewById(R.id.view_pager);
        viewPager.setAdapter(adapter);
        viewPager.setInterval(AUTOSCROLL_DELAY);
        viewPager.setScrollDurationFactor(10);
        viewPager.startAutoScroll();
        viewPager.setCycle(true);

        // A tap counts as a click on this view; a mostly vertical drag is handed back to the parent
        viewPager.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // DOWN and UP share a branch: on UP the tap test compares against the point stored
                // at DOWN, and only then are the stored coordinates overwritten.
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                    case MotionEvent.ACTION_UP:{

                        // Example: DOWN at (100,200) and UP at (105,207) differ by 5 and 7, both
                        // under 10, so this view's click listener fires.
                        if(event.getAction() == MotionEvent.ACTION_UP && Math.abs(downX-event.getRawX()) < dragThreshold && Math.abs(downY - event.getRawY())< dragThreshold) {
                            callOnClick();
                        }

                        downX = (int) event.getRawX();
                        downY = (int) event.getRawY();
                        // Returning false lets the pager still handle the event, so swipes keep
                        // working.
                        return false;
                    }
                    case MotionEvent.ACTION_MOVE: {
                        int distanceX = Math.abs((int) event.getRawX() - downX);
                        int distanceY = Math.abs((int) event.getRawY() - downY);

                        // Example: a move from (100,200) to (103,215) gives dx 3 and dy 15, which
                        // is vertical and over the threshold, so the parent may scroll; returning
                        // true keeps the pager from handling that move.
                        if (distanceY > distanceX && distanceY > dragThreshold) {
                            v.getParent().requestDisallowInterceptTouchEvent(false);
                            return true;
                        }

                    }
                }

                // Every other case, including DOWN, UP and horizontal or tiny moves, stops the
                // parent from intercepting so horizontal swipes stay with the pager.
                v.getParent().requestDisallowInterceptTouchEvent(true);
                return false;
            }
        });

        indicator = vPagerHolder.findViewById(R.id.view_pager_indicator);
        indicator.setViewPager(viewPager);
        // clearItems and addItems call notifyDataSetChanged, and this observer lets the indicator
        // redraw its dots on each call.
        adapter.registerDataSetObserver(indicator.getDataSetObserver());

        addView(vPagerHolder);
    }

    public void setAsBanner() {
        adapter.setAsBanner();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (viewPager != null) {
            viewPager.stopAutoScroll();
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (viewPager != null) {
            viewPager.startAutoScroll();
        }
    }

    public int getSelectedIndex() {
        return viewPager.getCurrentItem();
    }

    /**
     * Only one step goes backwards; after it, auto-scroll carries on forwards.
     */
    public void scrollPrev() {

        // direction 0 scrolls backwards, 1 restores the forward direction
        viewPager.setDirection(0);
        viewPager.scrollOnce();
        viewPager.setDirection(1);
    }

    public void scrollNext() {
        viewPager.scrollOnce();
    }

    public void setImages(List<String> urls) {

        // Null is treated like an empty list.
        if (urls == null) {
            urls = new ArrayList<>();
        }

        if (urls.size() == 0) {
            // An empty list becomes a single entry, so the pager still builds one page with the
            // default drawable set before loading.
            urls = Collections.singletonList("");
        }

        adapter.clearItems();
        adapter.addItems(urls);

        // Example: three URLs give three pages and visible dots; null or empty input gives one
        // page and no dots.
        if (urls.size() > 1) {
            indicator.setVisibility(VISIBLE);
        } else {
            indicator.setVisibility(GONE);
        }
    }

    /**
     * Counts pages, so it returns 1 after null or empty input.
     */
    public int size() {
        return adapter.getCount();
    }

    /**
     * Holds the URL list and builds one full-size ImageView per page.
     */
    private static class ImageViewAdapter extends PagerAdapter {


        Context mContext;
        LayoutInflater mLayoutInflater;
        List<String> urls = new ArrayList<>();

        /**
         * Read only in instantiateItem, so setAsBanner affects pages built after it is called.
         */
        private boolean isBanner;

        private ImageViewAdapter(Context context) {
            mContext = context;
            mLayoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public int getCount() {
            return urls.size();
        }


        @Override
        public boolean isViewFromObject(View view, Object object) {
            // The key object is the ImageView that instantiateItem returns.
            return view == object;
        }

        // Every page is built again after a change, so pages already shown take the new URLs.
        @Override
        public int getItemPosition(Object object) {
            return POSITION_NONE;
        }

        private void clearItems() {
            urls.clear();
            notifyDataSetChanged();
        }

        private void addItems(List<String> newUrls) {
            // URLs are appended in order and duplicates are kept as separate pages.
            for (String url : newUrls) {
                urls.add(url);
            }
            notifyDataSetChanged();
        }

        @Override
        public Object instantiateItem(ViewGroup container, final int position) {
            ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

            ImageView imageView = new ImageView(mContext);
            imageView.setLayoutParams(params);
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            // Placeholder shown until Helper.loadImage replaces it.
            imageView.setImageDrawable(ContextCompat.getDrawable(mContext, DEFAULT_DRAWABLE_ID));

            container.addView(imageView);

            if (!isBanner) {
                imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        Intent intent = new Intent(mContext, ImageViewerActivity.class);
                        // The array is built from the list at click time, so it holds the current
                        // URLs.
                        intent.putExtra(ImageViewerActivity.EXTRA_IMAGE_URLS, urls.toArray(new String[urls.size()]));
                        intent.putExtra(ImageViewerActivity.EXTRA_SELECTED, position);
                        mContext.startActivity(intent);
                    }
                });

            }

            Helper.loadImage(mContext,imageView,urls.get(position));

            return imageView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Removes the ImageView that instantiateItem added to the container.
            container.removeView((View) object);
        }


        public void setAsBanner() {
            isBanner = true;
        }
    }
}
