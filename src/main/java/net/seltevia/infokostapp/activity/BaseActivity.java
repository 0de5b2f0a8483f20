/*
 * Abstract base activity that locks every screen to portrait, binds a shared toolbar whenever a
 * content view is set, and gives subclasses helpers for toasts, progress and alert dialogs, a back
 * button and Firebase Analytics logging. Each setContentView overload calls initToolbar, which
 * looks up the toolbar views by id; until then those fields are null, so setTitle and
 * showToolbarSearch only reach the superclass. setTitle switches the toolbar between a logo (empty
 * title) and a text title. The options menu handles a contact entry and the home arrow, and
 * reflection turns on overflow menu icons. The analytics helpers truncate names and values, then
 * log through the instance obtained in onCreate.
 */
package net.seltevia.infokostapp.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.google.firebase.analytics.FirebaseAnalytics;

import java.lang.reflect.Method;
import java.util.Map;

import net.seltevia.infokostapp.MyApplication;
import net.seltevia.infokostapp.R;
import net.seltevia.infokostapp.util.Helper;
import net.seltevia.infokostapp.widget.CustomAlertDialog;
import net.seltevia.infokostapp.widget.CustomProgressDialog;

public abstract class BaseActivity extends AppCompatActivity {

    public static final int REQ_SEARCH = 1;

    /**
     * Set by initToolbar. It stays null until a content view containing R.id.toolbar has been set.
     */
    protected Toolbar toolbar;

    /**
     * Looked up again on each setContentView. Any of these can be null when the layout lacks that
     * id, which is why every use checks for null first.
     */
    protected ImageView toolbarLogo, toolbarSearch;
    protected TextView toolbarText;

    private static final String TAG = "BaseActivity";

    /**
     * Assigned in onCreate. Every analytics helper dereferences it, so they must not be called
     * before onCreate has run.
     */
    private FirebaseAnalytics mFirebaseAnalytics;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);

        // Goes through the overridden setTitle below, so the activity label is replaced by an
        // empty title.
        setTitle (""); // Penting biar set icon logo di tengah !
    }

    @Override
    public void setTitle(int titleId) {
        // Resolves the resource and delegates to the CharSequence overload, so resource titles get
        // the same logo/text switch.
        this.setTitle(getString(titleId));
    }

    @Override
    public void setTitle(CharSequence title) {
        super.setTitle(title);

        // A non-empty title hides the logo and shows the text; INVISIBLE keeps the logo's space.
        // For example, setTitle("Kos") shows "Kos", while setTitle("") or null clears the text and
        // shows the logo.
        if (title != null && title.length() > 0) {
            if (toolbarLogo != null)
                toolbarLogo.setVisibility(View.INVISIBLE);

            if (toolbarText != null) {
                toolbarText.setText(title);
                toolbarText.setVisibility(View.VISIBLE);
            }
        }
        else {
            if (toolbarLogo != null)
                toolbarLogo.setVisibility(View.VISIBLE);

            if (toolbarText != null) {
                toolbarText.setText("");
                toolbarText.setVisibility(View.INVISIBLE);
            }
        }
    }

    public void showToolbarSearch(boolean isSet) {
        // Never shown on SearchFormActivity itself, since the icon's only action is to open that
        // screen.
        if (toolbarSearch != null && !(this instanceof SearchFormActivity)) {
            toolbarSearch.setVisibility(isSet ? View.VISIBLE : View.INVISIBLE);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Every overload rebinds the toolbar fields to the new layout's views and resets the
        // toolbar to logo mode.
        initToolbar();
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        initToolbar();
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        initToolbar();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        switch (itemId) {
            // The contact entry opens PageActivity with pageSlug "contact-us".
            case R.id.hubungi_kami:
                Intent pageIntent = new Intent(this, PageActivity.class);
                pageIntent.putExtra("pageSlug", "contact-us");
                startActivity(pageIntent);
                return true;
            // The up arrow enabled by showBackButton behaves like the back key.
            case android.R.id.home:
                onBackPressed();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @SuppressLint("RestrictedApi")
    @Override
    protected boolean onPrepareOptionsPanel(View view, Menu menu)
    {
        // Android's MenuBuilder hides icons in overflow menus by default, so its
        // setOptionalIconsVisible(true) is called by reflection. Any failure is only logged, and
        // the panel is still prepared normally.
        if (menu != null && menu.getClass().getSimpleName().equals("MenuBuilder")) {
            try {
                Method m = menu.getClass().getDeclaredMethod("setOptionalIconsVisible", Boolean.TYPE);
                m.setAccessible(true);
                m.invoke(menu, true);
            }
            catch (Exception e) {
                Log.e(getClass().getSimpleName(), "onMenuOpened...unable to set icons for overflow menu", e);
            }
        }
        return super.onPrepareOptionsPanel(view, menu);
    }

    @Override
    public boolean onMenuOpened(int featureId, Menu menu) {
        // Does the same for action bar menus when they open. Here a missing method is only logged,
        // but any other reflection failure is wrapped in a RuntimeException and propagates out of
        // this method.
        if (featureId == Window.FEATURE_ACTION_BAR && menu != null) {
            if (menu.getClass().getSimpleName().equals("MenuBuilder")) {
                try {
                    Method m = menu.getClass().getDeclaredMethod("setOptionalIconsVisible", Boolean.TYPE);
                    m.setAccessible(true);
                    m.invoke(menu, true);
                }
                catch (NoSuchMethodException e) {
                    Log.e(TAG, "onMenuOpened", e);
                }
                catch (Exception e) {
                    throw new RuntimeException(e);
                }
            }
        }
        return super.onMenuOpened(featureId, menu);
    }

    private void initToolbar() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        if (toolbar != null) {
            // Installed as the support action bar only when the layout has a toolbar; otherwise
            // none is set here.
            setSupportActionBar(toolbar);
        }

        toolbarLogo = (ImageView) findViewById(R.id.toolbar_logo);
        toolbarSearch = (ImageView) findViewById(R.id.toolbar_search);
        toolbarText = (TextView) findViewById(R.id.toolbar_text);

        if (toolbarSearch != null) {
            // Opens SearchFormActivity with FLAG_ACTIVITY_NO_HISTORY, so that screen is not kept
            // in the back stack once the user leaves it.
            toolbarSearch.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(BaseActivity.this, SearchFormActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                    startActivity(intent);
                }
            });
            // Hidden here, then made visible by showToolbarSearch(true) below, except on
            // SearchFormActivity, where it stays invisible.
            toolbarSearch.setVisibility(View.INVISIBLE);
        }

        if (toolbarLogo != null) toolbarLogo.setVisibility(View.VISIBLE);
        if (toolbarText != null) toolbarText.setVisibility(View.VISIBLE    );

        // Forces logo mode whatever title was set before. A subclass wanting a text title must
        // call setTitle after setContentView.
        setTitle ("");
        showToolbarSearch(true);
    }

    /**
     * Show message in short mode.
     * @param message
     */
    public void shortToast(String message) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }

    /**
     * Show message in short mode.
     * @param messageId (integer)
     */
    public void shortToast(int messageId) {
        Toast.makeText(this, messageId, Toast.LENGTH_SHORT).show();
    }

    /**
     * Show message in long mode.
     * @param message
     */
    public void longToast(String message) {
        Toast.makeText(this, message, Toast.LENGTH_LONG).show();
    }

    /**
     * Show message in long mode.
     * @param messageId (integer)
     */
    public void longToast(int messageId) {
        Toast.makeText(this, messageId, Toast.LENGTH_LONG).show();
    }

    public CustomProgressDialog createProgressDialog(int messageId) {
        return this.createProgressDialog("", this.getResources().getString(messageId));
    }

    public CustomProgressDialog createProgressDialog(int titleId, int messageId) {
        return this.createProgressDialog(this.getResources().getString(titleId), this.getResources().getString(messageId));
    }

    public CustomProgressDialog createProgressDialog(String title, String message) {
        // Returns null while finishing, so callers must check for null. The dialog is not shown
        // here; it is non-cancelable and indeterminate, and the caller shows it.
        if (isFinishing())
            return null;

        CustomProgressDialog dlg = new CustomProgressDialog(this);
        dlg.setTitle(title);
        dlg.setMessage(message);
        dlg.setCancelable(false);
        dlg.setIndeterminate(true);
        return dlg;
    }

    public void showAlertDialog(int messageId) {
        // All the shorter overloads funnel into the three-argument version, defaulting to an empty
        // title and no listener.
        showAlertDialog("", getResources().getString(messageId));
    }

    public void showAlertDialog(String message) {
        showAlertDialog("", message);
    }

    public void showAlertDialog(int titleId, int messageId) {
        showAlertDialog(getResources().getString(titleId), getResources().getString(messageId));
    }

    public void showAlertDialog(int titleId, int messageId, View.OnClickListener listener) {
        showAlertDialog(getResources().getString(titleId), getResources().getString(messageId), listener);
    }

    public void showAlertDialog(String title, String message) {
        showAlertDialog(title, message, null);
    }

    public void showAlertDialog(String title, String message, View.OnClickListener listener) {
        // While finishing, falls back to a short toast carrying only the message; the title and
        // listener are dropped.
        if (isFinishing()) {
            shortToast(message);
            return;
        }

        CustomAlertDialog dialog = new CustomAlertDialog(this);
        dialog.setTitle(title);
        dialog.setMessage(message);
        // An OK positive button is added only when a listener is given.
        if (listener != null) dialog.setPositiveButton(R.string.ok, listener);
        dialog.show();
    }

    public void showBackButton() {
        // Null when there is neither a toolbar nor a theme action bar, and then nothing changes.
        // Clicks on the arrow arrive as android.R.id.home in onOptionsItemSelected.
        ActionBar actionBar = this.getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayShowHomeEnabled(true);
        }
    }

    public void analyticsPage(String pageName) {
        // A 45-character name keeps its first 39 characters. The same value is sent as both
        // ITEM_ID and ITEM_NAME in a SELECT_CONTENT event.
        if (pageName.length() > 39)
            pageName = pageName.substring(0, 39);

        Bundle bundle = new Bundle();
        bundle.putString(FirebaseAnalytics.Param.ITEM_ID, pageName);
        bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, pageName);
        bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "Screen Name");
        mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, bundle);
    }

    public void analyticsPage(String pageName, String itemId) {
        // A null itemId becomes empty. The page name is cut to 39 characters and the id to 99, so
        // a 120-character id keeps its first 99.
        if (itemId == null) itemId = "";

        if (pageName.length() > 39)
            pageName = pageName.substring(0, 39);

        if (itemId.length() > 99)
            itemId = itemId.substring(0, 99);

        // Logs only when the application object is a MyApplication; otherwise the call does
        // nothing.
        if (getApplication() instanceof MyApplication)
        {
            Bundle bundle = new Bundle();
            bundle.putString(FirebaseAnalytics.Param.ITEM_ID, itemId);
            bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, pageName);
            bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "Screen Name");
            mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, bundle);
        }
    }

    public void analyticsEvent(String eventName, Map<String, ?> params) {
        if (eventName.length() > 39)
            eventName = eventName.substring(0, 39);

        // The map is converted by Helper.analyticsBundleFrom. Only the event name is truncated
        // here.
        Bundle bundle = Helper.analyticsBundleFrom(params);
        mFirebaseAnalytics.logEvent(eventName, bundle);
    }

    public void analyticsEvent(String eventName, Bundle bundle) {
        if (eventName.length() > 39)
            eventName = eventName.substring(0, 39);

        // A null bundle is replaced by an empty one, so the event is logged with no parameters.
        if (bundle == null) bundle = new Bundle();
        mFirebaseAnalytics.logEvent(eventName, bundle);
    }

    public void analyticsEvent(String eventName, String key, String value) {
        // Any null or empty argument means nothing is logged. Otherwise the name and key are cut
        // to 39 characters and the value to 99, then sent as a single parameter.
        if (eventName == null) return;
        if (key == null) return;
        if (value == null) return;

        if (eventName.isEmpty()) return;
        if (key.isEmpty()) return;
        if (value.isEmpty()) return;

        if (eventName.length() > 39)
            eventName = eventName.substring(0, 39);

        if (key.length() > 39)
            key = key.substring(0, 39);

        if (value.length() > 99)
            value = value.substring(0, 99);

        Bundle bundle = new Bundle();
        bundle.putString(key, value);
        mFirebaseAnalytics.logEvent(eventName, bundle);
    }

    public void analyticsUser(String id, String name, String email) {
        // The id and the name and email properties are passed as given, without truncation.
        mFirebaseAnalytics.setUserId(id);
        mFirebaseAnalytics.setUserProperty("name", name);
        mFirebaseAnalytics.setUserProperty("email", email);
    }

}
