/*
 * Supplies the creditor tabs to a ViewPager from fragments and titles registered in advance. Each
 * call to addFragment appends one page, and the position of the call sets the tab index.
 */
package com.dalrivio.taqseedFree.fragmentCreditor;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.ArrayList;
import java.util.List;

public class CreditorPagerAdapter extends FragmentPagerAdapter {

    /**
     * These two lists run in parallel. addFragment is the only writer, so index i in both lists
     * always describes the same page.
     */
    private final List<Fragment> fragments = new ArrayList<>();
    private final List<String> titles = new ArrayList<>();

    public CreditorPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // A position past the last added page throws IndexOutOfBoundsException.
        return titles.get(position);
    }

    /**
     * Returns the instance that was registered, not a new fragment, so each page is always this
     * same object.
     */
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    /**
     * Calls must come in tab order. For example, the first call becomes position 0 and its title
     * becomes tab 0's label.
     */
    public void addFragment(Fragment fragment, String title) {
        fragments.add(fragment);
        titles.add(title);
    }
}
