/*
 * Pager of connectivity tips: a ViewPager filled by QuickTipsConnectivityAdapter, with a dot-style
 * TabLayout tied to it. Besides its own back image and skip text, it receives callbacks from the
 * tip fragments through three OnItemSelectedListener interfaces. Back taps from the toolbar or a
 * fragment share handleBackScreenFragment, skip and the connection callback close the screen, and
 * find-printer jumps to page index 2.
 */
package com.daltaria.view.activity;

import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.daltaria.R;
import com.daltaria.controller.adapter.QuickTipsConnectivityAdapter;
import com.daltaria.controller.helper.MultiClickPreventer;
import com.daltaria.view.fragment.OnBoardPrinterListFragment;
import com.daltaria.view.fragment.QuickTipsConnectivityFirstFragment;
import com.daltaria.view.fragment.QuickTipsConnectivitySecondFragment;

public class QuickTipsConnectivityActivity extends BaseActivity implements View.OnClickListener
        , QuickTipsConnectivityFirstFragment.OnItemSelectedListener
        , QuickTipsConnectivitySecondFragment.OnItemSelectedListener
        , OnBoardPrinterListFragment.OnItemSelectedListener {

    private ViewPager viewPager;
    private QuickTipsConnectivityAdapter quickTipsConnectivityAdapter;
    private TabLayout circularTablayout;
    private ImageView backImageView;
    private TextView skipTextView;
    private Toolbar toolbar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.on_board_layout);
        initializeView();
        setTypeface();
        registerEvent();
    }


    private void initializeView() {
        toolbar = findViewById(R.id.toolbar);
        viewPager = findViewById(R.id.viewPager);
        backImageView = findViewById(R.id.backImageView);
        skipTextView = findViewById(R.id.skipTextView);
        circularTablayout = findViewById(R.id.circularTablayout);
        // The tabs are tied to the pager before the adapter exists; passing true makes them
        // repopulate from the adapter's pages, so they fill in once setOnBoardFragmentAdapter runs
        // just after.
        circularTablayout.setupWithViewPager(viewPager,true);
        setOnBoardFragmentAdapter();

    }

    private void setTypeface() {
        Typeface type = Typeface.createFromAsset(getAssets(), "fonts/Montserrat-Regular.ttf");
        skipTextView.setTypeface(type);
    }

    private void registerEvent() {
        backImageView.setOnClickListener(this);
        skipTextView.setOnClickListener(this);
    }

    private void setOnBoardFragmentAdapter() {

        // Uses the activity's support fragment manager, which owns the page fragments.
        quickTipsConnectivityAdapter = new QuickTipsConnectivityAdapter(getSupportFragmentManager());
        viewPager.setAdapter(quickTipsConnectivityAdapter);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.backImageView:
                handleBackScreenFragment();
                break;
            case R.id.skipTextView:
                finish();
                break;
        }

    }

    private void handleBackScreenFragment() {
        // Back on page 0 closes the screen, pages 1 and 2 step back one page, and page 3 or later
        // does nothing; for example, current page 2 goes to 1, while page 3 stays.
        if (viewPager.getCurrentItem() == 0) {
            finish();
        } else {
            if (viewPager.getCurrentItem()<3) {
                viewPager.setCurrentItem(viewPager.getCurrentItem() - 1);
            }
        }
    }

    @Override
    public void onBackImageSelected() {
        handleBackScreenFragment();
    }

    @Override
    public void onCOnnectionSelected() {
        finish();

    }

    @Override
    public void onFindMyPrinterSelected(View view) {
        // MultiClickPreventer gets the tapped view before the pager moves.
        MultiClickPreventer.avoidDoubleClicks(view);
        // Page index 2 is the third page.
        viewPager.setCurrentItem(2);
    }
}
