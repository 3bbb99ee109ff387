/*
 * Pager adapter with parallel fragment and title lists supplied at construction. Page i shows
 * fragments[i] under titles[i], so titles must follow the same order and be at least as long.
 */
package com.lorrono.baodianshipin.adapter;

import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.view.ViewGroup;

import java.util.ArrayList;

public class HomePagerAdapter extends FragmentStatePagerAdapter
{
    ArrayList<Fragment> fragments;

    ArrayList<String> titles;


    public HomePagerAdapter(FragmentManager fm, ArrayList<Fragment> fragments, ArrayList<String> titles)
    {
        super(fm);
        this.fragments = fragments;
        this.titles = titles;
    }

    @Override
    public int getItemPosition(Object object)
    {
        // POSITION_NONE makes notifyDataSetChanged destroy and recreate every page.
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

    @Override
    public CharSequence getPageTitle(int position)
    {

        return titles.get(position);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object)
    {
        super.destroyItem(container, position, object);
    }

    /**
     * The empty override drops the saved fragment states the pager passes back, so after
     * recreation each page comes fresh from getItem.
     */
    @Override
    public void restoreState(Parcelable arg0, ClassLoader arg1)
    {

    }
}
