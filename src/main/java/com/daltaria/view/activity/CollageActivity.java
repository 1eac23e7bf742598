/*
 * Builds a collage from the photos passed in the intent: onCreate reads the photo list and album
 * id, picks the frame that fits the photo count, fills the horizontal frame list and shows that
 * frame. Each frame fragment gets the same photos and album id as arguments, and a fragment
 * lifecycle callback links every SplitView in a new frame view back to this screen, so dragging a
 * panel resizes the frame previews. collageFragment holds the frame on screen, and saving and
 * printing both render it into a bitmap, so its view must already be laid out. Print with a
 * printer connected goes through the base activity's status check, which leads to startPrint.
 */
package com.daltaria.view.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cyvotia.analytics.predifined.ScreenLoadAnalyticsEvent;
import com.cyvotia.core.Copilot;
import com.daltaria.Model.CollageLayoutModel;
import com.daltaria.R;
import com.daltaria.controller.adapter.SelectCollageLayoutAdapter;
import com.daltaria.controller.dropbox.MediaManager;
import com.daltaria.controller.helper.SplitView;
import com.daltaria.controller.model.PrintPreview;
import com.daltaria.controller.printer.BluetoothConnController;
import com.daltaria.controller.util.AppUtil;
import com.daltaria.controller.util.Global;
import com.daltaria.customevents.SaveCollageEvent;
import com.daltaria.view.fragment.CollageFrameSizeFour;
import com.daltaria.view.fragment.CollageFrameSizeThree;
import com.daltaria.view.fragment.CollageFrameSizeTwoH;
import com.daltaria.view.fragment.CollageFrameSizeTwoV;

import java.util.ArrayList;

import ly.kite.socialmedia.common.Photo;

/**
 * Collage of 2 to 4 photos picked in the gallery (extras "SELECTED_IMAGE_LIST", the photos, and
 * "Social_id", their album: 1 to 3 remote). The frame list at the bottom picks the frame; the
 * frame fragment shows the photos in panels resized by dragging their handles (SplitView). Done
 * saves the collage to the app's folder; print sends it to the printer like a photo.
 */
public class CollageActivity extends BaseActivity implements View.OnClickListener,
        SelectCollageLayoutAdapter.CollageFrame, SplitView.PanelResizeListener,
        CollageFrameSizeTwoH.changeColorListener, CollageFrameSizeTwoV.changeColorListener,
        CollageFrameSizeThree.changeColorListener, CollageFrameSizeFour.changeColorListener {

    /**
     * Never null after onCreate. The adapter and every frame fragment get this same list, and its
     * size picks the first frame and is logged on save.
     */
    private ArrayList<Photo> selectedImageList;
    /**
     * Album id from "Social_id", 0 when the extra is missing; it is passed on with the photos.
     */
    private long folderId;
    private SelectCollageLayoutAdapter collageLayoutAdapter;
    /**
     * The frame fragment currently shown; each selection replaces it, and getCollageBitmap renders
     * it.
     */
    private Fragment collageFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.collage_activity);
        Copilot.getInstance().Report.logEvent(new ScreenLoadAnalyticsEvent("create_collage"));
        // The cast is unchecked; a missing extra gives null, which the next lines turn into an
        // empty list.
        selectedImageList = (ArrayList<Photo>) getIntent().getSerializableExtra("SELECTED_IMAGE_LIST");
        if (selectedImageList == null) {
            selectedImageList = new ArrayList<>();
        }
        folderId = getIntent().getLongExtra("Social_id", 0);

        findViewById(R.id.collageCloseImageView).setOnClickListener(this);
        findViewById(R.id.collageDoneTextView).setOnClickListener(this);
        findViewById(R.id.collagePrintImageView).setOnClickListener(this);

        // The panels of each frame are resized through SplitView, which reports to this screen.
        getSupportFragmentManager().registerFragmentLifecycleCallbacks(new FragmentManager.FragmentLifecycleCallbacks() {
            @Override
            public void onFragmentViewCreated(@NonNull FragmentManager fm, @NonNull Fragment f, @NonNull View v, @Nullable Bundle savedInstanceState) {
                // A frame has up to three split views. Each id is looked up in the new view; an id
                // missing from that frame's layout gives null, which fails the instanceof test and
                // is skipped.
                for (int id : new int[]{R.id.collageSplitView, R.id.collageSplitView1, R.id.collageSplitView2}) {
                    View splitView = v.findViewById(id);
                    if (splitView instanceof SplitView) {
                        ((SplitView) splitView).setListener(CollageActivity.this);
                    }
                }
            }
        }, false);

        // The frame that holds every photo comes first: 2 photos two panels, 3 three, 4 four.
        int type = selectedImageList.size() >= 4 ? CollageLayoutModel.COLLAGE_FOUR_FRAME
                : selectedImageList.size() == 3 ? CollageLayoutModel.COLLAGE_THREE_FRAME
                : CollageLayoutModel.COLLAGE_TWO_FRAME_H;
        // One row per frame type 0 to 3, with the index used as the type, so the rows follow the
        // values of the frame constants. Only the row equal to type is selected; with 3 photos
        // that is the three-panel row. Fewer than 3 photos, even 0 or 1, select the two-panel
        // horizontal frame.
        ArrayList<CollageLayoutModel> collageLayoutModels = new ArrayList<>();
        for (int i = 0; i < 4; i++) {
            collageLayoutModels.add(new CollageLayoutModel(i, i == type));
        }
        RecyclerView recyclerView = findViewById(R.id.collageLayoutRecyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        collageLayoutAdapter = new SelectCollageLayoutAdapter(collageLayoutModels, this, this, selectedImageList, folderId);
        recyclerView.setAdapter(collageLayoutAdapter);
        // Shows the first frame at once through the same method a tap in the frame list calls.
        onCollageFrameSelection(type);
    }

    @Override
    public void onCollageFrameSelection(int type) {
        // Each new frame gets a new bundle holding the whole photo list and the album id.
        Bundle bundle = new Bundle();
        bundle.putSerializable("SELECTED_IMAGE_LIST", selectedImageList);
        bundle.putLong("Social_id", folderId);
        switch (type) {
            case CollageLayoutModel.COLLAGE_TWO_FRAME_H:
                CollageFrameSizeTwoH twoH = new CollageFrameSizeTwoH();
                twoH.setListener(this);
                collageFragment = twoH;
                break;
            case CollageLayoutModel.COLLAGE_TWO_FRAME_V:
                CollageFrameSizeTwoV twoV = new CollageFrameSizeTwoV();
                twoV.setListener(this);
                collageFragment = twoV;
                break;
            case CollageLayoutModel.COLLAGE_THREE_FRAME:
                CollageFrameSizeThree three = new CollageFrameSizeThree();
                three.setListener(this);
                collageFragment = three;
                break;
            // Every type not named above, COLLAGE_FOUR_FRAME among them, gets the four-panel
            // frame.
            default:
                CollageFrameSizeFour four = new CollageFrameSizeFour();
                four.setListener(this);
                collageFragment = four;
                break;
        }
        collageFragment.setArguments(bundle);
        // replace removes the previous frame from the container. commit runs later, so
        // collageFragment already points to the new fragment while its view does not exist yet.
        getSupportFragmentManager().beginTransaction().replace(R.id.collageFrameContainer, collageFragment).commit();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.collageCloseImageView) {
            // Closes without saving anything.
            onBackPressed();
        } else if (id == R.id.collageDoneTextView) {
            saveCollage();
            // The collage is saved before the screen finishes; finishing first would tear down the
            // view that is rendered.
            finish();
        } else if (id == R.id.collagePrintImageView) {
            // A printerStatus of 0 means no printer is connected, so the printer search opens
            // instead.
            if (Global.printerStatus != 0) {
                checkPrinterStatusBeforePrinting();
            } else {
                startActivity(new Intent(CollageActivity.this, FindDeviceActivity.class));
            }
        }
    }

    /**
     * The frame as shown, without the selection marks, drawn into a bitmap of its size.
     */
    public Bitmap getCollageBitmap() {
        // The frame is told to hide its selection marks before it is drawn. Nothing here shows
        // them again, and both save and print close the screen afterwards.
        if (collageFragment instanceof CollageFrameSizeTwoH) {
            ((CollageFrameSizeTwoH) collageFragment).setInvisibleAllView();
        } else if (collageFragment instanceof CollageFrameSizeTwoV) {
            ((CollageFrameSizeTwoV) collageFragment).setInvisibleAllView();
        } else if (collageFragment instanceof CollageFrameSizeThree) {
            ((CollageFrameSizeThree) collageFragment).setInvisibleAllView();
        } else if (collageFragment instanceof CollageFrameSizeFour) {
            ((CollageFrameSizeFour) collageFragment).setInvisibleAllView();
        }
        View frameView = collageFragment.getView();
        // Needs the frame's view to be created and laid out: createBitmap rejects a width or
        // height of 0. The bitmap has the frame's on-screen size, so its pixel size depends on the
        // device.
        Bitmap bitmap = Bitmap.createBitmap(frameView.getWidth(), frameView.getHeight(), Bitmap.Config.ARGB_8888);
        frameView.draw(new Canvas(bitmap));
        return bitmap;
    }

    private Bitmap saveCollage() {
        Bitmap collage = getCollageBitmap();
        // The collage is written to the app's folder and the photo count is logged as text;
        // resumeStatus tells the home screen to reload when it resumes.
        MediaManager.saveImageToFile(this, collage, true, "/DaltaRia");
        Copilot.getInstance().Report.logEvent(new SaveCollageEvent(String.valueOf(selectedImageList.size())));
        MainActivity.resumeStatus = true;
        return collage;
    }

    @Override
    public void startPrint() {
        // Printing reuses saveCollage, so every printed collage is also saved to the folder. The
        // job has one preview of one page, with a new unique id.
        PrintPreview printPreview = new PrintPreview();
        printPreview.setImagebitmap(saveCollage());
        printPreview.setImageId(AppUtil.getUniqueId());
        printPreview.setPageCount(1);
        ArrayList<PrintPreview> printPreviews = new ArrayList<>();
        printPreviews.add(printPreview);
        BluetoothConnController.wasPrinting = true;
        PrintAlerDialogActivity.startPrintDialog(this, printPreviews, new PrintAlerDialogActivity.ImagePrintListener() {
            // The three print callbacks do nothing; the screen has already closed by the time they
            // would matter.
            @Override
            public void onPrintSuccess() {
            }

            @Override
            public void onPrintFail() {
            }

            @Override
            public void onPrintFailReceive() {
            }
        });
        // The screen closes as soon as the print dialog has been started.
        finish();
    }

    /**
     * While a panel grows past the frame list's threshold the frame previews grow or shrink with
     * it; they keep their size once the finger is lifted.
     */
    @Override
    public void onPanelReduceSize() {
        // The first flag says a drag is in progress and the second asks the previews to shrink
        // rather than grow.
        collageLayoutAdapter.isResizeItem(true, true);
    }

    @Override
    public void onPanelResize() {
        // Drag in progress, previews grow.
        collageLayoutAdapter.isResizeItem(true, false);
    }

    @Override
    public void onPanelTouchUp() {
        // Both flags off: the drag has ended and the previews keep their current size.
        collageLayoutAdapter.isResizeItem(false, false);
    }

    // A selected panel shows its own handles and rotate button; the screen has nothing to add.

    @Override
    public void onCollageFrameTwoHSelected() {
    }

    @Override
    public void onCollageFrameTwoHDeSelected() {
    }

    @Override
    public void onLayoutSelect() {
    }

    @Override
    public void onLayoutDeSelect() {
    }

    @Override
    public void onCollageFrameThreeSelected() {
    }

    @Override
    public void onCollageFrameThreeDeSelected() {
    }

    @Override
    public void onCollageFrameFourSelected() {
    }

    @Override
    public void onCollageFrameFourDeSelected() {
    }
}
