/*
 * Pager adapter whose pages come from an ordered list of fragment and title pairs. addTab appends
 * a pair, and a page position indexes the same list for both the fragment and the tab title.
 */
package de.evneza.mymoeckel.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.ArrayList;
import java.util.List;

public class TabPagerAdapter extends FragmentPagerAdapter
{
    /**
     * Tab order is the order of the addTab calls; a position outside the list makes get throw
     * IndexOutOfBoundsException.
     */
    private final List<Tab> tabs = new ArrayList<>();
    private class Tab
    {
        private Fragment fragment;
        private String title;

        Tab(Fragment fragment, String title)
        {
            this.fragment = fragment;
            this.title    = title;
        }

        CharSequence getTitle()
        {
            return title;
        }

        Fragment getFragment()
        {
            return fragment;
        }
    }

    public TabPagerAdapter(FragmentManager fm)
    {
        super(fm);
    }

    @Override
    public Fragment getItem(int position)
    {
        // Returns the stored instance instead of creating a new fragment.
        return tabs.get(position).getFragment();
    }

    @Override
    public int getCount()
    {
        return tabs.size();
    }

    public void addTab(Fragment fragment, String title)
    {
        tabs.add(new Tab(fragment, title));
    }

    @Override
    public CharSequence getPageTitle(int position)
    {
        return tabs.get(position).getTitle();
    }
}
