// Stand-in for ly.kite.socialmedia.facebookphotopicker.FacebookPhotoPickerActivity (Kite
// social-media photo pickers over the Facebook SDK, not served). Signing in reads the stand-in
// account from a folder on this machine: <app external files dir>/facebook/account.properties
// (keys "name" and "email"); the folder's sub-folders are its albums. With the account found the
// activity links it (InstagramPhotoPicker), keeps a FacebookAgent in mFacebookAgent and finishes
// with RESULT_OK and the albums as the "FACEBOOK_ALBUMS" extra (an ArrayList<Album>); without it
// the sign-in is cancelled (RESULT_CANCELED).
package ly.kite.socialmedia.facebookphotopicker;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;
import java.util.UUID;

import ly.kite.socialmedia.instagramphotopicker.InstagramPhotoPicker;

public class FacebookPhotoPickerActivity extends Activity {

    private static final String TAG = "FacebookPhotoPicker";
    public static final String EXTRA_FACEBOOK_ALBUMS = "FACEBOOK_ALBUMS";
    private static final String ACCOUNT_FOLDER = "facebook";
    private static final String ACCOUNT_FILE = "account.properties";

    /** Agent of the signed-in account; null before a sign-in and after a logout. */
    public static FacebookAgent mFacebookAgent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        File externalFiles = getExternalFilesDir(null);
        File accountFolder = externalFiles != null ? new File(externalFiles, ACCOUNT_FOLDER) : null;
        Properties account = accountFolder != null ? readAccount(new File(accountFolder, ACCOUNT_FILE)) : null;
        String name = account != null ? account.getProperty("name") : null;
        String email = account != null ? account.getProperty("email") : null;
        if (name == null || email == null) {
            Log.i(TAG, "No Facebook stand-in account in " + accountFolder + "; sign-in cancelled");
            setResult(RESULT_CANCELED);
            finish();
            return;
        }
        // The session id stands where the Facebook SDK keeps its access token.
        InstagramPhotoPicker.saveFbAccountToPreferences(this, name, email, UUID.randomUUID().toString());
        mFacebookAgent = new FacebookAgent(accountFolder);
        Intent data = new Intent();
        data.putExtra(EXTRA_FACEBOOK_ALBUMS, mFacebookAgent.getAlbums());
        setResult(RESULT_OK, data);
        finish();
    }

    private static Properties readAccount(File file) {
        if (!file.isFile()) {
            return null;
        }
        Properties properties = new Properties();
        try (InputStream in = new FileInputStream(file)) {
            properties.load(in);
            return properties;
        } catch (IOException e) {
            Log.w(TAG, "Could not read " + file, e);
            return null;
        }
    }
}
