/*
 * Supplies autocomplete suggestions. SearchFilter scans the list given to setOriginalItems for
 * case-insensitive substring matches. publishResults copies the matches into results, and getItem
 * and getCount read from results instead of ArrayAdapter's own storage. setOriginalItems must be
 * called before the first filtering pass.
 */
package net.seltevia.infokostapp.adapter;

import android.content.Context;
import android.widget.ArrayAdapter;
import android.widget.Filter;

import java.util.ArrayList;
import java.util.List;

public class SearchAdapter extends ArrayAdapter<String> {

    private SearchFilter searchFilter;
    private List<String> results;
    private List<String> originalItems;

    private class SearchFilter extends Filter {

        public SearchFilter() {
        }

        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            List<String> dataResults = new ArrayList<>();
            // Queries shorter than three characters produce an empty list, which clears the
            // suggestions.
            if (constraint != null && constraint.length() > 2) {
                String query = constraint.toString();
                for (int i = 0; i < originalItems.size(); i++) {
                    String data = originalItems.get(i);
                    // Matches substrings ignoring case, so "jak" matches "Jakarta".
                    if (data.toLowerCase().contains(query.toLowerCase())) {
                        dataResults.add(data);
                    }
                }

            }
            FilterResults filterResults = new FilterResults();
            filterResults.values = dataResults;
            filterResults.count = dataResults.size();

            return filterResults;
        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults filterResults) {
            if (filterResults.values == null) {
                return;
            }
            // Refilled in place, so the results reference never changes.
            results.clear();
            results.addAll((List<String>) filterResults.values);
            notifyDataSetChanged();
        }
    }

    public SearchAdapter(Context context, int textViewResourceId) {
        super(context, textViewResourceId);
        searchFilter = new SearchFilter();
        results = new ArrayList<>();
    }

    @Override
    public String getItem(int position) {
        return results.get(position);
    }

    @Override
    public int getCount() {
        return results.size();
    }

    @Override
    public Filter getFilter() {
        return searchFilter;
    }

    public void setOriginalItems(List<String> facilities) {
        originalItems = facilities;
    }

}
