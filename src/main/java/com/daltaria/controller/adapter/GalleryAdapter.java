/*
 * Binds a list of PhoneAlbum items into RecyclerView cards. The three positions passed to the
 * constructor (facebookIndex, instagramIndex, driveIndex) render as social-source cards, and every
 * other position renders as a local folder card. onBindViewHolder picks the branch by comparing
 * the position with those indexes, checks a stored token from InstagramPhotoPicker and the network
 * state, and then loads the cover with Glide into either the social half or the folder half of one
 * shared layout, showing only that half. Clicks go to MemberListListener after
 * MainActivity.isSocialMediaClick is set, so the receiver can tell which card type fired.
 */
package com.daltaria.controller.adapter;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.daltaria.R;
import com.daltaria.controller.helper.SharePreference;
import com.daltaria.controller.manager.DeviceManager;
import com.daltaria.controller.model.PhoneAlbum;
import com.daltaria.controller.util.AppUtil;
import com.daltaria.view.activity.MainActivity;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.ArrayList;

import ly.kite.socialmedia.instagramphotopicker.InstagramPhotoPicker;

public class GalleryAdapter extends RecyclerView.Adapter<GalleryAdapter.ViewHolder> {
    private static final String TAG = "GalleryAdapter";
    Context mContext;
    LayoutInflater inflater;
    private final ArrayList<PhoneAlbum> arrayList;
    /**
     * Positions in arrayList that are drawn as social cards. A bound position matching none of
     * them gets the folder layout. If two indexes are equal, the first branch checked wins, in the
     * order facebook, instagram, drive.
     */
    private final int instagramIndex,facebookIndex,driveIndex;
    private String previousAlbumName = "", selectedAlbumName;
    private long previousAlbumId, selectedAlbumId;
    private MemberListListener memberListListener;
    int screenWidth;
    ViewHolder holder;

    /**
     * The indexes are stored as given and not checked against the list size; an index outside 0 to
     * size-1 never equals a bound position, so that social card simply never appears. The default
     * display is read once here, and its width is kept in screenWidth.
     */
    public GalleryAdapter(Context mContext, ArrayList<PhoneAlbum> arrayList, int facebook_index, int instagram_index,int googledrive_index, MemberListListener memberListListener) {
        this.mContext = mContext;
        this.arrayList = arrayList;
        this.selectedAlbumId = selectedAlbumId;
        this.selectedAlbumName = "";
        this.instagramIndex = instagram_index;
        this.facebookIndex = facebook_index;
        this.driveIndex = googledrive_index;
        this.memberListListener = memberListListener;
        this.inflater = LayoutInflater.from(mContext);
        Display display = ((WindowManager) this.mContext.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        this.screenWidth = size.x;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.gallery_adapter_layout, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(final ViewHolder myholder, final int index) {
        // This fires every time position 1 is bound, which includes rebinding after the row
        // scrolls out and back, not just the first layout pass.
        if (index == 1) {
            memberListListener.onAdapterSet();
        }
        final ViewHolder myholder2 = myholder;
        final PhoneAlbum item = arrayList.get(index);
        setTypeface(myholder);
        // With inJustDecodeBounds set, decodeFile fills only the image dimensions into options and
        // returns no bitmap.
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(item.getCoverUri(), options);
        options.inJustDecodeBounds = false;

        final String countText;
        final String instagramToken;
        final String googleToken;
        // Read on every bind; for the facebook row this stored count, not item.getCount() as in
        // the other social rows, decides whether the cover is fetched.
        int fbcount = SharePreference.getInt(mContext,"FACEBOOK_PHOTOS_COUNT");
        if (index == facebookIndex) {
            String fbAccessToken = InstagramPhotoPicker.getFbAccessToken(mContext);
            // With no stored token, or a token but an empty cover URI, the card shows the facebook
            // placeholder image and logo together with the add-folder panel.
            if (fbAccessToken != null) {
                if (!AppUtil.isStringEmpty(item.getCoverUri())) {
                    // The loader is shown first, and then hidden in each sub-branch that starts no
                    // Glide request; when a request starts, only its listener hides it.
                    myholder2.progressBarLoader.setVisibility(View.VISIBLE);
                    // Offline, nothing is loaded, and the image, logo and add-folder views keep
                    // whatever state the recycled holder last had.
                    if (!DeviceManager.isNetworkAvailable()) {
                        myholder2.progressBarLoader.setVisibility(View.GONE);
                    } else {
                        if(fbcount == 0){
                            myholder2.progressBarLoader.setVisibility(View.GONE);
                        }else{
                        // Both listener methods return false, so Glide still places the result or
                        // the failure handling into the target. The listeners only hide the loader
                        // once the load ends. SOURCE keeps the downloaded original in the
                        // disk cache.
                        Glide.with(mContext).load(item.getCoverUri()).listener(new RequestListener<String, GlideDrawable>() {
                            @Override
                            public boolean onResourceReady(GlideDrawable resource, String model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
                                myholder2.progressBarLoader.setVisibility(View.GONE);
                                return false;
                            }

                            @Override
                            public boolean onException(Exception e, String model, Target<GlideDrawable> target, boolean isFirstResource) {
                                myholder2.progressBarLoader.setVisibility(View.GONE);
                                return false;
                            }
                        }).placeholder(R.drawable.ic_social_media_placeholder).centerCrop().diskCacheStrategy(DiskCacheStrategy.SOURCE).into(myholder2.socialImageViewGallery);
                            // Once the request is started, the logo and add-folder panel are
                            // hidden so the cover alone fills the social card.
                            myholder2.imageViewLogo.setVisibility(View.GONE);
                            myholder2.linearLayoutAddfolder.setVisibility(View.GONE);
                        }
                    }
                } else {
                    myholder2.progressBarLoader.setVisibility(View.GONE);
                    myholder2.socialImageViewGallery.setImageResource(R.drawable.facebook_image_placeholder);
                    myholder2.imageViewLogo.setImageResource(R.drawable.facebook);
                    myholder2.imageViewLogo.setVisibility(View.VISIBLE);
                    myholder2.linearLayoutAddfolder.setVisibility(View.VISIBLE);
                }
            } else {
                myholder2.progressBarLoader.setVisibility(View.GONE);
                myholder2.socialImageViewGallery.setImageResource(R.drawable.facebook_image_placeholder);
                myholder2.imageViewLogo.setImageResource(R.drawable.facebook);
                myholder2.imageViewLogo.setVisibility(View.VISIBLE);
                myholder2.linearLayoutAddfolder.setVisibility(View.VISIBLE);
            }
            // These three lines run after every inner branch, so the folder half is always hidden
            // and the social half shown for this position.
            myholder2.linearLayoutFolderView.setVisibility(View.GONE);
            myholder2.linearLayoutSocialView.setVisibility(View.VISIBLE);
            myholder2.socialTextviewImageTitle.setText(mContext.getString(R.string.str_facebook));
        } else if (index == instagramIndex) {
            instagramToken = InstagramPhotoPicker.getAccessToken(mContext);
            if (instagramToken != null) {
                myholder2.progressBarLoader.setVisibility(View.VISIBLE);
                if (!DeviceManager.isNetworkAvailable()) {
                    myholder2.progressBarLoader.setVisibility(View.GONE);
                } else {
                    // An account with zero photos gets the same placeholder state as a missing
                    // token.
                    if(item.getCount() == 0){
                        handleLayoutVisiblityForInsta(myholder2);
                    }else {
                        // Same listener pattern as the facebook row, but no disk cache strategy is
                        // set, so Glide's default applies.
                        Glide.with(mContext).load(item.getCoverUri()).listener(new RequestListener<String, GlideDrawable>() {
                            @Override
                            public boolean onResourceReady(GlideDrawable resource, String model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
                                myholder2.progressBarLoader.setVisibility(View.GONE);
                                return false;
                            }

                            @Override
                            public boolean onException(Exception e, String model, Target<GlideDrawable> target, boolean isFirstResource) {
                                myholder2.progressBarLoader.setVisibility(View.GONE);
                                return false;
                            }
                        }).placeholder(R.drawable.ic_social_media_placeholder).centerCrop().into(myholder2.socialImageViewGallery);
                        myholder2.imageViewLogo.setVisibility(View.GONE);
                        myholder2.linearLayoutAddfolder.setVisibility(View.GONE);
                    }
                }
            } else {
                handleLayoutVisiblityForInsta(myholder2);
            }
            myholder2.linearLayoutFolderView.setVisibility(View.GONE);
            myholder2.linearLayoutSocialView.setVisibility(View.VISIBLE);
            myholder2.socialTextviewImageTitle.setText(mContext.getString(R.string.str_instagram));
        }else if(index == driveIndex){
            // The drive row hides its count text before loading, unlike the instagram row.
            googleToken = InstagramPhotoPicker.getGoogleTokenID(mContext);
            if (googleToken != null) {
                myholder2.progressBarLoader.setVisibility(View.VISIBLE);
                myholder2.textviewSocialCount.setVisibility(View.GONE);
                if (!DeviceManager.isNetworkAvailable()) {
                    myholder2.progressBarLoader.setVisibility(View.GONE);
                } else {
                    if(item.getCount() == 0){
                        handleLayoutVisiblityOfGoogle(myholder2);
                    }else {
                        Glide.with(mContext).load(item.getCoverUri()).listener(new RequestListener<String, GlideDrawable>() {
                            @Override
                            public boolean onResourceReady(GlideDrawable resource, String model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
                                myholder2.progressBarLoader.setVisibility(View.GONE);
                                return false;
                            }

                            @Override
                            public boolean onException(Exception e, String model, Target<GlideDrawable> target, boolean isFirstResource) {
                                myholder2.progressBarLoader.setVisibility(View.GONE);
                                return false;
                            }
                        }).placeholder(R.drawable.ic_social_media_placeholder).centerCrop().into(myholder2.socialImageViewGallery);
                        myholder2.imageViewLogo.setVisibility(View.GONE);
                        myholder2.linearLayoutAddfolder.setVisibility(View.GONE);
                    }
                    // Runs after both inner branches; for a count of 0,
                    // handleLayoutVisiblityOfGoogle first clears the text, and this line then
                    // overwrites it with "0".
                    myholder2.textviewSocialCount.setText(""+item.getCount());
                }
            } else {
                handleLayoutVisiblityOfGoogle(myholder2);
            }
            myholder2.linearLayoutFolderView.setVisibility(View.GONE);
            myholder2.linearLayoutSocialView.setVisibility(View.VISIBLE);
            myholder2.socialTextviewImageTitle.setText(mContext.getString(R.string.str_Google));
        }
        else {
            // Folder card: the social half is hidden before any loading starts.
            myholder2.linearLayoutFolderView.setVisibility(View.VISIBLE);
            myholder2.linearLayoutSocialView.setVisibility(View.GONE);
            final String previousAlbumCoverImage = arrayList.get(index).getCoverUri();
            Log.d(TAG, "onBindViewHolder: "+previousAlbumCoverImage);
            // The photo count as a decimal string, for example 5 photos gives "5"; parsing it back
            // feeds the single-photo check below.
            countText = "" + getImageCountText(item);
            // With exactly one photo, the title and count are written only when Glide reports the
            // cover ready. On failure the whole folder half is hidden, and there is no second
            // photo to fall back to.
            if (Integer.parseInt(countText) == 1) {
                if (previousAlbumCoverImage != null) {
                    Glide.with(mContext).load(previousAlbumCoverImage).placeholder(R.drawable.ic_placeholder).fitCenter().listener(new RequestListener<String, GlideDrawable>() {
                        public boolean onResourceReady(GlideDrawable resource, String model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
                            myholder2.textviewImageTitle.setText(item.getName());
                            myholder2.textviewCount.setText("" + countText);
                            return false;
                        }

                        public boolean onException(Exception e, String model, Target<GlideDrawable> target, boolean isFirstResource) {
                            myholder2.linearLayoutFolderView.setVisibility(View.GONE);
                            return false;
                        }
                    }).diskCacheStrategy(DiskCacheStrategy.SOURCE).into(myholder2.imageViewGallery);
                } else {
                    Picasso.get().load(previousAlbumCoverImage).placeholder(R.drawable.ic_placeholder).fit().into(myholder2.imageViewGallery);
                }

            } else {
                // For zero or several photos, the title and count are made visible and set
                // immediately, and loadPhotos handles any fallback cover.
                myholder2.textviewImageTitle.setVisibility(View.VISIBLE);
                myholder2.textviewCount.setVisibility(View.VISIBLE);
                myholder2.textviewImageTitle.setText(item.getName());
                myholder2.textviewCount.setText("" + countText);
                if (previousAlbumCoverImage != null) {
                    loadPhotos(item, previousAlbumCoverImage, myholder2);
                } else {
                    Picasso.get().load(previousAlbumCoverImage).placeholder(R.drawable.ic_placeholder).fit().into(myholder2.imageViewGallery);
                }

            }
        }

        // Folder cards clear the social flag and pass the whole PhoneAlbum. The item and index
        // captured here are those of this bind, and each rebind replaces the listener.
        myholder2.card_view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MainActivity.isSocialMediaClick = false;
                memberListListener.onPhotoAlbumClick(item, item.getName(), index);
            }
        });
        // Social cards set the flag and pass only the album id, choosing the long overload of
        // onPhotoAlbumClick.
        myholder2.social_card_view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MainActivity.isSocialMediaClick = true;
                memberListListener.onPhotoAlbumClick(item.getId(), item.getName(),index);
            }
        });
    }

    /**
     * Puts the instagram card into its unconnected state: loader hidden, placeholder and logo
     * shown, add-folder panel visible, count text cleared.
     */
    private void handleLayoutVisiblityForInsta(ViewHolder myholder2) {
        myholder2.progressBarLoader.setVisibility(View.GONE);
        myholder2.socialImageViewGallery.setImageResource(R.drawable.instagram_image_placeholder);
        myholder2.imageViewLogo.setImageResource(R.drawable.instagram);
        myholder2.imageViewLogo.setVisibility(View.VISIBLE);
        myholder2.linearLayoutAddfolder.setVisibility(View.VISIBLE);
        myholder2.textviewSocialCount.setText("");
    }
    /**
     * Same reset as the instagram version, but with the drive placeholder and logo drawables.
     */
    private void handleLayoutVisiblityOfGoogle(ViewHolder myholder2) {
        myholder2.progressBarLoader.setVisibility(View.GONE);
        myholder2.socialImageViewGallery.setImageResource(R.drawable.google_image_placeholder);
        myholder2.imageViewLogo.setImageResource(R.drawable.google_image_icon);
        myholder2.imageViewLogo.setVisibility(View.VISIBLE);
        myholder2.linearLayoutAddfolder.setVisibility(View.VISIBLE);
        myholder2.textviewSocialCount.setText("");
    }

    /**
     * Loads a folder cover into imageViewGallery and falls back to the album's second photo at
     * most once. For photos [a, b] with cover a: if a fails, b is loaded; if b also fails, model
     * equals album_cover, so recursion stops. Returning false from both callbacks leaves Glide's
     * own placeholder and error handling in place.
     */
    private void loadPhotos(final PhoneAlbum item, String previousAlbumCoverImage, final ViewHolder myHolder) {

        Glide.with(mContext).load(previousAlbumCoverImage).
                placeholder(R.drawable.ic_placeholder).fitCenter().listener(new RequestListener<String, GlideDrawable>() {
            public boolean onResourceReady(GlideDrawable resource, String model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
                return false;
            }

            public boolean onException(Exception e, String model, Target<GlideDrawable> target, boolean isFirstResource) {
                // Albums with one photo or none have no fallback, so a failed cover stays on the
                // placeholder.
                if (item.getAlbumPhotos().size() > 1) {
                    String album_cover = item.getAlbumPhotos().get(1).getPhotoUri();
                    if (!TextUtils.equals(model, album_cover)) {
                        loadPhotos(item, album_cover, myHolder);
                    }
                }
                return false;
            }
        }).diskCacheStrategy(DiskCacheStrategy.SOURCE).into(myHolder.imageViewGallery);
    }

    /**
     * Holds both the folder views and the social views of the shared layout; each is looked up
     * once per inflated row and reused on every rebind.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {

        TextView textviewImageTitle, textviewCount, textviewSocialCount, socialTextviewImageTitle;
        RelativeLayout imageRelativelayout, soialRelativeLayoutItem;
        ImageView imageViewGallery, socialImageViewGallery, imageViewLogo;
        CardView card_view,social_card_view;
        LinearLayout linearLayoutFolderView, linearLayoutSocialView, linearLayoutAddfolder;
        ProgressBar progressBarLoader;

        public ViewHolder(View itemView) {
            super(itemView);
            progressBarLoader = (ProgressBar) itemView.findViewById(R.id.progressBarLoader);
            textviewImageTitle = (TextView) itemView.findViewById(R.id.textviewImageTitle);
            textviewCount = (TextView) itemView.findViewById(R.id.textviewCount);
            textviewSocialCount = (TextView) itemView.findViewById(R.id.textviewSocialCount);
            imageViewGallery = (ImageView) itemView.findViewById(R.id.imageViewGallery);
            imageRelativelayout = (RelativeLayout) itemView.findViewById(R.id.imageRelativelayout);
            linearLayoutFolderView = (LinearLayout) itemView.findViewById(R.id.linearLayoutFolderView);
            linearLayoutSocialView = (LinearLayout) itemView.findViewById(R.id.linearLayoutSocialView);
            linearLayoutAddfolder = (LinearLayout) itemView.findViewById(R.id.linearLayoutAddfolder);
            soialRelativeLayoutItem = (RelativeLayout) itemView.findViewById(R.id.soialRelativeLayoutItem);
            socialImageViewGallery = (ImageView) itemView.findViewById(R.id.socialImageViewGallery);
            imageViewLogo = (ImageView) itemView.findViewById(R.id.imageViewLogo);
            socialTextviewImageTitle = (TextView) itemView.findViewById(R.id.socialTextviewImageTitle);
            social_card_view = (CardView) itemView.findViewById(R.id.social_card_view);
            card_view = (CardView) itemView.findViewById(R.id.card_view);
        }
    }

    /**
     * Creates both Typefaces from assets on every call, that is on every bind. Only the folder
     * title and count receive them, so the social texts keep the font set in the layout.
     */
    private void setTypeface(ViewHolder myholder) {
        Typeface typeface = Typeface.createFromAsset(mContext.getAssets(), "fonts/Roboto-Bold.ttf");
        Typeface typeface2 = Typeface.createFromAsset(mContext.getAssets(), "fonts/Roboto-Regular.ttf");
        myholder.textviewImageTitle.setTypeface(typeface);
        myholder.textviewCount.setTypeface(typeface2);

    }

    @Override
    public int getItemCount() {
        if (arrayList != null) {
            Log.d(TAG, "getItemCount: "+arrayList.size());
            return arrayList.size();
        }else{
            return 0;
        }
    }

    /**
     * Returns the size of the album's photo list as a decimal string; the name lookup has no
     * effect on the result.
     */
    private String getImageCountText(PhoneAlbum phoneAlbum) {
        String countText = "";
        try {
            int totalImages;
            phoneAlbum.getName();
            totalImages = phoneAlbum.getAlbumPhotos().size();
            countText = String.valueOf(totalImages);
        } catch (Exception e) {
            countText = "" + phoneAlbum.getAlbumPhotos().size();
        }
        return countText;
    }

    /**
     * Recursively counts files under the directory whose absolute path contains .png, .jpg, .jpeg
     * or .bmp anywhere, not only at the end. For example, a file readme inside a directory named
     * a.png has a path that contains .png, so it is counted. A path that is not a directory
     * returns 0.
     */
    private int getFile(String DirectoryPath) {
        int img_fb = 0;
        File folderPath = new File(DirectoryPath);
        if (folderPath.isDirectory()) {
            for (File iteratePath : folderPath.listFiles()) {
                if (iteratePath.isDirectory()) {
                    img_fb += getFile(iteratePath.toString());
                } else {
                    try {
                        if (iteratePath.getAbsolutePath().contains(".png") || iteratePath.getAbsolutePath().contains(".jpg") || iteratePath.getAbsolutePath().contains(".jpeg") || iteratePath.getAbsolutePath().contains(".bmp")) {
                            img_fb++;
                        }

                    } catch (Exception e) {
                        // Takes everything from the last dot onward only for the error log; the
                        // file is not counted.
                        String ext = iteratePath.getAbsolutePath().substring(iteratePath.getAbsolutePath().lastIndexOf("."));
                        Log.e("FileNamePath : ", ">>>>>> " + iteratePath.toString() + "\n>>>>>>" + ext);
                        e.printStackTrace();
                    }
                }
            }

        }
        return img_fb;
    }


    /**
     * Callbacks from the adapter: the PhoneAlbum overload serves folder cards, the long overload
     * serves social cards with the album id, and onAdapterSet is raised whenever position 1 binds.
     */
    public interface MemberListListener {
        void onPhotoAlbumClick(PhoneAlbum phoneAlbum, String albumName, int position);

        void onPhotoAlbumClick(long albumID, String albumName, int position);

        void onAdapterSet();
    }
}
