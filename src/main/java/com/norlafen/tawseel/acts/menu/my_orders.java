/*
 * Shows the user's orders as two swipeable pages, forders then sorders. The pages are held by a
 * ViewPagerAdapter on the vp pager, and a NavigationTabStrip is linked to them.
 */
package com.norlafen.tawseel.acts.menu;

import android.os.Bundle;

import androidx.viewpager.widget.ViewPager;

import com.gigamole.navigationtabstrip.NavigationTabStrip;
import com.norlafen.tawseel.R;
import com.norlafen.tawseel.acts.BackAnimation;
import com.norlafen.tawseel.adapters.ViewPagerAdapter;
import com.norlafen.tawseel.fragments.orders.forders;
import com.norlafen.tawseel.fragments.orders.sorders;

public class my_orders extends BackAnimation {

    private ViewPager mViewPager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_orders);
        changeheader(str(R.string.myorders));

        mViewPager = findViewById(R.id.vp);
        // Set up the ViewPager with the sections adapter.
        ViewPagerAdapter adapter = new ViewPagerAdapter(getSupportFragmentManager());
        // The order in which pages are added sets their index: forders is page 0 and sorders is
        // page 1.
        adapter.addFragment(new forders(), "");
        adapter.addFragment(new sorders(), "");
        mViewPager.setAdapter(adapter);
        // ViewPager raises a limit below 1 to 1, so the neighbouring page's fragment stays
        // created.
        mViewPager.setOffscreenPageLimit(0);
        linkTabs();
    }


    /**
     * This runs after setAdapter, so the strip is bound to a pager that already has its pages.
     */
    void linkTabs() {
        NavigationTabStrip tabs = findViewById(R.id.tabs);
        tabs.setViewPager(mViewPager);
        tabs.setAnimationDuration(200);
    }

}
