/*
 * Tests the search results screen under Robolectric and holds the shared helpers that
 * SearchFilterActivityTest imports statically. Host.server keeps a growing log of request lines.
 * mark takes its size, and sent waits for the first matching line after that mark and parses its
 * query into a map. start, area and link build the results screen after preload; cards waits for a
 * page and reads the titles of its twelve card slots. answer opens a child screen from a results
 * button, lets the test act on it and feeds its result back, so a test follows the same click,
 * start, act, result order as the app.
 */
package net.seltevia.infokostapp.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.view.*;
import android.widget.*;
import java.util.*;
import java.util.stream.IntStream;
import net.seltevia.infokostapp.R;
import net.seltevia.infokostapp.fragment.SearchResultFragment;
import net.seltevia.infokostapp.model.*;
import net.seltevia.infokostapp.widget.CustomViewPager;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.ShadowToast;
import stub.host.Host;

@RunWith(RobolectricTestRunner.class)
public class SearchResultActivityTest {

    @BeforeClass
    public static void boot() {
        // Runs once before any test of this class, ahead of every Host call below.
        Host.boot();
    }

    static void preload() {
        // Fails within 10 seconds unless all three list singletons hold a result; every screen
        // builder here calls this before building.
        assertTrue(Host.idleUntil(() -> FacilityLists.getInstance().getResult() != null
                && OccupantLists.getInstance().getResult() != null && PropertyTypeLists.getInstance().getResult() != null, 10000));
    }

    /**
     * Substring that marks a listing request in the server's log.
     */
    static final String HOSTS = "seltevia_host/lists";

    static int mark() {
        // The log only grows, so this size splits earlier requests from later ones for sent and
        // subList.
        return Host.server.requests().size();
    }

    /** Parameters of the first request since mark whose line contains part (waits for it). */
    static Map<String, String> sent(int mark, String part) {
        // A one-element array lets the lambda store the found line; the null check keeps the first
        // match after mark, not the last.
        String[] line = new String[1];
        Host.idleUntil(() -> {
            List<String> all = Host.server.requests();
            for (String s : all.subList(mark, all.size())) if (line[0] == null && s.contains(part)) line[0] = s;
            return line[0] != null;
        }, 10000);
        // part is the assert message, so a timeout names what was awaited.
        assertNotNull(part, line[0]);
        Map<String, String> params = new HashMap<>();
        // Takes everything after the first '?' and splits it on '&', and each pair at its first
        // '='; a repeated key keeps its last value. Each pair must hold an '='.
        for (String kv : line[0].substring(line[0].indexOf('?') + 1).split("&"))
            params.put(kv.substring(0, kv.indexOf('=')), kv.substring(kv.indexOf('=') + 1));
        return params;
    }

    /** The values of keys in p, joined by spaces. */
    static String get(Map<String, String> p, String... keys) {
        String out = "";
        // A missing key reads "null". Each value is prefixed with a space and the first one is cut
        // off, so keys order_by, sort, period give e.g. "price desc monthly".
        for (String k : keys) out += " " + p.get(k);
        return out.substring(1);
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** Waits for a results page ("Halaman x dari y" set again) and gives the titles of its cards. */
    static List<String> cards(View root) {
        // Waits up to 10 seconds for a non-empty page label, then reads item0 to item11, looked up
        // by name. Empty slots are skipped, so the list holds only filled cards, at most twelve.
        assertTrue(Host.idleUntil(() -> text(root, R.id.page).length() > 0, 10000));
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < 12; i++) {
            ViewGroup slot = root.findViewById(root.getResources().getIdentifier("item" + i, "id", root.getContext().getPackageName()));
            if (slot.getChildCount() > 0) titles.add(text(slot, R.id.title));
        }
        return titles;
    }

    static SearchResultActivity start(Intent intent) {
        preload();
        // Same build as the filter helper: preload first, then the caller's Intent, with its
        // extras, is pointed at this screen and set up.
        return Robolectric.buildActivity(SearchResultActivity.class, intent.setClass(RuntimeEnvironment.getApplication(), SearchResultActivity.class)).setup().get();
    }

    static SearchResultActivity area(String name, String id) {
        return start(new Intent().putExtra("areaName", name).putExtra("areaId", id));
    }

    /** As NavigationActivity opens a link's search. */
    static SearchResultActivity link(String query) {
        // The query is appended to a fixed https URL and given as the Intent's data.
        return start(new Intent().setData(Uri.parse("https://listings.example/search?" + query)));
    }

    /** Starts the screen a results button opens, lets act use it, hands its answer back. */
    static <T extends BaseActivity> void answer(SearchResultActivity results, int button, Class<T> type, java.util.function.Consumer<T> act) {
        // The started Intent is only peeked, so it stays queued and is still the one the result
        // answers. receiveResult then matches it to its request code and delivers the child's
        // result code and result Intent to results.
        results.findViewById(button).performClick();
        Intent asked = shadowOf(results).peekNextStartedActivity();
        T screen = Host.follow(results, type, 1000);
        act.accept(screen);
        shadowOf(results).receiveResult(asked, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
    }

    /** Taps row i of a section (row 0 is the section's title) and gives the screen it opens. */
    private static Intent open(SearchFormActivity form, int section, int i) {
        ((ViewGroup) form.findViewById(section)).getChildAt(i).performClick();
        // getNextStartedActivity removes the Intent it returns, so successive taps each give their
        // own screen.
        return shadowOf(form).getNextStartedActivity();
    }

    // J5
    @Test
    public void suggestionsOpenTheirScreens() {
        // Results opened from a keyword; the toolbar's search opens the form below.
        SearchResultActivity results = start(new Intent().putExtra("keyword", "Kost"));
        results.findViewById(R.id.toolbar_search).performClick();
        SearchFormActivity form = Host.follow(results, SearchFormActivity.class, 1000);
        EditText keyword = form.findViewById(R.id.keyword);
        ViewGroup areas = form.findViewById(R.id.area_layout), hosts = form.findViewById(R.id.property_layout);
        int mark = mark();
        keyword.setText("Kebayoran");
        // The second text is set before the first answer arrives; only the Dago request is
        // awaited.
        keyword.setText("Dago"); // before Kebayoran's answer, which is cancelled
        sent(mark, "keyword=Dago");
        assertTrue(Host.idleUntil(() -> hosts.getVisibility() == View.VISIBLE, 10000));
        Host.idleFor(300);
        // Row 0 of each section is its title, so "2 3" means one area suggestion and two property
        // suggestions.
        assertEquals("2 3", areas.getChildCount() + " " + hosts.getChildCount());

        Intent byArea = open(form, R.id.area_layout, 1);
        assertEquals("Jawa Barat - Bandung - Coblong - Dago 32730101", byArea.getStringExtra("areaName") + " " + byArea.getStringExtra("areaId"));
        assertEquals("kost-dago-atas", open(form, R.id.property_layout, 1).getStringExtra("slug"));
        Intent byKeyword = open(form, R.id.searchfor_layout, 0);
        // The keyword row opens a new results screen carrying the typed keyword.
        assertEquals(SearchResultActivity.class.getName() + " Dago", byKeyword.getComponent().getClassName() + " " + byKeyword.getStringExtra("keyword"));

        mark = mark(); // clearing the box empties the suggestions, with no error
        keyword.setText("");
        // Clearing still sends a suggester request, with an empty keyword.
        assertEquals("", sent(mark, "suggester").get("keyword"));
        Host.idleFor(500);
        assertNull(ShadowToast.getLatestToast());
        // GONE is 8, INVISIBLE 4 and VISIBLE 0, so the bitwise AND is 8 only when all three
        // sections are GONE.
        assertEquals(View.GONE, areas.getVisibility() & hosts.getVisibility() & form.findViewById(R.id.searchfor_layout).getVisibility());
    }

    // J6
    @Test
    public void areaResultsWithBannersAndPicks() {
        int mark = mark();
        SearchResultActivity results = area("DKI Jakarta", "31");
        View root = results.findViewById(R.id.content);
        // The province search sends the area name as provinsi, and the banner request asks for the
        // provinsi level.
        assertEquals("DKI Jakarta", sent(mark, HOSTS).get("provinsi"));
        assertEquals("provinsi", sent(mark, "search banner").get("area_level"));
        assertEquals(9, cards(root).size());
        // Nine cards fit on one page of twelve, hence "Halaman 1 dari 1".
        assertEquals("Total 9 hunian Halaman 1 dari 1", text(root, R.id.header2) + " " + text(root, R.id.page));
        ViewGroup bar = results.findViewById(R.id.toolbar);
        // Counts toolbar TextViews that are shown, laid out, given a text size and reading the
        // area name; exactly one must match.
        assertEquals("title shown once", 1, IntStream.range(0, bar.getChildCount()).mapToObj(bar::getChildAt).filter(v -> v instanceof TextView && v.isShown()
                && v.getWidth() > 0 && ((TextView) v).getTextSize() > 0 && ((TextView) v).getText().toString().equals("DKI Jakarta")).count());
        // Waits until the second pick slot holds a card and the middle banner, the other-listings
        // pager and the image pager are visible.
        assertTrue(Host.idleUntil(() -> ((ViewGroup) root.findViewById(R.id.rekomendasi1)).getChildCount() == 1
                && root.findViewById(R.id.middle_banner_layout).getVisibility() == View.VISIBLE
                && root.findViewById(R.id.hunian_lain_viewpager).getVisibility() == View.VISIBLE
                && root.findViewById(R.id.image_view_pager).getVisibility() == View.VISIBLE, 10000));
        assertEquals(3, ((CustomViewPager) root.findViewById(R.id.hunian_lain_viewpager)).getAdapter().getCount());

        ((ViewGroup) root.findViewById(R.id.item0)).getChildAt(0).performClick();
        // Tapping the first card opens PropertyDetailActivity; its data extra must mention that
        // card's title.
        Intent detail = shadowOf(results).getNextStartedActivity();
        assertTrue(detail.getComponent().getClassName().endsWith(".PropertyDetailActivity") && detail.getStringExtra("data").contains(cards(root).get(0)));
    }

    /** Gives the results screen a new area, as the area chooser hands it back. */
    static void pickArea(SearchResultActivity results, String name, String id) {
        // Calls onActivityResult directly with request code 1003 and an OK result, as the chooser
        // would, without opening the chooser.
        results.onActivityResult(1003, android.app.Activity.RESULT_OK, new Intent().putExtra("areaName", name).putExtra("areaId", id));
    }

    // J9: an area picked while the last pick's search still loads (no filter set yet); the banner's pages take the
    // new area's images; a top banner whose listing is gone leaves its slot empty.
    @Test
    public void areaChangesReloadEverySection() {
        SearchResultActivity results = area("DKI Jakarta", "31");
        View root = results.findViewById(R.id.content);
        cards(root);
        // The two picks come back to back, before the first one's search has loaded.
        pickArea(results, "Jawa Barat", "32");
        pickArea(results, "DI Yogyakarta", "34");
        // Waits for a page after the second pick.
        cards(root);
        Host.idleFor(500);

        int mark = mark();
        // A city inside Jawa Barat; the banner pages must then fetch one of these images within 5
        // seconds.
        pickArea(results, "Jawa Barat - Depok", "3276");
        assertTrue(Host.idleUntil(() -> Host.server.requests().subList(mark, Host.server.requests().size()).stream()
                .anyMatch(r -> r.matches("GET /img/banner-search-(1|2|jabar|depok).png")), 5000));

        // Six rounds, since the shown banners vary by chance. Each round waits for the top banner
        // request and a page. At least one of the two pick slots must then hold a card.
        for (int i = 0; i < 6; i++) { // two of its three top banners, at random
            int before = mark();
            pickArea(results, "DKI Jakarta - Jakarta Pusat - Gambir", "317302");
            sent(before, "top banner");
            cards(root);
            assertTrue(Host.idleUntil(() -> ((ViewGroup) root.findViewById(R.id.rekomendasi0)).getChildCount()
                    + ((ViewGroup) root.findViewById(R.id.rekomendasi1)).getChildCount() > 0, 5000));
            Host.idleFor(100);
        }
    }

    // J6 in the drawer and near a place; paging: offsets by 12, "Halaman x dari y", next/prev hidden at the ends.
    @Test
    public void drawerPagesAndNearbyPlace() {
        // Firebase is provided before NavigationActivity is built, and the lists are preloaded by
        // hand since start is not used here.
        Host.provideFirebase();
        preload();
        NavigationActivity nav = Robolectric.buildActivity(NavigationActivity.class).setup().get();
        int mark = mark();
        nav.findViewById(R.id.nav_kost).performClick();
        assertEquals("Kost", sent(mark, HOSTS).get("property_type"));
        // The drawer's Kost entry shows its results in a fragment tagged "Kost".
        View root = ((SearchResultFragment) nav.getSupportFragmentManager().findFragmentByTag("Kost")).getView();
        assertEquals(12, cards(root).size());
        // Fifteen hits at twelve per page make two pages.
        assertEquals("Total 15 hunian Halaman 1 dari 2", text(root, R.id.header2) + " " + text(root, R.id.page));
        // Each string is offset, card count, page label, then next and prev visibility joined. On
        // page 2, offset 12 leaves 15 - 12 = 3 cards; "40" is next INVISIBLE (4), prev VISIBLE
        // (0). Back on page 1 this swaps to "04".
        for (String want : new String[]{"12 3 Halaman 2 dari 2 40", "0 12 Halaman 1 dari 2 04"}) { // offset, cards, page, next/prev
            mark = mark();
            // Goes back when the expected offset is 0, otherwise forward.
            root.findViewById(want.startsWith("0") ? R.id.btn_prev : R.id.btn_next).performClick();
            String offset = sent(mark, HOSTS).get("offset");
            assertEquals(want, offset + " " + cards(root).size() + " " + text(root, R.id.page) + " "
                    + root.findViewById(R.id.btn_next).getVisibility() + root.findViewById(R.id.btn_prev).getVisibility());
        }

        mark = mark(); // as a place on the home screen opens it
        // predefinedLocation is a JSON string; its latlon is sent unchanged as the latlon
        // parameter.
        SearchResultActivity near = start(new Intent().putExtra("predefinedLocation", "{\"title\":\"Mall Senayan\",\"latlon\":\"-6.2275,106.7985\"}"));
        assertEquals("-6.2275,106.7985", sent(mark, HOSTS).get("latlon"));
        assertEquals("[Kost Melati Senayan, Apartemen Senayan Residence, Kost Anggrek Gandaria]", cards(near.findViewById(R.id.content)).toString());
    }

    // A link's parameters become the search (facility[i], occupant[i] among them; empty ones not given); the mapping of
    // order and price_type to order_by, sort and period (period only with a price order).
    @Test
    public void linkParametersAndSortMapping() {
        int mark = mark();
        View root = link("q=kost&type=Kost&price_type=daily&order=price-low&lowest_price=100000&highest_price=200000"
                + "&facility=wifi,ac&occupants=wanita-pria&partner_filter=oyo&area=DKI+Jakarta&area_id=31").findViewById(R.id.content);
        Map<String, String> p = sent(mark, HOSTS);
        // Traced from the link: q to keyword, type to property_type, partner_filter to partner.
        // price_type daily to period, and price-low to order_by price with sort asc. The comma
        // list facility to facility[0] WiFi and facility[1] AC, wanita-pria to occupant[0] Wanita
        // Pria, and area to provinsi.
        assertEquals("kost Kost oyo daily price asc 100000 200000 WiFi AC Wanita Pria DKI Jakarta", get(p, "keyword", "property_type", "partner",
                "period", "order_by", "sort", "lowest_price", "highest_price", "facility[0]", "facility[1]", "occupant[0]", "provinsi"));
        assertEquals("[Kost Tebet Indah] Rp 150.000 /hari", cards(root) + " " + text(root.findViewById(R.id.item0), R.id.price));
        mark = mark();
        link("q=&type=&lowest_price=&highest_price=&facility=&area=&area_id=");
        // With every link value empty, only these four keys are sent.
        assertEquals("[limit, order_by, property_status, sort]", new TreeSet<>(sent(mark, HOSTS).keySet()).toString());
        // Triples of order, price_type and the expected "order_by sort period". "Price-Low" still
        // maps to price asc, and a non-price order reads "listing desc null" because period is
        // absent.
        String[] orders = {"price-high", "annually", "price desc annually", "Price-Low", "weekly", "price asc weekly",
                "recommended", "daily", "listing desc null", "newest", "monthly", "listing desc null"};
        for (int i = 0; i < orders.length; i += 3) {
            mark = mark();
            link("order=" + orders[i] + "&price_type=" + orders[i + 1]);
            p = sent(mark, HOSTS);
            assertEquals(orders[i], orders[i + 2], get(p, "order_by", "sort", "period"));
        }
    }

    private static String highlighted(SearchSortActivity sort) {
        String marks = "";
        // Checks rekomendasi, termurah, termahal in that order; a view with a background reads 1,
        // one without reads 0.
        for (int id : new int[]{R.id.rekomendasi, R.id.termurah, R.id.termahal}) marks += sort.findViewById(id).getBackground() == null ? 0 : 1;
        return marks;
    }

    // J8
    @Test
    public void sortReloadsInThatOrder() {
        SearchResultActivity results = area("DKI Jakarta - Jakarta Pusat", "3173");
        View root = results.findViewById(R.id.content);
        // This city has four listings.
        assertEquals(4, cards(root).size());
        int mark = mark();
        answer(results, R.id.btn_sort, SearchSortActivity.class, sort -> {
            // Nothing is highlighted on first opening.
            assertEquals("000", highlighted(sort));
            sort.findViewById(R.id.termahal).performClick();
        });
        // Highest price first sorts price desc, with the default monthly period.
        assertEquals("price desc monthly", get(sent(mark, HOSTS), "order_by", "sort", "period"));
        assertEquals("[Apartemen Menteng Park, Kost Cikini Asri, Kost Cideng Nyaman, Guest House Petojo]", cards(root).toString());
        root.findViewById(R.id.btn_sort).performClick();
        // The sort button is clicked directly, so only the reopened screen is checked: termahal
        // now highlighted.
        assertEquals("001", highlighted(Host.follow(results, SearchSortActivity.class, 1000)));
    }

    /** Waits for the area list (header row first), taps the row named pick and gives the rows. */
    private static String pick(ChooseSubAreaActivity chooser, String pick) {
        // Waits for more than one row, header plus sub-areas, reads every row as text and clicks
        // the row equal to pick, which must be among them.
        ViewGroup list = chooser.findViewById(R.id.recycler_view);
        List<String> rows = new ArrayList<>();
        Host.idleUntil(() -> list.getChildCount() > 1, 10000);
        for (int i = 0; i < list.getChildCount(); i++) rows.add(((TextView) list.getChildAt(i)).getText().toString());
        list.getChildAt(rows.indexOf(pick)).performClick();
        return rows.toString();
    }

    // J9; the area's level follows the number of " - " parts in its name.
    @Test
    public void areaChooserStepsDown() {
        SearchResultActivity results = area("DKI Jakarta", "31");
        View root = results.findViewById(R.id.content);
        // Each step: expected rows (the current area first, then its sub-areas), the row to tap,
        // the banner's area_level and area_id, and the new total count.
        String[][] steps = {{"[DKI Jakarta, Jakarta Selatan, Jakarta Pusat]", "Jakarta Selatan", "kota 3171", "5"},
                {"[DKI Jakarta - Jakarta Selatan, Kebayoran Baru, Tebet]", "Tebet", "kecamatan 317102", "2"},
                {"[DKI Jakarta - Jakarta Selatan - Tebet, Tebet Barat, Manggarai]", "Manggarai", "kelurahan 31710202", "1"}};
        for (String[] step : steps) {
            cards(root);
            int mark = mark();
            answer(results, R.id.header1, ChooseSubAreaActivity.class, chooser -> {
                // Set as started for a result by the results screen, so the pick is handed back to
                // it rather than opening new results.
                shadowOf(chooser).setCallingActivity(results.getComponentName());
                assertEquals(step[0], pick(chooser, step[1]));
            });
            assertEquals(step[2], get(sent(mark, "search banner"), "area_level", "area_id"));
            cards(root);
            assertEquals("Total " + step[3] + " hunian", text(root, R.id.header2));
        }
        // The title joins every picked name with " - ".
        assertEquals("DKI Jakarta - Jakarta Selatan - Tebet - Manggarai", results.getTitle().toString());

        // Built with no calling activity, unlike the steps above.
        ChooseSubAreaActivity chooser = Robolectric.buildActivity(ChooseSubAreaActivity.class, new Intent()).setup().get();
        assertTrue(pick(chooser, "Jawa Barat").contains("DKI Jakarta")); // started by another screen: opens new results
        Intent next = shadowOf(chooser).getNextStartedActivity();
        // The short class name is relative to the app package, hence the leading dot.
        assertEquals(".activity.SearchResultActivity Jawa Barat 32", next.getComponent().getShortClassName() + " "
                + next.getStringExtra("areaName") + " " + next.getStringExtra("areaId"));
    }
}
