/*
 * Shows up to four photos in a four-slot collage, lets the user select a slot to reveal its
 * border, rotate button and resize handles, rotate a slot's image, and swap two slots by drag and
 * drop. onViewCreated reads the photo list and folder id from the arguments, binds the views, and
 * then calls compressCollageImageBitmap. That method turns each photo into a File, either from a
 * local URI or by downloading it first. It passes the files to LoadCollageImageAsyncTask, whose
 * loadImageListener places the decoded bitmaps with setSelectedImageOnFrame. Taps toggle the four
 * selection flags and report each change through changeColorListener, and long presses start drags
 * that onDrag completes by swapping bitmaps and tags.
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

import androidx.annotation.NonNull;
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

public class CollageFrameSizeFour extends Fragment implements View.OnClickListener, View.OnDragListener {

    /**
     * The tap handlers call this without a null check, so setListener has to be called before the
     * user first taps a photo.
     */
    private changeColorListener mListener;
    /**
     * Holds getView() from onViewCreated, which is the same inflated root passed to that method.
     */
    View mainView;
    /**
     * The two split views get their handles re-pointed on every tap: handler three of the first
     * and handler one of the second are set to the selector pair that belongs to the tapped slot.
     */
    private SplitView collageSplitView1;
    private SplitView collageSplitView2;
    private LinearLayout layoutBorder1;
    private LinearLayout layoutBorder2;
    private LinearLayout layoutBorder3;
    private LinearLayout layoutBorder4;
    /**
     * Eight selector layouts; selecting a slot shows a different four of them, as listed at each
     * tap handler.
     */
    private LinearLayout ivCollageSelector1;
    private LinearLayout ivCollageSelector2;
    private LinearLayout ivCollageSelector3;
    private LinearLayout ivCollageSelector4;
    private LinearLayout ivCollageSelector5;
    private LinearLayout ivCollageSelector6;
    private LinearLayout ivCollageSelector7;
    private LinearLayout ivCollageSelector8;
    private ImageView imageViewRotate1;
    private ImageView imageViewRotate2;
    private ImageView imageViewRotate3;
    private ImageView imageViewRotate4;
    private TouchImageView image1;
    private TouchImageView image2;
    private TouchImageView image3;
    private TouchImageView image4;
    /**
     * Photos passed in the arguments; this stays null when the key is absent, and then nothing is
     * loaded.
     */
    private ArrayList<Photo> selectedImageList;
    /**
     * Read from "Social_id"; Bundle.getLong gives 0 when the key is missing, which sends every
     * photo down the local-file branch.
     */
    private long folderId;
    private String imagePath, fileName;
    /**
     * Shared by the loading loop and the download callbacks; its size is compared with the
     * expected count to decide when the callback starts a load.
     */
    private ArrayList<File> imageFile = new ArrayList<>();
    /**
     * Each select branch sets one flag true and the rest false, and each deselect branch clears
     * only its own flag, so at most one flag is true at any time.
     */
    private boolean isImage1select, isImage2Select, isImage3Select, isImage4Select;


    public CollageFrameSizeFour() {
        // Required empty public constructor
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated without attaching to the container; the child views are bound later in
        // initializeView.
        return inflater.inflate(R.layout.adjust_layout_frame_four_layout, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mainView = getView();
        // getDataFromBundle has to run before compressCollageImageBitmap, which reads
        // selectedImageList and folderId from it.
        getDataFromBundle();
        // Binds image1 to image4 before any load starts, so setSelectedImageOnFrame has views to
        // fill when results arrive.
        initializeView(mainView);
        compressCollageImageBitmap();
    }

    /**
     * Builds imageFile from selectedImageList, then hands it to LoadCollageImageAsyncTask;
     * decoding happens in that task, and its listener puts the bitmaps into the slots.
     */
    private void compressCollageImageBitmap() {
        // One-element arrays let the anonymous DownloadingListener change these values, because it
        // may only capture effectively final locals; the array reference stays fixed while its
        // element is rewritten.
        final File[] image = {null};
        if (selectedImageList != null && selectedImageList.size() > 0) {
            // Starts at the photo count and drops by one for each remote photo whose URL lacks
            // "https", since such photos are never added to imageFile. Example: three photos from
            // folder 2, one without "https", gives a count of 2, so the callback starts a load
            // once two downloaded files are in the list.
            final int[] expectedFileCount = {selectedImageList.size()};
            for (int i = 0; i < selectedImageList.size(); i++) {
                // Folder ids 1 to 3 hold remote photos that are downloaded before loading
                if (folderId != 1 && folderId != 2 && folderId != 3) {
                    String path = selectedImageList.get(i).getPhotoUri();
                    imagePath = path.replace("file://", "");
                    image[0] = new File(imagePath);
                    imageFile.add(image[0]);
                } else {
                    imagePath = selectedImageList.get(i).getFullURL();
                    fileName = selectedImageList.get(i).getFileName();
                    // Only URLs containing "https" are downloaded; any other remote photo goes to
                    // the else branch and is left out of the collage.
                    if (imagePath.contains("https")) {
                        try {
                            // The result comes back through the listener below; the photo's own
                            // file name and the given folder string are passed to the download.
                            MediaManager.downloadSingleURL(fileName, imagePath, "//DaltaRia/Facebook",
                                    getActivity(), new MediaManager.DownloadingListener() {
                                @Override
                                public void onDownloadComplete(ArrayList<String> downloadFileUriArrayList) {
                                    if (!AppUtil.isCollectionEmpty(downloadFileUriArrayList)) {
                                        // Only the first returned entry is used, since one URL is
                                        // downloaded per call.
                                        imagePath = downloadFileUriArrayList.get(0);
                                        String path = imagePath.replace("file://", "");
                                        image[0] = new File(path);
                                        imageFile.add(image[0]);
                                        // Once every downloaded photo's file is in imageFile,
                                        // this callback starts its own load task; before that it
                                        // only appends the file.
                                        if (imageFile.size() == expectedFileCount[0]) {
                                            new LoadCollageImageAsyncTask(getActivity(), new loadImageListener(), imageFile).execute();
                                        }
                                    }
                                }

                                @Override
                                public void onDownloadFail(final Exception e) {
                                    try {
                                        getActivity().runOnUiThread(new Runnable() {
                                            public void run() {
                                                // Shows the no-internet string when DeviceManager
                                                // reports no network; otherwise it shows the
                                                // exception's own message.
                                                String errorMessage = !DeviceManager.isNetworkAvailable() ? getString(R.string.str_no_internet) : e.getMessage();
                                                Toast.makeText(getActivity(), errorMessage, Toast.LENGTH_SHORT).show();
                                            }
                                        });
                                        // A single failed download closes the whole host activity;
                                        // the photo is not just skipped.
                                        getActivity().finish();
                                    } catch (Exception ex) {
                                        ex.printStackTrace();
                                        getActivity().finish();
                                    }
                                }
                            });
                        } catch (IOException e) {
                            // A download that fails to start is only logged: no file is added for
                            // that photo and the expected count is not lowered.
                            e.printStackTrace();
                        }
                    } else {
                        // Lowers the target the download callback compares imageFile's size
                        // against.
                        expectedFileCount[0]--;
                    }
                }
            }
            // Runs as soon as the loop ends, using imageFile as it stands at that moment. For
            // local folders the list already holds every photo. For remote folders it holds only
            // the files that downloads have added so far.
            new LoadCollageImageAsyncTask(getActivity(), new loadImageListener(), imageFile).execute();
        }
    }

    private void getDataFromBundle() {
        // Without arguments, both fields keep their defaults: a null list and a folder id of 0.
        if (getArguments() != null) {
            if (getArguments().containsKey("SELECTED_IMAGE_LIST")) {
                // Raw cast; the stored list is taken to contain Photo objects.
                selectedImageList = (ArrayList) getArguments().getSerializable("SELECTED_IMAGE_LIST");
            }
            // Read outside the containsKey check, so a missing key yields 0.
            folderId = getArguments().getLong("Social_id");
        }
    }

    private void initializeView(View view) {
        collageSplitView1 = (SplitView) view.findViewById(R.id.collageSplitView1);
        collageSplitView2 = (SplitView) view.findViewById(R.id.collageSplitView2);

        image1 = (TouchImageView) view.findViewById(R.id.image1);
        image2 = (TouchImageView) view.findViewById(R.id.image2);
        image3 = (TouchImageView) view.findViewById(R.id.image3);
        image4 = (TouchImageView) view.findViewById(R.id.image4);

        ivCollageSelector1 = (LinearLayout) view.findViewById(R.id.ivCollageSelector1);
        ivCollageSelector2 = (LinearLayout) view.findViewById(R.id.ivCollageSelector2);
        ivCollageSelector3 = (LinearLayout) view.findViewById(R.id.ivCollageSelector3);
        ivCollageSelector4 = (LinearLayout) view.findViewById(R.id.ivCollageSelector4);
        ivCollageSelector5 = (LinearLayout) view.findViewById(R.id.ivCollageSelector5);
        ivCollageSelector6 = (LinearLayout) view.findViewById(R.id.ivCollageSelector6);
        ivCollageSelector7 = (LinearLayout) view.findViewById(R.id.ivCollageSelector7);
        ivCollageSelector8 = (LinearLayout) view.findViewById(R.id.ivCollageSelector8);

        imageViewRotate1 = (ImageView) view.findViewById(R.id.imageViewRotate1);
        imageViewRotate2 = (ImageView) view.findViewById(R.id.imageViewRotate2);
        imageViewRotate3 = (ImageView) view.findViewById(R.id.imageViewRotate3);
        imageViewRotate4 = (ImageView) view.findViewById(R.id.imageViewRotate4);

        layoutBorder1 = (LinearLayout) view.findViewById(R.id.layoutBorder1);
        layoutBorder2 = (LinearLayout) view.findViewById(R.id.layoutBorder2);
        layoutBorder3 = (LinearLayout) view.findViewById(R.id.layoutBorder3);
        layoutBorder4 = (LinearLayout) view.findViewById(R.id.layoutBorder4);

        // A tap on a photo toggles its selection, and a tap on a rotate button rotates that slot's
        // image.
        image1.setOnClickListener(this);
        image2.setOnClickListener(this);
        image3.setOnClickListener(this);
        image4.setOnClickListener(this);

        imageViewRotate1.setOnClickListener(this);
        imageViewRotate2.setOnClickListener(this);
        imageViewRotate3.setOnClickListener(this);
        imageViewRotate4.setOnClickListener(this);

        // A long press starts a drag; each image gets its own listener instance, which keeps no
        // state.
        image1.setOnLongClickListener(new dragTouchListener());
        image2.setOnLongClickListener(new dragTouchListener());
        image3.setOnLongClickListener(new dragTouchListener());
        image4.setOnLongClickListener(new dragTouchListener());

        // Every image is also a drop target, so any slot can swap with any other.
        image1.setOnDragListener(this);
        image2.setOnDragListener(this);
        image3.setOnDragListener(this);
        image4.setOnDragListener(this);
    }

    @Override
    public void onClick(View v) {
        // Dispatches on the view id; any other id falls to default and is ignored.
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

            case R.id.image4:
                handleImage4Click();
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

            case R.id.imageViewRotate4:
                handleRotateImage4();
                break;

            default:
                break;
        }
    }

    /**
     * Reads the bitmap slot 4 currently shows, has BitmapManager rotate it by 90f, and shows the
     * result. Because the result replaces the shown bitmap, each tap builds on the previous turn,
     * so four taps add up to a full 360. The cast needs the slot to hold a BitmapDrawable, which
     * setImageBitmap provides.
     */
    private void handleRotateImage4() {
        BitmapDrawable drawable = (BitmapDrawable) image4.getDrawable();
        Bitmap bitmap = drawable.getBitmap();
        Bitmap rotatedBitmap = BitmapManager.rotateBitmap(bitmap, 90f);
        image4.setImageBitmap(rotatedBitmap);
    }

    /**
     * Same rotation as slot 4, applied to slot 3.
     */
    private void handleRotateImage3() {
        BitmapDrawable drawable = (BitmapDrawable) image3.getDrawable();
        Bitmap bitmap = drawable.getBitmap();
        Bitmap rotatedBitmap = BitmapManager.rotateBitmap(bitmap, 90f);
        image3.setImageBitmap(rotatedBitmap);
    }

    /**
     * Same rotation as slot 4, applied to slot 2.
     */
    private void handleRotateImage2() {
        BitmapDrawable drawable = (BitmapDrawable) image2.getDrawable();
        Bitmap bitmap = drawable.getBitmap();
        Bitmap rotatedBitmap = BitmapManager.rotateBitmap(bitmap, 90f);
        image2.setImageBitmap(rotatedBitmap);
    }

    /**
     * Same rotation as slot 4, applied to slot 1.
     */
    private void handleRotateImage1() {
        BitmapDrawable drawable = (BitmapDrawable) image1.getDrawable();
        Bitmap bitmap = drawable.getBitmap();
        Bitmap rotatedBitmap = BitmapManager.rotateBitmap(bitmap, 90f);
        image1.setImageBitmap(rotatedBitmap);
    }

    /**
     * Toggles slot 4. If it is not selected, it becomes the only selected slot: border 4, rotate
     * button 4 and selectors 4, 5, 7 and 8 are shown, and the split handles move to selectors 7
     * and 8. If it is selected, everything is hidden. Example: tapping slot 4 while slot 1 is
     * selected takes the select branch, since only isImage4Select is tested.
     */
    private void handleImage4Click() {
        if (!isImage4Select) {
            isImage1select = false;
            isImage2Select = false;
            isImage3Select = false;
            isImage4Select = true;

            layoutBorder1.setVisibility(View.INVISIBLE);
            layoutBorder2.setVisibility(View.INVISIBLE);
            layoutBorder3.setVisibility(View.INVISIBLE);
            layoutBorder4.setVisibility(View.VISIBLE);

            ivCollageSelector1.setVisibility(View.INVISIBLE);
            ivCollageSelector2.setVisibility(View.INVISIBLE);
            ivCollageSelector3.setVisibility(View.INVISIBLE);
            ivCollageSelector4.setVisibility(View.VISIBLE);
            ivCollageSelector5.setVisibility(View.VISIBLE);
            ivCollageSelector6.setVisibility(View.INVISIBLE);
            ivCollageSelector7.setVisibility(View.VISIBLE);
            ivCollageSelector8.setVisibility(View.VISIBLE);

            imageViewRotate1.setVisibility(View.INVISIBLE);
            imageViewRotate2.setVisibility(View.INVISIBLE);
            imageViewRotate3.setVisibility(View.INVISIBLE);
            imageViewRotate4.setVisibility(View.VISIBLE);

            // The same handler ids are set in both branches, so the split views keep slot 4's
            // handles even after it is deselected.
            collageSplitView1.setHandlerThree(R.id.ivCollageSelector7);
            collageSplitView2.setHandlerOne(R.id.ivCollageSelector8);
            // The listener is told only after all visibility changes are applied.
            mListener.onCollageFrameFourSelected();
        } else {
            // Only this flag needs clearing; by the at-most-one rule, the others are already
            // false.
            isImage4Select = false;

            layoutBorder1.setVisibility(View.INVISIBLE);
            layoutBorder2.setVisibility(View.INVISIBLE);
            layoutBorder3.setVisibility(View.INVISIBLE);
            layoutBorder4.setVisibility(View.INVISIBLE);

            ivCollageSelector1.setVisibility(View.INVISIBLE);
            ivCollageSelector2.setVisibility(View.INVISIBLE);
            ivCollageSelector3.setVisibility(View.INVISIBLE);
            ivCollageSelector4.setVisibility(View.INVISIBLE);
            ivCollageSelector5.setVisibility(View.INVISIBLE);
            ivCollageSelector6.setVisibility(View.INVISIBLE);
            ivCollageSelector7.setVisibility(View.INVISIBLE);
            ivCollageSelector8.setVisibility(View.INVISIBLE);

            imageViewRotate1.setVisibility(View.INVISIBLE);
            imageViewRotate2.setVisibility(View.INVISIBLE);
            imageViewRotate3.setVisibility(View.INVISIBLE);
            imageViewRotate4.setVisibility(View.INVISIBLE);

            collageSplitView1.setHandlerThree(R.id.ivCollageSelector7);
            collageSplitView2.setHandlerOne(R.id.ivCollageSelector8);
            mListener.onCollageFrameFourDeSelected();
        }
    }

    /**
     * Toggles slot 3 in the same way as slot 4; when selected, it shows selectors 2, 5, 6 and 7
     * and moves the split handles to selectors 5 and 6.
     */
    private void handleImage3Click() {
        if (!isImage3Select) {
            isImage1select = false;
            isImage2Select = false;
            isImage3Select = true;
            isImage4Select = false;

            layoutBorder1.setVisibility(View.INVISIBLE);
            layoutBorder2.setVisibility(View.INVISIBLE);
            layoutBorder3.setVisibility(View.VISIBLE);
            layoutBorder4.setVisibility(View.INVISIBLE);

            ivCollageSelector1.setVisibility(View.INVISIBLE);
            ivCollageSelector2.setVisibility(View.VISIBLE);
            ivCollageSelector3.setVisibility(View.INVISIBLE);
            ivCollageSelector4.setVisibility(View.INVISIBLE);
            ivCollageSelector5.setVisibility(View.VISIBLE);
            ivCollageSelector6.setVisibility(View.VISIBLE);
            ivCollageSelector7.setVisibility(View.VISIBLE);
            ivCollageSelector8.setVisibility(View.INVISIBLE);

            imageViewRotate1.setVisibility(View.INVISIBLE);
            imageViewRotate2.setVisibility(View.INVISIBLE);
            imageViewRotate3.setVisibility(View.VISIBLE);
            imageViewRotate4.setVisibility(View.INVISIBLE);

            collageSplitView1.setHandlerThree(R.id.ivCollageSelector5);
            collageSplitView2.setHandlerOne(R.id.ivCollageSelector6);
            mListener.onCollageFrameFourSelected();
        } else {
            isImage3Select = false;

            layoutBorder1.setVisibility(View.INVISIBLE);
            layoutBorder2.setVisibility(View.INVISIBLE);
            layoutBorder3.setVisibility(View.INVISIBLE);
            layoutBorder4.setVisibility(View.INVISIBLE);

            ivCollageSelector1.setVisibility(View.INVISIBLE);
            ivCollageSelector2.setVisibility(View.INVISIBLE);
            ivCollageSelector3.setVisibility(View.INVISIBLE);
            ivCollageSelector4.setVisibility(View.INVISIBLE);
            ivCollageSelector5.setVisibility(View.INVISIBLE);
            ivCollageSelector6.setVisibility(View.INVISIBLE);
            ivCollageSelector7.setVisibility(View.INVISIBLE);
            ivCollageSelector8.setVisibility(View.INVISIBLE);

            imageViewRotate1.setVisibility(View.INVISIBLE);
            imageViewRotate2.setVisibility(View.INVISIBLE);
            imageViewRotate3.setVisibility(View.INVISIBLE);
            imageViewRotate4.setVisibility(View.INVISIBLE);

            collageSplitView1.setHandlerThree(R.id.ivCollageSelector5);
            collageSplitView2.setHandlerOne(R.id.ivCollageSelector6);
            mListener.onCollageFrameFourDeSelected();
        }
    }

    /**
     * Toggles slot 2 in the same way; when selected, it shows selectors 1, 3, 4 and 8 and moves
     * the split handles to selectors 3 and 4.
     */
    private void handleImage2Click() {
        if (!isImage2Select) {
            isImage1select = false;
            isImage2Select = true;
            isImage3Select = false;
            isImage4Select = false;

            layoutBorder1.setVisibility(View.INVISIBLE);
            layoutBorder2.setVisibility(View.VISIBLE);
            layoutBorder3.setVisibility(View.INVISIBLE);
            layoutBorder4.setVisibility(View.INVISIBLE);

            ivCollageSelector1.setVisibility(View.VISIBLE);
            ivCollageSelector2.setVisibility(View.INVISIBLE);
            ivCollageSelector3.setVisibility(View.VISIBLE);
            ivCollageSelector4.setVisibility(View.VISIBLE);
            ivCollageSelector5.setVisibility(View.INVISIBLE);
            ivCollageSelector6.setVisibility(View.INVISIBLE);
            ivCollageSelector7.setVisibility(View.INVISIBLE);
            ivCollageSelector8.setVisibility(View.VISIBLE);

            imageViewRotate1.setVisibility(View.INVISIBLE);
            imageViewRotate2.setVisibility(View.VISIBLE);
            imageViewRotate3.setVisibility(View.INVISIBLE);
            imageViewRotate4.setVisibility(View.INVISIBLE);

            collageSplitView1.setHandlerThree(R.id.ivCollageSelector3);
            collageSplitView2.setHandlerOne(R.id.ivCollageSelector4);
            mListener.onCollageFrameFourSelected();
        } else {
            isImage2Select = false;

            layoutBorder1.setVisibility(View.INVISIBLE);
            layoutBorder2.setVisibility(View.INVISIBLE);
            layoutBorder3.setVisibility(View.INVISIBLE);
            layoutBorder4.setVisibility(View.INVISIBLE);

            ivCollageSelector1.setVisibility(View.INVISIBLE);
            ivCollageSelector2.setVisibility(View.INVISIBLE);
            ivCollageSelector3.setVisibility(View.INVISIBLE);
            ivCollageSelector4.setVisibility(View.INVISIBLE);
            ivCollageSelector5.setVisibility(View.INVISIBLE);
            ivCollageSelector6.setVisibility(View.INVISIBLE);
            ivCollageSelector7.setVisibility(View.INVISIBLE);
            ivCollageSelector8.setVisibility(View.INVISIBLE);

            imageViewRotate1.setVisibility(View.INVISIBLE);
            imageViewRotate2.setVisibility(View.INVISIBLE);
            imageViewRotate3.setVisibility(View.INVISIBLE);
            imageViewRotate4.setVisibility(View.INVISIBLE);

            collageSplitView1.setHandlerThree(R.id.ivCollageSelector3);
            collageSplitView2.setHandlerOne(R.id.ivCollageSelector4);
            mListener.onCollageFrameFourDeSelected();
        }
    }

    /**
     * Toggles slot 1 in the same way; when selected, it shows selectors 1, 2, 3 and 6 and moves
     * the split handles to selectors 1 and 2.
     */
    private void handleImage1Click() {
        if (!isImage1select) {
            isImage1select = true;
            isImage2Select = false;
            isImage3Select = false;
            isImage4Select = false;

            layoutBorder1.setVisibility(View.VISIBLE);
            layoutBorder2.setVisibility(View.INVISIBLE);
            layoutBorder3.setVisibility(View.INVISIBLE);
            layoutBorder4.setVisibility(View.INVISIBLE);

            ivCollageSelector1.setVisibility(View.VISIBLE);
            ivCollageSelector2.setVisibility(View.VISIBLE);
            ivCollageSelector3.setVisibility(View.VISIBLE);
            ivCollageSelector4.setVisibility(View.INVISIBLE);
            ivCollageSelector5.setVisibility(View.INVISIBLE);
            ivCollageSelector6.setVisibility(View.VISIBLE);
            ivCollageSelector7.setVisibility(View.INVISIBLE);
            ivCollageSelector8.setVisibility(View.INVISIBLE);

            imageViewRotate1.setVisibility(View.VISIBLE);
            imageViewRotate2.setVisibility(View.INVISIBLE);
            imageViewRotate3.setVisibility(View.INVISIBLE);
            imageViewRotate4.setVisibility(View.INVISIBLE);

            collageSplitView1.setHandlerThree(R.id.ivCollageSelector1);
            collageSplitView2.setHandlerOne(R.id.ivCollageSelector2);
            mListener.onCollageFrameFourSelected();
        } else {
            isImage1select = false;

            layoutBorder1.setVisibility(View.INVISIBLE);
            layoutBorder2.setVisibility(View.INVISIBLE);
            layoutBorder3.setVisibility(View.INVISIBLE);
            layoutBorder4.setVisibility(View.INVISIBLE);

            ivCollageSelector1.setVisibility(View.INVISIBLE);
            ivCollageSelector2.setVisibility(View.INVISIBLE);
            ivCollageSelector3.setVisibility(View.INVISIBLE);
            ivCollageSelector4.setVisibility(View.INVISIBLE);
            ivCollageSelector5.setVisibility(View.INVISIBLE);
            ivCollageSelector6.setVisibility(View.INVISIBLE);
            ivCollageSelector7.setVisibility(View.INVISIBLE);
            ivCollageSelector8.setVisibility(View.INVISIBLE);

            imageViewRotate1.setVisibility(View.INVISIBLE);
            imageViewRotate2.setVisibility(View.INVISIBLE);
            imageViewRotate3.setVisibility(View.INVISIBLE);
            imageViewRotate4.setVisibility(View.INVISIBLE);

            collageSplitView1.setHandlerThree(R.id.ivCollageSelector1);
            collageSplitView2.setHandlerOne(R.id.ivCollageSelector2);
            mListener.onCollageFrameFourDeSelected();
        }
    }


    /**
     * Fills the slots in the order image1, image3, image2, image4, and with fewer than four
     * bitmaps the last one fills every slot that is left. Example: bitmaps A, B and C give image1
     * A, image3 B, and both image2 and image4 C. A null or empty list changes nothing.
     */
    private void setSelectedImageOnFrame(ArrayList<Bitmap> frameImageList) {
        if (frameImageList != null && frameImageList.size() > 0) {
            if (frameImageList.size() == 1) {
                // The list holds one bitmap here, so this loop body runs once and puts it in all
                // four slots.
                for (Bitmap bitmap : frameImageList) {
                    image1.setImageBitmap(bitmap);
                    image3.setImageBitmap(bitmap);
                    image2.setImageBitmap(bitmap);
                    image4.setImageBitmap(bitmap);
                }
            } else if (frameImageList.size() == 2) {
                // With two bitmaps, the first goes to image1 and the second to the other three
                // slots.
                for (int i = 0; i < frameImageList.size(); i++) {
                    if (i == 0) {
                        image1.setImageBitmap(frameImageList.get(i));
                    } else if (i == 1) {
                        image3.setImageBitmap(frameImageList.get(i));
                        image2.setImageBitmap(frameImageList.get(i));
                        image4.setImageBitmap(frameImageList.get(i));
                    }
                }
            } else if (frameImageList.size() == 3) {
                for (int i = 0; i < frameImageList.size(); i++) {
                    if (i == 0) {
                        image1.setImageBitmap(frameImageList.get(i));
                    } else if (i == 1) {
                        image3.setImageBitmap(frameImageList.get(i));
                    } else if (i == 2) {
                        image2.setImageBitmap(frameImageList.get(i));
                        image4.setImageBitmap(frameImageList.get(i));
                    }
                }
            } else {
                // Four or more bitmaps: the indexes 0 to 3 map to image1, image3, image2 and
                // image4, and any bitmap past the fourth matches no branch and is ignored.
                for (int i = 0; i < frameImageList.size(); i++) {
                    if (i == 0) {
                        image1.setImageBitmap(frameImageList.get(i));
                    } else if (i == 1) {
                        image3.setImageBitmap(frameImageList.get(i));
                    } else if (i == 2) {
                        image2.setImageBitmap(frameImageList.get(i));
                    } else if (i == 3) {
                        image4.setImageBitmap(frameImageList.get(i));
                    }
                }
            }
        }
    }

    @Override
    public boolean onDrag(View v, DragEvent event) {
        // Only a drop does any work. Returning true for every other action keeps the view
        // receiving the drag, because Android stops delivering events to a view that returns false
        // on ACTION_DRAG_STARTED.
        if (event.getAction() == DragEvent.ACTION_DROP) {
            ImageView droppedView = (ImageView) v;
            // The source view comes from the PassObject set as local state in onLongClick.
            ImageView draggedView = (ImageView) ((PassObject) event.getLocalState()).view;
            final Bitmap draggedViewBitmap = ((BitmapDrawable) draggedView.getDrawable()).getBitmap();
            final Bitmap droppedViewBitmap = ((BitmapDrawable) droppedView.getDrawable()).getBitmap();
            // Swaps the two bitmaps; dropping a slot onto itself swaps it with itself and changes
            // nothing.
            draggedView.setImageBitmap(droppedViewBitmap);
            droppedView.setImageBitmap(draggedViewBitmap);
            // Tags are swapped as well, each turned into a String first, so a slot with no tag
            // ends up tagged "null".
            Object draggedViewTag = String.valueOf(draggedView.getTag());
            Object droppedViewTag = String.valueOf(v.getTag());
            droppedView.setTag(draggedViewTag);
            draggedView.setTag(droppedViewTag);
        }
        return true;
    }

    /**
     * Has to be called before the user taps any photo; see mListener.
     */
    public void setListener(changeColorListener listener) {
        mListener = listener;
    }

    /**
     * The first callback fires from every select branch and the second from every deselect branch
     * of the tap handlers.
     */
    public interface changeColorListener {
        public void onCollageFrameFourSelected();

        public void onCollageFrameFourDeSelected();
    }

    /**
     * Hides every border, selector and rotate button but leaves the selection flags untouched and
     * does not notify the listener. If a slot was selected, the next tap on it therefore runs its
     * deselect branch. The views must already be bound, so this works only after onViewCreated.
     */
    public void setInvisibleAllView() {
        layoutBorder1.setVisibility(View.INVISIBLE);
        layoutBorder2.setVisibility(View.INVISIBLE);
        layoutBorder3.setVisibility(View.INVISIBLE);
        layoutBorder4.setVisibility(View.INVISIBLE);

        ivCollageSelector1.setVisibility(View.INVISIBLE);
        ivCollageSelector2.setVisibility(View.INVISIBLE);
        ivCollageSelector3.setVisibility(View.INVISIBLE);
        ivCollageSelector4.setVisibility(View.INVISIBLE);
        ivCollageSelector5.setVisibility(View.INVISIBLE);
        ivCollageSelector6.setVisibility(View.INVISIBLE);
        ivCollageSelector7.setVisibility(View.INVISIBLE);
        ivCollageSelector8.setVisibility(View.INVISIBLE);

        imageViewRotate1.setVisibility(View.INVISIBLE);
        imageViewRotate2.setVisibility(View.INVISIBLE);
        imageViewRotate3.setVisibility(View.INVISIBLE);
        imageViewRotate4.setVisibility(View.INVISIBLE);
    }

    /**
     * Receives the outcome of LoadCollageImageAsyncTask, for both local and downloaded files.
     */
    private class loadImageListener implements LoadCollageImageAsyncTask.LoadCollageImageAsyncTaskListener {
        @Override
        public void onSuccess(ArrayList<Bitmap> bitmapArrayList) {
            setSelectedImageOnFrame(bitmapArrayList);
        }

        @Override
        public void onLoadFailed(Exception e) {
            // A failed load only shows a toast; the slots keep whatever they showed before.
            Toast.makeText(getActivity(), e.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    private final class dragTouchListener implements View.OnLongClickListener {
        @Override
        public boolean onLongClick(View v) {
            // The clip carries empty text because the source view travels in the local state
            // instead.
            ClipData data = ClipData.newPlainText("", "");
            View.DragShadowBuilder shadowBuilder = new View.DragShadowBuilder(v);
            // The PassObject is what onDrag on the target reads to find which slot was dragged.
            v.startDrag(data, shadowBuilder, new PassObject(v), 0);
            // Returning true consumes the long press, so Android does not deliver a click to the
            // same view when it is released.
            return true;
        }
    }

    /**
     * Wraps the dragged view so onDrag can recover it from DragEvent.getLocalState.
     */
    class PassObject {
        View view;

        PassObject(View v) {
            this.view = v;
        }
    }
}
