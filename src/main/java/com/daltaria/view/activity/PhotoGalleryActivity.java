/*
 * Loads one album's photos from the source that the extras select, shows them, and turns taps into
 * either a single-photo edit or a multi-photo selection. onCreate resets the static selection
 * state, builds the list for the source (a flat three-column grid for Google, day groups for the
 * others) and starts loading. Every loader ends in showPhotos on the main thread, which appends to
 * the flat list and, when days are given, to the groups, then refreshes the adapter. Selection
 * flags live on the Photo objects, so updateSelectedCount, toggleSelectMode and
 * handleSelectionDone each scan the flat list. The static mode and count are shared with the
 * adapters and are reset again in onDestroy.
 */
package com.daltaria.view.activity;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cyvotia.analytics.predifined.ScreenLoadAnalyticsEvent;
import com.cyvotia.core.Copilot;
import com.daltaria.R;
import com.daltaria.controller.adapter.FbInstagramPhotoGridAdapter;
import com.daltaria.controller.adapter.GooglePhotosAdapter;
import com.daltaria.controller.adapter.PhotoGalleryAdapter;
import com.daltaria.controller.helper.SharePreference;
import com.daltaria.controller.model.GalleryPhoto;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

import ly.kite.socialmedia.common.Photo;
import ly.kite.socialmedia.facebookphotopicker.FacebookAgent;
import ly.kite.socialmedia.facebookphotopicker.FacebookPhotoPickerActivity;
import ly.kite.socialmedia.googlephotopicker.model.NewGoogleLoginActivity;

/**
 * The photos of one album (extras "ALBUM_ID" and "ALBUM_NAME", and "Social_id": 0 for a phone
 * album, the MediaStore bucket id; 1 Facebook, 2 Instagram, 3 Google). Phone and Facebook photos
 * are grouped by date. A tap opens the photo in the editor. "Select" lets taps pick up to ten
 * photos for MultiPrintActivity, "Collage" up to four for CollageActivity.
 *
 * The grid adapters read the selection state from the static members of this class.
 */
public class PhotoGalleryActivity extends BaseActivity implements View.OnClickListener, PhotoGalleryAdapter.PhotoGalleryListener,
        FbInstagramPhotoGridAdapter.FbPhotoGalleryListener, GooglePhotosAdapter.GooglePhotoGridListener, FacebookAgent.IPhotosCallback {
    public static final String ALBUM_ID = "ALBUM_ID";
    public static final String ALBUM_NAME = "ALBUM_NAME";

    /**
     * True while a tap opens one photo; false while taps select photos.
     */
    private static boolean isSelectClick = true;
    /**
     * Number of photos currently selected; the adapters cap the selection with it.
     */
    public static int selectedPhotoCount = 0;
    /**
     * Time the "ten photos" and "collage" limit toasts were last shown (the adapters throttle them).
     */
    public static Date mPreviousTime, mPreviousClickTimeCollage;
    public static Toast mToastMaxTen, mToastCollage;

    private ImageView backImageView;
    private TextView albumNameTextView;
    private TextView selectTextView;
    private TextView collageTextView;
    private Button printButton;
    private RecyclerView photoRecyclerView;
    /**
     * Chosen once in initializeView from socialId. Every later refresh calls notifyDataSetChanged
     * on this same instance.
     */
    private RecyclerView.Adapter<?> photoAdapter;
    /**
     * Every photo of the album, newest first; the date groups hold the same Photo objects.
     */
    private final ArrayList<Photo> photoArrayList = new ArrayList<>();
    /**
     * Day groups for the linear layouts. Only showPhotos adds to this list, and only when days are
     * supplied, so it stays empty for Google.
     */
    private final ArrayList<GalleryPhoto> galleryPhotoArrayList = new ArrayList<>();
    private long albumId;
    private long socialId;
    /**
     * The URL of the Google library's next page, until the end of the album asks for it.
     */
    private String nextPageUrl;
    /**
     * True while the photos shown are the Google photos cached on the device.
     */
    private boolean showingLocalPhotos;

    public static boolean getIsSelectClick() {
        return isSelectClick;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.photo_gallery_activity);
        Copilot.getInstance().Report.logEvent(new ScreenLoadAnalyticsEvent("photo_gallery"));
        // The static mode and count outlive any one screen, so each new gallery starts in
        // tap-to-open mode with nothing counted.
        isSelectClick = true;
        selectedPhotoCount = 0;
        // A missing album id yields -1, which makes the MediaStore query below read every image
        // rather than one bucket. A missing Social_id yields 0, the phone source.
        albumId = getIntent().getLongExtra(ALBUM_ID, -1);
        socialId = getIntent().getLongExtra("Social_id", 0);
        initializeView();
        String albumName = getIntent().getStringExtra(ALBUM_NAME);
        if (albumName != null) {
            albumNameTextView.setText(albumName);
        }
        loadAlbumPhotos();
    }

    private void initializeView() {
        backImageView = findViewById(R.id.galleryBackImageView);
        albumNameTextView = findViewById(R.id.galleryAlbumNameTextView);
        selectTextView = findViewById(R.id.gallerySelectTextView);
        collageTextView = findViewById(R.id.galleryCollageTextView);
        printButton = findViewById(R.id.galleryPrintButton);
        photoRecyclerView = findViewById(R.id.galleryPhotoRecyclerView);
        // Google photos carry no days, so they go into a plain three-column grid over the flat
        // list. Every other source shows the day groups in a vertical list, and Instagram (2)
        // shares the Facebook adapter.
        if (socialId == 3) {
            photoRecyclerView.setLayoutManager(new GridLayoutManager(this, 3));
            photoAdapter = new GooglePhotosAdapter(this, photoArrayList, this);
            photoRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    // The end of the album loads the next page; its photos come after those shown.
                    if (nextPageUrl != null && !recyclerView.canScrollVertically(1)) {
                        String url = nextPageUrl;
                        // Cleared before the request so that the repeated onScrolled calls at the
                        // bottom ask for this page only once. onAlbumHasNextToken sets the next
                        // URL when that page reports one.
                        nextPageUrl = null;
                        new NewGoogleLoginActivity().FetchGooglePhotos(url);
                    }
                }
            });
        } else {
            photoRecyclerView.setLayoutManager(new LinearLayoutManager(this));
            if (socialId == 0) {
                photoAdapter = new PhotoGalleryAdapter(this, galleryPhotoArrayList, this);
            } else {
                photoAdapter = new FbInstagramPhotoGridAdapter(this, galleryPhotoArrayList, this);
            }
        }
        photoRecyclerView.setAdapter(photoAdapter);

        backImageView.setOnClickListener(this);
        selectTextView.setOnClickListener(this);
        collageTextView.setOnClickListener(this);
        printButton.setOnClickListener(this);
    }

    /**
     * Phone albums are read from the MediaStore off the main thread; Facebook photos come from the
     * signed-in account's agent, Google photos from the Google sign-in. Instagram has no photo
     * source here.
     */
    private void loadAlbumPhotos() {
        if (socialId == 1) {
            // With no signed-in agent, nothing is requested and the album stays empty.
            if (FacebookPhotoPickerActivity.mFacebookAgent != null) {
                FacebookPhotoPickerActivity.mFacebookAgent.getPhotos(this, albumId, true);
            }
            return;
        } else if (socialId == 3) {
            NewGoogleLoginActivity.startGoogleActivity("googlePhotos", this, new NewGoogleLoginActivity.GoogleAlbumFetchingListener() {
                @Override
                public void onAlbumFetchSuccessFromLocal(String userName, ArrayList<Photo> googleAlbumEntries) {
                    showPhotos(googleAlbumEntries, null);
                    // The flag is set after the cached photos are added, which marks them for
                    // replacement by the first server result.
                    showingLocalPhotos = true;
                }

                @Override
                public void onAlbumFetchSuccessFromServer(String userName, ArrayList<Photo> googleAlbumEntries) {
                    // Only the first server result clears the list, so the cached photos are
                    // replaced once and later server pages append.
                    if (showingLocalPhotos) {
                        showingLocalPhotos = false;
                        photoArrayList.clear();
                    }
                    showPhotos(googleAlbumEntries, null);
                    // Home's Google tile: the newest photo as its cover, and the photos listed.
                    if (!photoArrayList.isEmpty()) {
                        SharePreference.putdata(PhotoGalleryActivity.this, "DROPBOXURI", photoArrayList.get(0).getFullURL());
                        SharePreference.putInt(PhotoGalleryActivity.this, "GOOGLE_IMAGE_COUNT", photoArrayList.size());
                        MainActivity.resumeStatus = true;
                    }
                }

                @Override
                public void onAlbumHasNextToken(String tokenValue, String baseURL) {
                    // Only the base URL is kept; the scroll listener uses it once the grid can
                    // scroll no further.
                    nextPageUrl = baseURL;
                }

                @Override
                public void onAlbumFetchError(Exception e) {
                }

                @Override
                public void onLoginSuccess(String tokenId, String emailId, String userName) {
                }
            });
            return;
        } else if (socialId != 0) {
            return;
        }
        // The query and row reading run on a worker thread. Both lists reach showPhotos through
        // runOnUiThread, so the shared lists and the adapter are touched only on the main thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                final ArrayList<Photo> photos = new ArrayList<>();
                final ArrayList<String> dates = new ArrayList<>();
                String albumName = getIntent().getStringExtra(ALBUM_NAME);
                SimpleDateFormat dayFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
                String[] projection = {MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA, MediaStore.Images.Media.DISPLAY_NAME,
                        MediaStore.Images.Media.DATE_TAKEN, MediaStore.Images.Media.DATE_ADDED};
                String selection = null;
                String[] selectionArgs = null;
                // Without an album id the selection stays null and every image on external storage
                // is returned.
                if (albumId != -1) {
                    selection = MediaStore.Images.Media.BUCKET_ID + " = ?";
                    selectionArgs = new String[]{String.valueOf(albumId)};
                }
                // Rows come newest first by DATE_TAKEN. Try-with-resources closes the cursor, and
                // a null cursor leaves the loop with no photos.
                try (Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                        projection, selection, selectionArgs, MediaStore.Images.Media.DATE_TAKEN + " DESC")) {
                    while (cursor != null && cursor.moveToNext()) {
                        // Column indexes follow the projection order: 0 id, 1 file path, 2 display
                        // name, 3 date taken, 4 date added. Rows without a file path are skipped.
                        String data = cursor.getString(1);
                        if (data == null) {
                            continue;
                        }
                        // DATE_TAKEN is in milliseconds but may be 0. DATE_ADDED is in seconds, so
                        // it is scaled before formatting; for example, 5 s becomes 5000 ms.
                        long date = cursor.getLong(3) > 0 ? cursor.getLong(3) : cursor.getLong(4) * 1000;
                        // The same file URI is passed as both leading constructor arguments and
                        // again as the photo URI.
                        String uri = "file://" + data;
                        Photo photo = new Photo(uri, uri, dayFormat.format(new Date(date)), cursor.getString(2));
                        photo.setId(cursor.getLong(0));
                        photo.setPhotoUri(uri);
                        photo.setAlbumName(albumName);
                        photos.add(photo);
                        // The day list is kept index-aligned with the photo list, which showPhotos
                        // relies on.
                        dates.add(dayFormat.format(new Date(date)));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // The toast only reports the failure. The code after the catch still runs and
                    // shows any rows read before the exception.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(PhotoGalleryActivity.this, "Unable to load photos", Toast.LENGTH_SHORT).show();
                        }
                    });
                }
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        showPhotos(photos, dates);
                    }
                });
            }
        }).start();
    }

    /**
     * Adds photos to the album and, when their days are given, to the date groups (a day already
     * shown gets the new photos of that day).
     */
    private void showPhotos(ArrayList<Photo> photos, ArrayList<String> dates) {
        if (photos == null) {
            return;
        }
        photoArrayList.addAll(photos);
        if (dates != null) {
            // The map is rebuilt from the groups already shown so that a later batch finds its
            // day's group. Example: with groups [A] and a batch of p1 on day A and p2 on day B, p1
            // goes to the end of A and a new group B is added after A. Insertion order keeps the
            // groups in arrival order.
            Map<String, GalleryPhoto> groups = new LinkedHashMap<>();
            for (GalleryPhoto galleryPhoto : galleryPhotoArrayList) {
                groups.put(galleryPhoto.getDate(), galleryPhoto);
            }
            for (int i = 0; i < photos.size(); i++) {
                // Each photo reads its day by the same index, so the day list must be at least as
                // long as the photo list.
                GalleryPhoto galleryPhoto = groups.get(dates.get(i));
                if (galleryPhoto == null) {
                    galleryPhoto = new GalleryPhoto();
                    galleryPhoto.setDate(dates.get(i));
                    galleryPhoto.setFinalPhotoList(new ArrayList<Photo>());
                    groups.put(dates.get(i), galleryPhoto);
                    galleryPhotoArrayList.add(galleryPhoto);
                }
                galleryPhoto.getFinalPhotoList().add(photos.get(i));
            }
        }
        photoAdapter.notifyDataSetChanged();
    }

    /**
     * A page of Facebook photos; their creation time starts with the day.
     */
    @Override
    public void facOnPhotosSuccess(ArrayList<Photo> photoList, boolean hasNext, long lastKey) {
        ArrayList<String> dates = new ArrayList<>();
        for (Photo photo : photoList) {
            // A creation time of at least ten characters keeps its first ten. A null or shorter
            // one puts the photo in a group keyed by an empty string.
            dates.add(photo.getCreatedTime() != null && photo.getCreatedTime().length() >= 10 ? photo.getCreatedTime().substring(0, 10) : "");
        }
        showPhotos(photoList, dates);
        // Each page asks for the next one until a page reports no more, so the whole album arrives
        // page by page. The first request passed true; these follow-ups pass false.
        if (hasNext && FacebookPhotoPickerActivity.mFacebookAgent != null) {
            FacebookPhotoPickerActivity.mFacebookAgent.getPhotos(this, albumId, false);
        }
    }

    @Override
    public void facOnCancel() {
    }

    @Override
    public void facOnError(Exception e) {
        e.printStackTrace();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.galleryBackImageView) {
            onBackPressed();
        } else if (id == R.id.gallerySelectTextView) {
            // The string chosen here is stored by toggleSelectMode and later read by
            // handleSelectionDone to pick the destination.
            toggleSelectMode("Normal");
        } else if (id == R.id.galleryCollageTextView) {
            toggleSelectMode("CollageClick");
        } else if (id == R.id.galleryPrintButton) {
            handleSelectionDone();
        }
    }

    /**
     * Entering select mode sets the limit the adapters apply ("Normal": ten photos to print,
     * "CollageClick": four for a collage); leaving it clears the selection.
     */
    private void toggleSelectMode(String clickStatus) {
        // isSelectClick true means taps open a photo, so flipping it to false enters select mode.
        isSelectClick = !isSelectClick;
        if (!isSelectClick) {
            // The mode is kept in preferences rather than a field and is written only when
            // entering select mode. handleSelectionDone reads whatever value was last stored.
            SharePreference.putdata(this, "CollageClickStatus", clickStatus);
            selectTextView.setText(R.string.screens_cancel);
            collageTextView.setVisibility(View.GONE);
        } else {
            // Leaving select mode unselects every photo, so updateSelectedCount below brings the
            // count to 0 and hides the print button.
            for (Photo photo : photoArrayList) {
                photo.setSelected(false);
            }
            selectTextView.setText(R.string.screens_select);
            collageTextView.setVisibility(View.VISIBLE);
        }
        updateSelectedCount();
        // Every row is redrawn so the adapters bind with the new mode and selection flags.
        photoAdapter.notifyDataSetChanged();
    }

    /**
     * Recounts the selection flags across the whole album and shows the print button only when at
     * least one photo is selected. Each selection callback below calls it.
     */
    private void updateSelectedCount() {
        int count = 0;
        for (Photo photo : photoArrayList) {
            if (photo.isSelected()) {
                count++;
            }
        }
        selectedPhotoCount = count;
        printButton.setVisibility(count > 0 ? View.VISIBLE : View.GONE);
    }

    /**
     * The selected photos go to MultiPrintActivity, or, in collage mode, to CollageActivity.
     */
    private void handleSelectionDone() {
        ArrayList<Photo> selectedPhotos = new ArrayList<>();
        for (Photo photo : photoArrayList) {
            if (photo.isSelected()) {
                selectedPhotos.add(photo);
            }
        }
        // With nothing selected, the tap does nothing.
        if (selectedPhotos.isEmpty()) {
            return;
        }
        // Any stored value other than "CollageClick", including none, sends the photos to
        // MultiPrintActivity.
        boolean isCollage = "CollageClick".equals(SharePreference.getdata(this, "CollageClickStatus"));
        Intent intent = new Intent(PhotoGalleryActivity.this, isCollage ? CollageActivity.class : MultiPrintActivity.class);
        // The list goes as a Serializable extra in album order, not in the order the photos were
        // tapped.
        intent.putExtra("SELECTED_IMAGE_LIST", selectedPhotos);
        intent.putExtra("Social_id", socialId);
        startActivity(intent);
    }

    private void openEditor(String imagePath) {
        // A null path opens nothing.
        if (imagePath == null) {
            return;
        }
        Intent intent = new Intent(PhotoGalleryActivity.this, ConstraintActivity.class);
        intent.putExtra("IMAGE_PATH", imagePath);
        intent.putExtra("KEY_PRINT", ConstraintActivity.SINGLE_PRINT);
        intent.putExtra("Social_id", socialId);
        startActivity(intent);
    }

    @Override
    public void onGalleryPhotoClick(String photoUri, String albumName) {
        openEditor(photoUri);
    }

    @Override
    public void onMultiPhotoGalleryClick(Photo photo) {
        // The selection callbacks ignore the photo passed in and recount the whole album.
        updateSelectedCount();
    }

    @Override
    public void onGalleryPhotoLongClick(Photo photo) {
        updateSelectedCount();
    }

    @Override
    public void onPhotoClick(String imageUrl, String imageName) {
        openEditor(imageUrl);
    }

    @Override
    public void onMultiPhotoClick(Photo photo) {
        updateSelectedCount();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Reset again so the static state shared with the adapters does not carry over once this
        // screen is gone.
        isSelectClick = true;
        selectedPhotoCount = 0;
    }
}
