package com.dalrivio.taqseedFree.fragmentCreditor;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.m;
import androidx.fragment.app.s;

import java.util.ArrayList;
import java.util.List;

/**
 * Fragments and titles are parallel lists, so index i in one matches index i in the other. The
 * order of addFragment calls is the page order.
 */
public class CreditorPagerAdapter extends s {

    private final List<Fragment> fragments = new ArrayList<>();
    private final List<String> titles = new ArrayList<>();

    public CreditorPagerAdapter(m fm) {
        super(fm);
    }

    @Override
    public int c() {
        return fragments.size();
    }

    @Override
    public CharSequence e(int position) {
        // A position outside 0..size-1 throws IndexOutOfBoundsException.
        return titles.get(position);
    }

    public Fragment p(int position) {
        return fragments.get(position);
    }

    public void addFragment(Fragment fragment, String title) {
        fragments.add(fragment);
        titles.add(title);
    }
}
