package net.seltevia.infokostapp.fragment;

import androidx.fragment.app.Fragment;

/**
 * Common base of the fragments shown in NavigationActivity.
 */
public abstract class BaseFragment extends Fragment {
}
