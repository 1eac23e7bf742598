/*
 * Shows gallery photos grouped by date. Each outer row has a weekday label and a nested grid
 * filled by a new PhotoFbGridAdapter built from that group's photos. Taps in any grid are logged
 * as analytics events and may trigger an anonymous signup before being forwarded to
 * FbPhotoGalleryListener. Single taps are dropped if they come within a second of the last
 * accepted one. The signup runs only when the network is up and a stored preference marks the user
 * as a guest who was offline. A successful signup clears that preference, so later taps stop
 * attempting it.
 */
package com.daltaria.controller.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.os.SystemClock;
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

public class FbInstagramPhotoGridAdapter extends RecyclerView.Adapter<FbInstagramPhotoGridAdapter.FbPhotoGalleryViewHolder> {

    private Context mContext;
    private ArrayList<GalleryPhoto> galleryPhotoArrayList;
    private FbPhotoGalleryListener photoGalleryListener;
    private PhotoFbGridAdapter photoGridAdapter;
    /**
     * Elapsed-realtime milliseconds of the last accepted single tap. It is shared by every row's
     * grid, so the debounce spans the whole list.
     */
    private long mLastClickTime = 0;

    public FbInstagramPhotoGridAdapter(Context mContext, ArrayList<GalleryPhoto> galleryPhotoArrayList, FbPhotoGalleryListener photoGalleryListener) {
        this.mContext = mContext;
        this.galleryPhotoArrayList = galleryPhotoArrayList;
        this.photoGalleryListener = photoGalleryListener;
    }

    @Override
    public FbPhotoGalleryViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.photo_gallery_list_item, parent, false);
        return new FbPhotoGalleryViewHolder(view);
    }

    @Override
    public void onBindViewHolder(FbPhotoGalleryViewHolder holder, int position) {

        GalleryPhoto galleryPhoto = galleryPhotoArrayList.get(position);
        // The group's date is turned by AppUtil into the weekday-style text shown above the grid.
        holder.textViewDate.setText(AppUtil.convertDateFormatToWeekDays(galleryPhoto.getDate()));
        setTypeFace(holder);

        // A new inner adapter is built on every bind and assigned to the field, so the field only
        // refers to the most recently bound row's grid adapter.
        photoGridAdapter = new PhotoFbGridAdapter(mContext, galleryPhoto.getFinalPhotoList(), new PhotoGridAdapter.PhotoGridListener() {
            @Override
            public void onPhotoClick(String photoPath, String photoType) {

                // Drops taps less than 1000 ms after the last accepted one. For example, with the
                // last at 5000, a tap at 5600 is ignored, while one at 6100 is accepted and
                // becomes the new reference. elapsedRealtime counts from boot, so wall-clock
                // changes don't affect it.
                if (SystemClock.elapsedRealtime() - mLastClickTime < 1000) {
                    return;
                }
                mLastClickTime = SystemClock.elapsedRealtime();
                Copilot.getInstance().Report.logEvent(new TapPhotoAnalyticsEvent());
                // The signup attempt is made before the tap is handed to the listener, for every
                // accepted tap.
                registerAnonymousUser();
                photoGalleryListener.onGalleryPhotoClick(photoPath, photoType);
            }

            @Override
            public void onMultiPhotoClick(Photo photo) {
                // This path has no debounce: every call logs the event and forwards the Photo
                // object to the long-click callback.
                Copilot.getInstance().Report.logEvent(new TapPhotoAnalyticsEvent());
                registerAnonymousUser();
                photoGalleryListener.onGalleryPhotoLongClick(photo);
            }
        });

        holder.photoGrid.setAdapter(photoGridAdapter);
    }

    private void setTypeFace(FbPhotoGalleryViewHolder holder) {

        // The date label uses MuseoSans, loaded from assets each time a row is bound.
        Typeface pdnPageTitleFont = Typeface.createFromAsset(mContext.getAssets(),
                "fonts/MuseoSans.otf");
        Typeface typeface = Typeface.createFromAsset(mContext.getAssets(),
                "fonts/SF-Pro-Display-Regular.otf");

        holder.textViewDate.setTypeface(pdnPageTitleFont);
    }

    @Override
    public int getItemCount() {
        return galleryPhotoArrayList.size();
    }

    public interface FbPhotoGalleryListener {
        void onGalleryPhotoClick(String photoPath, String photoType);

        void onGalleryPhotoLongClick(Photo photo);
    }

    public class FbPhotoGalleryViewHolder extends RecyclerView.ViewHolder {

        private MyGridView photoGrid;
        private TextView textViewDate;

        public FbPhotoGalleryViewHolder(View itemView) {
            super(itemView);
            // The grid view must be a MyGridView in the layout, or this cast throws when the
            // holder is created.
            photoGrid = (MyGridView) itemView.findViewById(R.id.photoGrid);

            textViewDate = (TextView) itemView.findViewById(R.id.textViewDate);

        }
    }

    private void registerAnonymousUser() {
        // Both conditions must hold: a network connection, and the IS_GUEST_USER_OFFLINE flag
        // having been stored as true.
        if (DeviceManager.isNetworkAvailable()) {

            if (SharePreference.getBoolean(mContext, "IS_GUEST_USER_OFFLINE")) {
                // Requests an anonymous account with no GDPR consent requirement, and reports the
                // result through the listener below.
                Copilot.getInstance().Manage.CopilotConnect.Auth.signup().withNoGdprConsentRequired().anonymously().build().execute(new RequestListener<Void, SignupAnonymouslyError>() {
                    @Override
                    public void success(Void result) {

                        // On success it marks onboarding as started, sets USER_ELEVATE to false
                        // and clears the guest-offline flag, so the next tap skips signup.
                        SharePreference.putBoolean(mContext, "isOnBoardingStarted", true);
                        SharePreference.putBoolean(mContext, "USER_ELEVATE", false);
                        SharePreference.putBoolean(mContext, "IS_GUEST_USER_OFFLINE", false);
                        Copilot.getInstance().Report.logEvent(new SignupAnalyticsEvent());
                        // Records the signup and an onboarding-started event with the values
                        // "fromPush" and "onboarding_started".
                        Copilot.getInstance().Report.logEvent(new OnBoardingStartedAnalyticsEvent("fromPush", "onboarding_started"));
                    }

                    @Override
                    public void error(SignupAnonymouslyError signupError) {
                        // Every error case leaves the preferences unchanged, so
                        // IS_GUEST_USER_OFFLINE stays true and the next accepted tap tries again.
                        switch (signupError) {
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
