/*
 * Binds a grid of Photo objects that come from either a remote full URL or a local URI, and turns
 * taps into either a single pick or a capped multi-selection, depending on
 * PhotoGalleryActivity.getIsSelectClick(). Remote images show a progress bar, which Glide's
 * request listener hides when the load ends, whether it succeeds or fails. The selection cap comes
 * from the "CollageClickStatus" preference and the count kept in PhotoGalleryActivity, whose
 * static toast and timestamp fields are also written to throttle limit warnings. addLoading
 * appends a blank trailing Photo to the same list, and removeLoading removes whatever item is
 * last, so it expects a preceding addLoading.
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
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.daltaria.R;
import com.daltaria.controller.animation.MyBounceInterpolator;
import com.daltaria.controller.helper.SharePreference;
import com.daltaria.view.activity.PhotoGalleryActivity;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.concurrent.TimeUnit;

import ly.kite.socialmedia.common.Photo;

public class GooglePhotosAdapter extends RecyclerView.Adapter<GooglePhotosAdapter.ItemViewHolder> {

    Context mContext;
    /**
     * Shared with the caller; selection flags and the loading placeholder are written straight
     * into this list.
     */
    ArrayList<Photo> googlePhotoArrayList;
    GooglePhotoGridListener googlePhotoGridListener;
    /**
     * True between addLoading and removeLoading, while a blank placeholder Photo sits at the end
     * of the list.
     */
    private boolean isLoaderVisible = false;
    /**
     * Last value read from the "CollageClickStatus" preference, refreshed on every tap that tries
     * to select a photo.
     */
    private String clickStatus;

    public GooglePhotosAdapter(Context context, ArrayList<Photo> googlePhotoArrayList, GooglePhotoGridListener googlePhotoGridListener) {
        mContext = context;
        this.googlePhotoArrayList = googlePhotoArrayList;
        this.googlePhotoGridListener = googlePhotoGridListener;
    }

    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View inflatedLayout = LayoutInflater.from(parent.getContext()).inflate(R.layout.photo_grid_item, parent, false);
        return new ItemViewHolder(inflatedLayout);
    }

    @Override
    public void onBindViewHolder(final ItemViewHolder holder, final int position) {
        final Photo phonePhoto = googlePhotoArrayList.get(position);

        // The full URL takes priority over the local URI when both are set.
        if (phonePhoto.getFullURL() != null) {

            holder.progressBarLoader.setVisibility(View.VISIBLE);
            // DiskCacheStrategy.SOURCE keeps the downloaded original data in the disk cache, and
            // centerCrop fills the whole cell.
            Glide.with(mContext)
                    .load(phonePhoto.getFullURL())
                    .listener(new RequestListener<String, GlideDrawable>() {
                        // Both callbacks return false, so Glide still handles the view as usual on
                        // failure or success; they only hide the spinner.
                        @Override
                        public boolean onException(Exception e, String model, Target<GlideDrawable> target, boolean isFirstResource) {
                            holder.progressBarLoader.setVisibility(View.GONE);
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(GlideDrawable resource, String model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
                            holder.progressBarLoader.setVisibility(View.GONE);
                            return false;
                        }
                    })
                    .placeholder(R.drawable.ic_social_media_placeholder)
                    .centerCrop()
                    .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                    .into(holder.imageViewPhoto);
        } else if (phonePhoto.getPhotoUri() != null) {
            // Local files need no spinner, and hiding it here matters because a recycled holder
            // may still show one from a remote row.
            holder.progressBarLoader.setVisibility(View.GONE);
            Glide.with(mContext)
                    .load(phonePhoto.getPhotoUri())
                    .placeholder(R.drawable.ic_placeholder)
                    .fitCenter()
                    .override(200, 200)
                    .thumbnail(0.2f)
                    .into(holder.imageViewPhoto);
        } else {
            // With neither source, any pending load on this recycled view is cancelled and the
            // image is left empty; the spinner keeps whatever visibility it already had.
            Glide.clear(holder.imageViewPhoto);
            holder.imageViewPhoto.setImageDrawable(null);
        }

        // In single-pick mode every bound photo is forced to unselected, so selections from
        // multi-select mode are dropped as rows are rebound.
        if (PhotoGalleryActivity.getIsSelectClick()) {
            holder.viewSelected.setVisibility(View.GONE);
            holder.imageViewSelected.setVisibility(View.GONE);
            googlePhotoArrayList.get(position).setSelected(false);

        } else {
            // The overlay mirrors the stored flag; the setSelected calls write back the value just
            // read.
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
                // Single-pick mode hands over the full URL if present, otherwise the local URI.
                // With neither set, the tap does nothing.
                if (PhotoGalleryActivity.getIsSelectClick()) {
                    if (phonePhoto.getFullURL() != null)
                        googlePhotoGridListener.onPhotoClick(phonePhoto.getFullURL(), phonePhoto.getFileName());
                    else if (phonePhoto.getPhotoUri() != null)
                        googlePhotoGridListener.onPhotoClick(phonePhoto.getPhotoUri(), phonePhoto.getFileName());
                } else {
                    // Deselecting is always allowed, whatever the cap.
                    if (googlePhotoArrayList.get(position).isSelected()) {
                        holder.viewSelected.setVisibility(View.GONE);
                        holder.imageViewSelected.setVisibility(View.GONE);
                        googlePhotoArrayList.get(position).setSelected(false);
                    } else {
                        // "Normal" allows 10 selections and "CollageClick" allows 4, each compared
                        // with PhotoGalleryActivity.selectedPhotoCount, which this adapter never
                        // changes.
                        clickStatus = SharePreference.getdata(mContext, "CollageClickStatus");
                        if (clickStatus.equals("Normal") && PhotoGalleryActivity.selectedPhotoCount < 10) {
                            holder.viewSelected.setVisibility(View.VISIBLE);
                            holder.imageViewSelected.setVisibility(View.VISIBLE);
                            googlePhotoArrayList.get(position).setSelected(true);

                        } else if (clickStatus.equals("Normal") && PhotoGalleryActivity.selectedPhotoCount < 11) {
                            // Exactly 10 already selected in "Normal" mode: the photo stays
                            // unselected and a throttled warning may be shown.
                            checkTimeAndShowToast(PhotoGalleryActivity.mPreviousTime, clickStatus);

                        }

                        if (clickStatus.equals("CollageClick") && PhotoGalleryActivity.selectedPhotoCount < 4) {
                            holder.viewSelected.setVisibility(View.VISIBLE);
                            holder.imageViewSelected.setVisibility(View.VISIBLE);
                            googlePhotoArrayList.get(position).setSelected(true);

                        } else if (clickStatus.equals("CollageClick") && PhotoGalleryActivity.selectedPhotoCount < 5) {
                            // Exactly 4 already selected for a collage: this case keeps its own
                            // timestamp, separate from the normal-mode warning.
                            checkTimeAndShowToast(PhotoGalleryActivity.mPreviousClickTimeCollage, clickStatus);
                        }

                    }
                    // Called after every multi-select tap, even one refused by the cap, in which
                    // case the photo's flag is unchanged.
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
     * onPhotoClick receives a full URL or a local URI string, and onMultiPhotoClick receives the
     * tapped Photo after a toggle attempt.
     */
    public interface GooglePhotoGridListener {
        void onPhotoClick(String imageUrl, String imageName);

        void onMultiPhotoClick(Photo photo);
    }

    /**
     * Caches the row's views, including the spinner used while remote images load.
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
        // Overrides the resource's duration and drives the bounce with amplitude 0.05 and
        // frequency 21.5.
        bounceAnimation.setDuration(5000);
        double amplitude = 0.05;
        double frequency = 21.5;
        MyBounceInterpolator bounceInterpolator = new MyBounceInterpolator(amplitude, frequency);

        bounceAnimation.setInterpolator(bounceInterpolator);
        imageFrame.startAnimation(bounceAnimation);
    }

    /**
     * Warns when there is no earlier time, the gap is exactly 0 ms, or more than 5 whole seconds
     * have passed. For example, 5400 ms truncates to 5 s and stays silent, while 7000 ms shows the
     * warning.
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
     * Stores the new toast in the activity's static field and stamps that type's warning time,
     * which feeds the next throttle check. Any type other than "Normal" gets the collage message.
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

    /**
     * Appends a blank Photo as a loading row and notifies its insertion at the new last index,
     * e.g. index 20 when the list held 20 photos.
     */
    public void addLoading() {
        isLoaderVisible = true;
        googlePhotoArrayList.add(new Photo());
        notifyItemInserted(googlePhotoArrayList.size() - 1);
    }


    /**
     * Removes the last item whatever it is, so no photos should be appended between addLoading and
     * this call. On an empty list the index is -1 and the lookup throws IndexOutOfBoundsException.
     */
    public void removeLoading() {
        isLoaderVisible = false;
        int position = googlePhotoArrayList.size() - 1;
        Photo item = getItem(position);
        if (item != null) {
            googlePhotoArrayList.remove(position);
            notifyItemRemoved(position);
        }
    }

    /**
     * Plain list lookup with no bounds check.
     */
    Photo getItem(int position) {
        return googlePhotoArrayList.get(position);
    }
}
