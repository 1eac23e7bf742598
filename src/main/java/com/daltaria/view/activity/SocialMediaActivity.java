package com.daltaria.view.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyvotia.analytics.predifined.ScreenLoadAnalyticsEvent;
import com.cyvotia.core.Copilot;
import com.daltaria.R;
import com.daltaria.controller.helper.SharePreference;

import ly.kite.socialmedia.instagramphotopicker.InstagramPhotoPicker;

/**
 * Social media accounts, opened from the settings. Each row shows whether Facebook, Instagram or
 * Google is connected (a stored access token) and lets the user disconnect it, which clears the
 * token and the album data saved for that account.
 */
public class SocialMediaActivity extends ParentBaseActivity implements View.OnClickListener {

    private ImageView backImageView;
    private TextView facebookStatusTextView, instagramStatusTextView, googleStatusTextView;
    private Button facebookDisconnectButton, instagramDisconnectButton, googleDisconnectButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.social_media_activity);
        Copilot.getInstance().Report.logEvent(new ScreenLoadAnalyticsEvent("social_media"));
        initializeView();
        registerEvent();
    }

    @Override
    protected void onResume() {
        super.onResume();
        updateAccounts();
    }

    private void initializeView() {
        backImageView = findViewById(R.id.socialBackImageView);
        facebookStatusTextView = findViewById(R.id.facebookStatusTextView);
        instagramStatusTextView = findViewById(R.id.instagramStatusTextView);
        googleStatusTextView = findViewById(R.id.googleStatusTextView);
        facebookDisconnectButton = findViewById(R.id.facebookDisconnectButton);
        instagramDisconnectButton = findViewById(R.id.instagramDisconnectButton);
        googleDisconnectButton = findViewById(R.id.googleDisconnectButton);
    }

    private void registerEvent() {
        backImageView.setOnClickListener(this);
        facebookDisconnectButton.setOnClickListener(this);
        instagramDisconnectButton.setOnClickListener(this);
        googleDisconnectButton.setOnClickListener(this);
    }

    /**
     * A null token means the account is not connected (the same test GalleryAdapter uses).
     */
    private void updateAccounts() {
        showAccount(InstagramPhotoPicker.getFbAccessToken(this) != null, facebookStatusTextView, facebookDisconnectButton);
        showAccount(InstagramPhotoPicker.getAccessToken(this) != null, instagramStatusTextView, instagramDisconnectButton);
        showAccount(InstagramPhotoPicker.getGoogleTokenID(this) != null, googleStatusTextView, googleDisconnectButton);
    }

    private void showAccount(boolean connected, TextView statusTextView, Button disconnectButton) {
        statusTextView.setText(connected ? R.string.screens_account_connected : R.string.screens_account_not_connected);
        disconnectButton.setVisibility(connected ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.socialBackImageView) {
            handleFinishActivity();
        } else if (id == R.id.facebookDisconnectButton) {
            InstagramPhotoPicker.logoutFb(this);
            SharePreference.putdata(getBaseContext(), "FBURI", "");
            SharePreference.putInt(getBaseContext(), "FACEBOOK_PHOTOS_COUNT", 0);
            updateAccounts();
        } else if (id == R.id.instagramDisconnectButton) {
            InstagramPhotoPicker.logoutInsta(this);
            SharePreference.putdata(getBaseContext(), "INSTA_URI", "");
            SharePreference.putInt(getBaseContext(), "INSTA_IMAGE_COUNT", 0);
            updateAccounts();
        } else if (id == R.id.googleDisconnectButton) {
            InstagramPhotoPicker.logoutGoogle(this);
            SharePreference.putInt(getBaseContext(), "GOOGLE_IMAGE_COUNT", 0);
            InstagramPhotoPicker.saveGoogleUserNameToPreferences(getBaseContext(), "");
            InstagramPhotoPicker.saveGoogleUserIdToPreferences(getBaseContext(), "");
            updateAccounts();
        }
    }
}
