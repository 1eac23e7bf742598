// Stand-in for ly.kite.socialmedia.facebookphotopicker.NewFacebookLoginActivity (Kite social-media
// photo pickers over the Facebook SDK, not served). Only its logout is used: it ends the stand-in
// Facebook session, so the picker's agent delivers no more photos. The stored account values are
// removed separately by InstagramPhotoPicker.logoutFb.
package ly.kite.socialmedia.facebookphotopicker;

public final class NewFacebookLoginActivity {

    private NewFacebookLoginActivity() {
    }

    public static void logout() {
        FacebookAgent agent = FacebookPhotoPickerActivity.mFacebookAgent;
        if (agent != null) {
            agent.signOut();
        }
        FacebookPhotoPickerActivity.mFacebookAgent = null;
    }
}
