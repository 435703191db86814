/*
 * ViewPager2 adapter that hands out fragments from its own list: createFragment picks one by index
 * and getItemCount reports the list size.
 */
package com.renvivan.code.scanner.adapter;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.viewpager2.adapter.FragmentStateAdapter;

import com.renvivan.code.scanner.base.BaseFragment;

import java.util.ArrayList;

public class FragmentAdapter2 extends FragmentStateAdapter {

    private ArrayList<BaseFragment> fragments = new ArrayList<>();

    @NonNull
    @Override
    public Fragment createFragment(int i) {
        return fragments.get(i);
    }

    @Override
    public int getItemCount() {
        return fragments.size();
    }


    /**
     * Protected, so only subclasses or same-package code can build it; the Fragment passed in
     * hosts the pages.
     */
    protected FragmentAdapter2(@NonNull Fragment fragment) {
        super(fragment);

    }
}
