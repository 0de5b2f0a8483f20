/*
 * Hosts the main screen: a drawer of text menu entries that switch fragments in one content area,
 * a login or welcome header, and the handling of pending deep links. selectNavMenu highlights the
 * chosen entry and calls showFragment. showFragment hides the current fragment and shows a cached
 * one for that entry, or creates one, keyed in fragmentHashMap by the entry's visible text. The
 * public static fields are set from outside and read here: FROM_NOTIFICATION once in onCreate,
 * while the branch slug, the search parameter and IntentToOpen are read in onResume and reset
 * after use, so each fires once.
 */
package net.seltevia.infokostapp.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.core.content.ContextCompat;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.material.snackbar.Snackbar;
import com.google.gson.Gson;
import com.kobakei.ratethisapp.RateThisApp;

import java.util.HashMap;
import java.util.Map;

import net.seltevia.infokostapp.R;
import net.seltevia.infokostapp.fragment.BaseFragment;
import net.seltevia.infokostapp.fragment.FavoriteFragment;
import net.seltevia.infokostapp.fragment.HomeFragment;
import net.seltevia.infokostapp.fragment.PageFragment;
import net.seltevia.infokostapp.fragment.ProfilFragment;
import net.seltevia.infokostapp.fragment.SearchResultFragment;
import net.seltevia.infokostapp.model.Property;
import net.seltevia.infokostapp.util.Helper;
import net.seltevia.infokostapp.util.Session;

public class NavigationActivity extends BaseActivity {

    /**
     * These hold pending deep-link values, where an empty string means nothing is pending.
     * checkFromBranch consumes a non-empty value on the next onResume.
     */
    public static String BRANCH_CONTENT_SLUG = "";
    public static String BRANCH_SEARCH_PARAM = "";
    /**
     * When set, onCreate opens the nav_riwayat entry instead of the entry named in the intent, and
     * clears the flag.
     */
    public static boolean FROM_NOTIFICATION = false;
    /**
     * An activity to start on the next onResume that finds no pending branch link; it is set back
     * to null once started.
     */
    public static Intent IntentToOpen = null;

    private static final String TAG = "NavigationActivity";

    /**
     * This intent extra holds the view id of the drawer entry to open first, and nav_beranda is
     * used when it is absent.
     */
    public static final String EXTRA_NAV_ID_TO_OPEN = "navId";

    private DrawerLayout drawer;
    private TextView navBeranda,
                navKost,
                navApartemen,
                navVilla,
                navHunianLain,
                navApaItuSeltevia,
                navKetentuanPengguna,
                navPrivacy;

    private ActionBarDrawerToggle toggle;

    private ViewGroup navigationView;
    private Button btnMasukDaftar;

    /**
     * True for three seconds after the first back press on the home fragment; a second press
     * within that window sends the task to the background.
     */
    private boolean exit;

    private TextView hiName;

    /**
     * The fragment now shown. onActivityResult and onBackPressed act on its type, and showFragment
     * hides it before the next switch.
     */
    private BaseFragment currentFragment;
    /**
     * Id of the highlighted entry. It is 0 until the first selectNavMenu call, which is why its
     * lookup there is null-checked.
     */
    private int lastNavId;
    /**
     * Fragments are stored by tag, and the tag is the menu entry's displayed text, so two entries
     * with the same text would share one fragment.
     */
    private Map<String, BaseFragment> fragmentHashMap = new HashMap<>();
    private Button btnDaftarkan;
    private ViewGroup welcome;
    private ViewGroup notLoggedInYet;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_navigation);

        // Fragments that a recreation brings back are cached under their tags and hidden, so
        // showFragment shows them again instead of adding a second copy.
        FragmentTransaction restored = getSupportFragmentManager().beginTransaction();
        for (Fragment fragment : getSupportFragmentManager().getFragments()) {
            if (fragment instanceof BaseFragment) {
                fragmentHashMap.put(fragment.getTag(), (BaseFragment) fragment);
                restored.hide(fragment);
            }
        }
        // This is committed before selectNavMenu adds or shows anything, so after a recreation
        // only the selected fragment ends up visible.
        restored.commitAllowingStateLoss();

        drawer = (DrawerLayout) findViewById(R.id.drawer_layout);

        // The toggle ties the toolbar's drawer icon to the drawer, and syncState sets the icon to
        // match whether the drawer is open now.
        toggle = new ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.addDrawerListener(toggle);
        toggle.syncState();


        navigationView = (ViewGroup) findViewById(R.id.nav);
        navBeranda = (TextView) findViewById(R.id.nav_beranda);
        navKost = (TextView) findViewById(R.id.nav_kost);
        navApartemen = (TextView) findViewById(R.id.nav_apartemen);
        navVilla = (TextView) findViewById(R.id.nav_villa);
        navHunianLain = (TextView) findViewById(R.id.nav_hunianlain);
        navApaItuSeltevia = (TextView) findViewById(R.id.nav_apa_itu_seltevia);
        navKetentuanPengguna = (TextView) findViewById(R.id.nav_ketentuan_pengguna);
        navPrivacy = (TextView) findViewById(R.id.nav_privacy);
        btnMasukDaftar = (Button) findViewById(R.id.btn_masuk);
        btnDaftarkan = (Button) findViewById(R.id.btn_daftarkan);
        welcome = (ViewGroup) findViewById(R.id.welcome);
        notLoggedInYet = (ViewGroup) findViewById(R.id.not_logged_in_yet);
        hiName = (TextView) findViewById(R.id.hi_name);

        // Runs before an entry is selected so the header already reflects the session.
        updateNavigationMenu();

        if (FROM_NOTIFICATION) {
            // The flag is cleared before use, so a later recreation goes back to the intent extra.
            FROM_NOTIFICATION = false;
            selectNavMenu(R.id.nav_riwayat);
        } else {
            selectNavMenu(getIntent().getIntExtra(EXTRA_NAV_ID_TO_OPEN, R.id.nav_beranda));
        }

        // One shared listener serves every entry: each view's id doubles as the nav id passed to
        // selectNavMenu.
        View.OnClickListener navClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectNavMenu(view.getId());
            }
        };

        navKost.setOnClickListener(navClickListener);
        navBeranda.setOnClickListener(navClickListener);
        navHunianLain.setOnClickListener(navClickListener);
        navApartemen.setOnClickListener(navClickListener);
        navVilla.setOnClickListener(navClickListener);
        navPrivacy.setOnClickListener(navClickListener);
        navApaItuSeltevia.setOnClickListener(navClickListener);
        navKetentuanPengguna.setOnClickListener(navClickListener);

        btnDaftarkan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                open1Pintu();
            }
        });

        btnMasukDaftar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Helper.showLoginActivity(NavigationActivity.this);
            }
        });

        welcome.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectNavMenu(R.id.nav_profil);
            }
        });


        // Both run on every creation, including recreations after a configuration change.
        checkGooglePlayServices();
        rateThisApp();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // REQ_SEARCH only triggers a reload when the visible fragment is a SearchResultFragment.
        // It is ignored otherwise.
        if (requestCode == REQ_SEARCH) {
            if (currentFragment instanceof SearchResultFragment) {
                ((SearchResultFragment) currentFragment).reload();
            }
        }
    }

    /**
     * Sets the rating dialog texts. init and onCreate run before showRateDialogIfNeeded, which
     * decides from the library's stored state whether to show the dialog on this launch.
     */
    private void rateThisApp() {
        RateThisApp.Config config = new RateThisApp.Config();
        config.setTitle(R.string.rate_app);
        config.setMessage(R.string.rate_app_desc);
        config.setYesButtonText(R.string.rate_app_ok);
        config.setNoButtonText(R.string.rate_app_no);
        config.setCancelButtonText(R.string.rate_app_cancel);

        RateThisApp.init(config);
        RateThisApp.onCreate(this);
        RateThisApp.showRateDialogIfNeeded(this);
    }

    /**
     * CHECK GOOGLE PLAY SERVICES
     */
    void checkGooglePlayServices() {
        GoogleApiAvailability googleApiAvailability = GoogleApiAvailability.getInstance();
        final int resultCode = googleApiAvailability.isGooglePlayServicesAvailable(this);
        // Only errors the user can resolve get the system dialog, with request code 0. Other
        // failures pass without notice and the activity carries on.
        if (resultCode != ConnectionResult.SUCCESS) {
            if (googleApiAvailability.isUserResolvableError(resultCode)) {
                googleApiAvailability.showErrorDialogFragment(
                        this,
                        resultCode,
                        0);
            }
        }
    }


    /**
     * Highlights navId, restores the previous entry's colour, then shows its content. navId must
     * be a TextView in this layout, because its lookup is not null-checked. For example, going
     * from nav_kost to nav_villa turns the kost text back to nav_blue and the villa text to
     * control.
     */
    private void selectNavMenu(int navId) {
        TextView navMenu = (TextView) findViewById(lastNavId);
        if (navMenu != null) {
            navMenu.setTextColor(ContextCompat.getColor(this, R.color.nav_blue));
        }
        navMenu = (TextView) findViewById(navId);
        navMenu.setTextColor(ContextCompat.getColor(this, R.color.control));
        lastNavId = navId;
        showFragment(navId);
    }

    /**
     * Builds one transaction: hide the current fragment, reuse the cached fragment for this
     * entry's text or add a new one, then show it and keep it as current. Hiding rather than
     * removing keeps each fragment's state between switches.
     */
    private void showFragment(int navId) {
        TextView navMenu = (TextView) findViewById(navId);
        BaseFragment fragment;
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        String tag = navMenu.getText().toString();
        fragment = fragmentHashMap.get(tag);
        if (currentFragment != null) {
            transaction.hide(currentFragment);
        }

        switch (navId) {
            default:
                break;
            case R.id.nav_profil:
                if (fragment == null) {
                    fragment = new ProfilFragment();
                    transaction.add(R.id.content_layout, fragment, tag);
                    fragmentHashMap.put(tag, fragment);
                }
                break;
            case R.id.nav_beranda:
                if (fragment == null) {
                    fragment = new HomeFragment();
                    transaction.add(R.id.content_layout, fragment, tag);
                    fragmentHashMap.put(tag, fragment);
                }
                break;
            // The four property-type entries share the SearchResultFragment class but get separate
            // instances by tag. The search by type reruns each time the entry is selected, even
            // for a cached instance.
            case R.id.nav_kost:
                if (fragment == null) {
                    fragment = new SearchResultFragment();
                    transaction.add(R.id.content_layout, fragment, tag);
                    fragmentHashMap.put(tag, fragment);
                }
                ((SearchResultFragment) fragment).searchByPropertyType(getString(R.string.kost));
                break;
            case R.id.nav_villa:
                if (fragment == null) {
                    fragment = new SearchResultFragment();
                    transaction.add(R.id.content_layout, fragment, tag);
                    fragmentHashMap.put(tag, fragment);
                }
                ((SearchResultFragment) fragment).searchByPropertyType(getString(R.string.villa));
                break;
            case R.id.nav_apartemen:
                if (fragment == null) {
                    fragment = new SearchResultFragment();
                    transaction.add(R.id.content_layout, fragment, tag);
                    fragmentHashMap.put(tag, fragment);
                }
                ((SearchResultFragment) fragment).searchByPropertyType(getString(R.string.apartment));
                break;
            case R.id.nav_hunianlain:
                if (fragment == null) {
                    fragment = new SearchResultFragment();
                    transaction.add(R.id.content_layout, fragment, tag);
                    fragmentHashMap.put(tag, fragment);
                }
                ((SearchResultFragment) fragment).searchByPropertyType(getString(R.string.hunian_lain));
                break;
            case R.id.nav_favorit:
                if (fragment == null) {
                    fragment = new FavoriteFragment();
                    transaction.add(R.id.content_layout, fragment, tag);
                    fragmentHashMap.put(tag, fragment);
                }
                break;
            // Static pages are PageFragments told which page to load through the EXT_SLUG
            // argument. That argument is set only when the fragment is first created.
            case R.id.nav_apa_itu_seltevia:
                if (fragment == null) {
                    fragment = new PageFragment();
                    Bundle b = new Bundle();
                    b.putString(PageActivity.EXT_SLUG, "about-us");
                    fragment.setArguments(b);
                    transaction.add(R.id.content_layout, fragment, tag);
                    fragmentHashMap.put(tag, fragment);
                }
                break;
            case R.id.nav_privacy:
                if (fragment == null) {
                    fragment = new PageFragment();
                    Bundle b = new Bundle();
                    b.putString(PageActivity.EXT_SLUG, "privacy-policy");
                    fragment.setArguments(b);
                    transaction.add(R.id.content_layout, fragment, tag);
                    fragmentHashMap.put(tag, fragment);
                }
                break;
            case R.id.nav_ketentuan_pengguna:
                if (fragment == null) {
                    fragment = new PageFragment();
                    Bundle b = new Bundle();
                    b.putString(PageActivity.EXT_SLUG, "terms-of-use");
                    fragment.setArguments(b);
                    transaction.add(R.id.content_layout, fragment, tag);
                    fragmentHashMap.put(tag, fragment);
                }
                break;

            // This entry opens the login screen and adds no fragment of its own.
            case R.id.nav_daftar:
                Helper.showLoginActivity(this);
                break;
        }
        if (fragment != null) {
            transaction.show(fragment);
            currentFragment = fragment;
        }

        // commitAllowingStateLoss lets the switch go through even after the activity's state was
        // saved, though the change can then be lost if the activity is restored.
        transaction.commitAllowingStateLoss();
        drawer.closeDrawer(GravityCompat.START);
        // Rebuilds the options menu through onCreateOptionsMenu after each switch.
        invalidateOptionsMenu();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        updateNavigationMenu();
        // A pending branch link comes first. IntentToOpen then waits for a later resume that finds
        // no link.
        if (!checkFromBranch()) {
            if (IntentToOpen != null) {
                startActivity(IntentToOpen);
                IntentToOpen = null;
            }
        }
    }

    /**
     * check branch open / search
     * @return true if a property detail or search screen was opened
     */
    private boolean checkFromBranch() {
        // The content slug takes priority, so if both values are set the search parameter stays
        // pending until the next resume. The property sent on carries only its slug, serialized
        // with Gson under the data extra.
        if (!BRANCH_CONTENT_SLUG.equalsIgnoreCase("")) {
            Property property = new Property();
            property.setPropertySlug(BRANCH_CONTENT_SLUG);
            Intent propertyDetailOpen = new Intent(this, PropertyDetailActivity.class);
            propertyDetailOpen.putExtra("data", new Gson().toJson(property));
            startActivity(propertyDetailOpen);
            BRANCH_CONTENT_SLUG = "";
            return true;
        } else if (!BRANCH_SEARCH_PARAM.equalsIgnoreCase("")) {
            // The parameter string is appended as is as the query of a fixed search URI; for
            // example, q=kost ends up as ?q=kost. The result is handed over as the intent's data.
            Uri mUri = Uri.parse("https://listings.example/search?" + BRANCH_SEARCH_PARAM);
            Intent searchOpen = new Intent(this, SearchResultActivity.class);
            searchOpen.setData(mUri);
            startActivity(searchOpen);
            BRANCH_SEARCH_PARAM = "";
            return true;
        }
        return false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Detaches the toggle registered in onCreate.
        drawer.removeDrawerListener(toggle);
    }

    @SuppressWarnings("StatementWithEmptyBody")
    @Override
    public void onBackPressed() {

        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else {

            // Back from any other section returns to home first, and only on home does a back
            // press count toward leaving.
            if (!(currentFragment instanceof HomeFragment)) {
                selectNavMenu(R.id.nav_beranda);
            } else {
                // The first press shows a hint and arms exit, and a posted Handler task disarms it
                // after 3 * 1000 ms.
                if (exit) {
                    // Moves the task to the background rather than finishing the activity.
                    moveTaskToBack(true);
                } else {
                    shortToast("Tekan back sekali lagi untuk keluar.");
                    exit = true;
                    (new Handler()).postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            exit = false;
                        }
                    }, 3 * 1000);
                }
            }

        }
    }

    private void updateNavigationMenu() {
        // Shows the login prompt and button when logged out and the welcome block when logged in.
        // It is called from onCreate and on every onResume, so coming back from login refreshes
        // the header.
        notLoggedInYet.setVisibility(Session.getInstance().isLoggedIn() ? View.GONE : View.VISIBLE);
        btnMasukDaftar.setVisibility(Session.getInstance().isLoggedIn() ? View.GONE : View.VISIBLE);
        welcome.setVisibility(Session.getInstance().isLoggedIn() ? View.VISIBLE : View.GONE);
        // The greeting falls back to You when the session has no member.
        String hello = "Halo, " + (Session.getInstance().getMember() != null ? Session.getInstance().getMember().getMemberName() : "You");
        hiName.setText(hello);
    }

    public BaseFragment getCurrentFragment() {
        return currentFragment;
    }

    /**
     * Starts the app with this package if it is installed, otherwise a market link for it, in a
     * new task. If nothing can handle either intent, a snackbar asks the user to install Google
     * Play.
     */
    public void open1Pintu() {
        String pkg = "id.satupintu.android";
        Intent launch = getPackageManager().getLaunchIntentForPackage(pkg);
        if (launch == null) {
            launch = new Intent(Intent.ACTION_VIEW);
            launch.setData(Uri.parse("market://details?id=" + pkg));
        }
        launch.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (launch.resolveActivity(getPackageManager()) != null) {
            startActivity(launch);
        } else {
            Snackbar.make(navigationView, "Silahkan install Google Play terlebih dulu.", Snackbar.LENGTH_SHORT).show();
        }
    }
}
