/*
 * Hosts a FavoriteView inflated from fragment_favorite and refreshes it every time the fragment
 * resumes. This keeps the list current after changes made while another screen was in front.
 */
package net.seltevia.infokostapp.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import net.seltevia.infokostapp.R;
import net.seltevia.infokostapp.widget.FavoriteView;

public class FavoriteFragment extends BaseFragment {

    private FavoriteView content;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_favorite, container, false);
        this.content = (FavoriteView) view.findViewById(R.id.content);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        this.content.onRefresh();
    }
}
