/*
 * Pager adapter whose pages are the fragments of the list passed at construction, with the page
 * count equal to the list size. FragmentStatePagerAdapter saves and removes fragments that fall
 * outside the kept range.
 */
package com.lorrono.baodianshipin.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import java.util.ArrayList;

public class MinePagerAdapter extends FragmentStatePagerAdapter
{
    ArrayList<Fragment> fragments;

    public MinePagerAdapter(FragmentManager fm, ArrayList<Fragment> fragments)
    {
        super(fm);
        this.fragments = fragments;
    }

    @Override
    public int getItemPosition(Object object)
    {
        // Returning POSITION_NONE for every page makes notifyDataSetChanged tear down all pages
        // and request them again from getItem.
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
