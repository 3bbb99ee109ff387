/*
 * Pager adapter over the fragment list passed at construction. Being a FragmentPagerAdapter, it
 * keeps each visited fragment in the manager and detaches it instead of removing it.
 */
package com.lorrono.baodianshipin.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.ArrayList;

public class MainPagerAdapter extends FragmentPagerAdapter
{
    ArrayList<Fragment> fragments;

    public MainPagerAdapter(FragmentManager fm, ArrayList<Fragment> fragments)
    {
        super(fm);
        this.fragments = fragments;
    }

    @Override
    public int getItemPosition(Object object)
    {
        // POSITION_NONE drops pages on notifyDataSetChanged. FragmentPagerAdapter then finds an
        // existing fragment by its tag and reattaches it, calling getItem only for positions it
        // has never created.
        return POSITION_NONE;
    }

    @Override
    public Fragment getItem(int position)
    {
        return fragments.get(position);
    }

    @Override
    public int getCount()
    {
        return fragments.size();
    }

}
