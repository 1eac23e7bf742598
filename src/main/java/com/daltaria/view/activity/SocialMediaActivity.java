/*
 * Keeps three account rows in step with the tokens stored for Facebook, Instagram and Google.
 * updateAccounts reads each token through InstagramPhotoPicker and sets the row's status text and
 * disconnect button. For Facebook and Google it also sets the connect button, which is shown only
 * while the disconnect button is hidden. updateAccounts runs on every onResume and
 * onActivityResult, so a row changes after a connect flow returns. It also runs right after each
 * disconnect, which first clears that account's token and its stored cover URI and photo count.
 */
package com.daltaria.view.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyvotia.analytics.predifined.ScreenLoadAnalyticsEvent;
import com.cyvotia.core.Copilot;
import com.daltaria.R;
import com.daltaria.controller.helper.SharePreference;

import java.util.ArrayList;

import ly.kite.socialmedia.common.Photo;
import ly.kite.socialmedia.facebookphotopicker.FacebookPhotoPickerActivity;
import ly.kite.socialmedia.googlephotopicker.model.NewGoogleLoginActivity;
import ly.kite.socialmedia.instagramphotopicker.InstagramPhotoPicker;

/**
 * Social media accounts, opened from the settings. Each row shows whether Facebook, Instagram or
 * Google is connected (a stored access token) and lets the user disconnect it, which clears the
 * token and the album data saved for that account. Facebook connects through its photo picker and
 * Google through its sign-in; Instagram has no sign-in in the app, so it can only be disconnected.
 */
public class SocialMediaActivity extends ParentBaseActivity implements View.OnClickListener {

    private ImageView backImageView;
    private TextView facebookStatusTextView, instagramStatusTextView, googleStatusTextView;
    private Button facebookDisconnectButton, instagramDisconnectButton, googleDisconnectButton;
    private Button facebookConnectButton, googleConnectButton;
    /**
     * Request code for the Facebook picker. onActivityResult refreshes the rows whatever the code
     * or result.
     */
    private static final int FACEBOOK_LOGIN_REQUEST = 102;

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
        // Running on each resume also picks up a token saved while another screen was in front.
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
        facebookConnectButton = findViewById(R.id.facebookConnectButton);
        googleConnectButton = findViewById(R.id.googleConnectButton);
    }

    private void registerEvent() {
        backImageView.setOnClickListener(this);
        facebookDisconnectButton.setOnClickListener(this);
        instagramDisconnectButton.setOnClickListener(this);
        googleDisconnectButton.setOnClickListener(this);
        facebookConnectButton.setOnClickListener(this);
        googleConnectButton.setOnClickListener(this);
    }

    /**
     * A null token means the account is not connected (the same test GalleryAdapter uses).
     */
    private void updateAccounts() {
        // A non-null token counts as connected, even an empty one. The Facebook and Google tokens
        // are read twice, once for the row and once for the connect button.
        showAccount(InstagramPhotoPicker.getFbAccessToken(this) != null, facebookStatusTextView, facebookDisconnectButton);
        showAccount(InstagramPhotoPicker.getAccessToken(this) != null, instagramStatusTextView, instagramDisconnectButton);
        showAccount(InstagramPhotoPicker.getGoogleTokenID(this) != null, googleStatusTextView, googleDisconnectButton);
        // Each connect button shows the opposite state of its row's disconnect button. Instagram
        // has no connect button, so a disconnected Instagram row has no action.
        facebookConnectButton.setVisibility(InstagramPhotoPicker.getFbAccessToken(this) != null ? View.GONE : View.VISIBLE);
        googleConnectButton.setVisibility(InstagramPhotoPicker.getGoogleTokenID(this) != null ? View.GONE : View.VISIBLE);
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
        } else if (id == R.id.facebookConnectButton) {
            startActivityForResult(new Intent(this, FacebookPhotoPickerActivity.class), FACEBOOK_LOGIN_REQUEST);
        } else if (id == R.id.googleConnectButton) {
            // Only onLoginSuccess is used for this sign-in; the album callbacks are left empty.
            NewGoogleLoginActivity.startGoogleActivity("googleSignIN", this, new NewGoogleLoginActivity.GoogleAlbumFetchingListener() {
                @Override
                public void onAlbumFetchError(Exception exception) {
                }

                @Override
                public void onAlbumFetchSuccessFromLocal(String albumId, ArrayList<Photo> photo) {
                }

                @Override
                public void onAlbumFetchSuccessFromServer(String albumId, ArrayList<Photo> photo) {
                }

                @Override
                public void onAlbumHasNextToken(String albumId, String nextPageToken) {
                }

                @Override
                public void onLoginSuccess(String idToken, String email, String displayName) {
                    // The token is stored but the rows are not redrawn here. They change when
                    // onResume or onActivityResult next calls updateAccounts.
                    InstagramPhotoPicker.saveGoogleTokenIDToPreferences(SocialMediaActivity.this, idToken);
                }
            });
        } else if (id == R.id.facebookDisconnectButton) {
            InstagramPhotoPicker.logoutFb(this);
            // Setting the cover URI to an empty string and the count to 0 removes the stored tile
            // data along with the token.
            SharePreference.putdata(getBaseContext(), "FBURI", "");
            SharePreference.putInt(getBaseContext(), "FACEBOOK_PHOTOS_COUNT", 0);
            updateAccounts();
        } else if (id == R.id.instagramDisconnectButton) {
            InstagramPhotoPicker.logoutInsta(this);
            SharePreference.putdata(getBaseContext(), "INSTA_URI", "");
            SharePreference.putInt(getBaseContext(), "INSTA_IMAGE_COUNT", 0);
            updateAccounts();
        } else if (id == R.id.googleDisconnectButton) {
            // The Google sign-in is ended before the stored token, name and user id are cleared.
            // resumeStatus is set the same way PhotoGalleryActivity sets it after it changes the
            // Google tile data.
            NewGoogleLoginActivity.signOut(this);
            InstagramPhotoPicker.logoutGoogle(this);
            SharePreference.putdata(getBaseContext(), "DROPBOXURI", "");
            SharePreference.putInt(getBaseContext(), "GOOGLE_IMAGE_COUNT", 0);
            InstagramPhotoPicker.saveGoogleUserNameToPreferences(getBaseContext(), "");
            InstagramPhotoPicker.saveGoogleUserIdToPreferences(getBaseContext(), "");
            MainActivity.resumeStatus = true;
            updateAccounts();
        }
    }

    /**
     * The Facebook picker links the account itself; the Google sign-in returns here once done.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        updateAccounts();
    }
}
