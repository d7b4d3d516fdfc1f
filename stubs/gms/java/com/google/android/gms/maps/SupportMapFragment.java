// Stand-in for the Google Maps SupportMapFragment: Google's map renderer can't be had here, so the
// fragment shows a plain coloured placeholder and hands out one GoogleMap that keeps what it is given.
package com.google.android.gms.maps;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class SupportMapFragment extends Fragment {
    private final GoogleMap map = new GoogleMap();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View placeholder = new View(getActivity());
        placeholder.setBackgroundColor(0xFFA5D6A7); // pale green, where the map would be
        return placeholder;
    }

    /**
     * Never null here, unlike Google Maps, where getMap gives null until the fragment's view is
     * ready.
     */
    public final GoogleMap getMap() {
        return map;
    }
}
