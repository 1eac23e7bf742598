package com.daltaria.view.activity;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.daltaria.R;
import com.daltaria.Wait;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.internal.SignInHubActivity;

import org.robolectric.Robolectric;

import java.io.File;
import java.io.FileWriter;

import ly.kite.socialmedia.facebookphotopicker.FacebookPhotoPickerActivity;
import ly.kite.socialmedia.googlephotopicker.model.NewGoogleLoginActivity;

/** The social accounts' stand-in folders, and home's Albums joined to their album screens. */
final class SocialAlbums {
    static final int FACEBOOK_TILE = 0, GOOGLE_TILE = 2;

    private SocialAlbums() {
    }

    /** The Facebook stand-in account (its albums are folders of &lt;external files&gt;/facebook/). */
    static File facebookAccount(Context context) throws Exception {
        File account = new File(context.getExternalFilesDir(null), "facebook");
        account.mkdirs();
        try (FileWriter writer = new FileWriter(new File(account, "account.properties"))) {
            writer.write("name=Ann Lee\nemail=ann@example.com\n");
        }
        return account;
    }

    /**
     * The Google stand-in account, not signed in yet (play-services-auth keeps the last sign-in in
     * static state, which outlives a test); its library is &lt;external files&gt;/google/photos/.
     */
    static File googleAccount(Context context) throws Exception {
        GoogleSignIn.getClient(context, GoogleSignInOptions.DEFAULT_SIGN_IN).signOut();
        File google = new File(context.getExternalFilesDir(null), "google");
        google.mkdirs();
        try (FileWriter writer = new FileWriter(new File(google, "account.properties"))) {
            writer.write("id=1001\nemail=cy@example.com\nname=Cy Park\n");
        }
        return new File(google, "photos");
    }

    /** Home's Albums tab: taps the social tile (Facebook signs in through its picker first); the album screen's intent. */
    static Intent albumFromHome(Activity home, int tile) throws Exception {
        home.findViewById(R.id.mainAlbumsTabTextView).performClick();
        RecyclerView albums = home.findViewById(R.id.mainAlbumRecyclerView);
        Wait.until("the albums load", () -> albums.getAdapter().getItemCount() >= 3);
        if (tile == FACEBOOK_TILE) {
            cell(albums, tile, R.id.social_card_view).performClick();
            Intent signIn = shadowOf(home).getNextStartedActivity();
            FacebookPhotoPickerActivity picker = Robolectric.buildActivity(FacebookPhotoPickerActivity.class, signIn).setup().get();
            shadowOf(home).receiveResult(signIn, Activity.RESULT_OK, shadowOf(picker).getResultIntent());
            Wait.until("the Facebook album", () -> cell(albums, tile, R.id.linearLayoutAddfolder).getVisibility() == View.GONE);
        }
        cell(albums, tile, R.id.social_card_view).performClick();
        Intent album = shadowOf(home).getNextStartedActivity();
        AccountFlow.assertScreen(PhotoGalleryActivity.class, album);
        return album;
    }

    static View cell(RecyclerView albums, int position, int id) {
        albums.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(5000, View.MeasureSpec.EXACTLY));
        albums.layout(0, 0, 1080, 5000);
        return albums.findViewHolderForAdapterPosition(position).itemView.findViewById(id);
    }

    /** Settings' social media screen, opened from home, disconnects Google. */
    static void disconnectGoogle(Activity home) {
        home.findViewById(R.id.mainSettingImageView).performClick();
        Activity settings = Robolectric.buildActivity(SettingsActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
        settings.findViewById(R.id.socialLinearLayout).performClick();
        Activity social = Robolectric.buildActivity(SocialMediaActivity.class, shadowOf(settings).getNextStartedActivity()).setup().get();
        social.findViewById(R.id.googleDisconnectButton).performClick();
    }

    /** The Google login the album screen started, created: it signs in, or lists the library of a signed-in account. */
    static NewGoogleLoginActivity googleLogin(PhotoGalleryActivity album) {
        Intent loginIntent = shadowOf(album).getNextStartedActivity();
        AccountFlow.assertScreen(NewGoogleLoginActivity.class, loginIntent);
        return Robolectric.buildActivity(NewGoogleLoginActivity.class, loginIntent).setup().get();
    }

    /** The Google album screen signs in through the sign-in window stand-in, then lists the library; the login screen. */
    static NewGoogleLoginActivity signInToGoogle(PhotoGalleryActivity album) {
        NewGoogleLoginActivity login = googleLogin(album);
        Intent signIn = shadowOf(login).getNextStartedActivity();
        AccountFlow.assertScreen(SignInHubActivity.class, signIn);
        SignInHubActivity window = Robolectric.buildActivity(SignInHubActivity.class, signIn).setup().get();
        shadowOf(login).receiveResult(signIn, shadowOf(window).getResultCode(), shadowOf(window).getResultIntent());
        return login;
    }
}
