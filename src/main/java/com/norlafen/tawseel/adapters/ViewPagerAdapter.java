/*
 * Keeps fragments and their titles in two lists that are appended together, so one index gives
 * both page and tab title.
 */
package com.norlafen.tawseel.adapters;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Pages in the order they were added, each with its title.
 */
public class ViewPagerAdapter extends FragmentPagerAdapter {

    /**
     * Index i of this list and index i of titles always belong to the same page, because
     * addFragment is their only writer.
     */
    List<Fragment> fragments = new ArrayList<>();
    List<String> titles = new ArrayList<>();

    public ViewPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    /**
     * Add every page before the adapter is handed to its pager; the page count is read from these
     * lists.
     */
    public void addFragment(Fragment fragment, String title) {
        fragments.add(fragment);
        titles.add(title);
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles.get(position);
    }
}
