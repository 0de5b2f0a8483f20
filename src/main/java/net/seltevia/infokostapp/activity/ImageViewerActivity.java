/*
 * Full-screen, swipeable viewer for image URLs passed in the starting Intent, opening at a chosen
 * index. The inner pager adapter builds each page in code: a PhotoView loaded through
 * Helper.loadRawImage, plus a centred play button when the URL contains "youtube.com". The play
 * button opens a YouTube watch URL built from the thumbnail's path. A CircleIndicator is bound to
 * the pager and registered as the adapter's observer, so its dots follow items added after setup.
 */
package net.seltevia.infokostapp.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import com.github.chrisbanes.photoview.PhotoView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import me.relex.circleindicator.CircleIndicator;

import net.seltevia.infokostapp.R;
import net.seltevia.infokostapp.util.Helper;
import net.seltevia.infokostapp.widget.CustomViewPager;

public class ImageViewerActivity extends BaseActivity {

    private MyPagerAdapter adapter;
    private CustomViewPager viewPager;
    private CircleIndicator circleIndicator;

    /**
     * Intent extra keys: the starting page index and the string array of URLs.
     */
    public static final String EXTRA_SELECTED = "selectedIndex";
    public static String EXTRA_IMAGE_URLS = "imageurls";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_viewer);
        showBackButton();
        adapter = new MyPagerAdapter(this);
        viewPager = findViewById(R.id.view_pager);
        viewPager.setAdapter(adapter);
        circleIndicator = findViewById(R.id.circle_indicator);
        circleIndicator.setViewPager(viewPager);
        // Registering the indicator's observer lets it pick up the items added below, since
        // addItems notifies after setViewPager has already run.
        adapter.registerDataSetObserver(circleIndicator.getDataSetObserver());
        String[] urls = getIntent().getStringArrayExtra(EXTRA_IMAGE_URLS);
        adapter.addItems(new ArrayList<>(Arrays.asList(urls)));
        // Defaults to the first page when no index is passed. Items are added before this call, so
        // for example 3 URLs with index 2 opens on the third image.
        int selectedIndex = getIntent().getIntExtra(EXTRA_SELECTED, 0);
        viewPager.setCurrentItem(selectedIndex);
    }

    private class MyPagerAdapter extends PagerAdapter {

        private final Context context;
        private final LayoutInflater layoutInflater;
        /**
         * Page positions index directly into this list.
         */
        private List<String> urls = new ArrayList<>();

        MyPagerAdapter(Context context) {
            this.context = context;
            this.layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public int getCount() {
            return urls.size();
        }

        private void clearItems() {
            urls.clear();
            notifyDataSetChanged();
        }

        /**
         * Appends all given URLs and notifies the observers once.
         */
        private void addItems(List<String> urls) {
            for (String url : urls) {
                this.urls.add(url);
            }
            notifyDataSetChanged();
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            final String imageUrl = urls.get(position);
            // Lower-casing makes the match case-insensitive anywhere in the URL, host or path.
            boolean isYoutubeVideo = imageUrl.toLowerCase().contains("youtube.com");

            // One params object makes both the page container and the PhotoView fill the pager.
            ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);

            RelativeLayout relativeLayout = new RelativeLayout(context);
            relativeLayout.setLayoutParams(layoutParams);

            PhotoView photoView = new PhotoView(context);
            photoView.setLayoutParams(layoutParams);
            relativeLayout.addView(photoView);

            if (isYoutubeVideo) {
                // Video thumbnails get a disabled PhotoView. The play button is added after it, so
                // it is drawn on top, centred at 150 by 100 dp converted to pixels.
                photoView.setEnabled(false);
                RelativeLayout.LayoutParams playButtonParams = new RelativeLayout.LayoutParams((int) Helper.pxFromDp(150f), (int) Helper.pxFromDp(100f));
                playButtonParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
                ImageView imageView = new ImageView(context);
                imageView.setLayoutParams(playButtonParams);
                imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
                imageView.setImageResource(R.drawable.youtube_play);
                imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // the video id is the second-to-last path segment of the thumbnail url
                        List<String> urlSegments = Uri.parse(imageUrl).getPathSegments();
                        // With fewer than 3 path segments the tap does nothing. For example,
                        // /vi/abc/0.jpg gives segments vi, abc, 0.jpg, so abc becomes the video
                        // id.
                        if (urlSegments.size() > 2) {
                            String youtubeUrl = "https://www.youtube.com/watch?v=" + urlSegments.get(urlSegments.size() - 2);
                            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(youtubeUrl));
                            startActivity(intent);
                        }

                    }
                });
                relativeLayout.addView(imageView);
            }

            // The image is loaded for both photo and video pages.
            Helper.loadRawImage(context, photoView, imageUrl);
            container.addView(relativeLayout);
            // The returned layout is the same view added to the container, which isViewFromObject
            // matches by identity and destroyItem removes.
            return relativeLayout;
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            container.removeView((View) object);
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            return view == object;
        }
    }
}
