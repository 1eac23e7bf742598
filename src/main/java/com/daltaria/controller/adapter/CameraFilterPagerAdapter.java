/*
 * Feeds a ViewPager with 11 pages, and each page is a new CameraFilterFragment built by
 * newInstance with no arguments. Because pages receive nothing from their position, any difference
 * between them has to come from CameraFilterFragment itself.
 */
package com.daltaria.controller.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.daltaria.view.fragment.CameraFilterFragment;

public class CameraFilterPagerAdapter extends FragmentPagerAdapter {

    public CameraFilterPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int position) {

        // Cases 0 through 10 return identical fresh fragments. The null default is only reachable
        // for positions outside the count reported by getCount.
        switch (position) {
            case 0:
                return CameraFilterFragment.newInstance();
            case 1:
                return CameraFilterFragment.newInstance();
            case 2:
                return CameraFilterFragment.newInstance();
            case 3:
                return CameraFilterFragment.newInstance();
            case 4:
                return CameraFilterFragment.newInstance();
            case 5:
                return CameraFilterFragment.newInstance();
            case 6:
                return CameraFilterFragment.newInstance();
            case 7:
                return CameraFilterFragment.newInstance();
            case 8:
                return CameraFilterFragment.newInstance();
            case 9:
                return CameraFilterFragment.newInstance();
            case 10:
                return CameraFilterFragment.newInstance();
            default:
                return null;
        }
    }


    @Override
    public int getCount() {
        // This count must stay in step with the cases above, or the pager will ask for a position
        // that yields null.
        return 11;
    }
}
