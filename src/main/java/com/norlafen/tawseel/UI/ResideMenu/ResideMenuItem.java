package com.norlafen.tawseel.UI.ResideMenu;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norlafen.tawseel.R;

/**
 * One menu row, an icon and a title. Its click listener is set by the screen; a click also closes
 * the menu it was added to.
 */
public class ResideMenuItem extends LinearLayout {

    ResideMenu menu;

    public ResideMenuItem(Context ctx, int icon, String title) {
        super(ctx);
        setGravity(Gravity.CENTER_VERTICAL);
        LayoutInflater.from(ctx).inflate(R.layout.residemenu_item, this);
        ((ImageView) findViewById(R.id.item_icon)).setImageResource(icon);
        ((TextView) findViewById(R.id.item_title)).setText(title);
    }

    @Override
    public boolean performClick() {
        menu.closeMenu();
        return super.performClick();
    }
}
