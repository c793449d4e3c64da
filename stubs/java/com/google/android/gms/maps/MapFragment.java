// Stand-in for the Maps SDK MapFragment: a plain light view that hands out one in-memory GoogleMap.
package com.google.android.gms.maps;

import android.app.Fragment;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class MapFragment extends Fragment {
    GoogleMap map;
    OnMapReadyCallback cb;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A blank coloured view, so no tiles, markers or lines are ever drawn.
        FrameLayout v = new FrameLayout(inflater.getContext());
        v.setBackgroundColor(0xFFF2EFE9);
        map = new GoogleMap(v);
        return v;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (cb != null) ready();
    }

    public void getMapAsync(OnMapReadyCallback callback) {
        cb = callback;
        if (map != null) ready();
    }

    void ready() {
        final OnMapReadyCallback c = cb;
        cb = null;
        new Handler(Looper.getMainLooper()).post(() -> c.onMapReady(map));
    }
}
