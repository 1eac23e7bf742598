/*
 * Lets an AppBarLayout's response to nested scrolling be switched on or off at run time. Both
 * onStartNestedScroll overloads refuse to start a nested scroll unless mEnabled is set, so the bar
 * then does not collapse or expand with its scrolling sibling.
 */
package com.daltaria.controller.helper;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.google.android.material.appbar.AppBarLayout;

public class DisableableAppBarLayoutBehavior extends AppBarLayout.Behavior {
    /**
     * Starts false, so nested scrolling is off until setEnabled(true) is called.
     */
    private boolean mEnabled;
    public DisableableAppBarLayoutBehavior() {}
    public DisableableAppBarLayoutBehavior(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setEnabled(boolean enabled) { mEnabled = enabled; }

    @Override
    public boolean onStartNestedScroll(CoordinatorLayout parent, AppBarLayout child, View directTargetChild, View target, int nestedScrollAxes) {
        return mEnabled && super.onStartNestedScroll(parent, child, directTargetChild, target, nestedScrollAxes);
    }

    @Override
    public boolean onStartNestedScroll(CoordinatorLayout parent, AppBarLayout child, View directTargetChild, View target, int nestedScrollAxes, int type) {
        return mEnabled && super.onStartNestedScroll(parent, child, directTargetChild, target, nestedScrollAxes, type);
    }

    public boolean isEnabled() { return mEnabled; }
}
