/*
 * Hosts a SearchResultView and lets callers request a property-type search either before or after
 * the view exists.
 */
package net.seltevia.infokostapp.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import net.seltevia.infokostapp.R;
import net.seltevia.infokostapp.widget.SearchResultView;

public class SearchResultFragment extends BaseFragment {

    private SearchResultView content;
    private String propertyTypeToSearch;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_search_result, container, false);
        this.content = (SearchResultView) view.findViewById(R.id.content);

        // Applies a property type requested before the view existed; without one, a plain refresh
        // loads the results.
        if (propertyTypeToSearch != null && propertyTypeToSearch.length() > 0) {
            this.content.searchByPropertyType(propertyTypeToSearch);
        } else {
            this.content.onRefresh();
        }
        return view;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // bubble event to content
        content.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Stores the type so it can be applied in onCreateView, and applies it at once if the view
     * already exists.
     */
    public void searchByPropertyType(String propertyType){
        this.propertyTypeToSearch = propertyType;

        if(this.content != null) {
            this.content.searchByPropertyType(propertyType);
        }
    }

    /**
     * Does nothing until onCreateView has created the view.
     */
    public void reload() {
        if(this.content != null) {
            this.content.onRefresh();
        }
    }
}
