/*
 * Shows a static page as HTML. The slug comes from the pageSlug argument or a setSlug call and is
 * looked up in the PageLists singleton. The matching page's content is rendered into the text
 * view, and its title goes to the hosting activity if that activity implements
 * PageFragmentListener.
 */
package net.seltevia.infokostapp.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import net.seltevia.infokostapp.R;
import net.seltevia.infokostapp.model.PageLists;
import net.seltevia.infokostapp.util.Helper;

public class PageFragment extends BaseFragment {

    public static final String ARG_PAGE_SLUG = "pageSlug";

    private TextView htmlTextView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_page, container, false);
        htmlTextView = (TextView) view.findViewById(R.id.html_text_view);

        if (getArguments() != null) {
            setSlug(getArguments().getString(ARG_PAGE_SLUG));
        }

        return view;
    }

    // shows the content and title of the page whose slug matches
    public void setSlug(String newSlug) {
        // Does nothing when the slug is null or no page list is loaded. It also requires
        // onCreateView to have run first, because it writes to htmlTextView.
        if (newSlug == null
                || PageLists.getInstance().getResult() == null) {
            return;
        }
        // The loop does not stop at the first match, so if several pages share a slug ignoring
        // case, the last one is shown.
        for (PageLists.Page page : PageLists.getInstance().getResult()) {
            if (page.getSlug().equalsIgnoreCase(newSlug)) {
                htmlTextView.setText(Helper.fromHtml(page.getContent()));
                if (getActivity() instanceof PageFragmentListener) {
                    ((PageFragmentListener) getActivity()).onTitle(page.getTitle());
                }
            }
        }

    }

    public interface PageFragmentListener {
        void onTitle(String title);
    }
}
