/*
 * Stand-in for Google Maps' SupportMapFragment (play-services-maps needs Google Play services and a
 * map renderer, neither of which exists here, so the real getMapAsync never calls back): an androidx
 * Fragment, made from the layout's <fragment> tag, whose view is a plain TextView showing the
 * GoogleMap stand-in's state. getMapAsync calls back on the main thread once that view exists.
 */
package com.google.android.gms.maps;

import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.List;

public class SupportMapFragment extends Fragment {

    private GoogleMap map;
    /** Callbacks asked for before the view existed. */
    private final List<OnMapReadyCallback> pending = new ArrayList<>();

    public SupportMapFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        TextView view = new TextView(inflater.getContext());
        view.setGravity(Gravity.CENTER);
        map = new GoogleMap(view);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        for (OnMapReadyCallback callback : pending) {
            deliver(view, callback);
        }
        pending.clear();
    }

    public void getMapAsync(OnMapReadyCallback callback) {
        View view = getView();
        if (view == null) {
            pending.add(callback);
        } else {
            deliver(view, callback);
        }
    }

    private void deliver(View view, final OnMapReadyCallback callback) {
        view.post(new Runnable() {
            @Override
            public void run() {
                callback.onMapReady(map);
            }
        });
    }
}
