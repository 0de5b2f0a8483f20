/*
 * Shows one content page in a layout-declared PageFragment, giving it the slug from the EXT_SLUG
 * extra and using the title it reports through onTitle as the activity title.
 */
package net.seltevia.infokostapp.activity;

import android.os.Bundle;

import net.seltevia.infokostapp.R;
import net.seltevia.infokostapp.fragment.PageFragment;

public class PageActivity extends BaseActivity implements PageFragment.PageFragmentListener {

    public static final String EXT_SLUG = "pageSlug";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_page);

        showBackButton();

        PageFragment fragment = (PageFragment) getSupportFragmentManager().findFragmentById(R.id.page_fragment);
        // getStringExtra gives null when the extra is absent, and that null is passed to the
        // fragment unchanged.
        fragment.setSlug(getIntent().getStringExtra(EXT_SLUG));


    }


    @Override
    public void onTitle(String title) {
        setTitle(title);
    }
}
