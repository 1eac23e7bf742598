/*
 * Shows two photos side by side in a two-pane collage frame and lets the user select, rotate and
 * swap them by dragging. onViewCreated reads the photo list and folder id from the arguments,
 * binds the views, then builds a list of local files and hands it to LoadCollageImageAsyncTask.
 * Files come either from device paths or from downloads. The task's listener puts the resulting
 * bitmaps into image1 and image2. Two selection flags are shared by the click handlers, and each
 * change is reported to the listener given through setListener, which must be set before the first
 * tap on an image.
 */
package com.daltaria.view.fragment;

import android.app.Dialog;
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
import ly.kite.socialmedia.common.UIUtil;

public class CollageFrameSizeTwoH extends Fragment implements View.OnClickListener, View.OnDragListener {
    private View mainView;
    private LinearLayout primary, secondary;
    private TouchImageView image1, image2;
    private ImageView imageViewRotate1, imageViewRotate2;
    private LinearLayout ivCollageSelector1, ivCollageSelector2;
    private LinearLayout layoutBorder1, layoutBorder2;
    /**
     * Neither counter is read or written by any method here; rotation works on the displayed
     * bitmap itself.
     */
    private int rotationImage2Click = 0, rotationImage1Click = 0;
    private boolean isimage2Selected = false, isImage1Selected = false;
    private SplitView collageSplitView;
    private ArrayList<Photo> selectedImageList;
    private String fileName, imagePath;
    private Dialog dialog;
    private long folderId = 0;
    private ArrayList<File> imageFile = new ArrayList<>();
    private changeColorListener mListener;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.adjust_layout_frame_two_h_layout, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // getView() returns the same view passed in here, so mainView is the inflated frame
        // layout. The order below matters: arguments first, then views, then loading, because the
        // load listener writes into image1 and image2.
        mainView = getView();

        getDataFromBundle();
        initializeView(mainView);
        compressCollageImageBitmap();
    }

    private void compressCollageImageBitmap() {
        // Single-element arrays let the anonymous download callback share and update these values,
        // since captured locals must be effectively final.
        final File[] image = {null};
        if (selectedImageList != null && selectedImageList.size() > 0) {
            // Starts as the number of photos and drops by one for each URL without "https", which
            // is never downloaded. For example, with 3 photos and one plain URL the count becomes
            // 2, and the load runs when the second download completes.
            final int[] expectedFileCount = {selectedImageList.size()};
            for (int i = 0; i < selectedImageList.size(); i++) {
                if (folderId == 1 || folderId == 2 || folderId == 3) {
                    //Load image from a remote URL.
                    imagePath = selectedImageList.get(i).getFullURL();
                    fileName = selectedImageList.get(i).getFileName();
                    if (imagePath.contains("https")) {
                        try {
                            MediaManager.downloadSingleURL(fileName, imagePath, "//DaltaRia/Collage", getActivity(), new MediaManager.DownloadingListener() {
                                @Override
                                public void onDownloadComplete(ArrayList<String> paths) {
                                    if (!AppUtil.isCollectionEmpty(paths)) {
                                        imagePath = paths.get(0);
                                        String localPath = imagePath.replace("file://", "");
                                        image[0] = new File(localPath);
                                        imageFile.add(image[0]);
                                        // The load is started here once every photo's download
                                        // has finished.
                                        if (imageFile.size() == expectedFileCount[0]) {
                                            new LoadCollageImageAsyncTask(getActivity(), new loadImageListener(), imageFile).execute();
                                        }
                                    }
                                }

                                @Override
                                public void onDownloadFail(final Exception e) {
                                    try {
                                        // The toast is posted to the UI thread because this
                                        // callback may arrive on another thread. finish() is
                                        // called right after posting, and also from the catch
                                        // block, so a failed download always ends the activity.
                                        getActivity().runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                String errorMessage = e.getMessage();
                                                // When the device is offline, the exception text is
                                                // replaced by the no-internet string.
                                                if (!DeviceManager.isNetworkAvailable())
                                                    errorMessage = getString(R.string.str_no_internet);
                                                Toast.makeText(getActivity(), errorMessage, Toast.LENGTH_SHORT).show();
                                            }
                                        });
                                        getActivity().finish();
                                    } catch (Exception e1) {
                                        e1.printStackTrace();
                                        getActivity().finish();
                                    }
                                }
                            });
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    } else {
                        expectedFileCount[0]--;
                    }
                } else {//Load Image From Device.
                    imagePath = selectedImageList.get(i).getPhotoUri();
                    imagePath = imagePath.replace("file://", "");
                    image[0] = new File(imagePath);
                    imageFile.add(image[0]);
                }
            }
            new LoadCollageImageAsyncTask(getActivity(), new loadImageListener(), imageFile).execute();
        }
    }

    /**
     * If the arguments or the "SELECTED_IMAGE_LIST" key are missing, selectedImageList stays null
     * and compressCollageImageBitmap loads nothing. getLong returns 0 when "Social_id" is absent.
     */
    private void getDataFromBundle() {
        if (getArguments() != null) {
            if (getArguments().containsKey("SELECTED_IMAGE_LIST")) {
                selectedImageList = (ArrayList<Photo>) getArguments().getSerializable("SELECTED_IMAGE_LIST");
            }
            folderId = getArguments().getLong("Social_id");
        }
    }

    private void initializeView(View mainView) {
        collageSplitView = (SplitView) mainView.findViewById(R.id.collageSplitView);
        primary = (LinearLayout) mainView.findViewById(R.id.primary);
        secondary = (LinearLayout) mainView.findViewById(R.id.secondary);

        image1 = (TouchImageView) mainView.findViewById(R.id.image1);
        image2 = (TouchImageView) mainView.findViewById(R.id.image2);
        imageViewRotate1 = (ImageView) mainView.findViewById(R.id.imageViewRotate1);
        imageViewRotate2 = (ImageView) mainView.findViewById(R.id.imageViewRotate2);

        ivCollageSelector1 = (LinearLayout) mainView.findViewById(R.id.ivCollageSelector1);
        ivCollageSelector2 = (LinearLayout) mainView.findViewById(R.id.ivCollageSelector2);
        layoutBorder1 = (LinearLayout) mainView.findViewById(R.id.layoutBorder1);
        layoutBorder2 = (LinearLayout) mainView.findViewById(R.id.layoutBorder2);

        image1.setOnClickListener(this);
        image2.setOnClickListener(this);
        imageViewRotate1.setOnClickListener(this);
        imageViewRotate2.setOnClickListener(this);

        // A long press starts a drag, and the drag listener on both images lets either one be
        // dropped on the other to swap them.
        image1.setOnLongClickListener(new dragTouchListener());
        image2.setOnLongClickListener(new dragTouchListener());

        image1.setOnDragListener(this);
        image2.setOnDragListener(this);
    }

    /**
     * With one bitmap, both panes show it. With two or more, only the first two are used; for a
     * list of 3, index 2 is ignored. An empty or null list leaves both images unchanged.
     */
    private void setSelectedImageOnFrame(ArrayList<Bitmap> bitmapList) {
        if (bitmapList != null && bitmapList.size() > 0) {
            if (bitmapList.size() == 1) {
                for (Bitmap bitmap : bitmapList) {
                    image1.setImageBitmap(bitmap);
                    image2.setImageBitmap(bitmap);
                }
            } else {
                for (int i = 0; i < bitmapList.size(); i++) {
                    if (i == 0) {
                        image1.setImageBitmap(bitmapList.get(i));
                    } else if (i == 1) {
                        image2.setImageBitmap(bitmapList.get(i));
                    }
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.image1:
                handleImage1Click();
                break;
            case R.id.image2:
                handleImage2Click();
                break;
            case R.id.imageViewRotate1:
                handleRotateImage1Click();
                break;
            case R.id.imageViewRotate2:
                handleRotateImage2Click();
                break;
        }
    }

    private void handleRotateImage2Click() {
        // Each tap rotates the bitmap currently shown by another 90 degrees, so four taps bring it
        // back upright. The cast needs the drawable to be a BitmapDrawable, which holds after
        // setImageBitmap.
        Bitmap bitmap = BitmapManager.rotateBitmap(((BitmapDrawable) image2.getDrawable()).getBitmap(), 90);
        image2.setImageBitmap(bitmap);
    }

    private void handleRotateImage1Click() {
        Bitmap bitmap = BitmapManager.rotateBitmap(((BitmapDrawable) image1.getDrawable()).getBitmap(), 90);
        image1.setImageBitmap(bitmap);
    }

    /**
     * Toggles image2's selection. Selecting image2 clears image1's flag, so a later tap on image1
     * selects it rather than deselecting it. Both branches point the split view's first handle at
     * ivCollageSelector2. mListener is called without a null check, so setListener must come
     * first.
     */
    private void handleImage2Click() {

        if (!isimage2Selected) {
            isimage2Selected = true;
            isImage1Selected = false;
            layoutBorder2.setVisibility(View.VISIBLE);
            layoutBorder1.setVisibility(View.INVISIBLE);
            imageViewRotate1.setVisibility(View.INVISIBLE);
            imageViewRotate2.setVisibility(View.VISIBLE);
            ivCollageSelector1.setVisibility(View.VISIBLE);
            ivCollageSelector2.setVisibility(View.VISIBLE);
            collageSplitView.setHandlerOne(R.id.ivCollageSelector2);
            mListener.onCollageFrameTwoHSelected();
        } else {
            isimage2Selected = false;
            layoutBorder2.setVisibility(View.INVISIBLE);
            layoutBorder1.setVisibility(View.INVISIBLE);
            imageViewRotate1.setVisibility(View.INVISIBLE);
            imageViewRotate2.setVisibility(View.INVISIBLE);
            ivCollageSelector1.setVisibility(View.INVISIBLE);
            ivCollageSelector2.setVisibility(View.INVISIBLE);
            collageSplitView.setHandlerOne(R.id.ivCollageSelector2);
            mListener.onCollageFrameTwoHDeSelected();
        }
    }

    /**
     * Mirror of handleImage2Click for image1: selecting shows image1's border and rotate button,
     * clears image2's flag and uses ivCollageSelector1 as the split view's first handle.
     */
    private void handleImage1Click() {
        if (!isImage1Selected) {
            isImage1Selected = true;
            isimage2Selected = false;
            layoutBorder2.setVisibility(View.INVISIBLE);
            layoutBorder1.setVisibility(View.VISIBLE);
            imageViewRotate1.setVisibility(View.VISIBLE);
            imageViewRotate2.setVisibility(View.INVISIBLE);
            ivCollageSelector1.setVisibility(View.VISIBLE);
            ivCollageSelector2.setVisibility(View.VISIBLE);
            collageSplitView.setHandlerOne(R.id.ivCollageSelector1);
            mListener.onCollageFrameTwoHSelected();
        } else {
            isImage1Selected = false;
            layoutBorder2.setVisibility(View.INVISIBLE);
            layoutBorder1.setVisibility(View.INVISIBLE);
            imageViewRotate1.setVisibility(View.INVISIBLE);
            imageViewRotate2.setVisibility(View.INVISIBLE);
            ivCollageSelector1.setVisibility(View.INVISIBLE);
            ivCollageSelector2.setVisibility(View.INVISIBLE);
            collageSplitView.setHandlerOne(R.id.ivCollageSelector1);
            mListener.onCollageFrameTwoHDeSelected();
        }
    }

    /**
     * Only changes views whose layout params support margins; others are left as they are.
     * requestLayout makes the new margins take effect on the next layout pass.
     */
    public static void setMargins(View view, int left, int top, int right, int bottom) {
        if (view.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams p = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
            p.setMargins(left, top, right, bottom);
            view.requestLayout();
        }
    }

    /**
     * Returning true for every action, including ACTION_DRAG_STARTED, keeps both views receiving
     * the drag so ACTION_DROP reaches the target. Only the drop does any work.
     */
    @Override
    public boolean onDrag(View v, DragEvent event) {

        switch (event.getAction()) {
            case DragEvent.ACTION_DROP: // swap images and tags of the two views
                ImageView droppedView = (ImageView) v;
                // The source view travels as the drag's local state, a PassObject created in
                // dragTouchListener. The ClipData carries nothing.
                ImageView draggedView = (ImageView) ((PassObject) event.getLocalState()).view;

                Bitmap draggedViewBitmap = ((BitmapDrawable) draggedView.getDrawable()).getBitmap();
                Bitmap droppedViewBitmap = ((BitmapDrawable) droppedView.getDrawable()).getBitmap();

                draggedView.setImageBitmap(droppedViewBitmap);
                droppedView.setImageBitmap(draggedViewBitmap);

                // String.valueOf turns a missing tag into the text "null", so after a swap the
                // tags are always strings. Dropping a view onto itself swaps it with itself and
                // changes nothing.
                String draggedViewTag = String.valueOf(draggedView.getTag());
                String droppedViewTag = String.valueOf(v.getTag());

                droppedView.setTag(draggedViewTag);
                draggedView.setTag(droppedViewTag);

                break;
        }

        return true;
    }

    /**
     * Hides every selection control without touching the two selection flags, so the next tap on a
     * previously selected image takes its deselect branch.
     */
    public void setInvisibleAllView() {
        layoutBorder2.setVisibility(View.INVISIBLE);
        layoutBorder1.setVisibility(View.INVISIBLE);
        imageViewRotate1.setVisibility(View.INVISIBLE);
        imageViewRotate2.setVisibility(View.INVISIBLE);
        ivCollageSelector1.setVisibility(View.INVISIBLE);
        ivCollageSelector2.setVisibility(View.INVISIBLE);
    }

    /**
     * Receives the async load result. On success it places the bitmaps before dismissing the
     * dialog. On failure it shows the exception message in a toast.
     */
    private class loadImageListener implements LoadCollageImageAsyncTask.LoadCollageImageAsyncTaskListener {
        @Override
        public void onSuccess(ArrayList<Bitmap> bitmapList) {
            setSelectedImageOnFrame(bitmapList);
            UIUtil.dismissDialog(dialog);
        }

        @Override
        public void onLoadFailed(Exception ex) {
            UIUtil.dismissDialog(dialog);
            Toast.makeText(getActivity(), ex.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    private final class dragTouchListener implements View.OnLongClickListener {
        @Override
        public boolean onLongClick(View view) {

            // The clip is empty because the drop handler reads the source view from the local
            // state, which is only visible to drag listeners in the same activity.
            ClipData data = ClipData.newPlainText("", "");
            View.DragShadowBuilder shadowBuilder = new View.DragShadowBuilder(view);
            view.startDrag(data, shadowBuilder, new PassObject(view), 0);
            return true;
        }
    }

    /**
     * Holds the view that started a drag so onDrag can tell which image to swap with the drop
     * target.
     */
    class PassObject {
        View view;

        PassObject(View view) {
            this.view = view;
        }
    }


    public void setListener(changeColorListener mListener) {
        this.mListener = mListener;
    }

    /**
     * Implemented by the host to learn when a frame image becomes selected or deselected. Each tap
     * on image1 or image2 triggers exactly one of these two calls.
     */
    public interface changeColorListener {

        void onCollageFrameTwoHSelected();

        void onCollageFrameTwoHDeSelected();
    }
}
