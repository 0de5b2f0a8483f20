/*
 * Hosts a ProfilView inflated from fragment_profil and calls its reload on every resume, so the
 * profile view is reloaded whenever the fragment returns to the foreground.
 */
package net.seltevia.infokostapp.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import net.seltevia.infokostapp.R;
import net.seltevia.infokostapp.widget.ProfilView;

public class ProfilFragment extends BaseFragment {

    private static final String TAG = "ProfilFragment";
    private ProfilView content;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_profil, container, false);
        this.content = (ProfilView) view.findViewById(R.id.content);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        this.content.reload();
    }
}
