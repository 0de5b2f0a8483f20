/*
 * Checks SearchAdapter's filtering. The helper runs the adapter's Filter with a callback that sets
 * a flag, then runs the main looper until the flag is set, and then reads the shown items back.
 * Typed text matches anywhere in an item, whatever its case, and the original order is kept. Fewer
 * than three characters show nothing.
 */
package net.seltevia.infokostapp.adapter;

import static org.junit.Assert.*;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stub.host.Host;

@RunWith(RobolectricTestRunner.class)
public class SearchAdapterTest {

    @BeforeClass
    public static void boot() {
        Host.boot();
    }

    private static List<String> filter(SearchAdapter adapter, String typed) {
        boolean[] done = new boolean[1];
        // The filter publishes its result asynchronously, so the lambda sets a one-element array,
        // and idleUntil runs the main looper for up to five seconds until that happens.
        adapter.getFilter().filter(typed, count -> done[0] = true);
        assertTrue(Host.idleUntil(() -> done[0], 5000));
        List<String> shown = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++) shown.add(adapter.getItem(i));
        return shown;
    }

    // J23
    @Test
    public void filtersBySubstringFromThreeCharacters() {
        SearchAdapter adapter = new SearchAdapter(RuntimeEnvironment.getApplication(), android.R.layout.simple_dropdown_item_1line);
        adapter.setOriginalItems(Arrays.asList("Jakarta Selatan", "Kebayoran Baru", "Bandung", "Jakarta Barat"));
        // For example, "BAR" matches "Kebayoran Baru" and "Jakarta Barat", in their original
        // order.
        assertEquals(Arrays.asList("Kebayoran Baru", "Jakarta Barat"), filter(adapter, "BAR"));
        assertEquals(Arrays.asList("Jakarta Selatan", "Jakarta Barat"), filter(adapter, "jak"));
        assertEquals(Arrays.asList(), filter(adapter, "ja"));
    }
}
