package com.norlafen.tawseel.acts;

import android.view.View;

import com.norlafen.tawseel.R;
import com.norlafen.tawseel.classes.act;

/**
 * A screen that can go back: back and the header's btnBack close it with a slide.
 */
public class BackAnimation extends act {

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        View back = findViewById(R.id.btnBack);
        if (back != null)
            back.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onBackPressed();
                }
            });
    }

    @Override
    public void onBackPressed() {
        finish();
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.slide_out_right);
    }
}
