/*
 * Feeds a fixed list of fragments to a ViewPager, with the page count and each page taken straight
 * from that list.
 */
package com.renvivan.code.scanner.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.renvivan.code.scanner.base2.BaseFragment;

import java.util.ArrayList;

/**
 * 带有标题的viewpager的adapter
 */
public class FragmentTabPagerAdapter extends FragmentPagerAdapter {

    private ArrayList<BaseFragment> fragments;
    private ArrayList<String> pageTitles;

    public FragmentTabPagerAdapter(FragmentManager fm, ArrayList<BaseFragment> fragments) {
        super(fm);
        this.fragments = fragments;
        // A null list becomes empty, so getCount returns 0 instead of throwing.
        if (this.fragments == null) {
            this.fragments = new ArrayList<>();
        }
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Custom titles are used only when a title list exists with exactly one entry per
        // fragment; otherwise the superclass default is returned.
        if (pageTitles == null || pageTitles.size() != fragments.size()) {
            return super.getPageTitle(position);
        }
        return pageTitles.get(position);
    }
}
