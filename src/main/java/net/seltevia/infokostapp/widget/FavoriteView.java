package net.seltevia.infokostapp.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import net.seltevia.infokostapp.R;
import net.seltevia.infokostapp.adapter.FavoritesAdapter;
import net.seltevia.infokostapp.model.BookmarkProperty;
import net.seltevia.infokostapp.model.BookmarkPropertyLists;
import net.seltevia.infokostapp.model.Property;
import net.seltevia.infokostapp.util.Session;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The logged-in member's bookmarked properties. The empty text shows whenever the list is empty.
 */
public class FavoriteView extends BaseCustomView {

    private final RecyclerView recyclerView;
    private final TextView emptyText;
    private final FavoritesAdapter adapter;

    public FavoriteView(Context context, AttributeSet attrs) {
        super(context, attrs);
        View view = setContentView(R.layout.view_favorite);

        recyclerView = view.findViewById(R.id.recycler_view);
        emptyText = view.findViewById(R.id.empty_text);

        adapter = new FavoritesAdapter(context);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        recyclerView.setAdapter(adapter);

        addView(view);
    }

    /**
     * Reloads the bookmarks from the server. Without a logged-in member the list is emptied, so
     * bookmarks cached from an earlier session are not shown.
     */
    public void onRefresh() {
        if (!Session.getInstance().isLoggedIn()) {
            adapter.clear();
            emptyText.setVisibility(VISIBLE);
            return;
        }

        Session.getInstance().updateMemberBookmarked(getContext(), new Callback<BookmarkPropertyLists>() {
            @Override
            public void onResponse(Call<BookmarkPropertyLists> call, Response<BookmarkPropertyLists> response) {
                showBookmarks();
            }

            @Override
            public void onFailure(Call<BookmarkPropertyLists> call, Throwable t) {
                // Session has already shown the error toast and kept its previous list.
                showBookmarks();
            }
        });
    }

    /**
     * Fills the list from the session's bookmark cache, one row per bookmark with its first
     * property.
     */
    private void showBookmarks() {
        List<Property> properties = new ArrayList<>();
        BookmarkPropertyLists bookmarked = Session.getInstance().getMemberBookmarked();
        if (bookmarked != null && bookmarked.getResult() != null) {
            for (BookmarkProperty bp : bookmarked.getResult()) {
                if (bp.getProperty() != null && bp.getProperty().size() > 0) {
                    properties.add(bp.getProperty().get(0));
                }
            }
        }

        adapter.clear();
        adapter.addItems(properties);
        emptyText.setVisibility(properties.isEmpty() ? VISIBLE : GONE);
    }
}
