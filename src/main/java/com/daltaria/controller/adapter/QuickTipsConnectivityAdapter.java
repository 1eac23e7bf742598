package com.daltaria.controller.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.daltaria.view.fragment.QuickTipsConnectivityFirstFragment;
import com.daltaria.view.fragment.QuickTipsConnectivitySecondFragment;
import com.daltaria.view.fragment.QuickTipsConnectivityThirdFragment;

/**
 * The three connectivity quick-tips pages: the tip (0), find-my-printer (1) and the printer
 * search (2), which QuickTipsConnectivityActivity opens from page 1. The third page starts its
 * search from setMenuVisibility, which this pager calls when the page becomes current.
 */
public class QuickTipsConnectivityAdapter extends FragmentPagerAdapter {

    public QuickTipsConnectivityAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int position) {
        switch (position) {
            case 0:
                return QuickTipsConnectivityFirstFragment.newInstance();
            case 1:
                return QuickTipsConnectivitySecondFragment.newInstance();
            case 2:
                return QuickTipsConnectivityThirdFragment.newInstance();
            default:
                return null;
        }
    }

    @Override
    public int getCount() {
        // Must match the cases in getItem.
        return 3;
    }
}
