/*
 * Drives the search filter screen under Robolectric, both built on its own from an Intent of
 * extras and opened from the results screen, and checks what it shows and what it hands back. The
 * helpers here reduce the screen to short strings: radio buttons become 1/0 marks, a checkbox grid
 * becomes x/o/- marks after an optional tap, and the price labels become "from - to". Request and
 * result checks reuse the static helpers of SearchResultActivityTest (mark, sent, get, answer,
 * cards), so requests seen since a mark can be read back as parameters.
 */
package net.seltevia.infokostapp.activity;

import static net.seltevia.infokostapp.activity.SearchResultActivityTest.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.*;
import android.widget.*;
import net.seltevia.infokostapp.R;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import stub.host.Host;

@RunWith(RobolectricTestRunner.class)
public class SearchFilterActivityTest {

    @BeforeClass
    public static void boot() {
        // Runs once before any test of this class, ahead of every Host call below.
        Host.boot();
    }

    /**
     * Builds the screen only after preload has asserted that the facility, occupant and
     * property-type lists are loaded. setClass returns the same Intent, so the caller's extras are
     * kept and only the target is fixed. setup() takes the activity through its lifecycle to
     * resumed.
     */
    private static SearchFilterActivity filter(Intent extras) {
        preload();
        return Robolectric.buildActivity(SearchFilterActivity.class, extras.setClass(RuntimeEnvironment.getApplication(), SearchFilterActivity.class)).setup().get();
    }

    /**
     * Gives one character per id, in the given order: "1" for checked, "0" for not, so
     * all-property and monthly both checked read "11". Every id must name a RadioButton, or the
     * cast fails.
     */
    private static String checked(SearchFilterActivity f, int... ids) {
        String marks = "";
        for (int id : ids) marks += ((RadioButton) f.findViewById(id)).isChecked() ? 1 : 0;
        return marks;
    }

    /** Taps the grid row's label (none for ""); gives the rows as x (checked), o (free) or - (disabled). */
    private static String tap(SearchFilterActivity f, int grid, String label) {
        // The pause before matching and the one after the click give the screen's pending work
        // time to settle before the rows are read.
        ViewGroup rows = f.findViewById(grid);
        Host.idleFor(50);
        // Clicks every row whose label equals label, on its text view rather than its checkbox.
        // With "" no row matches unless a row's label is empty, so the call only reads the grid.
        for (int i = 0; i < rows.getChildCount(); i++)
            if (text(rows.getChildAt(i), R.id.text1).equals(label)) rows.getChildAt(i).findViewById(R.id.text1).performClick();
        Host.idleFor(50);
        String marks = "";
        for (int i = 0; i < rows.getChildCount(); i++) {
            CheckBox box = rows.getChildAt(i).findViewById(R.id.checkbox);
            // Checked is tested first, so a checked box reads x even if it is disabled; only
            // unchecked boxes tell o (enabled) from - (disabled).
            marks += box.isChecked() ? 'x' : box.isEnabled() ? 'o' : '-';
        }
        return marks;
    }

    private static String prices(SearchFilterActivity f) {
        // Both labels are read from the decor view, e.g. "Rp 10.000.000 - Rp 50.000.000".
        return text(f.getWindow().getDecorView(), R.id.harga_from) + " - " + text(f.getWindow().getDecorView(), R.id.harga_to);
    }

    // J7
    @Test
    public void filterReloadsTheResults() {
        SearchResultActivity results = area("Jawa Barat", "32");
        View root = results.findViewById(R.id.content);
        assertEquals(11, cards(root).size());
        // Requests logged before this index are ignored by sent, so the listing request found is
        // the one the filter causes.
        int mark = mark();
        answer(results, R.id.btn_filter, SearchFilterActivity.class, f -> {
            // Defaults on opening: all property types and the monthly period.
            assertEquals("11", checked(f, R.id.radio_all_property, R.id.radio_bulanan));
            f.findViewById(R.id.radio_villa).performClick();
            f.findViewById(R.id.radio_harian).performClick();
            tap(f, R.id.fasilitas_content, "Kolam Renang");
            f.findViewById(R.id.btn_submit).performClick();
        });
        // Daily Villa search with one facility: the price range runs from 0 to the daily top of
        // 50,000,000.
        assertEquals("Villa 0 50000000 Kolam Renang", get(sent(mark, HOSTS), "property_type", "lowest_price", "highest_price", "facility[0]"));
        assertEquals("[Villa Dago Pakar] Rp 1.500.000 /hari", cards(root) + " " + text(root.findViewById(R.id.item0), R.id.price));

        mark = mark(); // reopened with the current filters, and closed: nothing changes
        answer(results, R.id.btn_filter, SearchFilterActivity.class, f -> {
            // The reopened filter keeps the submitted choices: Villa and daily, and of the eleven
            // facility rows only the last, Kolam Renang, is checked.
            assertEquals("11", checked(f, R.id.radio_villa, R.id.radio_harian));
            assertEquals("oooooooooox", tap(f, R.id.fasilitas_content, ""));
            f.findViewById(R.id.btn_close).performClick();
        });
        // Waits so that any late request would be logged, then checks that none of the requests
        // since the mark is a listing request.
        Host.idleFor(300);
        assertFalse(Host.server.requests().subList(mark, mark()).toString().contains(HOSTS));
    }

    // Seekbar 0..1000 reads up to 50,000,000 for a day, week or month, and 500,000,000 for a year or all periods.
    @Test
    public void pricesScaleWithThePeriod() {
        // Starts on a monthly range of 10,000,000 to 50,000,000.
        SearchFilterActivity f = filter(new Intent().putExtra("periode", "Bulanan").putExtra("harga_min", 10000000).putExtra("harga_max", 50000000));
        String small = "Rp 10.000.000 - Rp 50.000.000", big = "Rp 100.000.000 - Rp 500.000.000";
        int[] periods = {R.id.radio_bulanan, R.id.radio_tahunan, R.id.radio_mingguan, R.id.radio_all_periode};
        // Periods alternate small and large: month (0) and week (2) give the small range, year (1)
        // and all (3) the large one, each value ten times greater, e.g. 10,000,000 becomes
        // 100,000,000 and back.
        for (int i = 0; i < 4; i++) {
            f.findViewById(periods[i]).performClick();
            assertEquals(i % 2 == 0 ? small : big, prices(f));
        }
        f.findViewById(R.id.btn_submit).performClick();
        Intent back = shadowOf(f).getResultIntent();
        // The loop ends on all periods, so the large range is returned; the trailing space shows
        // periode comes back as an empty string, not null, which would read "null".
        assertEquals("100000000 500000000 ", back.getIntExtra("harga_min", 0) + " " + back.getIntExtra("harga_max", 0) + " " + back.getStringExtra("periode"));
        // A filter opened on a yearly range shows the large scale at once, with no period tap.
        assertEquals(big, prices(filter(new Intent().putExtra("periode", "Tahunan").putExtra("harga_min", 100000000).putExtra("harga_max", 500000000))));
    }

    // Khusus Pria / Khusus Wanita exclude every other occupant; any other occupant excludes both of them.
    @Test
    public void occupantExclusivity() {
        SearchFilterActivity f = filter(new Intent());
        // Row order is Khusus Pria, Khusus Wanita, Wanita Pria, Keluarga, Suami / Istri. For
        // example, tapping Keluarga gives "--oxo": both Khusus rows disabled. Tapping disabled
        // Khusus Pria then changes nothing.
        String[] taps = {"Khusus Pria", "x----", "Khusus Pria", "ooooo", "Khusus Wanita", "-x---", "Khusus Wanita", "ooooo",
                "Keluarga", "--oxo", "Khusus Pria", "--oxo", "Suami / Istri", "--oxx", "Keluarga", "--oox", "Suami / Istri", "ooooo",
                "Wanita Pria", "--xoo"};
        // The tapped label is also the assert message, so a failure names the step.
        for (int i = 0; i < taps.length; i += 2) assertEquals(taps[i], taps[i + 1], tap(f, R.id.penghuni_content, taps[i]));
        f.findViewById(R.id.btn_submit).performClick();
        // Only the one checked row is handed back in penghuni.
        assertEquals("[Wanita Pria]", shadowOf(f).getResultIntent().getStringArrayListExtra("penghuni").toString());
    }
}
