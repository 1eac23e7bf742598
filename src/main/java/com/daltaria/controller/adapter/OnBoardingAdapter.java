package com.daltaria.controller.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.daltaria.view.fragment.OnBoardFindMyPrinterFragment;
import com.daltaria.view.fragment.OnBoardFindPrinterLoadFragment;
import com.daltaria.view.fragment.OnBoardLoadPrinterFragment;
import com.daltaria.view.fragment.OnBoardPrinterListFragment;
import com.daltaria.view.fragment.OnBoardSearchAgainFragment;
import com.daltaria.view.fragment.OnBoardTakePictureragment;
import com.daltaria.view.fragment.OnBoardWelcomeFragment;

/**
 * The seven onboarding pages. OnBoardingActivity moves between them by fixed index: the
 * "isreconnect" extra opens 1, find-my-printer goes to 2, a made connection steps from 2 to 3,
 * search-again goes to 4, the first picture goes to 6, and back is ignored from 5 on. The order
 * of the main pages also follows their tutorial-skip numbers (Welcome 1, FindMyPrinter 2,
 * PrinterList 3, LoadPrinter 4, TakePicture 5).
 */
public class OnBoardingAdapter extends FragmentPagerAdapter {

    public OnBoardingAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int position) {
        switch (position) {
            case 0:
                return OnBoardWelcomeFragment.newInstance();
            case 1:
                return OnBoardFindMyPrinterFragment.newInstance();
            case 2:
                return OnBoardPrinterListFragment.newInstance();
            case 3:
                return OnBoardLoadPrinterFragment.newInstance();
            case 4:
                return OnBoardFindPrinterLoadFragment.newInstance();
            case 5:
                return OnBoardSearchAgainFragment.newInstance();
            case 6:
                return OnBoardTakePictureragment.newInstance();
            default:
                return null;
        }
    }

    @Override
    public int getCount() {
        // Must match the cases in getItem.
        return 7;
    }
}
