package com.norlafen.tawseel.UI.map;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.maps.MapFragment;

/**
 * Map fragment whose view is wrapped in a MapWrapperLayout, so drags on the map reach the listener.
 * The view is made when the layout is inflated, before setOnDragListener is called.
 */
public class CustomMapFragment extends MapFragment {

    MapWrapperLayout wrapper;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        wrapper = new MapWrapperLayout(getActivity());
        wrapper.addView(super.onCreateView(inflater, container, savedInstanceState));
        return wrapper;
    }

    public void setOnDragListener(MapWrapperLayout.OnDragListener listener) {
        wrapper.listener = listener;
    }
}
