/*
 * Supplies the cells of one date's photo grid and handles taps in two modes, selected by the
 * static PhotoGalleryActivity.getIsSelectClick. In single-tap mode, taps are throttled and sent to
 * onPhotoClick, and binding clears every photo's selection. In multi-select mode, a tap toggles
 * the Photo's selected flag within a limit set by the "CollageClickStatus" preference and the
 * activity's selectedPhotoCount. It then reports the Photo through onMultiPhotoClick and plays a
 * bounce animation. Limit toasts and their timestamps live in static fields of
 * PhotoGalleryActivity, so the throttling carries across all grid adapters.
 */
package com.daltaria.controller.adapter;

import android.content.Context;
import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.daltaria.R;
import com.daltaria.controller.animation.MyBounceInterpolator;
import com.daltaria.controller.helper.SharePreference;
import com.daltaria.view.activity.PhotoGalleryActivity;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.concurrent.TimeUnit;

import ly.kite.socialmedia.common.Photo;

public class PhotoGridAdapter extends BaseAdapter {


    private PhotoGridListener photoGridListener;
    private ArrayList<Photo> phonePhotoArrayList;
    private Context mContext;

    /**
     * Re-read from preferences on each tap that would select a photo, so a mode change elsewhere
     * takes effect without rebuilding the adapter.
     */
    private String clickStatus;

    /**
     * Separate from the gallery adapter's timestamp, so a single-tap must pass both one-second
     * windows before it reaches the screen.
     */
    private long mLastClickTime = 0;

    public PhotoGridAdapter(Context context,
                            ArrayList<Photo> phonePhotoArrayList1,
                            PhotoGridListener listener) {
        mContext = context;
        phonePhotoArrayList = phonePhotoArrayList1;
        photoGridListener = listener;
    }

    @Override
    public int getCount() {

        return phonePhotoArrayList.size();
    }

    @Override
    public Object getItem(int i) {
        return phonePhotoArrayList.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The position is used as the id, so ids are not stable if the list changes.
        return i;
    }

    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {
        LayoutInflater inflater = (LayoutInflater)
                mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        final ImageView imageViewPhoto;
        final View viewSelected;
        final ImageView imageViewSelected;
        final FrameLayout imageFrame;

        final Photo phonePhoto = phonePhotoArrayList.get(position);

        // A fresh cell is inflated only when the grid offers no recycled view; otherwise the
        // recycled view's children are looked up and rebound.
        if (view == null) {
            view = new View(mContext);
            view = inflater.inflate(R.layout.photo_grid_item, null);
        }

        imageViewPhoto = (ImageView) view.findViewById(R.id.imageViewPhoto);
        viewSelected = (View) view.findViewById(R.id.viewSelected);
        imageViewSelected = (ImageView) view.findViewById(R.id.imageViewSelected);
        imageFrame = (FrameLayout) view.findViewById(R.id.imageFrame);

        // The image is loaded only when a URI is present. Glide shows the placeholder, then a
        // thumbnail at 0.2 of the size, and then the image fit-centred into a 200x200 request.
        if (phonePhoto.getPhotoUri()!=null){
            Glide.with(mContext)
                    .load(phonePhoto.getPhotoUri())
                    .placeholder(R.drawable.ic_placeholder)
                    .fitCenter()
                    .override(200,200)
                    .thumbnail(0.2f)
                    .into(imageViewPhoto);
        }

        // Stores the Photo on the image view under its own id key, so code that holds the view can
        // recover the Photo.
        imageViewPhoto.setTag(R.id.imageViewPhoto, phonePhotoArrayList.get(position));

        // In single-tap mode, binding forces every photo to unselected, so rebinding after a mode
        // switch clears all selections. Otherwise the overlay and its check icon follow the
        // Photo's stored flag.
        if (PhotoGalleryActivity.getIsSelectClick()) {
            viewSelected.setVisibility(View.GONE);
            imageViewSelected.setVisibility(View.GONE);
            phonePhotoArrayList.get(position).setSelected(false);
        } else if (phonePhotoArrayList.get(position).isSelected()) {
            viewSelected.setVisibility(View.VISIBLE);
            imageViewSelected.setVisibility(View.VISIBLE);
            phonePhotoArrayList.get(position).setSelected(true);
        } else {
            viewSelected.setVisibility(View.GONE);
            imageViewSelected.setVisibility(View.GONE);
            phonePhotoArrayList.get(position).setSelected(false);
        }



        imageViewPhoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (PhotoGalleryActivity.getIsSelectClick()) {
                    // Preventing multiple clicks, using threshold of 1 second
                    if (SystemClock.elapsedRealtime() - mLastClickTime < 1000) {
                        return;
                    }
                    mLastClickTime = SystemClock.elapsedRealtime();
                    photoGridListener.onPhotoClick(phonePhoto.getPhotoUri(), phonePhoto.getAlbumName());
                } else {
                    // Deselecting is always allowed and ignores the limits below.
                    if (phonePhotoArrayList.get(position).isSelected()) {
                        viewSelected.setVisibility(View.GONE);
                        imageViewSelected.setVisibility(View.GONE);
                        phonePhotoArrayList.get(position).setSelected(false);
                    } else {

                        clickStatus = SharePreference.getdata(mContext, "CollageClickStatus");

                        // The count is read here, not changed. Example for "Normal": a count of 9
                        // selects the photo, a count of 10 only offers the limit toast, and a
                        // count of 11 or more does nothing.
                        if (clickStatus.equals("Normal") && PhotoGalleryActivity.selectedPhotoCount < 10) {
                            //Show checkbox on grid by java code at run time
                            viewSelected.setVisibility(View.VISIBLE);
                            imageViewSelected.setVisibility(View.VISIBLE);
                            phonePhotoArrayList.get(position).setSelected(true);
                        } else if (clickStatus.equals("Normal") && PhotoGalleryActivity.selectedPhotoCount < 11) {

                            checkTimeAndShowToast(PhotoGalleryActivity.mPreviousTime, clickStatus);
                        }

                        // For "CollageClick" the limit is 4: a count of 3 selects the photo, and a
                        // count of 4 offers the collage toast.
                        if (clickStatus.equals("CollageClick") && PhotoGalleryActivity.selectedPhotoCount < 4) {
                            viewSelected.setVisibility(View.VISIBLE);
                            imageViewSelected.setVisibility(View.VISIBLE);
                            phonePhotoArrayList.get(position).setSelected(true);
                        } else if (clickStatus.equals("CollageClick") && PhotoGalleryActivity.selectedPhotoCount < 5) {
                            checkTimeAndShowToast(PhotoGalleryActivity.mPreviousClickTimeCollage, clickStatus);
                        }

                    }

                    // Runs after every multi-select tap, whether the photo was selected,
                    // deselected or refused. The listener gets the Photo with its flag already
                    // updated.
                    photoGridListener.onMultiPhotoClick(phonePhotoArrayList.get(position));
                    animateOnClick(imageFrame);
                }
            }
        });





        return view;
    }

    public interface PhotoGridListener {
        public void onPhotoClick(String photoUri, String albumName);

        public void onMultiPhotoClick(Photo photoUri);
    }

    /**
     * Shows the toast when there is no earlier time, when the difference is exactly 0 ms, or when
     * it is more than 5 whole seconds. toSeconds truncates, so 5999 ms counts as 5 and is
     * suppressed, while 6000 ms counts as 6 and shows the toast.
     */
    private void checkTimeAndShowToast(Date toastDate, String clickStatus) {

        Date currentDate = Calendar.getInstance().getTime();

        if (toastDate != null) {

            long diff = currentDate.getTime() - toastDate.getTime();

            if (diff != 0) {
                long seconds = TimeUnit.MILLISECONDS.toSeconds(diff);
                if (seconds > 5) {
                    showToast(clickStatus);
                }
            } else {
                showToast(clickStatus);
            }

        }
        else {
            showToast(clickStatus);
        }
    }

    /**
     * Any status other than "Normal" shows the collage message. The Toast and the current time are
     * stored in activity statics that the next checkTimeAndShowToast call reads.
     */
    private void showToast(String clickStatus) {
        if (clickStatus.equals("Normal")) {
            PhotoGalleryActivity.mToastMaxTen = Toast.makeText(mContext, mContext.getString(R.string.max_img_select_msg), Toast.LENGTH_SHORT);
            PhotoGalleryActivity.mToastMaxTen.show();
            PhotoGalleryActivity.mPreviousTime = Calendar.getInstance().getTime();
        } else {
            PhotoGalleryActivity.mToastCollage = Toast.makeText(mContext, mContext.getString(R.string.str_not_select_more_img_for_collage), Toast.LENGTH_SHORT);
            PhotoGalleryActivity.mToastCollage.show();
            PhotoGalleryActivity.mPreviousClickTimeCollage = Calendar.getInstance().getTime();
        }
    }

    private void animateOnClick(FrameLayout imageFrame) {
        final Animation myAnim = AnimationUtils.loadAnimation(mContext, R.anim.bounce);

        // Use bounce interpolator with amplitude 0.05 and frequency 21.5
        myAnim.setDuration(5000);
        MyBounceInterpolator interpolator = new MyBounceInterpolator(0.05, 21.5);
        myAnim.setInterpolator(interpolator);
        imageFrame.startAnimation(myAnim);
    }
}
