/*
 * Loads up to three photos as bitmaps into a three-frame collage and lets the user select, rotate
 * and swap the frames. onViewCreated reads the photo list and a source id from the arguments,
 * binds the views, then builds a list of local files. For source ids 1, 2 and 3, photos with https
 * URLs are downloaded first; otherwise each photo URI is used as a path. LoadCollageImageAsyncTask
 * turns the files into bitmaps, and loadImageListener hands them to setSelectedImageOnFrame.
 * Clicking a frame toggles its border, rotate button and split handles and reports the change
 * through changeColorListener, while a long press starts a drag whose drop swaps two frames.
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

public class CollageFrameSizeThree extends Fragment implements View.OnClickListener, View.OnDragListener {


    private View mainView;
    /**
     * Filled from the "SELECTED_IMAGE_LIST" argument and left null when that key is absent, in
     * which case no file is collected and no load task is started.
     */
    private ArrayList<Photo> selectedImageList;
    private TouchImageView image1,image2,image3;
    private LinearLayout layoutBorder1,layoutBorder2,layoutBorder3;
    private LinearLayout ivCollageSelector1,ivCollageSelector2,ivCollageSelector3,ivCollageSelector4;
    private LinearLayout primary,secondary,thirdLayout;
    private SplitView collageSplitView;
    private ImageView imageViewRotate1,imageViewRotate2,imageViewRotate3;
    /**
     * A selecting click sets its own flag and clears the other two, so after such a click at most
     * one flag is true.
     */
    private boolean isImage1Select,isImage2Select,isImage3Select;
    /**
     * Every frame click calls this without a null check, so setListener must run before the user
     * can click a frame.
     */
    private changeColorListener mListener;
    /**
     * Files handed to the load task. It is shared by the collecting loop and the download
     * callbacks, which append to it as each download finishes.
     */
    private ArrayList<File> imageFile = new ArrayList<>();
    /**
     * Scratch fields that are overwritten for each photo and again inside each download callback.
     */
    private String imagePath,fileName;
    /**
     * Read from "Social_id". Only the values 1, 2 and 3 take the URL and download branch; any
     * other value, including 0 when the key is missing, treats the photo URI as a local path.
     */
    private long folderId;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager attaches the returned view itself.
        return inflater.inflate(R.layout.adjust_layout_frame_three_layout,container,false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mainView = getView();
        // Arguments must be read before compressCollageImageBitmap uses selectedImageList and
        // folderId, and views must be bound before any bitmaps arrive.
        getDataFromBundle();
        initializeView(mainView);
        compressCollageImageBitmap();
    }

    /**
     * Builds imageFile from selectedImageList and starts LoadCollageImageAsyncTask on it. Local
     * photos are added straight away, while downloaded photos are added from their completion
     * callbacks.
     */
    private void compressCollageImageBitmap() {
        // A one-element array lets the anonymous download callback reassign the current file,
        // which a plain local variable would not allow.
        final File[] currentFile = {null};
        if (selectedImageList != null && selectedImageList.size() > 0) {
            // Starts at the photo count and drops by one for each social photo whose URL is not
            // https, because those photos never add a file. For example, with 3 social photos of
            // which one is not https, the expected count becomes 2, and the second finished
            // download triggers the load.
            final int[] expectedFileCount = {selectedImageList.size()};
            for (int i = 0; i < selectedImageList.size(); i++) {
                if(folderId != 1 && folderId != 2 && folderId != 3) {
                    imagePath = selectedImageList.get(i).getPhotoUri().replace("file://", "");
                    currentFile[0] = new File(imagePath);
                    imageFile.add(currentFile[0]);
                }else{
                    imagePath = selectedImageList.get(i).getFullURL();
                    fileName = selectedImageList.get(i).getFileName();
                    if(imagePath.contains("https")){
                        try {
                            // The listener receives the local paths of the saved file, and
                            // completion may arrive after the loop and the first load have already
                            // run.
                            MediaManager.downloadSingleURL(fileName, imagePath, "//DaltaRia/Facebook", getActivity(), new MediaManager.DownloadingListener() {
                                @Override
                                public void onDownloadComplete(ArrayList<String> downloadedFiles) {
                                    // An empty result adds no file and does not start a load, so
                                    // the count for this photo is never reached.
                                    if(!AppUtil.isCollectionEmpty(downloadedFiles)){
                                        // Only the first returned path is used for this photo.
                                        imagePath = downloadedFiles.get(0);
                                        currentFile[0] = new File(imagePath.replace("file://", ""));
                                        imageFile.add(currentFile[0]);
                                        // Once every downloaded photo's file is in imageFile, the
                                        // load task is started again here.
                                        if(imageFile.size() == expectedFileCount[0])
                                            new LoadCollageImageAsyncTask(getActivity(), new loadImageListener(), imageFile).execute();
                                    }
                                }

                                @Override
                                public void onDownloadFail(final Exception e) {
                                    try {
                                        // runOnUiThread puts the toast on the main thread,
                                        // whichever thread reports the failure.
                                        getActivity().runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                String message = "";
                                                // Without a network connection the user sees the
                                                // no-internet string; otherwise the exception's own
                                                // message is shown.
                                                if (!DeviceManager.isNetworkAvailable()) {
                                                    message = getString(R.string.str_no_internet);
                                                } else {
                                                    message = e.getMessage();
                                                }
                                                Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
                                            }
                                        });
                                        // The hosting activity is closed after the toast is
                                        // queued, so a single failed download ends the whole
                                        // collage screen.
                                        getActivity().finish();
                                    } catch (Exception e1) {
                                        e1.printStackTrace();
                                        getActivity().finish();
                                    }
                                }
                            });
                        }catch(IOException e){
                            e.printStackTrace();
                        }
                    }else{
                        expectedFileCount[0]--;
                    }
                }
            }
            // Runs once after the loop, using whatever imageFile holds at this point. Files added
            // later by download callbacks are picked up by the restart above.
            new LoadCollageImageAsyncTask(getActivity(), new loadImageListener(), imageFile).execute();
        }
    }


    /**
     * Receives the outcome of LoadCollageImageAsyncTask. A new instance is created for each task
     * started in compressCollageImageBitmap.
     */
    private class loadImageListener implements LoadCollageImageAsyncTask.LoadCollageImageAsyncTaskListener {
        @Override
        public void onSuccess(ArrayList<Bitmap> selectedImages) {
            // Bitmaps go straight to the frames in list order, so their order decides which frame
            // shows which photo.
            CollageFrameSizeThree.this.setSelectedImageOnFrame(selectedImages);
        }

        /**
         * A failed load is reported with a toast, and the frames keep whatever they showed before.
         */
        @Override
        public void onLoadFailed(Exception e) {
            Toast.makeText(getActivity(), e.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }


    /**
     * Reads the photo list and source id. With no arguments at all, selectedImageList stays null
     * and folderId stays 0.
     */
    private void getDataFromBundle() {
        if (getArguments() != null) {
            //getting selected image list
            if (getArguments().containsKey("SELECTED_IMAGE_LIST")) {
                // An unchecked cast of the Serializable extra; the list is expected to hold Photo
                // objects.
                selectedImageList = (ArrayList<Photo>) getArguments().getSerializable("SELECTED_IMAGE_LIST");
            }
            // getLong returns 0 when "Social_id" is missing.
            folderId = getArguments().getLong("Social_id");
        }
    }

    private void initializeView(View mainView) {
        collageSplitView = (SplitView) mainView.findViewById(R.id.collageSplitView);
        primary = (LinearLayout) mainView.findViewById(R.id.primary);
        secondary = (LinearLayout) mainView.findViewById(R.id.secondary);
        thirdLayout = (LinearLayout) mainView.findViewById(R.id.thirdLayout);
        image1 = (TouchImageView) mainView.findViewById(R.id.image1);
        image2 = (TouchImageView) mainView.findViewById(R.id.image2);
        image3 = (TouchImageView) mainView.findViewById(R.id.image3);

        // The four selector layouts are the handles shown around the selected frame. Which ones
        // appear depends on the frame, and some are registered with collageSplitView as its
        // handles.
        ivCollageSelector1 = (LinearLayout) mainView.findViewById(R.id.ivCollageSelector1);
        ivCollageSelector3 = (LinearLayout) mainView.findViewById(R.id.ivCollageSelector3);
        ivCollageSelector2 = (LinearLayout) mainView.findViewById(R.id.ivCollageSelector2);
        ivCollageSelector4 = (LinearLayout) mainView.findViewById(R.id.ivCollageSelector4);
        imageViewRotate1 = (ImageView) mainView.findViewById(R.id.imageViewRotate1);
        imageViewRotate2 = (ImageView) mainView.findViewById(R.id.imageViewRotate2);
        imageViewRotate3 = (ImageView) mainView.findViewById(R.id.imageViewRotate3);
        layoutBorder1 = (LinearLayout) mainView.findViewById(R.id.layoutBorder1);
        layoutBorder2 = (LinearLayout) mainView.findViewById(R.id.layoutBorder2);
        layoutBorder3 = (LinearLayout) mainView.findViewById(R.id.layoutBorder3);
        image1.setOnClickListener(this);
        image2.setOnClickListener(this);
        image3.setOnClickListener(this);
        imageViewRotate1.setOnClickListener(this);
        imageViewRotate2.setOnClickListener(this);
        imageViewRotate3.setOnClickListener(this);
        // Each image gets its own long-click listener, while this fragment serves as the drop
        // listener for all three.
        image1.setOnLongClickListener(new dragTouchListener());
        image2.setOnLongClickListener(new dragTouchListener());
        image3.setOnLongClickListener(new dragTouchListener());
        image1.setOnDragListener(this);
        image2.setOnDragListener(this);
        image3.setOnDragListener(this);

    }

    @Override
    public void onClick(View v) {
        // Clicks from any other view id fall through and do nothing.
        switch (v.getId()) {
            case R.id.image1:
                handleImage1Click();
                break;
            case R.id.image2:
                handleImage2Click();
                break;
            case R.id.image3:
                handleImage3Click();
                break;
            case R.id.imageViewRotate1:
                handleRotateImage1();
                break;
            case R.id.imageViewRotate2:
                handleRotateImage2();
                break;
            case R.id.imageViewRotate3:
                handleRotateImage3();
                break;
        }
    }

    /**
     * Each tap rotates the current bitmap by 90 degrees and replaces it, so four taps return the
     * original orientation. The drawable must be a BitmapDrawable for the cast to succeed.
     */
    private void handleRotateImage3() {
        Bitmap bitmap = BitmapManager.rotateBitmap(((BitmapDrawable)image3.getDrawable()).getBitmap(),90);
        image3.setImageBitmap(bitmap);
    }

    private void handleRotateImage2() {
        Bitmap bitmap = BitmapManager.rotateBitmap(((BitmapDrawable)image2.getDrawable()).getBitmap(),90);
        image2.setImageBitmap(bitmap);
    }

    private void handleRotateImage1() {
        Bitmap bitmap = BitmapManager.rotateBitmap(((BitmapDrawable)image1.getDrawable()).getBitmap(),90);
        image1.setImageBitmap(bitmap);
    }

    /**
     * Toggles the third frame. Selecting shows its border, selectors 2 and 4 and its rotate
     * button, and makes selector 4 the split view's second handle. Deselecting hides every border,
     * selector and rotate button.
     */
    private void handleImage3Click() {
        if(!isImage3Select) {
            isImage3Select = true;
            isImage2Select = false;
            isImage1Select = false;
            layoutBorder1.setVisibility(View.GONE);
            layoutBorder2.setVisibility(View.GONE);
            layoutBorder3.setVisibility(View.VISIBLE);
            ivCollageSelector1.setVisibility(View.GONE);
            ivCollageSelector2.setVisibility(View.VISIBLE);
            ivCollageSelector3.setVisibility(View.GONE);
            ivCollageSelector4.setVisibility(View.VISIBLE);
            imageViewRotate1.setVisibility(View.GONE);
            imageViewRotate2.setVisibility(View.GONE);
            imageViewRotate3.setVisibility(View.VISIBLE);
            // The same handler is assigned in both branches, so deselecting does not detach it
            // from the split view.
            collageSplitView.setHandlerTwo(R.id.ivCollageSelector4);
            mListener.onCollageFrameThreeSelected();
        }else{
            isImage3Select = false;
            layoutBorder1.setVisibility(View.GONE);
            layoutBorder2.setVisibility(View.GONE);
            layoutBorder3.setVisibility(View.GONE);
            ivCollageSelector1.setVisibility(View.GONE);
            ivCollageSelector2.setVisibility(View.GONE);
            ivCollageSelector3.setVisibility(View.GONE);
            ivCollageSelector4.setVisibility(View.GONE);
            imageViewRotate1.setVisibility(View.GONE);
            imageViewRotate2.setVisibility(View.GONE);
            imageViewRotate3.setVisibility(View.GONE);
            collageSplitView.setHandlerTwo(R.id.ivCollageSelector4);
            mListener.onCollageFrameThreeDeSelected();
        }
    }

    /**
     * Toggles the middle frame. It sits between the other two, so all four selectors are shown,
     * and selectors 2 and 3 become the split view's first and second handles.
     */
    private void handleImage2Click() {
        if(!isImage2Select) {
            isImage2Select = true;
            isImage1Select = false;
            isImage3Select = false;
            layoutBorder1.setVisibility(View.GONE);
            layoutBorder2.setVisibility(View.VISIBLE);
            layoutBorder3.setVisibility(View.GONE);
            ivCollageSelector1.setVisibility(View.VISIBLE);
            ivCollageSelector2.setVisibility(View.VISIBLE);
            ivCollageSelector3.setVisibility(View.VISIBLE);
            ivCollageSelector4.setVisibility(View.VISIBLE);
            imageViewRotate1.setVisibility(View.GONE);
            imageViewRotate2.setVisibility(View.VISIBLE);
            imageViewRotate3.setVisibility(View.GONE);
            collageSplitView.setHandlerOne(R.id.ivCollageSelector2);
            collageSplitView.setHandlerTwo(R.id.ivCollageSelector3);
            mListener.onCollageFrameThreeSelected();
        }else{
            isImage2Select = false;
            layoutBorder1.setVisibility(View.GONE);
            layoutBorder2.setVisibility(View.GONE);
            layoutBorder3.setVisibility(View.GONE);
            ivCollageSelector1.setVisibility(View.GONE);
            ivCollageSelector2.setVisibility(View.GONE);
            ivCollageSelector3.setVisibility(View.GONE);
            ivCollageSelector4.setVisibility(View.GONE);
            imageViewRotate1.setVisibility(View.GONE);
            imageViewRotate2.setVisibility(View.GONE);
            imageViewRotate3.setVisibility(View.GONE);
            collageSplitView.setHandlerOne(R.id.ivCollageSelector2);
            collageSplitView.setHandlerTwo(R.id.ivCollageSelector3);
            mListener.onCollageFrameThreeDeSelected();
        }
    }

    /**
     * Toggles the first frame, showing selectors 1 and 3 and making selector 1 the split view's
     * first handle.
     */
    private void handleImage1Click() {
        if(!isImage1Select) {
            isImage1Select = true;
            isImage2Select = false;
            isImage3Select = false;
            layoutBorder1.setVisibility(View.VISIBLE);
            layoutBorder2.setVisibility(View.GONE);
            layoutBorder3.setVisibility(View.GONE);
            ivCollageSelector1.setVisibility(View.VISIBLE);
            ivCollageSelector2.setVisibility(View.GONE);
            ivCollageSelector3.setVisibility(View.VISIBLE);
            imageViewRotate1.setVisibility(View.VISIBLE);
            imageViewRotate2.setVisibility(View.GONE);
            imageViewRotate3.setVisibility(View.GONE);
            ivCollageSelector4.setVisibility(View.GONE);
            collageSplitView.setHandlerOne(R.id.ivCollageSelector1);
            mListener.onCollageFrameThreeSelected();
        }else{
            isImage1Select = false;
            layoutBorder1.setVisibility(View.GONE);
            layoutBorder2.setVisibility(View.GONE);
            layoutBorder3.setVisibility(View.GONE);
            ivCollageSelector1.setVisibility(View.GONE);
            ivCollageSelector2.setVisibility(View.GONE);
            ivCollageSelector3.setVisibility(View.GONE);
            imageViewRotate1.setVisibility(View.GONE);
            imageViewRotate2.setVisibility(View.GONE);
            imageViewRotate3.setVisibility(View.GONE);
            ivCollageSelector4.setVisibility(View.GONE);
            collageSplitView.setHandlerOne(R.id.ivCollageSelector1);
            mListener.onCollageFrameThreeDeSelected();
        }
    }

    /**
     * Changes margins only when the layout params support margins and otherwise does nothing.
     * requestLayout makes the new margins take effect.
     */
    public static void setMargins(View view, int left, int top, int right, int bottom) {
        if (view.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams p = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
            p.setMargins(left, top, right, bottom);
            view.requestLayout();
        }
    }

    /**
     * Maps bitmaps to frames by count. One bitmap fills all three frames; two put the first in
     * frame 1 and the second in frames 2 and 3; three or more fill the frames in order and ignore
     * any extras. A null or empty list leaves the frames unchanged.
     */
    private void setSelectedImageOnFrame(ArrayList<Bitmap> bitmapArrayList){
        if(bitmapArrayList != null && bitmapArrayList.size()>0){
            if(bitmapArrayList.size() == 1){
                for(Bitmap bitmap : bitmapArrayList){
                    image1.setImageBitmap(bitmap);
                    image2.setImageBitmap(bitmap);
                    image3.setImageBitmap(bitmap);
                }
            }else if(bitmapArrayList.size() == 2){
                for(int i = 0 ; i< bitmapArrayList.size() ; i++){
                    if(i == 0){
                        image1.setImageBitmap(bitmapArrayList.get(i));
                    }else if(i == 1){
                        image2.setImageBitmap(bitmapArrayList.get(i));
                        image3.setImageBitmap(bitmapArrayList.get(i));
                    }
                }
            } else {
                for(int i = 0 ; i< bitmapArrayList.size() ; i++){
                    if(i == 0){
                        image1.setImageBitmap(bitmapArrayList.get(i));
                    }else if(i == 1){
                        image2.setImageBitmap(bitmapArrayList.get(i));
                    }else if(i == 2){
                        image3.setImageBitmap(bitmapArrayList.get(i));
                    }
                }
            }
        }
    }

    @Override
    public boolean onDrag(View v, DragEvent event) {
        // Returns true for every drag event so each frame keeps receiving events up to the drop.
        // Only ACTION_DROP changes anything.
        if (event.getAction() == DragEvent.ACTION_DROP) {
            ImageView droppedView =  (ImageView) v;
            // The local state is the PassObject created in dragTouchListener, which carries the
            // frame where the drag began.
            ImageView draggedView = (ImageView) (((PassObject) event.getLocalState()).view);
            Bitmap draggedViewBitmap = ((BitmapDrawable) draggedView.getDrawable()).getBitmap();
            Bitmap droppedViewBitmap = ((BitmapDrawable) droppedView.getDrawable()).getBitmap();
            // The two bitmaps are swapped, so dropping a frame onto itself leaves it unchanged.
            draggedView.setImageBitmap(droppedViewBitmap);
            droppedView.setImageBitmap(draggedViewBitmap);
            // Tags are swapped along with the bitmaps so each tag stays with its image.
            // String.valueOf turns a missing tag into the text "null".
            String draggedViewTag = String.valueOf(draggedView.getTag());
            String droppedViewTag = String.valueOf(v.getTag());
            droppedView.setTag(draggedViewTag);
            draggedView.setTag(droppedViewTag);
        }
        return true;
    }


    // holds the view being dragged
    class PassObject {
        View view ;
        PassObject (View view) {
            this.view = view;
        }
    }

    /**
     * Starts a drag on long press with empty clip data, passing the pressed view through the local
     * state. Returning true consumes the long press, so the frame's click handler does not also
     * run.
     */
    private final class dragTouchListener implements View.OnLongClickListener{
        @Override
        public boolean onLongClick(View view) {
            ClipData data = ClipData.newPlainText("", "");
            View.DragShadowBuilder shadowBuilder = new View.DragShadowBuilder(view);
            view.startDrag(data,shadowBuilder,new PassObject (view),0);
            return true;
        }
    }

    /**
     * Must be called before the user can click a frame, because every click handler calls the
     * listener without a null check.
     */
    public void setListener(changeColorListener listener){
        mListener = listener;
    }

    /**
     * Callbacks fired when a frame click selects or deselects a frame in this collage.
     */
    public interface changeColorListener{
        void onCollageFrameThreeSelected();
        void onCollageFrameThreeDeSelected();
    }

    /**
     * Hides every border, selector and rotate button but keeps their layout space. The selection
     * flags are not reset, so the next click on a frame that was selected takes the deselect
     * branch.
     */
    public void setInvisibleAllView(){
        layoutBorder1.setVisibility(View.INVISIBLE);
        layoutBorder2.setVisibility(View.INVISIBLE);
        layoutBorder3.setVisibility(View.INVISIBLE);
        ivCollageSelector1.setVisibility(View.INVISIBLE);
        ivCollageSelector2.setVisibility(View.INVISIBLE);
        ivCollageSelector3.setVisibility(View.INVISIBLE);
        imageViewRotate1.setVisibility(View.INVISIBLE);
        imageViewRotate2.setVisibility(View.INVISIBLE);
        imageViewRotate3.setVisibility(View.INVISIBLE);
        ivCollageSelector4.setVisibility(View.INVISIBLE);
    }
}
