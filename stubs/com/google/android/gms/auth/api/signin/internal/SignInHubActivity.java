// Stand-in for the Google sign-in window of Google Play Services, which this host lacks: replaces
// play-services-auth's SignInHubActivity, the activity GoogleSignInClient.getSignInIntent() names,
// which without Play Services can only answer "sign-in failed". The rest of play-services-auth
// stays as served. The signed-in Google account is read from a file on this machine:
// <app external files dir>/google/account.properties (keys "id", "email" and "name"). With the
// account the activity finishes with RESULT_OK and the account in the extras that
// GoogleSignIn.getSignedInAccountFromIntent reads, and stores it with the sign-in intent's options
// where the library keeps the last signed-in account (GoogleSignIn.getLastSignedInAccount, cleared
// by GoogleSignInClient.signOut); without it the sign-in is cancelled.
package com.google.android.gms.auth.api.signin.internal;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInStatusCodes;
import com.google.android.gms.common.api.Scope;
import com.google.android.gms.common.api.Status;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashSet;
import java.util.Properties;
import java.util.UUID;

public class SignInHubActivity extends Activity {

    private static final String TAG = "SignInHubActivity";
    private static final long TOKEN_LIFETIME_SECONDS = 3600;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        File externalFiles = getExternalFilesDir(null);
        File file = externalFiles != null ? new File(externalFiles, "google/account.properties") : null;
        Properties account = new Properties();
        if (file != null && file.isFile()) {
            try (InputStream in = new FileInputStream(file)) {
                account.load(in);
            } catch (IOException e) {
                Log.w(TAG, "Could not read " + file, e);
            }
        }
        String id = account.getProperty("id");
        String email = account.getProperty("email");
        String name = account.getProperty("name");
        if (id == null || email == null) {
            Log.i(TAG, "No Google stand-in account in " + file + "; sign-in cancelled");
            setResult(RESULT_CANCELED, new Intent().putExtra("googleSignInStatus",
                    new Status(GoogleSignInStatusCodes.SIGN_IN_CANCELLED)));
            finish();
            return;
        }
        // The library's own factory; the ID token is a fresh session id.
        GoogleSignInAccount signedIn = GoogleSignInAccount.zaa(id, UUID.randomUUID().toString(), email, name,
                null, null, null, System.currentTimeMillis() / 1000 + TOKEN_LIFETIME_SECONDS, id, new HashSet<Scope>());
        // The library's own store, as its sign-in does: the options come in the intent's "config".
        SignInConfiguration config = getIntent().getBundleExtra("config").getParcelable("config");
        zbn.zbc(this).zbe(config.zba(), signedIn);
        setResult(RESULT_OK, new Intent()
                .putExtra("googleSignInAccount", signedIn)
                .putExtra("googleSignInStatus", Status.RESULT_SUCCESS));
        finish();
    }
}
