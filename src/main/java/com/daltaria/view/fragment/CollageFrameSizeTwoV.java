/*
 * Shows two chosen photos side by side in a two-cell collage and lets the user select, rotate and
 * swap them. onViewCreated reads the photo list and folder id from the arguments, binds the views,
 * then builds a list of files. For folder ids 1 to 3, https photos are downloaded first; any other
 * folder id takes each photo from its local URI. LoadCollageImageAsyncTask turns the files into
 * bitmaps, and loadImageListener puts them into the two TouchImageViews. Clicking an image toggles
 * its border, rotate button and selector handles and notifies the changeColorListener; a long
 * press starts a drag, and a drop on the other image swaps their bitmaps and tags.
 */
package com.daltaria.view.fragment;

import android.content.ClipData;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.DragEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.daltaria.R;
import com.daltaria.controller.asynctask.LoadCollageImageAsyncTask;
import com.daltaria.controller.customview.TouchImageView;
import com.daltaria.controller.dropbox.MediaManager;
import com.daltaria.controller.helper.SplitView;
import com.daltaria.controller.manager.BitmapManager;
import com.daltaria.controller.manager.DeviceManager;
import com.daltaria.controller.util.AppUtil;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

import ly.kite.socialmedia.common.Photo;

public class CollageFrameSizeTwoV extends Fragment implements View.OnClickListener, View.OnDragListener {
    private View mainView;
    /**
     * Photos passed in under SELECTED_IMAGE_LIST; stays null when the arguments lack that key, and
     * then no images are loaded.
     */
    private ArrayList<Photo> selectedImageList;
    /**
     * Files handed to LoadCollageImageAsyncTask in the order they were added: loop order for local
     * photos, download-completion order for downloaded ones.
     */
    private ArrayList<File> imageFile;

    private SplitView collageSplitView;
    private LinearLayout primary, secondary;
    private TouchImageView image1, image2;
    private ImageView imageViewRotate1, imageViewRotate2;
    private LinearLayout ivCollageSelector1, ivCollageSelector2, layoutBorder2, layoutBorder1;

    private int rotationImage2Click = 0, rotationImage1Click = 0;
    /**
     * fileName and imagePath are scratch values overwritten on each loop pass; imagePath is also
     * reassigned inside the download callbacks.
     */
    private String fileName;
    /**
     * Read from the Social_id argument; getLong yields 0 when the key is absent, which sends every
     * photo down the local-URI branch.
     */
    private long folderId;
    private String imagePath;
    /**
     * Selection flags for the two cells; at most one is true, because selecting one cell clears
     * the other's flag and deselecting clears a cell's own flag.
     */
    private boolean isimage2Selected = false;
    private boolean isImage1Selected = false;
    private changeColorListener mListener; // notified when a layout is selected or deselected

    /**
     * Callback the host supplies through setListener; it must be set before any image click,
     * because both click handlers call it directly.
     */
    public interface changeColorListener {
        void onLayoutSelect();

        void onLayoutDeSelect();
    }

    public void setListener(changeColorListener listener) {
        mListener = listener;
    }

    /**
     * imageFile is created here so the download callbacks and the load always have a list to
     * append to.
     */
    public CollageFrameSizeTwoV() {
        imageFile = new ArrayList<>();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.adjust_layout_frame_two_v_layout, container,
                false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mainView = getView();
        // Arguments are read first because compressCollageImageBitmap needs selectedImageList and
        // folderId, and views are bound before loading so the load callback has image1 and image2
        // to fill.
        getDataFromBundle();
        initializeView(mainView);
        compressCollageImageBitmap();
    }

    private void compressCollageImageBitmap() {
        // image and expectedFileCount are one-element arrays so the anonymous download listener
        // can change them. Example: two photos in folder 1, one https and one not, leave an
        // expected count of 1; when the single download finishes imageFile has size 1 and the
        // callback starts the load.
        final File[] image = {null};
        if (selectedImageList != null && selectedImageList.size() > 0) {
            final int[] expectedFileCount = {selectedImageList.size()};
            for (int index = 0; index < selectedImageList.size(); index++) {
                if (folderId == 1 || folderId == 2 || folderId == 3) {
                    imagePath = selectedImageList.get(index).getFullURL();
                    fileName = selectedImageList.get(index).getFileName();
                    // A URL containing https is downloaded to local storage before it can be
                    // loaded.
                    if (imagePath.contains("https")) {
                        try {
                            MediaManager.downloadSingleURL(fileName, imagePath, "//DaltaRia/Facebook",
                                    getActivity(), new MediaManager.DownloadingListener() {
                                        @Override
                                        public void onDownloadComplete(ArrayList<String> paths) {
                                            // Only the first returned path is used, one download
                                            // being requested per call.
                                            if (!AppUtil.isCollectionEmpty(paths)) {
                                                imagePath = paths.get(0);
                                                String path = imagePath.replace("file://", "");
                                                image[0] = new File(path);
                                                imageFile.add(image[0]);

                                                // Once every expected file is in imageFile this
                                                // callback starts its own load, since the files
                                                // were not in imageFile when the load after the
                                                // loop ran.
                                                if(imageFile.size() == expectedFileCount[0]) {
                                                    new LoadCollageImageAsyncTask(getActivity(),
                                                            new loadImageListener(), imageFile).execute();
                                                }
                                            }
                                        }

                                        @Override
                                        public void onDownloadFail(Exception exception) {
                                            // The Toast is posted to the UI thread, and finish is
                                            // called on both the normal and the exception path, so
                                            // a failed download closes the hosting activity.
                                            try {
                                                getActivity().runOnUiThread(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        String message = "";
                                                        // Without a network the localized no-internet text
                                                        // replaces the exception message.
                                                        if (!DeviceManager.isNetworkAvailable()) {
                                                            message = getString(R.string.str_no_internet);
                                                        } else {
                                                            message = exception.getMessage();
                                                        }
                                                        Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
                                                    }
                                                });
                                                getActivity().finish();
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                                getActivity().finish();
                                            }
                                        }
                                    });
                        } catch (IOException e) {
                            // An IOException from starting the download is only logged; that photo
                            // then adds no file.
                            e.printStackTrace();
                        }
                    } else {
                        // A non-https entry here adds no file, so the expected count drops to keep
                        // the size check in onDownloadComplete reachable.
                        expectedFileCount[0]--;
                    }
                } else {
                    imagePath = selectedImageList.get(index).getPhotoUri().replace("file://", "");
                    image[0] = new File(imagePath);
                    imageFile.add(image[0]);
                }
            }
            // For local photos imageFile is complete at this point, so this is the only load they
            // get.
            new LoadCollageImageAsyncTask(getActivity(), new loadImageListener(), imageFile).execute();
        }
    }

    /*Initialize views of this fragment*/
    private void initializeView(View view) {
        collageSplitView = view.findViewById(R.id.collageSplitView);
        primary = view.findViewById(R.id.primary);
        secondary = view.findViewById(R.id.secondary);
        image1 = view.findViewById(R.id.image1);
        image2 = view.findViewById(R.id.image2);
        imageViewRotate1 = view.findViewById(R.id.imageViewRotate1);
        imageViewRotate2 = view.findViewById(R.id.imageViewRotate2);
        ivCollageSelector1 = view.findViewById(R.id.ivCollageSelector1);
        ivCollageSelector2 = view.findViewById(R.id.ivCollageSelector2);
        layoutBorder2 = view.findViewById(R.id.layoutBorder2);
        layoutBorder1 = view.findViewById(R.id.layoutBorder1);

        // Both cells share this fragment as click and drag listener; onClick tells them apart by
        // view id and onDrag by the view it receives.
        image1.setOnClickListener(this);
        image2.setOnClickListener(this);

        imageViewRotate1.setOnClickListener(this);
        imageViewRotate2.setOnClickListener(this);

        // A long press starts the drag that onDrag completes on the drop target.
        image1.setOnLongClickListener(new dragTouchListener());
        image2.setOnLongClickListener(new dragTouchListener());

        image1.setOnDragListener(this);
        image2.setOnDragListener(this);
    }

    private void getDataFromBundle() {
        if (getArguments() != null) {
            if (getArguments().containsKey("SELECTED_IMAGE_LIST")) {
                // Unchecked cast: the argument must hold an ArrayList of Photo.
                selectedImageList = (ArrayList<Photo>)
                        getArguments().getSerializable("SELECTED_IMAGE_LIST");
            }
            folderId = getArguments().getLong("Social_id");
        }
    }

    /*Set selected image on image selector*/
    private void setSelectedImageOnFrame(ArrayList<Bitmap> imageList) {
        // One bitmap fills both cells; otherwise the first two go to image1 and image2 in order,
        // so with three bitmaps the third is ignored.
        if (imageList != null && imageList.size() > 0) {
            if (imageList.size() == 1) {
                for (Bitmap bitmap : imageList) {
                    image1.setImageBitmap(bitmap);
                    image2.setImageBitmap(bitmap);
                }
            } else {
                for (int index = 0; index < imageList.size(); index++) {
                    if (index == 0) {
                        image1.setImageBitmap(imageList.get(index));
                    } else if (index == 1) {
                        image2.setImageBitmap(imageList.get(index));
                    }
                }
            }
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.image1:
                handleImage1Click();
                break;
            case R.id.image2:
                handleImage2Click();
                break;
            case R.id.imageViewRotate1:
                handleRotateImage1();
                break;
            case R.id.imageViewRotate2:
                handleRotateImage2();
                break;
        }
    }

    private void handleRotateImage2() {
        // Needs a BitmapDrawable in the view, which exists only after the load has set a bitmap;
        // the current bitmap is passed with 90 degrees to BitmapManager.rotateBitmap, so each
        // click builds on the previous result.
        Bitmap bitmaprotate = ((BitmapDrawable) image2.getDrawable()).getBitmap();
        bitmaprotate = BitmapManager.rotateBitmap(bitmaprotate, 90f);
        image2.setImageBitmap(bitmaprotate);
    }

    private void handleRotateImage1() {
        // Same steps as handleRotateImage2, applied to the first cell.
        Bitmap bitmaprotate = ((BitmapDrawable) image1.getDrawable()).getBitmap();
        bitmaprotate = BitmapManager.rotateBitmap(bitmaprotate, 90f);
        image1.setImageBitmap(bitmaprotate);
    }

    private void handleImage2Click() {
        // Select branch shows only this cell's border and rotate button and clears image1's flag;
        // both selector handles appear, and setHandlerOne gets this cell's selector id.
        if (!isimage2Selected) {
            isimage2Selected = true;
            isImage1Selected = false;

            layoutBorder2.setVisibility(View.VISIBLE);
            layoutBorder1.setVisibility(View.GONE);
            imageViewRotate1.setVisibility(View.GONE);
            imageViewRotate2.setVisibility(View.VISIBLE);

            ivCollageSelector1.setVisibility(View.VISIBLE);
            ivCollageSelector2.setVisibility(View.VISIBLE);
            collageSplitView.setHandlerOne(R.id.ivCollageSelector2);
            mListener.onLayoutSelect();
        } else {
            // Deselect hides every border, rotate button and handle, whichever cell they belong
            // to.
            isimage2Selected = false;
            layoutBorder2.setVisibility(View.GONE);
            layoutBorder1.setVisibility(View.GONE);
            imageViewRotate1.setVisibility(View.GONE);
            imageViewRotate2.setVisibility(View.GONE);
            ivCollageSelector1.setVisibility(View.GONE);
            ivCollageSelector2.setVisibility(View.GONE);
            collageSplitView.setHandlerOne(R.id.ivCollageSelector2);
            mListener.onLayoutDeSelect();
        }
    }

    private void handleImage1Click() {
        // Mirror of handleImage2Click for the first cell, passing ivCollageSelector1 to
        // setHandlerOne in both branches.
        if (!isImage1Selected) {
            isImage1Selected = true;
            isimage2Selected = false;

            layoutBorder2.setVisibility(View.GONE);
            layoutBorder1.setVisibility(View.VISIBLE);
            imageViewRotate1.setVisibility(View.VISIBLE);
            imageViewRotate2.setVisibility(View.GONE);

            ivCollageSelector1.setVisibility(View.VISIBLE);
            ivCollageSelector2.setVisibility(View.VISIBLE);
            collageSplitView.setHandlerOne(R.id.ivCollageSelector1);
            mListener.onLayoutSelect();
        } else {
            isImage1Selected = false;
            layoutBorder2.setVisibility(View.GONE);
            layoutBorder1.setVisibility(View.GONE);
            imageViewRotate1.setVisibility(View.GONE);
            imageViewRotate2.setVisibility(View.GONE);
            ivCollageSelector1.setVisibility(View.GONE);
            ivCollageSelector2.setVisibility(View.GONE);
            collageSplitView.setHandlerOne(R.id.ivCollageSelector1);
            mListener.onLayoutDeSelect();
        }
    }

    public static void setMargins(View v, int l, int t, int r, int b) {
        // Margins are applied only when the layout params support them, otherwise nothing changes;
        // requestLayout makes the new margins take effect.
        if (v.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams p = (ViewGroup.MarginLayoutParams) v.getLayoutParams();
            p.setMargins(l, t, r, b);
            v.requestLayout();
        }
    }

    /**
     * Carries the dragged view as the drag's local state so onDrag can find the source cell.
     */
    class PassObject {
        View view;

        PassObject(View view) {
            this.view = view;
        }
    }

    private final class dragTouchListener implements View.OnLongClickListener {
        @Override
        public boolean onLongClick(View view) {
            // The clip data is empty; the swap relies only on the local state, which drop targets
            // in the same activity can read.
            ClipData data = ClipData.newPlainText("", "");
            View.DragShadowBuilder shadowBuilder = new View.DragShadowBuilder(view);
            view.startDrag(data, shadowBuilder, new PassObject(view), 0);    //drag listener is activated
            // Returning true consumes the long press so no click follows it.
            return true;
        }
    }

    @Override
    public boolean onDrag(View view, DragEvent dragEvent) {
        PassObject passObject;
        switch (dragEvent.getAction()) {
            // Only the drop is handled, and it reads both views' bitmaps, so both cells need a
            // loaded image.
            case DragEvent.ACTION_DROP:
                ImageView droppedView = (ImageView) view;
                passObject = (PassObject) dragEvent.getLocalState();
                ImageView draggedView = (ImageView) passObject.view;

                Bitmap draggedViewBitmap = ((BitmapDrawable) draggedView.getDrawable()).getBitmap();
                Bitmap droppedViewBitmap = ((BitmapDrawable) droppedView.getDrawable()).getBitmap();

                // Bitmaps are swapped crosswise; dropping an image on itself leaves it unchanged.
                draggedView.setImageBitmap(droppedViewBitmap);
                droppedView.setImageBitmap(draggedViewBitmap);

                // Tags are swapped too, as strings; a null tag becomes the text null after one
                // swap.
                String draggedViewTag = String.valueOf(draggedView.getTag());
                String droppedViewTag = String.valueOf(droppedView.getTag());
                droppedView.setTag(draggedViewTag);
                draggedView.setTag(droppedViewTag);
                break;
        }
        // Returning true for every action, ACTION_DRAG_STARTED included, keeps these views
        // receiving the later drag events, the drop among them.
        return true;
    }

    /**
     * Receives the loader's result: success fills the cells, failure shows the exception message
     * in a Toast posted to the UI thread.
     */
    private class loadImageListener implements LoadCollageImageAsyncTask.LoadCollageImageAsyncTaskListener {
        @Override
        public void onSuccess(ArrayList<Bitmap> imageList) {
            setSelectedImageOnFrame(imageList);
        }

        @Override
        public void onLoadFailed(Exception exception) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(getActivity(), exception.getMessage(), Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

    /*call when select layout is click*/
    public void setInvisibleAllView() {
        // INVISIBLE hides the selection decorations but keeps their space; the selection flags are
        // not reset, so the next click on a previously selected cell takes its deselect branch.
        layoutBorder2.setVisibility(View.INVISIBLE);
        layoutBorder1.setVisibility(View.INVISIBLE);
        imageViewRotate1.setVisibility(View.INVISIBLE);
        imageViewRotate2.setVisibility(View.INVISIBLE);
        ivCollageSelector1.setVisibility(View.INVISIBLE);
        ivCollageSelector2.setVisibility(View.INVISIBLE);
    }
}
