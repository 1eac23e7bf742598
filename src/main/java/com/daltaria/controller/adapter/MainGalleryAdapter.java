/*
 * Feeds a RecyclerView grid of gallery photos from a list of Gallery items. Position 0 is always
 * drawn as a fixed camera tile, and an optional trailing loading row is used while paging. Binding
 * picks each tile's height from a stored three-grid preference and the item's staggered flag,
 * loads the picture with Glide, and shows selection and print-progress overlays. Print progress
 * arrives through setSelectedImageParameter, which stores one percent value and one file path
 * shared by every bound row; a finished print is recorded per path so its badge shows only once.
 * Clicks on tagged child views are routed back to the StaggeredGridClickListener with the bound
 * position.
 */
package com.daltaria.controller.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Typeface;
import android.os.Handler;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import com.bumptech.glide.Glide;
import com.cyvotia.analytics.predifined.ErrorAnalyticsEvent;
import com.cyvotia.core.Copilot;
import com.daltaria.R;
import com.daltaria.customevents.TapPhotoAnalyticsEvent;
import com.daltaria.controller.helper.SharePreference;
import com.daltaria.controller.interfaces.CustomRecyclerViewAdapter;
import com.daltaria.controller.model.Gallery;
import com.daltaria.controller.util.AppUtil;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.apache.commons.io.IOUtils;

public class MainGalleryAdapter extends CustomRecyclerViewAdapter {
    private final Activity activity;
    /**
     * The same list object the caller passed in; addLoading, removeLoading, refreshList and
     * refreshAfterLoaderRemoved change it in place, so the caller sees those changes.
     */
    private final ArrayList<Gallery> images;
    /**
     * Display width in pixels, read once at construction; every Glide request is sized to half of
     * it, e.g. 1080 gives 540-pixel-wide tiles.
     */
    private final int screenWidth;
    /**
     * Holds at most one path-only Gallery, replaced by prepareGalleryImages; showProgressOnUi
     * matches each bound row against it by file path, ignoring case.
     */
    private final ArrayList<Gallery> selectedImages = new ArrayList<>();
    private final StaggeredGridClickListener clickListener;
    /**
     * Offset added to 100 when testing percent for completion; with 0, the finished state is
     * percent equal to exactly 100.
     */
    private final int myPos = 0;
    /**
     * File paths whose finished badge has already been shown once; a later bind of the same path
     * hides the badge instead. Only resetPreviouslyPrintedParams clears it.
     */
    private final Map<String, String> finishedPrintMap = new HashMap<>();
    /**
     * Latest progress value from setSelectedImageParameter, shared by all rows rather than stored
     * per item.
     */
    private int percent;
    /**
     * Position selected by the last setSelected call, -1 before any; the next setSelected clears
     * that item's flag first.
     */
    private int previousPos = -1;
    /**
     * Both are replaced on each startTimerToRefreshUI call, so only the most recently posted
     * refresh is reachable through these fields.
     */
    Runnable myRunnable;
    Handler handler;
    /**
     * True while a placeholder Gallery sits at the end of images; getItemViewType uses it to treat
     * the last position as the loading row.
     */
    private boolean isLoaderVisible = false;

    private static final int VIEW_TYPE_LOADING = 0;
    private static final int VIEW_TYPE_NORMAL = 1;

    /**
     * Reads the default display's size once, so screenWidth does not follow later rotation or
     * window resizing.
     */
    public MainGalleryAdapter(Activity activity, ArrayList<Gallery> images_arraylist, StaggeredGridClickListener clickListener) {
        this.activity = activity;
        this.images = images_arraylist;
        this.clickListener = clickListener;
        WindowManager wm = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        this.screenWidth = size.x;
    }

    /**
     * Sets the flag before notifying, so the inserted last position already reports
     * VIEW_TYPE_LOADING when the RecyclerView asks for its type.
     */
    public void addLoading() {
        isLoaderVisible = true;
        images.add(new Gallery());
        notifyItemInserted(images.size() - 1);
    }

    /**
     * Removes the last element whatever it is, after clearing the flag. On an empty list,
     * getItem(-1) throws IndexOutOfBoundsException from ArrayList.
     */
    public void removeLoading() {
        isLoaderVisible = false;
        int position = images.size() - 1;
        Gallery item = getItem(position);
        if (item != null) {
            images.remove(position);
            notifyItemRemoved(position);
        }
    }

    Gallery getItem(int position) {
        return images.get(position);
    }

    //GET Pics from url
    public static Bitmap loadImageFromUrl(String imageUrl) {

        // Reads the whole response body into memory in 1 KB chunks through an 8 KB buffered stream
        // on the calling thread, then decodes it in one call. A MalformedURLException is thrown
        // before baos is created, and an IOException sets it back to null, so both cases return
        // null after reporting the error.
        ByteArrayOutputStream baos = null;
        BufferedInputStream bis = null;
        try {
            URL url = new URL(imageUrl);

            InputStream is = (InputStream) url.getContent();
            bis = new BufferedInputStream(is, 8192);
            baos = new ByteArrayOutputStream();
            byte[] buffer = new byte[1024];
            int current;
            while ((current = bis.read(buffer)) != -1) {
                baos.write(buffer, 0, current);
            }
            baos.close();
            bis.close();
        } catch (MalformedURLException e) {
            Copilot.getInstance().Report.logEvent(new ErrorAnalyticsEvent(e.getMessage(), "gallery"));
            e.printStackTrace();
        } catch (IOException e) {
            baos = null;
            Copilot.getInstance().Report.logEvent(new ErrorAnalyticsEvent(e.getMessage(), "gallery"));
            e.printStackTrace();
        } finally {
            // closeQuietly covers paths where an exception skipped the explicit close; it accepts
            // a null stream and swallows any exception from closing.
            IOUtils.closeQuietly(bis);
        }
        if (baos == null) {
            return null;
        }
        // BitmapFactory returns null when the bytes are not a decodable image.
        byte[] byteArray = baos.toByteArray();
        return BitmapFactory.decodeByteArray(byteArray, 0, byteArray.length);
    }

    @Override
    public int getItemViewType(int position) {
        // Example: with five items and the loader shown, only position 4 is VIEW_TYPE_LOADING;
        // with the loader hidden, all five are normal.
        return (isLoaderVisible && position == images.size() - 1) ? VIEW_TYPE_LOADING : VIEW_TYPE_NORMAL;
    }

    @Override
    public CustomRecycleViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // This inflation is returned only for a viewType that is neither known type; each known
        // case inflates its own view.
        View view = LayoutInflater.from(activity).inflate(R.layout.main_gallery_recycler_view_item, viewGroup, false);
        CustomRecycleViewHolder holder = new Holder(view);
        switch (viewType) {
            case VIEW_TYPE_LOADING:
                return new ProgressHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_loading, viewGroup, false));
            case VIEW_TYPE_NORMAL:
                return new Holder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.main_gallery_recycler_view_item, viewGroup, false));
            default:
                return holder;
        }
    }

    @Override
    public void onBindViewHolder(CustomRecycleViewHolder viewHolder, int position) {
        // Everything is inside one try. Any exception is logged and reported, and the row keeps
        // whatever it showed before. This includes the ClassCastException a ProgressHolder raises
        // at the Holder cast, so loading rows get no binding.
        try {
            final Typeface typeface = Typeface.createFromAsset(activity.getAssets(), "fonts/Roboto-Bold.ttf");
            final Typeface mediumFont = Typeface.createFromAsset(activity.getAssets(), "fonts/Roboto-Regular.ttf");

            final Holder holder = (Holder) viewHolder;

            // decode image bounds only
            final BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(images.get(position).getFilePath(), options);
            options.inJustDecodeBounds = false;

            Boolean isThreeGrid = SharePreference.getBoolean(activity, "three_grid_view");

            // Heights are in pixels. Three-grid mode uses 500 for every tile. Staggered mode uses
            // 500 for the camera tile, the last item and items flagged staggered, and 700 for the
            // rest. For example, with ten items, an unflagged position 4 gets 700 and position 9
            // gets 500.
            final int imageHeight;
            if (isThreeGrid) {
                imageHeight = 500;
                holder.linearLayout_threeDot.setVisibility(View.GONE);
            } else {
                if (position == 0 || images.get(position).getStaggeredStatus() || position == images.size() - 1) {
                    imageHeight = 500;
                } else {
                    imageHeight = 700;
                }
                holder.linearLayout_threeDot.setVisibility(View.VISIBLE);
            }

            if (position == 0) {
                Glide.with(activity)
                        .load(R.drawable.camera_item_background)
                        .override(screenWidth / 2, imageHeight)
                        .placeholder(R.drawable.galleryimg_bg)
                        .fitCenter()
                        .into(holder.images);

                holder.linearLayout_threeDot.setVisibility(View.GONE);
            } else {
                String path = images.get(position).getFilePath().replace("file://", "");
                Glide.with(activity)
                        .load(path)
                        .override(screenWidth / 2, imageHeight)
                        .placeholder(R.drawable.galleryimg_bg)
                        .centerCrop()
                        .into(holder.images);

                holder.linearLayout_threeDot.setVisibility(View.VISIBLE);
            }
            // While an item's loader shows, the tile and its menu are disabled so they stop
            // reacting to taps until a later bind clears the loader.
            if (images.get(position).isShowLoader()) {
                holder.progressBarLoadSocialPhotos.setVisibility(View.VISIBLE);
                holder.relativeLayoutItem.setEnabled(false);
                holder.linearLayout_threeDot.setEnabled(false);
            } else {
                holder.linearLayout_threeDot.setEnabled(true);
                holder.relativeLayoutItem.setEnabled(true);
                holder.progressBarLoadSocialPhotos.setVisibility(View.GONE);
            }
            // Each clickable child carries the adapter position as an Integer tag, which
            // ClickListener reads back with an int cast. The tags are reset on every bind because
            // recycled views would otherwise report an old position.
            holder.relativeLayoutTwo.setTag(position);
            holder.linearLayout_threeDot.setTag(position);
            holder.linerLayoutBack.setTag(position);
            holder.relativeLayoutItem.setTag(position);
            holder.imageViewEdit.setTag(position);
            holder.imagePrintPreview.setTag(position);

            holder.textview_img_print_progress.bringToFront();
            holder.textview_img_print_progress.setTag("PRINTIMAGE");
            holder.textview_img_print_progress.setTypeface(typeface);
            // Must run after the tag and typeface are set; it decides only the badge's text,
            // background and visibility.
            showProgressOnUi(images.get(position), holder.textview_img_print_progress);

            // This block runs after the earlier visibility steps and has the final say on the
            // three-dot menu. The menu is hidden in three-grid mode, at position 0 and on selected
            // items, and shown otherwise.
            if (isThreeGrid) {
                holder.relativeLayoutTwo.setVisibility(View.GONE);
                holder.linearLayout_threeDot.setVisibility(View.GONE);
            } else {
                if (position == 0) {
                    holder.relativeLayoutTwo.setVisibility(View.GONE);
                    holder.linearLayout_threeDot.setVisibility(View.GONE);
                } else {
                    // A selected item shows the overlay relativeLayoutTwo with the blur colour in
                    // place of the menu; unselected items get a transparent overlay so a recycled
                    // view does not keep the colour.
                    if (images.get(position).isSelected()) {

                        holder.relativeLayoutTwo.setVisibility(View.VISIBLE);
                        holder.linearLayout_threeDot.setVisibility(View.GONE);
                        holder.relativeLayoutTwo.setBackgroundColor(activity.getResources().getColor(R.color.blur_background));
                    } else {

                        holder.relativeLayoutTwo.setVisibility(View.GONE);
                        holder.linearLayout_threeDot.setVisibility(View.VISIBLE);
                        holder.relativeLayoutTwo.setVisibility(View.GONE);
                        holder.relativeLayoutTwo.setBackgroundColor(Color.TRANSPARENT);
                    }
                }
            }
            // Each listener dispatches by view id, so the same ClickListener type serves all five
            // children.
            holder.linearLayout_threeDot.setOnClickListener(new ClickListener());
            holder.linerLayoutBack.setOnClickListener(new ClickListener());
            holder.relativeLayoutItem.setOnClickListener(new ClickListener());
            holder.imageViewEdit.setOnClickListener(new ClickListener());
            holder.imagePrintPreview.setOnClickListener(new ClickListener());

        } catch (final Exception e) {
            Copilot.getInstance().Report.logEvent(new ErrorAnalyticsEvent(e.getMessage(), "gallery"));
            Log.e("ERROR : ", e.getMessage());
        }
    }

    /**
     * Decides one row's badge from the shared percent and the single entry in selectedImages. On a
     * matching path, a percent below 100 shows text such as "42%" on the progress background. At
     * exactly 100, the first bind shows the completed background, records the path and schedules a
     * refresh, and any later bind hides the badge. Non-matching rows and an empty selectedImages
     * hide the badge.
     */
    private void showProgressOnUi(Gallery image, TextView textViewPrintProgress) {
        if (!AppUtil.isCollectionEmpty(selectedImages)) {
            for (Gallery item : selectedImages) {
                if (item.getFilePath().equalsIgnoreCase(image.getFilePath())) {
                    if (percent == myPos + 100) {
                        textViewPrintProgress.setText("");
                        textViewPrintProgress.setBackgroundResource(R.drawable.print_completed_semi_circle);
                        if (finishedPrintMap.containsKey(image.getFilePath())) {
                            textViewPrintProgress.setVisibility(View.GONE);
                        } else {
                            // The path is recorded before the refresh is scheduled, so the rebind
                            // three seconds later falls into the hidden branch; the completed
                            // badge therefore shows for about three seconds.
                            finishedPrintMap.put(image.getFilePath(), "PRINT_FINISH");
                            textViewPrintProgress.setVisibility(View.VISIBLE);
                            startTimerToRefreshUI(textViewPrintProgress);
                        }
                    } else {
                        textViewPrintProgress.setText(percent + "%");
                        textViewPrintProgress.setBackgroundResource(R.drawable.print_progress_semi_circle);
                        textViewPrintProgress.setVisibility(View.VISIBLE);
                    }
                } else {
                    if (finishedPrintMap.containsKey(image.getFilePath())) {
                        textViewPrintProgress.setVisibility(View.GONE);
                        textViewPrintProgress.setText("");
                        textViewPrintProgress.setBackgroundResource(R.drawable.print_completed_semi_circle);
                    } else {
                        textViewPrintProgress.setVisibility(View.GONE);
                    }
                }
            }
        } else {
            textViewPrintProgress.setVisibility(View.GONE);
        }
    }

    /**
     * Posts one notifyDataSetChanged three seconds later on the Handler of the calling thread's
     * looper, the main thread during binding. Each call overwrites handler and myRunnable, so
     * removeCallbacks inside run targets only the latest runnable.
     */
    private void startTimerToRefreshUI(final TextView textViewPrintProgress) {
        handler = new Handler();
        myRunnable = new Runnable() {
            @Override
            public void run() {
                notifyDataSetChanged();
                handler.removeCallbacks(myRunnable);
            }
        };
        handler.postDelayed(myRunnable, 3000);
    }

    /**
     * Stores the percent, replaces the tracked path unless AppUtil.isStringEmpty reports it empty,
     * and rebinds every row so showProgressOnUi sees the new values. An empty path keeps the
     * previous path with the new percent.
     */
    public void setSelectedImageParameter(int progress, String filePath) {
        percent = progress;
        prepareGalleryImages(filePath);
        notifyDataSetChanged();
    }

    private void prepareGalleryImages(String filePath) {
        if (!AppUtil.isStringEmpty(filePath)) {
            selectedImages.clear();
            Gallery galleryImage = new Gallery();
            galleryImage.setFilePath(filePath);
            selectedImages.add(galleryImage);
        }
    }

    /**
     * Clears the item chosen by the previous call before selecting this one; the bounds check
     * covers a list that shrank since then. An out-of-range position throws inside the try and is
     * reported, with the previous item already cleared and previousPos unchanged.
     */
    public void setSelected(int position) {
        try {
            if (previousPos >= 0 && previousPos < images.size()) {
                images.get(previousPos).setSelected(false);
            }
            if (!images.get(position).isSelected()) {
                images.get(position).setSelected(true);
            }
            notifyDataSetChanged();
            previousPos = position;
        } catch (Exception e) {
            Copilot.getInstance().Report.logEvent(new ErrorAnalyticsEvent(e.getMessage(), "gallery"));
            e.printStackTrace();
        }
    }

    /**
     * Clears one item's flag without touching previousPos; an out-of-range position is reported
     * rather than thrown.
     */
    public void setSelectedFalse(int position) {
        try {
            images.get(position).setSelected(false);
            notifyDataSetChanged();
        } catch (Exception e) {
            Copilot.getInstance().Report.logEvent(new ErrorAnalyticsEvent(e.getMessage(), "gallery"));
            e.printStackTrace();
        }
    }

    /**
     * Makes no notify call; after the next rebind every badge is hidden, because selectedImages is
     * empty.
     */
    public void resetPreviouslyPrintedParams() {
        finishedPrintMap.clear();
        selectedImages.clear();
        percent = 0;
    }

    @Override
    public int getItemCount() {
        return images.size();
    }

    /**
     * Copies the new items into the existing list object, so the caller's reference stays in sync;
     * isLoaderVisible is not reset here.
     */
    public void refreshList(ArrayList<Gallery> conversionArrayList) {
        images.clear();
        images.addAll(conversionArrayList);
        notifyDataSetChanged();
    }

    /**
     * Removes the last element without notifying the RecyclerView and without clearing
     * isLoaderVisible; does nothing on an empty list.
     */
    public void refreshAfterLoaderRemoved() {
        if (!AppUtil.isCollectionEmpty(images)) {
            images.remove(images.size() - 1);
        }
    }

    /**
     * Each callback receives the position read from the clicked view's tag at click time.
     */
    public interface StaggeredGridClickListener {
        void handleClickOnThreeDot(int pos);

        void handleClickBack(int pos);

        void handleClickCamera(int pos, Gallery image);

        void handleEditClick(int position, Gallery image, String path);

        void handlePrintClick(int position, Gallery image, String path);
    }

    public class Holder extends CustomRecycleViewHolder {
        private final ImageView images;
        private final LinearLayout linearLayout_threeDot;
        private final CardView card_view;
        private final RelativeLayout relativeLayoutItem;
        private final RelativeLayout relativeLayoutTwo;
        private final LinearLayout linerLayoutBack;
        private final ImageView imageViewEdit;
        private final ImageView imagePrintPreview;
        private final TextView textview_img_print_progress;
        private final LinearLayout progressBarLoadSocialPhotos;

        /**
         * Looks up each child once per holder; a missing id leaves its field null, and the binding
         * that uses it fails into onBindViewHolder's catch.
         */
        public Holder(View view) {
            super(view);
            images = view.findViewById(R.id.ivItemGridImage);
            linearLayout_threeDot = view.findViewById(R.id.linearLayout_threeDot);
            card_view = view.findViewById(R.id.card_view);
            relativeLayoutItem = view.findViewById(R.id.relativeLayoutItem);
            relativeLayoutTwo = view.findViewById(R.id.relativeLayoutTwo);
            linerLayoutBack = view.findViewById(R.id.linerLayoutBack);
            imageViewEdit = view.findViewById(R.id.imageViewEdit);
            imagePrintPreview = view.findViewById(R.id.imagePrintPreview);
            textview_img_print_progress = view.findViewById(R.id.textview_img_print_progress);
            progressBarLoadSocialPhotos = view.findViewById(R.id.progressBarLoadSocialPhotos);
        }
    }

    /**
     * Holder for the loading row; it has no views to bind.
     */
    public class ProgressHolder extends CustomRecycleViewHolder {
        public ProgressHolder(View v) {
            super(v);
        }
    }

    /**
     * Maps a click to a callback by view id, using the position tagged during binding. A tap on
     * relativeLayoutItem also logs a photo-tap event. A tap on imagePrintPreview clears that
     * item's selection after the callback and triggers a full rebind.
     */
    private class ClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.linearLayout_threeDot:
                    int pos_linear_three_dot = (int) view.getTag();
                    clickListener.handleClickOnThreeDot(pos_linear_three_dot);
                    break;
                case R.id.linerLayoutBack:
                    int pos_linerlay = (int) view.getTag();
                    clickListener.handleClickBack(pos_linerlay);
                    break;
                case R.id.relativeLayoutItem:
                    Copilot.getInstance().Report.logEvent(new TapPhotoAnalyticsEvent());
                    int posRel = (int) view.getTag();
                    Gallery gallery = images.get(posRel);
                    clickListener.handleClickCamera(posRel, gallery);
                    break;
                case R.id.imageViewEdit:
                    int position = (int) view.getTag();
                    gallery = images.get(position);
                    clickListener.handleEditClick(position, gallery, gallery.getFilePath());
                    break;
                case R.id.imagePrintPreview:
                    int pos = (int) view.getTag();
                    gallery = images.get(pos);
                    clickListener.handlePrintClick(pos, gallery, gallery.getFilePath());
                    setSelectedFalse(pos);
                    break;

                default:
                    break;
            }


        }
    }
}
