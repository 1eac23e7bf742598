/*
 * Adds slide animations to activity switches. startActivity slides forward; startReverseActivity,
 * the back key and handleFinishActivity slide back; handleSignupFinishActivity slides toward the
 * top. Each overridePendingTransition call directly follows the start or finish it animates.
 */
package com.daltaria.view.activity;

import android.content.Intent;

import com.daltaria.R;

import permission.auron.com.marshmallowpermissionhelper.ActivityManagePermission;

public class ParentBaseActivity extends ActivityManagePermission {
    @Override
    public void startActivity(Intent intent) {
        super.startActivity(intent);
        overridePendingTransition(R.anim.slide_in_forward, R.anim.slide_out_forward);
    }

    public void startReverseActivity(Intent intent) {
        super.startActivity(intent);
        overridePendingTransition(R.anim.slide_in_back, R.anim.slide_out_back);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(R.anim.slide_in_back, R.anim.slide_out_back);
    }

    public void handleFinishActivity() {
        finish();
        overridePendingTransition(R.anim.slide_in_back, R.anim.slide_out_back);
    }

    public void handleSignupFinishActivity() {
        finish();
        overridePendingTransition(R.anim.slide_in_top, R.anim.slide_out_top);
    }
}
