// Stand-in for NavigationTabStrip: one tab per ViewPager page, titled from the layout's nts_titles, that selects the page on tap and highlights the current one.
package com.gigamole.navigationtabstrip;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

/**
 * Builds one centred TextView per pager page and fades every tab but the current one to 0.4 alpha,
 * whereas the real strip is a single view that draws its titles and a sliding indicator itself.
 */
public class NavigationTabStrip extends LinearLayout {

    int duration;
    CharSequence[] titles;

    public NavigationTabStrip(Context ctx, AttributeSet attrs) {
        super(ctx, attrs);
        setOrientation(HORIZONTAL);
        TypedArray a = ctx.obtainStyledAttributes(attrs, new int[]{ctx.getResources().getIdentifier("nts_titles", "attr", ctx.getPackageName())});
        titles = a.getTextArray(0);
        a.recycle();
    }

    public void setViewPager(ViewPager vp) {
        removeAllViews();
        PagerAdapter a = vp.getAdapter();
        for (int i = 0; i < a.getCount(); i++) {
            final int page = i;
            TextView tv = new TextView(getContext());
            tv.setText(titles[i]);
            tv.setGravity(Gravity.CENTER);
            tv.setPadding(0, 24, 0, 24);
            tv.setOnClickListener(v -> vp.setCurrentItem(page));
            addView(tv, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        }
        vp.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                select(position);
            }
        });
        select(vp.getCurrentItem());
    }

    public void setAnimationDuration(int duration) {
        this.duration = duration;
    }

    void select(int page) {
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setSelected(i == page);
            getChildAt(i).animate().alpha(i == page ? 1f : 0.4f).setDuration(duration);
        }
    }
}
