/*
 * Hosts a HomeView and calls its onResume when the fragment is shown again after being hidden.
 * Becoming hidden triggers nothing, and ordinary lifecycle resumes are not passed on.
 */
package net.seltevia.infokostapp.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import net.seltevia.infokostapp.R;
import net.seltevia.infokostapp.widget.HomeView;

public class HomeFragment extends BaseFragment {

    private static final String TAG = "HomeFragment";
    private HomeView content;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_home, container, false);
        this.content = (HomeView) view.findViewById(R.id.content);
        return view;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (hidden == false) {
            this.content.onResume();
        }
    }
}
