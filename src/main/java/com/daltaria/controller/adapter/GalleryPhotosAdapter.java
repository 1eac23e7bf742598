/*
 * Shows a grid of device photos held in a shared list of Photo objects, and handles taps in one of
 * two modes chosen by PhotoGalleryActivity.getIsSelectClick(). In single-pick mode a tap hands the
 * photo's full URL and file name to the listener. Otherwise a tap toggles the photo's selected
 * flag, up to a cap set by the "CollageClickStatus" preference, then reports the photo through
 * onMultiPhotoClick and bounces its frame. The selection count, the warning toasts and their
 * timestamps live in static fields of PhotoGalleryActivity, which this adapter reads and, for
 * warnings, writes.
 */
package com.daltaria.controller.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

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

public class GalleryPhotosAdapter extends RecyclerView.Adapter<GalleryPhotosAdapter.ItemViewHolder> {

    Context mContext;
    /**
     * Backing list whose Photo objects carry the selection state; the adapter reads and writes
     * each selected flag in place.
     */
    ArrayList<Photo> googlePhotoArrayList;
    GooglePhotoGridListener googlePhotoGridListener;
    /**
     * Last value read from the "CollageClickStatus" preference, refreshed on every tap that tries
     * to select a photo.
     */
    private String clickStatus;

    public GalleryPhotosAdapter(Context context, ArrayList<Photo> googlePhotoArrayList, GooglePhotoGridListener googlePhotoGridListener) {
        mContext = context;
        this.googlePhotoArrayList = googlePhotoArrayList;
        this.googlePhotoGridListener = googlePhotoGridListener;
    }

    @Override
    public GalleryPhotosAdapter.ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View inflatedLayout = LayoutInflater.from(parent.getContext()).inflate(R.layout.photo_grid_item, parent, false);
        return new GalleryPhotosAdapter.ItemViewHolder(inflatedLayout);
    }

    @Override
    public void onBindViewHolder(final GalleryPhotosAdapter.ItemViewHolder holder, final int position) {
        // Captured once per bind. The single-pick branch of the click listener uses it, while the
        // multi-select branch looks the photo up again by the bound position.
        final Photo phonePhoto = googlePhotoArrayList.get(position);

        if (phonePhoto.getPhotoUri() != null) {
            // override(200, 200) decodes at most 200x200 pixels, and thumbnail(0.2f) shows a
            // 20%-size version while the full request loads.
            Glide.with(mContext).load(phonePhoto.getPhotoUri())
                    .placeholder(R.drawable.ic_placeholder)
                    .fitCenter()
                    .override(200, 200)
                    .thumbnail(0.2f)
                    .into(holder.imageViewPhoto);
        } else {
            // Clearing cancels any earlier load still bound to this recycled view, so that load
            // cannot replace the placeholder when it finishes.
            Glide.clear(holder.imageViewPhoto);
            holder.imageViewPhoto.setImageResource(R.drawable.ic_placeholder);
        }

        // In single-pick mode every bound photo is forced to unselected, so selections from
        // multi-select mode are dropped as rows are rebound.
        if (PhotoGalleryActivity.getIsSelectClick()) {
            holder.viewSelected.setVisibility(View.GONE);
            holder.imageViewSelected.setVisibility(View.GONE);
            googlePhotoArrayList.get(position).setSelected(false);

        } else {
            // In multi-select mode the overlay and check mark only mirror the stored flag; the
            // setSelected calls write back the value just read.
            if (googlePhotoArrayList.get(position).isSelected()) {
                holder.viewSelected.setVisibility(View.VISIBLE);
                holder.imageViewSelected.setVisibility(View.VISIBLE);
                googlePhotoArrayList.get(position).setSelected(true);
            } else {
                holder.viewSelected.setVisibility(View.GONE);
                holder.imageViewSelected.setVisibility(View.GONE);
                googlePhotoArrayList.get(position).setSelected(false);
            }
        }

        holder.imageViewPhoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Single-pick mode leaves the selection unchanged and only forwards the photo's
                // full URL and file name.
                if (PhotoGalleryActivity.getIsSelectClick()) {
                    googlePhotoGridListener.onPhotoClick(phonePhoto.getFullURL(), phonePhoto.getFileName());
                } else {
                    // Deselecting is always allowed, whatever the cap.
                    if (googlePhotoArrayList.get(position).isSelected()) {
                        holder.viewSelected.setVisibility(View.GONE);
                        holder.imageViewSelected.setVisibility(View.GONE);
                        googlePhotoArrayList.get(position).setSelected(false);
                    } else {
                        // The preference sets the cap. "Normal" allows 10 selections and
                        // "CollageClick" allows 4, each checked against
                        // PhotoGalleryActivity.selectedPhotoCount, which this adapter only reads.
                        clickStatus = SharePreference.getdata(mContext, "CollageClickStatus");
                        if (clickStatus.equals("Normal") && PhotoGalleryActivity.selectedPhotoCount < 10) {
                            holder.viewSelected.setVisibility(View.VISIBLE);
                            holder.imageViewSelected.setVisibility(View.VISIBLE);
                            googlePhotoArrayList.get(position).setSelected(true);

                        } else if (clickStatus.equals("Normal") && PhotoGalleryActivity.selectedPhotoCount < 11) {
                            // Reached when exactly 10 photos are already selected in "Normal"
                            // mode. The photo stays unselected and a throttled warning may be
                            // shown.
                            checkTimeAndShowToast(PhotoGalleryActivity.mPreviousTime, clickStatus);

                        }

                        if (clickStatus.equals("CollageClick") && PhotoGalleryActivity.selectedPhotoCount < 4) {
                            holder.viewSelected.setVisibility(View.VISIBLE);
                            holder.imageViewSelected.setVisibility(View.VISIBLE);
                            googlePhotoArrayList.get(position).setSelected(true);

                        } else if (clickStatus.equals("CollageClick") && PhotoGalleryActivity.selectedPhotoCount < 5) {
                            // The same case for collage mode with exactly 4 selected. It uses its
                            // own timestamp, so the two warnings are throttled independently.
                            checkTimeAndShowToast(PhotoGalleryActivity.mPreviousClickTimeCollage, clickStatus);

                        }
                    }
                    // Runs after every multi-select tap, including one refused by the cap, so in
                    // that case the listener receives the photo with its flag unchanged.
                    googlePhotoGridListener.onMultiPhotoClick(googlePhotoArrayList.get(position));
                    animateOnClick(holder.imageFrame);
                }

            }
        });
    }

    @Override
    public int getItemCount() {
        return googlePhotoArrayList.size();
    }

    /**
     * Callbacks to the host: onPhotoClick for single-pick taps, and onMultiPhotoClick after each
     * multi-select toggle attempt.
     */
    public interface GooglePhotoGridListener {
        void onPhotoClick(String imageUrl, String imageName);

        void onMultiPhotoClick(Photo photo);
    }

    /**
     * Caches the views of one photo_grid_item row; viewSelected and imageViewSelected together
     * form the selection overlay.
     */
    class ItemViewHolder extends RecyclerView.ViewHolder {
        ImageView imageViewPhoto;
        View viewSelected;
        ImageView imageViewSelected;
        FrameLayout imageFrame;
        ProgressBar progressBarLoader;

        public ItemViewHolder(View inflatedLayout) {
            super(inflatedLayout);
            imageViewPhoto = inflatedLayout.findViewById(R.id.imageViewPhoto);
            viewSelected = inflatedLayout.findViewById(R.id.viewSelected);
            imageViewSelected = inflatedLayout.findViewById(R.id.imageViewSelected);
            imageFrame = inflatedLayout.findViewById(R.id.imageFrame);
            progressBarLoader = inflatedLayout.findViewById(R.id.progressBarLoader);
        }
    }

    private void animateOnClick(FrameLayout imageFrame) {
        Animation bounceAnimation = AnimationUtils.loadAnimation(mContext, R.anim.bounce);
        // This duration replaces any duration set in the bounce resource, and the interpolator is
        // built with amplitude 0.05 and frequency 21.5.
        bounceAnimation.setDuration(5000);
        double amplitude = 0.05;
        double frequency = 21.5;
        MyBounceInterpolator bounceInterpolator = new MyBounceInterpolator(amplitude, frequency);

        bounceAnimation.setInterpolator(bounceInterpolator);
        imageFrame.startAnimation(bounceAnimation);
    }

    /**
     * Shows the warning only when there is no earlier warning time, when the gap is exactly 0 ms,
     * or when more than 5 whole seconds have passed. For example, 5999 ms truncates to 5 s and is
     * suppressed, while 6000 ms gives 6 s and shows.
     */
    private void checkTimeAndShowToast(Date mPreviousTime, String type) {
        Date mCurrentTime = Calendar.getInstance().getTime();
        if (mPreviousTime != null) {
            long diff = mCurrentTime.getTime() - mPreviousTime.getTime();
            if (diff != 0) {
                long seconds = TimeUnit.MILLISECONDS.toSeconds(diff);
                if (seconds > 5) {
                    showToast(type);
                }
            } else {
                showToast(type);
            }
        } else {
            showToast(type);
        }
    }

    /**
     * Creates and shows the toast, stores it in the activity's static field for its type, and
     * records now as that type's last warning time for checkTimeAndShowToast. Any type other than
     * "Normal" gets the collage message.
     */
    private void showToast(String type) {

        if (type.equals("Normal")) {
            PhotoGalleryActivity.mToastMaxTen = Toast.makeText(mContext, mContext.getString(R.string.max_img_select_msg), Toast.LENGTH_SHORT);
            PhotoGalleryActivity.mToastMaxTen.show();
            PhotoGalleryActivity.mPreviousTime = Calendar.getInstance().getTime();
        } else {
            PhotoGalleryActivity.mToastCollage = Toast.makeText(mContext, mContext.getString(R.string.str_not_select_more_img_for_collage), Toast.LENGTH_SHORT);
            PhotoGalleryActivity.mToastCollage.show();
            PhotoGalleryActivity.mPreviousClickTimeCollage = Calendar.getInstance().getTime();
        }


    }

}
