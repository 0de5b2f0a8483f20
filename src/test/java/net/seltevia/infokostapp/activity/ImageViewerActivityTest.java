/*
 * Checks the full-screen viewer reached from a property's gallery. It opens the detail screen for
 * a known listing, taps gallery page 2 to get the viewer's intent, and builds the viewer from that
 * intent. It then walks the view tree to check the pager position, the number of indicator dots,
 * and that only the video page has a play button. Clicking that button must start a VIEW intent
 * for the video.
 */
package net.seltevia.infokostapp.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.viewpager.widget.ViewPager;

import com.github.chrisbanes.photoview.PhotoView;

import net.seltevia.infokostapp.R;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stub.host.Host;

@RunWith(RobolectricTestRunner.class)
public class ImageViewerActivityTest {

    @BeforeClass public static void boot() { Host.boot(); }

    /** The play button laid over a YouTube thumbnail (the only ImageView that is no PhotoView). */
    static ImageView playButton(View v) {
        // PhotoView is itself an ImageView, so photos are ruled out here; otherwise the search
        // would stop at the first photo page.
        if (v instanceof ImageView && !(v instanceof PhotoView)) return (ImageView) v;
        // Depth-first; for a leaf the loop condition fails at once, so a leaf that is not the
        // button yields null.
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            ImageView found = playButton(((ViewGroup) v).getChildAt(i));
            if (found != null) return found;
        }
        return null;
    }

    // J11
    @Test public void opensAtTheTappedImageAndPlaysTheVideo() {
        PropertyDetailActivity detail = PropertyDetailActivityTest.open(new Intent().putExtra("slug", "kost-melati-senayan"));
        Intent tapped = PropertyDetailActivityTest.tapGallery(detail, 2);
        ImageViewerActivity viewer = Robolectric.buildActivity(ImageViewerActivity.class, tapped).setup().get();
        ViewPager pager = viewer.findViewById(R.id.view_pager);
        assertEquals(2, pager.getCurrentItem());
        assertEquals(4, ((ViewGroup) viewer.findViewById(R.id.circle_indicator)).getChildCount());
        // With the pager's default offscreen limit of one, index 2 holds only pages 1 to 3, so
        // null here shows none of those photo pages carries a play button.
        assertNull("photos get no play button", playButton(pager));

        // Jumping without animation makes the pager create page 0 now, so the button can be found
        // on the next line.
        pager.setCurrentItem(0, false);
        playButton(pager).performClick();
        Intent watch = shadowOf(viewer).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, watch.getAction());
        assertEquals("https://www.youtube.com/watch?v=Xk3mFq9TzLp", watch.getDataString());
    }
}
