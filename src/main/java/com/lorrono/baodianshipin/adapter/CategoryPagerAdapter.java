/*
 * Pager adapter that serves fragments from the list given at construction. Each page's title comes
 * from ApplicationContext.categoryTypeList at the same index, so that list must follow the
 * fragment order and be at least as long.
 */
package com.lorrono.baodianshipin.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.view.ViewGroup;

import com.lorrono.baodianshipin.ApplicationContext;

import java.util.ArrayList;

public class CategoryPagerAdapter extends FragmentStatePagerAdapter
{
    ArrayList<Fragment> fragments;

    public CategoryPagerAdapter(FragmentManager fm, ArrayList<Fragment> fragments)
    {
        super(fm);
        this.fragments = fragments;
    }

    @Override
    public int getItemPosition(Object object)
    {
        // With POSITION_NONE, notifyDataSetChanged destroys every page and rebuilds it from the
        // current list.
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
        // getContent of the category at this position is the tab label; an index past
        // categoryTypeList's end throws.
        return ApplicationContext.categoryTypeList.get(position).getContent();
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object)
    {
        super.destroyItem(container, position, object);
    }
}
