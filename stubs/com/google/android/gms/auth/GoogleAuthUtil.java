// Stand-in for com.google.android.gms.auth.GoogleAuthUtil (play-services-auth-base), whose tokens
// come from Google Play Services, which this host lacks; it replaces the library's class, keeping
// the member the app calls. getToken hands out an OAuth2 access token for the Google account that
// the sign-in stand-in (SignInHubActivity) signed in, the one in
// <app external files dir>/google/account.properties, and records it in
// google/tokens.properties (token to email) beside it, where the Photos Library stand-in
// (com.daltaria.socialphotos.SocialPhotosServer) checks the tokens it is given.
package com.google.android.gms.auth;

import android.accounts.Account;
import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Properties;
import java.util.UUID;

public final class GoogleAuthUtil {

    private GoogleAuthUtil() {
    }

    /**
     * A fresh token for the account when it is the signed-in one and the scope is an "oauth2:"
     * scope; otherwise GoogleAuthException.
     */
    public static synchronized String getToken(Context context, Account account, String scope)
            throws IOException, UserRecoverableAuthException, GoogleAuthException {
        File externalFiles = context.getExternalFilesDir(null);
        if (externalFiles == null) {
            throw new IOException("No external files dir");
        }
        File google = new File(externalFiles, "google");
        String signedIn = load(new File(google, "account.properties")).getProperty("email");
        if (account == null || signedIn == null || !signedIn.equals(account.name)) {
            throw new GoogleAuthException("BadUsername");
        }
        if (scope == null || !scope.startsWith("oauth2:")) {
            throw new GoogleAuthException("Unknown scope " + scope);
        }
        String token = "ya29." + UUID.randomUUID();
        File tokensFile = new File(google, "tokens.properties");
        Properties tokens = load(tokensFile);
        tokens.setProperty(token, account.name);
        try (OutputStream out = new FileOutputStream(tokensFile)) {
            tokens.store(out, "access tokens handed out by the GoogleAuthUtil stand-in");
        }
        return token;
    }

    private static Properties load(File file) throws IOException {
        Properties properties = new Properties();
        if (file.isFile()) {
            try (InputStream in = new FileInputStream(file)) {
                properties.load(in);
            }
        }
        return properties;
    }
}
