/*
 * Backs a vertical list in which each row shows a weekday-formatted date and a nested grid of that
 * date's photos. Each bind builds a fresh PhotoGridAdapter whose callbacks forward taps to the
 * PhotoGalleryListener, log a tap analytics event and may start anonymous signup. The
 * finalPhotoList and photoGridAdapter fields are overwritten on every bind, so they only ever
 * refer to the row bound most recently. updateListOnCancel rebinds every row, which rebuilds each
 * grid from the current Photo selection flags.
 */
package com.daltaria.controller.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.os.SystemClock;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.cyvotia.analytics.predifined.OnBoardingStartedAnalyticsEvent;
import com.cyvotia.analytics.predifined.SignupAnalyticsEvent;
import com.cyvotia.authentication.model.enums.SignupAnonymouslyError;
import com.cyvotia.core.Copilot;
import com.cyvotia.core.network.interfaces.RequestListener;
import com.daltaria.R;
import com.daltaria.controller.customview.MyGridView;
import com.daltaria.controller.helper.SharePreference;
import com.daltaria.controller.manager.DeviceManager;
import com.daltaria.controller.model.GalleryPhoto;
import com.daltaria.controller.util.AppUtil;
import com.daltaria.customevents.TapPhotoAnalyticsEvent;

import java.util.ArrayList;

import ly.kite.socialmedia.common.Photo;

public class PhotoGalleryAdapter extends RecyclerView.Adapter<PhotoGalleryAdapter.PhotoGalleryViewHolder> {
    private Context mContext;

    private ArrayList<GalleryPhoto> galleryPhotoArrayList;
    private PhotoGalleryListener photoGalleryListener;
    private PhotoGridAdapter photoGridAdapter;
    /**
     * Holds the photo list of the last bound row; outside onBindViewHolder it is only read by the
     * log in updateListOnCancel.
     */
    private ArrayList<Photo> finalPhotoList;
    /**
     * Time of the last accepted single-photo tap, in SystemClock.elapsedRealtime milliseconds. It
     * is shared by the grids of all rows, because every grid callback writes this same field.
     */
    private long mLastClickTime = 0;

    public PhotoGalleryAdapter(Context mContext, ArrayList<GalleryPhoto> galleryPhotoArrayList, PhotoGalleryListener photoGalleryListener) {
        this.mContext = mContext;
        this.galleryPhotoArrayList = galleryPhotoArrayList;
        this.photoGalleryListener = photoGalleryListener;
    }

    @Override
    public PhotoGalleryViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.photo_gallery_list_item, parent, false);

        return new PhotoGalleryViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final PhotoGalleryViewHolder holder, int position) {
        // The position comes from the RecyclerView and stays below getItemCount, which is the size
        // of this same list.
        final GalleryPhoto galleryPhoto = galleryPhotoArrayList.get(position);
        holder.textViewDate.setText(AppUtil.convertDateFormatToWeekDays(galleryPhoto.getDate()));
        setTypeFace(holder);

        finalPhotoList = galleryPhoto.getFinalPhotoList();

        // A new grid adapter per bind makes a recycled row show the photos of its new date instead
        // of the previous row's.
        photoGridAdapter = new PhotoGridAdapter(mContext, finalPhotoList, new PhotoGridAdapter.PhotoGridListener() {
            @Override
            public void onPhotoClick(final String photoUri, final String albumName) {
                // Preventing multiple clicks, using threshold of 1 second
                if (SystemClock.elapsedRealtime() - mLastClickTime < 1000) {
                    return;
                }
                mLastClickTime = SystemClock.elapsedRealtime();
                photoGalleryListener.onGalleryPhotoClick(photoUri, albumName);

                Copilot.getInstance().Report.logEvent(new TapPhotoAnalyticsEvent());
                //code for registering anonymous user
                registerAnonymousUser();
            }

            @Override
            public void onMultiPhotoClick(Photo photoUri) {
                // There is no time check on this path, so every multi-select tap from the grid is
                // logged and forwarded.
                Copilot.getInstance().Report.logEvent(new TapPhotoAnalyticsEvent());
                photoGalleryListener.onMultiPhotoGalleryClick(photoUri);
                //code for registering anonymous user
                registerAnonymousUser();
            }
        });

        holder.photoGrid.setAdapter(photoGridAdapter);
    }

    private void setTypeFace(PhotoGalleryViewHolder holder) {
        // The font is loaded from the assets on every bind, and it is applied to the date label
        // only.
        Typeface myCustomFont = Typeface.createFromAsset(mContext.getAssets(), "fonts/MuseoSans.otf");
        holder.textViewDate.setTypeface(myCustomFont);
    }


    @Override
    public int getItemCount() {
        return galleryPhotoArrayList.size();
    }

    /**
     * Refreshes every row, so each visible grid is rebound with a fresh grid adapter.
     */
    public void updateListOnCancel() {
        // Only the list of the last bound row is logged; notifyDataSetChanged then rebinds all
        // rows.
        Log.v("finalPhotoList", "finalPhotoList:-" + finalPhotoList);
        notifyDataSetChanged();
    }

    /**
     * Implemented by the screen that owns the list; it receives taps from both grid modes.
     */
    public interface PhotoGalleryListener {
        void onGalleryPhotoClick(String photoUri, String albumName);

        void onMultiPhotoGalleryClick(Photo photoUri);
    }


    public class PhotoGalleryViewHolder extends RecyclerView.ViewHolder {
        private MyGridView photoGrid;
        private TextView textViewDate;

        public PhotoGalleryViewHolder(View itemView) {
            super(itemView);

            this.photoGrid = (MyGridView) itemView.findViewById(R.id.photoGrid);
            this.textViewDate = (TextView) itemView.findViewById(R.id.textViewDate);

        }
    }

    //registering the anonymous user if he is a guest user
    private void registerAnonymousUser() {
        // Signup runs only when the network is up and the guest-offline preference is true. On
        // success that flag is cleared, so later taps skip signup.
        if (DeviceManager.isNetworkAvailable()) {
            if (SharePreference.getBoolean(mContext, "IS_GUEST_USER_OFFLINE")) {
                //code for registering anonymous user
                Copilot.getInstance().Manage.CopilotConnect.Auth.signup()
                        .withNoGdprConsentRequired()
                        .anonymously()
                        .build()
                        .execute(new RequestListener<Void, SignupAnonymouslyError>() {

                            @Override
                            public void success(Void data) {
                                // Marks onboarding as started and clears the elevate and
                                // guest-offline flags before the signup and onboarding events are
                                // logged.
                                SharePreference.putBoolean(mContext, "isOnBoardingStarted", true);
                                SharePreference.putBoolean(mContext,"USER_ELEVATE",false);
                                SharePreference.putBoolean(mContext,"IS_GUEST_USER_OFFLINE",false);
                                Copilot.getInstance().Report.logEvent(new SignupAnalyticsEvent());
                                //analytics on user onboarded
                                Copilot.getInstance().Report.logEvent(new OnBoardingStartedAnalyticsEvent("fromPush", "onboarding_started"));

                            }

                            @Override
                            public void error(SignupAnonymouslyError error) {
                                // Every error case breaks without changing a preference, so
                                // IS_GUEST_USER_OFFLINE stays true and the next photo tap attempts
                                // signup again.
                                switch (error) {
                                    case InvalidApplicationId:
                                        break;

                                    case InvalidParameters:
                                        break;

                                    case ConnectivityError:
                                        break;

                                    case GeneralError:
                                        break;

                                }
                            }
                        });
            }
        }
    }
}
