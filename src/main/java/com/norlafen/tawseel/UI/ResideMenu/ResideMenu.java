package com.norlafen.tawseel.UI.ResideMenu;

import android.app.Activity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.norlafen.tawseel.R;
import com.norlafen.tawseel.classes.force;
import com.norlafen.tawseel.classes.user;

/**
 * Side menu laid over the activity's content. Opening shrinks the content towards the other side
 * and shows that side's items; a tap anywhere outside the items closes it.
 */
public class ResideMenu extends FrameLayout implements View.OnClickListener {

    public static final int DIRECTION_LEFT = 0, DIRECTION_RIGHT = 1;
    // the rider's picture in the menu's head; profile reloads it after a save
    public static ImageView profileImg;
    View content, menu;
    LinearLayout left, right;
    float scale = 1;

    public ResideMenu(Activity ctx) {
        super(ctx);
        LayoutInflater.from(ctx).inflate(R.layout.residemenu, this);
        menu = findViewById(R.id.menu);
        left = findViewById(R.id.menu_left);
        right = findViewById(R.id.menu_right);
        profileImg = findViewById(R.id.menu_pic);
        setOnClickListener(this);
        setVisibility(GONE);
    }

    public void setBackground(int drawable) {
        menu.setBackgroundResource(drawable);
    }

    public void attachToActivity(Activity activity) {
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        content = decor.getChildAt(0);
        decor.addView(this);
        force.simg(profileImg, user.pic, activity);
    }

    public void setScaleValue(float scale) {
        this.scale = scale;
    }

    // the menu opens only through openMenu, so there is no swiping to disable
    public void setSwipeDirectionDisable(int direction) {
    }

    // the content is only scaled, never turned in 3D
    public void setUse3D(boolean use3D) {
    }

    public void addMenuItem(ResideMenuItem item, int direction) {
        item.menu = this;
        (direction == DIRECTION_RIGHT ? right : left).addView(item);
    }

    public void openMenu(int direction) {
        boolean r = direction == DIRECTION_RIGHT;
        left.setVisibility(r ? GONE : VISIBLE);
        right.setVisibility(r ? VISIBLE : GONE);
        ((LayoutParams) menu.getLayoutParams()).gravity = r ? Gravity.RIGHT : Gravity.LEFT;
        menu.requestLayout();
        content.setPivotX(r ? 0 : content.getWidth());
        content.setPivotY(content.getHeight() / 2f);
        content.setScaleX(scale);
        content.setScaleY(scale);
        setVisibility(VISIBLE);
    }

    public void closeMenu() {
        content.setScaleX(1);
        content.setScaleY(1);
        setVisibility(GONE);
    }

    @Override
    public void onClick(View v) {
        closeMenu();
    }
}
