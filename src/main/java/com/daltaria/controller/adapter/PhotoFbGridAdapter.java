/*
 * Fills a photo grid from a list of Photo objects, loading each full-size image with Glide while a
 * progress bar is shown, and drawing a selection overlay from each photo's selected flag. Tapping
 * a photo either opens it through the listener, when PhotoGalleryActivity reports select-click
 * mode, or toggles its selection. How many photos can be selected depends on the
 * "CollageClickStatus" preference: under ten in "Normal" mode and under four in "CollageClick"
 * mode. Selection counts, the "limit reached" toasts and their last-shown times all live in static
 * fields of PhotoGalleryActivity, which this adapter reads and writes.
 */
package com.daltaria.controller.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Toast;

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

/**
 * Adapter class to populate and display photos on device screen for Facebook
 */

public class PhotoFbGridAdapter extends BaseAdapter {

    private Context mContext;
    private ArrayList<Photo> finalfbPhotoList;
    private PhotoGridAdapter.PhotoGridListener photoGridListener;
    private String clickStatus;
    public static Toast mToast;

    public PhotoFbGridAdapter(Context mContext, ArrayList<Photo> fbPhotoList, PhotoGridAdapter.PhotoGridListener photoGridListener) {
        this.mContext = mContext;
        this.finalfbPhotoList = fbPhotoList;
        this.photoGridListener = photoGridListener;
    }

    @Override
    public int getCount() {
        return finalfbPhotoList.size();
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public Object getItem(int i) {
        return finalfbPhotoList.get(i);
    }

    @Override
    public View getView(final int position, View view, ViewGroup parent) {
        LayoutInflater mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        final Photo phonePhoto = finalfbPhotoList.get(position);
        View rowView = view;
        // A recycled row is reused as it is, so every view state below is reset on each call to
        // avoid showing another photo's overlay.
        if (view == null) {
            rowView = new View(mContext);
            rowView = mInflater.inflate(R.layout.photo_grid_item, null);
        }
        final ImageView imageViewPhoto = rowView.findViewById(R.id.imageViewPhoto);
        final View viewSelected = rowView.findViewById(R.id.viewSelected);
        ImageView imageViewSelected = rowView.findViewById(R.id.imageViewSelected);
        FrameLayout imageFrame = rowView.findViewById(R.id.imageFrame);
        final ProgressBar progressBarLoader = rowView.findViewById(R.id.progressBarLoader);
        // The loader is shown only when there is a URL to load, and both listener callbacks hide
        // it again; returning false lets Glide apply the placeholder or the image as usual.
        if (phonePhoto.getFullURL() != null) {
            progressBarLoader.setVisibility(View.VISIBLE);
            Glide.with(mContext).
                    load(phonePhoto.getFullURL()).
                    listener(new RequestListener<String, GlideDrawable>() {
                        // Hides the loader. Returning false leaves error handling to Glide.
                        @Override
                        public boolean onException(Exception e, String model, Target<GlideDrawable> target, boolean isFirstResource) {
                            progressBarLoader.setVisibility(View.GONE);
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(GlideDrawable resource, String model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
                            progressBarLoader.setVisibility(View.GONE);
                            return false;
                        }
                    }).
                    placeholder(R.drawable.ic_social_media_placeholder).
                    centerCrop().
                    diskCacheStrategy(DiskCacheStrategy.SOURCE).
                    into(imageViewPhoto);
        }
        // The tag ties the image view to the photo bound at this position, so other code holding
        // the view can find its Photo.
        imageViewPhoto.setTag(R.id.imageViewPhoto, finalfbPhotoList.get(position));
        // In select-click mode every bound row loses its selection, both on screen and in the
        // Photo flag itself.
        if (PhotoGalleryActivity.getIsSelectClick()) {
            viewSelected.setVisibility(View.GONE);
            imageViewSelected.setVisibility(View.GONE);
            finalfbPhotoList.get(position).setSelected(false);
        } else if (finalfbPhotoList.get(position).isSelected()) {
            viewSelected.setVisibility(View.VISIBLE);
            imageViewSelected.setVisibility(View.VISIBLE);
            finalfbPhotoList.get(position).setSelected(true);
        } else {
            viewSelected.setVisibility(View.GONE);
            imageViewSelected.setVisibility(View.GONE);
            finalfbPhotoList.get(position).setSelected(false);
        }
        imageViewPhoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // In select-click mode a tap opens a single photo by URL and file name instead of
                // changing the selection.
                if (PhotoGalleryActivity.getIsSelectClick()) {
                    photoGridListener.onPhotoClick(phonePhoto.getFullURL(), phonePhoto.getFileName());
                } else {
                    if (finalfbPhotoList.get(position).isSelected()) {
                        viewSelected.setVisibility(View.GONE);
                        imageViewSelected.setVisibility(View.GONE);
                        finalfbPhotoList.get(position).setSelected(false);
                    } else {
                        clickStatus = SharePreference.getdata(mContext, "CollageClickStatus");
                        // selectedPhotoCount is not changed by this adapter, so the limit depends
                        // on the activity updating it. Example in Normal mode: with 9 selected, a
                        // tap selects the photo; with 10, it shows the rate-limited toast instead;
                        // with 11 or more, nothing happens.
                        if (clickStatus.equals("Normal") && PhotoGalleryActivity.selectedPhotoCount < 10) {
                            viewSelected.setVisibility(View.VISIBLE);
                            imageViewSelected.setVisibility(View.VISIBLE);
                            finalfbPhotoList.get(position).setSelected(true);
                        } else if (clickStatus.equals("Normal") && PhotoGalleryActivity.selectedPhotoCount < 11) {
                            checkTimeAndShowToast(PhotoGalleryActivity.mPreviousTime, clickStatus);
                        }

                        // In CollageClick mode the same pattern applies with a lower limit: 3 or
                        // fewer selected allows the tap, and exactly 4 triggers the collage toast.
                        if (clickStatus.equals("CollageClick") && PhotoGalleryActivity.selectedPhotoCount < 4) {
                            viewSelected.setVisibility(View.VISIBLE);
                            imageViewSelected.setVisibility(View.VISIBLE);
                            finalfbPhotoList.get(position).setSelected(true);
                        } else if (clickStatus.equals("CollageClick") && PhotoGalleryActivity.selectedPhotoCount < 5) {
                            checkTimeAndShowToast(PhotoGalleryActivity.mPreviousClickTimeCollage, clickStatus);
                        }
                    }
                    // The listener and the bounce run for every multi-select tap, including a
                    // deselect and a tap refused by the limit, so the activity has to check the
                    // photo's flag itself.
                    photoGridListener.onMultiPhotoClick(finalfbPhotoList.get(position));
                    animateOnClick(imageFrame);
                }
            }
        });


        return rowView;
    }

    private void animateOnClick(FrameLayout imageFrame) {
        Animation animation = AnimationUtils.loadAnimation(mContext, R.anim.bounce);
        // The duration set here replaces whatever the bounce resource defines, and
        // MyBounceInterpolator receives the amplitude and frequency below.
        animation.setDuration(5000);
        double amplitude = 0.05;
        double frequency = 21.50;
        animation.setInterpolator(new MyBounceInterpolator(amplitude, frequency));
        imageFrame.startAnimation(animation);
    }


    /**
     * Limits repeated toasts. A toast is shown when no earlier toast time exists, when the gap is
     * exactly 0 ms, or when more than five whole seconds have passed. toSeconds truncates, so a
     * gap of 5.9 s counts as 5 and is blocked, while a gap of 6.2 s counts as 6 and shows the
     * toast.
     */
    private void checkTimeAndShowToast(Date mPreviousTime, String clickStatus) {
        Date mCurrentTime = Calendar.getInstance().getTime();
        if (mPreviousTime != null) {
            long diffTime = mCurrentTime.getTime() - mPreviousTime.getTime();
            if (diffTime != 0) {
                long diff = TimeUnit.MILLISECONDS.toSeconds(diffTime);
                if (diff > 5) {
                    showToast(clickStatus);
                }
            } else {
                showToast(clickStatus);
            }
        } else {
            showToast(clickStatus);
        }
    }

    /**
     * Any status other than "Normal" takes the collage branch. Each branch records its own time in
     * the activity, and that time is what the next checkTimeAndShowToast call for the same mode
     * compares against.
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

    public interface PhotoGridListener {
        void onMultiPhotoClick(Photo photo);

        void onPhotoClick(String url, String fileName);
    }

}
