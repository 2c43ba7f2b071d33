/*
 * Stand-in for the Google Maps Android API, which can't be had here: only the members that the app
 * calls. It keeps markers, camera and info window; it draws no map.
 */
package com.google.android.gms.maps;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class SupportMapFragment extends Fragment {

    private GoogleMap map;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        FrameLayout view = new FrameLayout(getActivity());
        map = new GoogleMap(view);
        return view;
    }

    /** The map, once the fragment's view exists; null before. */
    public GoogleMap getMap() {
        return map;
    }
}
