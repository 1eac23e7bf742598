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
import androidx.recyclerview.widget.RecyclerView;

import com.cyvotia.analytics.predifined.ScreenLoadAnalyticsEvent;
import com.cyvotia.core.Copilot;
import com.daltaria.R;
import com.daltaria.controller.adapter.GalleryPhotosAdapter;
import com.daltaria.controller.helper.SharePreference;

import java.util.ArrayList;
import java.util.Date;

import ly.kite.socialmedia.common.Photo;

/**
 * The photos of one phone album (extras "ALBUM_ID", the MediaStore bucket id, and "ALBUM_NAME";
 * without an album id every photo is shown). A tap opens the photo in the editor. In select mode
 * taps pick up to ten photos, which are then sent to MultiPrintActivity.
 *
 * The grid adapters read the selection state from the static members of this class.
 */
public class PhotoGalleryActivity extends BaseActivity implements View.OnClickListener, GalleryPhotosAdapter.GooglePhotoGridListener {
    public static final String ALBUM_ID = "ALBUM_ID";
    public static final String ALBUM_NAME = "ALBUM_NAME";

    /**
     * True while a tap opens one photo; false while taps select photos.
     */
    private static boolean isSelectClick = true;
    /**
     * Number of photos currently selected; the adapters cap the selection with it.
     */
    public static int isPhotoSelected = 0;
    /**
     * Time the "ten photos" and "collage" limit toasts were last shown (the adapters throttle them).
     */
    public static Date mPreviousTime, mPreviousClickTimeCollage;
    public static Toast mToastMaxTen, mToastCollage;

    private ImageView backImageView;
    private TextView albumNameTextView;
    private TextView selectTextView;
    private Button printButton;
    private RecyclerView photoRecyclerView;
    private GalleryPhotosAdapter galleryPhotosAdapter;
    private final ArrayList<Photo> photoArrayList = new ArrayList<>();
    private long albumId;

    public static boolean getIsSelectClick() {
        return isSelectClick;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.photo_gallery_activity);
        Copilot.getInstance().Report.logEvent(new ScreenLoadAnalyticsEvent("photo_gallery"));
        isSelectClick = true;
        isPhotoSelected = 0;
        albumId = getIntent().getLongExtra(ALBUM_ID, -1);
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
        printButton = findViewById(R.id.galleryPrintButton);
        photoRecyclerView = findViewById(R.id.galleryPhotoRecyclerView);
        photoRecyclerView.setLayoutManager(new GridLayoutManager(this, 3));
        galleryPhotosAdapter = new GalleryPhotosAdapter(this, photoArrayList, this);
        photoRecyclerView.setAdapter(galleryPhotosAdapter);

        backImageView.setOnClickListener(this);
        selectTextView.setOnClickListener(this);
        printButton.setOnClickListener(this);
    }

    /**
     * Reads the album's photos (newest first) from the MediaStore off the main thread. Each photo
     * carries its file as a file:// URI, which MultiPrintActivity and the editor read back as a
     * file path.
     */
    private void loadAlbumPhotos() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                final ArrayList<Photo> photos = new ArrayList<>();
                String[] projection = {MediaStore.Images.Media.DATA, MediaStore.Images.Media.DISPLAY_NAME,
                        MediaStore.Images.Media.DATE_TAKEN};
                String selection = null;
                String[] selectionArgs = null;
                if (albumId != -1) {
                    selection = MediaStore.Images.Media.BUCKET_ID + " = ?";
                    selectionArgs = new String[]{String.valueOf(albumId)};
                }
                try (Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                        projection, selection, selectionArgs, MediaStore.Images.Media.DATE_TAKEN + " DESC")) {
                    if (cursor != null) {
                        int dataColumn = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                        int nameColumn = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DISPLAY_NAME);
                        int dateColumn = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATE_TAKEN);
                        while (cursor.moveToNext()) {
                            String data = cursor.getString(dataColumn);
                            if (data == null) {
                                continue;
                            }
                            String uri = "file://" + data;
                            photos.add(new Photo(uri, uri, String.valueOf(cursor.getLong(dateColumn)), cursor.getString(nameColumn)));
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        photoArrayList.clear();
                        photoArrayList.addAll(photos);
                        galleryPhotosAdapter.notifyDataSetChanged();
                    }
                });
            }
        }).start();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.galleryBackImageView) {
            onBackPressed();
        } else if (id == R.id.gallerySelectTextView) {
            toggleSelectMode();
        } else if (id == R.id.galleryPrintButton) {
            handlePrint();
        }
    }

    /**
     * Entering select mode uses the normal limit of ten photos; leaving it clears the selection.
     */
    private void toggleSelectMode() {
        isSelectClick = !isSelectClick;
        if (!isSelectClick) {
            SharePreference.putdata(this, "CollageClickStatus", "Normal");
            selectTextView.setText(R.string.screens_cancel);
        } else {
            for (Photo photo : photoArrayList) {
                photo.setSelected(false);
            }
            selectTextView.setText(R.string.screens_select);
        }
        updateSelectedCount();
        galleryPhotosAdapter.notifyDataSetChanged();
    }

    private void updateSelectedCount() {
        int count = 0;
        for (Photo photo : photoArrayList) {
            if (photo.isSelected()) {
                count++;
            }
        }
        isPhotoSelected = count;
        printButton.setVisibility(count > 0 ? View.VISIBLE : View.GONE);
    }

    private void handlePrint() {
        ArrayList<Photo> selectedPhotos = new ArrayList<>();
        for (Photo photo : photoArrayList) {
            if (photo.isSelected()) {
                selectedPhotos.add(photo);
            }
        }
        if (selectedPhotos.isEmpty()) {
            return;
        }
        Intent intent = new Intent(PhotoGalleryActivity.this, MultiPrintActivity.class);
        intent.putExtra("SELECTED_IMAGE_LIST", selectedPhotos);
        // 0: local photos (1 to 3 are the social albums).
        intent.putExtra("Social_id", 0L);
        startActivity(intent);
    }

    @Override
    public void onPhotoClick(String imageUrl, String imageName) {
        Intent intent = new Intent(PhotoGalleryActivity.this, ConstraintActivity.class);
        intent.putExtra("IMAGE_PATH", imageUrl);
        intent.putExtra("KEY_PRINT", ConstraintActivity.SINGLE_PRINT);
        intent.putExtra("Social_id", 0L);
        startActivity(intent);
    }

    @Override
    public void onMultiPhotoClick(Photo photo) {
        updateSelectedCount();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        isSelectClick = true;
        isPhotoSelected = 0;
    }
}
