/*
 * Serves fragments by position from a list the caller supplies; the list is held by reference, and
 * its size is the page count.
 */
package com.pridatra.panda.adapter;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import java.util.List;

/**
 * Pager over a fixed list of fragments. Only the current page is resumed, so a tab's onResume runs
 * each time it is shown again.
 */
public class ViewStatePagerAdapter extends FragmentStatePagerAdapter {
    private List<Fragment> fragments;

    public ViewStatePagerAdapter(FragmentManager fm, List<Fragment> fragments) {
        super(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        this.fragments = fragments;
    }

    @NonNull
    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        // A null list gives zero pages instead of a crash.
        return fragments == null ? 0 : fragments.size();
    }
}
