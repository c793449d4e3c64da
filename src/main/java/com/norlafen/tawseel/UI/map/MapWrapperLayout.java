package com.norlafen.tawseel.UI.map;

import android.content.Context;
import android.view.MotionEvent;
import android.widget.FrameLayout;

/**
 * Frame around the map's view that reports every touch to the listener before the map gets it.
 */
public class MapWrapperLayout extends FrameLayout {

    public interface OnDragListener {
        void onDrag(MotionEvent motionEvent);
    }

    OnDragListener listener;

    public MapWrapperLayout(Context ctx) {
        super(ctx);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        listener.onDrag(ev);
        return super.dispatchTouchEvent(ev);
    }
}
