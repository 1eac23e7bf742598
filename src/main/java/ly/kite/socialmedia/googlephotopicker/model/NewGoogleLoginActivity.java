/*
 * Signs the user in with Google and, based on a key stored by startGoogleActivity, either signs
 * out, reports the signed-in account, or fetches one page of Google Photos media items.
 * startGoogleActivity saves the listener and key in static fields. onCreate then builds the
 * sign-in client and either sends a cached account straight to getAccessToken or opens the sign-in
 * window, whose result returns through onActivityResult and onLoggedIn. getAccessToken gets an
 * OAuth token off the main thread and hands a first-page URL to FetchGooglePhotos, whose task
 * downloads, parses and reports the photos. All state is static and shared across launches.
 */
package ly.kite.socialmedia.googlephotopicker.model;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;

import com.google.android.gms.auth.GoogleAuthException;
import com.google.android.gms.auth.GoogleAuthUtil;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.Scope;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

import ly.kite.socialmedia.R;
import ly.kite.socialmedia.common.Photo;
import ly.kite.socialmedia.common.UIUtil;
import ly.kite.socialmedia.instagramphotopicker.InstagramPhotoPicker;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NewGoogleLoginActivity extends Activity
{
    /**
     * Rebuilt in every onCreate, so it always reflects the options set in setAlbumFetching.
     */
    private static GoogleSignInClient googleSignInClient;
    private static final String        TAG = "AndroidClarified";
    /**
     * One shared list. It is cleared before each fetch and on back press, stored in
     * googleUserFeed, and passed by reference to the listener, so a listener that keeps it sees
     * those changes.
     */
    static  ArrayList<Photo>           photos      = new ArrayList<>();
    private static GoogleUserFeed      googleUserFeed  = new GoogleUserFeed();
    static GoogleAlbumEntry            photoEntry  = new GoogleAlbumEntry();
    /**
     * accessToken and albumUrl are written by the token task and read by FetchWarsInfo, so a later
     * page URL can reuse the token.
     */
    private static String              nextPageToken, userName, accessToken, albumUrl;
    /**
     * Dismissed on every path that finishes the activity.
     */
    private static Dialog              dialog;
    private static GoogleAlbumFetchingListener  googleAlbumFetchingListener;
    /**
     * "googleLogout" signs out, "googleSignIN" stops after sign-in, and any other value goes on to
     * the photo fetch. It must be non-null before onCreate runs, because equals is called on it.
     */
    private static String googleLoginKeyValue, eventAction;




    /**
     * The statics are assigned after startActivityForResult, which only queues the launch, so they
     * are in place before the new activity's onCreate reads them.
     */
    public static void startGoogleActivity(String loginKey, Activity activity, GoogleAlbumFetchingListener googleAlbumFetchingListener)
    {
        Intent intent = new Intent(activity, NewGoogleLoginActivity.class);
        // Request code 100 belongs to the caller, whose own onActivityResult receives it when this
        // activity finishes.
        activity.startActivityForResult(intent, 100);
        NewGoogleLoginActivity.googleAlbumFetchingListener = googleAlbumFetchingListener;
        googleLoginKeyValue = loginKey;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setAlbumFetching(NewGoogleLoginActivity.this);
    }


    public void setAlbumFetching(Context context)
    {
        // Requests the Drive appdata and Photos library scopes, plus an ID token and server auth
        // code for the web client id taken from resources.
        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestScopes(new Scope("https://www.googleapis.com/auth/drive.appdata"))
                .requestScopes(new Scope("https://www.googleapis.com/auth/photoslibrary"))
                .requestIdToken(getString(R.string.web_client_id))
                .requestServerAuthCode(getString(R.string.web_client_id))
                .requestEmail()
                .build();
        // Build a GoogleSignInClient with the options specified by gso.
        googleSignInClient = GoogleSignIn.getClient(context, gso);

        if(googleLoginKeyValue.equals("googleLogout"))
        {
            signOut(context);
            UIUtil.dismissDialog(dialog);
            finish();
        }else
        {

            // A cached account skips the sign-in window and its progress dialog is kept in the
            // static dialog field.
            GoogleSignInAccount account = GoogleSignIn.getLastSignedInAccount(context);
            if (account != null)
            {
                dialog = UIUtil.showProgressDialog(NewGoogleLoginActivity.this);
                eventAction = "alreadyloggedAccount";
                getAccessToken(context, account, eventAction);
            } else {
                handleGoogleButtonClick();
            }
        }
    }


    private void handleGoogleButtonClick()  //open the Google login window
    {
        // Request code 101 is the one onActivityResult checks for. Any other code is ignored
        // there.
        Intent signInIntent = googleSignInClient.getSignInIntent();
        startActivityForResult(signInIntent, 101);
        UIUtil.showProgressDialog(NewGoogleLoginActivity.this);
    }



    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);

        if(requestCode == 101)  // result of the Google sign-in window
        {
                try
                {
                    // getResult throws ApiException when sign-in failed or was cancelled, which
                    // sends control to the catch block.
                    GoogleSignInAccount account = GoogleSignIn.getSignedInAccountFromIntent(data).getResult(ApiException.class);
                    account.getIdToken();
                    account.getServerAuthCode();
                    onLoggedIn(NewGoogleLoginActivity.this, account);

                } catch (ApiException e)
                {
                    e.printStackTrace();
                    googleAlbumFetchingListener.onAlbumFetchError(e);
                    Log.w(TAG, "signInResult:failed code=" + e.getStatusCode());
                    UIUtil.dismissDialog(dialog);
                    finish();
                }
        }
    }



    private void onLoggedIn(final Context context, final GoogleSignInAccount account)   //called on success login callback
    {
        // The display name and id are saved to preferences before branching, so both the
        // sign-in-only and the fetch paths keep them.
        InstagramPhotoPicker.saveGoogleUserNameToPreferences(context, account.getDisplayName());
        InstagramPhotoPicker.saveGoogleUserIdToPreferences(context, account.getId());
        if(googleLoginKeyValue.equals("googleSignIN")) //direct sign in using google
        {
            googleAlbumFetchingListener.onLoginSuccess(account.getIdToken(), account.getEmail(), account.getDisplayName());
            UIUtil.dismissDialog(dialog);
            finish();
        }else {
            eventAction = "googleSignInAccount";
            getAccessToken(context, account, eventAction);
        }
    }



    /**
     * Shared by the cached-account and fresh sign-in paths. It ends either in an error report and
     * finish, or in FetchGooglePhotos.
     */
    private void getAccessToken(final Context context, final GoogleSignInAccount account, final String eventAction)
    {
        // GoogleAuthUtil.getToken blocks, so it runs off the main thread. On IOException or
        // GoogleAuthException it returns null, and the exception is reported to the listener.
        new AsyncTask<Void, Void, String>()
        {
            // Stays null when getToken returns null without throwing, in which case
            // onAlbumFetchError receives null.
            Exception error;

            @Override
            protected String doInBackground(Void... params) {
                // Reset so that a token left over from an earlier run is never returned when this
                // attempt fails.
                accessToken = null;
                try
                {
                    accessToken = GoogleAuthUtil.getToken(
                            context, account.getAccount(), "oauth2:" + "https://www.googleapis.com/auth/photoslibrary");
                } catch (IOException e)
                {
                    error = e;
                    e.printStackTrace();
                } catch (GoogleAuthException e) {
                    error = e;
                    e.printStackTrace();
                }
                return accessToken;
            }

            @Override
            protected void onPostExecute(String s)
            {
                if (s == null)
                {
                    googleAlbumFetchingListener.onAlbumFetchError(error);
                    UIUtil.dismissDialog(dialog);
                    finish();
                    return;
                }
                Log.i(TAG, "Access token retrieved");
                InstagramPhotoPicker.saveGoogleTokenIDToPreferences(context, s);

                // The first-page URL has no pageToken, caps the page at 100 items, and carries the
                // token as a query parameter.
                albumUrl = "https://photoslibrary.googleapis.com/v1/mediaItems?alt=json&pageSize=100&access_token=" + s;
                FetchGooglePhotos(albumUrl);
            }
        }.execute();
    }



    /**
     * The URL goes through the static albumUrl because FetchWarsInfo reads it in the background.
     * Each call starts a new task.
     */
    public void FetchGooglePhotos(String url)
    {
        albumUrl = url;
        new FetchWarsInfo().execute();
    }



    /**
     * Downloads one page, keeps only the image items as Photo objects, reports them to the
     * listener, and always finishes the activity.
     */
    public class FetchWarsInfo extends AsyncTask<Void, Void, Void>
    {
        String response;

        @Override
        protected void onPreExecute()
        {
            super.onPreExecute();
            // Runs on the main thread before the download, so the list ends up holding only this
            // page.
            photos.clear();
        }

        @Override
        protected Void doInBackground(Void... params)
        {
            // Network reads must stay off the main thread, so the download runs here.
            response = creatingURLConnection(albumUrl);
            return null;
        }


        @Override
        protected void onPostExecute(Void result)
        {
            Log.e(TAG, "onPostExecute: ");
            super.onPostExecute(result);
            try
            {
                // creatingURLConnection returns "" on any failure, which is reported as an
                // error. An empty mediaItems array makes no listener call. Either way the
                // activity closes.
                if (response != null && !response.equals(""))
                {
                    try
                    {
                        JSONObject jsonObject = new JSONObject(response);
                        JSONArray jsonArray = jsonObject.getJSONArray("mediaItems");
                        if (jsonArray.length() > 0) {
                            ArrayList<String> webUrls = new ArrayList<>();
                            for (int i = 0; i < jsonArray.length(); i++)
                            {
                                JSONObject dataObject = jsonArray.getJSONObject(i);
                                // The mimeType check is a substring match. For example,
                                // "image/jpeg" is kept and "video/mp4" is skipped.
                                if (dataObject.getString("mimeType").contains("image")) {
                                    String url = dataObject.getString("baseUrl");
                                    String photoTitle = dataObject.getString("filename");
                                    // A missing filename, baseUrl or creationTime throws
                                    // JSONException, and the whole page is reported as an error.
                                    // Photos already added stay in the list.
                                    String created = dataObject.getJSONObject("mediaMetadata").getString("creationTime");
                                    // baseUrl is passed as both of the first two Photo arguments.
                                    Photo photo = new Photo(url, url, created, photoTitle);
                                    photos.add(photo);
                                }
                            }
                            googleUserFeed.setGooglePhotoEntries(photos);
                            // Called even when every item was a video, in which case the list is
                            // empty.
                            googleAlbumFetchingListener.onAlbumFetchSuccessFromServer(userName, photos);

                            if(jsonObject.has("nextPageToken"))
                            {
                                nextPageToken = jsonObject.getString("nextPageToken");
                                // The next-page URL is built from the stored access token and only
                                // handed to the listener. This task does not fetch it.
                                albumUrl = "https://photoslibrary.googleapis.com/v1/mediaItems?alt=json&pageSize=100&access_token=" + accessToken + "&pageToken=" + nextPageToken;
                                googleAlbumFetchingListener.onAlbumHasNextToken(nextPageToken, albumUrl);
                            }
                        }
                    } catch (JSONException e) {
                        googleAlbumFetchingListener.onAlbumFetchError(e);
                        e.printStackTrace();
                    }
                } else {
                    googleAlbumFetchingListener.onAlbumFetchError(new IOException("No response from " + albumUrl));
                }
            } catch (Exception e)
            {
                // Catches runtime exceptions from parsing or from the listener callbacks so they
                // are reported instead of crashing onPostExecute.
                googleAlbumFetchingListener.onAlbumFetchError(e);
                e.printStackTrace();
            } finally {
                // finally makes every outcome dismiss the dialog and close the activity.
                UIUtil.dismissDialog(dialog);
                finish();
            }
        }
    }


    /**
     * Reads the whole body in 1024-char chunks, decoded with the platform default charset. Any
     * exception, including the IOException getInputStream throws for an HTTP error status, leaves
     * the result as "".
     */
    public static String creatingURLConnection(String albumUrl)
    {
        Log.e(TAG, "creatingURLConnection: ");
        String response = "";
        StringBuilder body = new StringBuilder();
        try {
            URL url = new URL(albumUrl);
            HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
            InputStream is = urlConnection.getInputStream();
            InputStreamReader inputStreamReader = new InputStreamReader(is);
            int read;
            char[] buff = new char[1024];

            while ((read = inputStreamReader.read(buff)) != -1) {
                body.append(buff, 0, read);
            }
            response = body.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return response;
    }

    /**
     * Does nothing when no account is cached. The context must be an Activity, because it is cast
     * to one for the completion listener.
     */
    public static void signOut(final Context context)
    {
        GoogleSignInAccount account = GoogleSignIn.getLastSignedInAccount(context);
        if(account != null)
        {
            // Google sign out; a client of its own, as no sign-in may have run since the app started
            GoogleSignIn.getClient(context, GoogleSignInOptions.DEFAULT_SIGN_IN).signOut()
                    .addOnCompleteListener(
                            (Activity) context,
                            new OnCompleteListener<Void>() {
                                @Override
                                public void onComplete(Task<Void> task) {
                                }
                            });
        }
    }


    /**
     * Callbacks the caller supplies to receive cached or fetched photos, a next-page URL, errors,
     * or sign-in details.
     */
    public interface GoogleAlbumFetchingListener
    {

            public abstract void onAlbumFetchSuccessFromLocal(String userName, ArrayList<Photo> googleAlbumEntries);

            public abstract void onAlbumFetchSuccessFromServer(String userName, ArrayList<Photo> googleAlbumEntries);

            public abstract void onAlbumHasNextToken(String tokenValue, String baseURL);

            public abstract void onAlbumFetchError(Exception e);

            /**
             * Used only for the "googleSignIN" key, with the account's ID token, email and display
             * name.
             */
            public abstract void onLoginSuccess(String tokenId, String emailId, String userName);
    }


    /**
     * Clears the shared photo list, so a listener still holding it sees it empty.
     */
    @Override
    public void onBackPressed()
    {
        super.onBackPressed();
        if(photos.size() > 0)
        {
            photos.clear();
        }
    }
}
