package com.daltaria.controller.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.media.ThumbnailUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.daltaria.R;
import com.daltaria.controller.helper.filters.ThumbnailItem;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists overlay thumbnails with their names and a highlight for the selected item. Unlike the
 * filter list, no color filter is applied.
 */
public class NewFilterOverlayListAdapter extends RecyclerView.Adapter<NewFilterOverlayListAdapter.NewFiltersViewHolder> {

    private List<ThumbnailItem> filterArrayList;
    private Context context;

    public NewFilterOverlayListAdapter(List<ThumbnailItem> filterArrayList, Context context) {
        this.filterArrayList = new ArrayList<>();
        // The caller's list is kept by reference, so selection flags set here change the caller's
        // items, and getItemCount follows the list's current size.
        this.filterArrayList = filterArrayList;
        this.context = context;
    }

    private void setGestureImageViewSettings() {
    }

    @Override
    public NewFiltersViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.filter_adapter, parent, false);

        return new NewFiltersViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(NewFiltersViewHolder holder, int position) {
        // The typeface set here is always replaced by the selected or unselected branch below.
        setTypeFace(holder);
        ThumbnailItem filterImageItem = filterArrayList.get(position);
        holder.imageViewFilter.setImageBitmap(filterImageItem.image);
        holder.textViewFilterTitle.setText(filterImageItem.filterName);

        Typeface faceRegular = Typeface.createFromAsset(context.getAssets(), "fonts/Roboto-Regular.ttf");
        Typeface faceBold = Typeface.createFromAsset(context.getAssets(), "fonts/Roboto-Bold.ttf");
        // Both branches set color, visibility and typeface, because a recycled holder keeps
        // whatever the previous row left.
        if (filterImageItem.isSelected()) {
            holder.textViewFilterTitle.setTextColor(context.getResources().getColor(R.color.color_black));
            holder.viewFilter.setVisibility(View.VISIBLE);
            holder.viewDisplay.setVisibility(View.GONE);
            holder.textViewFilterTitle.setTypeface(faceBold);
        } else {
            holder.textViewFilterTitle.setTextColor(context.getResources().getColor(R.color.color_text_gray));
            holder.viewFilter.setVisibility(View.GONE);
            holder.viewDisplay.setVisibility(View.VISIBLE);
            holder.textViewFilterTitle.setTypeface(faceRegular);
        }

        holder.imageViewFilter.setTag(position);
        // A new listener is attached on every bind, but its onClick performs no action for any
        // view id.
        holder.imageViewFilter.setOnClickListener(new AdapterClickListener());
    }

    private void setTypeFace(NewFiltersViewHolder holder) {
        Typeface font = Typeface.createFromAsset(context.getAssets(), "fonts/Roboto-Bold.ttf");
        holder.textViewFilterTitle.setTypeface(font);
    }

    @Override
    public int getItemCount() {
        return filterArrayList.size();
    }

    public class NewFiltersViewHolder extends RecyclerView.ViewHolder {
        private TextView textViewFilterTitle;
        private LinearLayout linearLayoutFilterItem;
        private ImageView imageViewFilter;
        private View viewFilter;
        private View viewDisplay;

        public NewFiltersViewHolder(View itemView) {
            super(itemView);
            textViewFilterTitle = itemView.findViewById(R.id.textViewFilterTitle);
            linearLayoutFilterItem = itemView.findViewById(R.id.linearLayoutFilterItem);
            imageViewFilter = itemView.findViewById(R.id.imageViewFilter);
            viewFilter = itemView.findViewById(R.id.viewFilter);
            viewDisplay = itemView.findViewById(R.id.viewDisplay);
        }
    }

    /**
     * Leaves exactly one item selected, the one at position. An out-of-range position leaves none
     * selected. Every row is rebound so the old highlight clears.
     */
    public void updateFilterImageFooterView(int position) {
        int index = 0;
        for (ThumbnailItem filterItem : filterArrayList) {
            if (position == index) {
                filterItem.setSelected(true);
            } else {
                filterItem.setSelected(false);
            }
            index++;
        }
        notifyDataSetChanged();
    }


    private class AdapterClickListener implements View.OnClickListener {

        @Override
        public void onClick(View view) {
            // Every id, imageViewFilter included, reaches break without further work.
            switch (view.getId()) {
                case R.id.imageViewFilter:
                default:
                    break;
            }
        }
    }

    /**
     * Fits the longer side to newDimansion and keeps the aspect ratio, truncating the other side.
     * Example: 3000x4000 with 1000 gives ratio 0.75 and 750x1000.
     */
    public Bitmap getResizedBitmap(Bitmap bm, int newDimansion) {
        int width = bm.getWidth();
        int height = bm.getHeight();
        float ratio = (float) width / (float) height;
        if (ratio > 1) {
            width = newDimansion;
            height = (int) (width / ratio);
        } else {
            height = newDimansion;
            width = (int) (height * ratio);
        }
        return Bitmap.createScaledBitmap(bm, width, height, true);
    }

    /**
     * Crops the bitmap to a square taken from its center.
     *
     * @param original used to the original bitmap object
     * @return the centered square part of the original bitmap
     */
    public Bitmap getSqureBitmapThumbnail(Bitmap original) {
        Bitmap return_thumb = null;
        //This code for set the image center crop
        if (original.getWidth() >= original.getHeight()) {
            // Wide or square source: the square is height-sized and offset by (width - height) / 2
            // horizontally.
            return_thumb = Bitmap.createBitmap(
                    original,
                    original.getWidth() / 2 - original.getHeight() / 2,
                    0,
                    original.getHeight(),
                    original.getHeight());
        } else {
            // Tall source: the square is width-sized and offset by (height - width) / 2
            // vertically.
            return_thumb = Bitmap.createBitmap(
                    original,
                    0,
                    original.getHeight() / 2 - original.getWidth() / 2,
                    original.getWidth(),
                    original.getWidth());
        }
        return return_thumb;
    }

    public Bitmap cropCenter(Bitmap source) {
        // Because dim is the shorter side, extractThumbnail only center-crops and does not scale.
        int dim = Math.min(source.getWidth(), source.getHeight());
        return ThumbnailUtils.extractThumbnail(source, dim, dim);
    }

    /**
     * Scales the shorter side to size and center-crops the rest. Example: 300x600 to 100 gives
     * scale 0.333, a 100x200 drawing and a shift of (0, -50). An input already size x size is
     * returned unrecycled.
     */
    public static Bitmap resizeAndCropCenter(Bitmap input, int size, boolean recycle) {
        int w = input.getWidth();
        int h = input.getHeight();

        if (w == size && h == size) return input;

        // scale the image so that the shorter side equals to the target;
        // the longer side will be center-cropped.
        float scale = (float) size / Math.min(w, h);

        Bitmap target = Bitmap.createBitmap(size, size, getConfig(input));
        int width = Math.round(scale * input.getWidth());
        int height = Math.round(scale * input.getHeight());
        Canvas canvas = new Canvas(target);
        // Translate comes before scale, so the offsets are in target pixels.
        canvas.translate((size - width) / 2f, (size - height) / 2f);
        canvas.scale(scale, scale);
        Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG | Paint.DITHER_FLAG);
        canvas.drawBitmap(input, 0, 0, paint);
        // When recycle is true, input must not be used after this call.
        if (recycle) input.recycle();
        return target;
    }

    /**
     * getConfig can return null for some bitmap formats, so ARGB_8888 is the fallback.
     */
    private static Bitmap.Config getConfig(Bitmap bitmap) {
        Bitmap.Config config = bitmap.getConfig();
        if (config == null) {
            config = Bitmap.Config.ARGB_8888;
        }
        return config;
    }

    /**
     * Height comes before width. The larger scale is used, so the output is covered and overflow
     * is clipped equally on both sides.
     */
    public Bitmap scaleCenterCrop(Bitmap bitmap, int newHeight, int newWidth) {

        //Get the source image's dimensions
        int sourceWidth = bitmap.getWidth();
        int sourceHeight = bitmap.getHeight();

        //Compute the scaling factors to fit the new height and width, respectively.
        //To cover the final image, the final scaling will be the bigger
        //of these two.
        float xScale = (float) newWidth / sourceWidth;
        float yScale = (float) newHeight / sourceHeight;
        float scale = Math.max(xScale, yScale);

        //Now get the size of the source bitmap when scaled
        float scaledWidth = scale * sourceWidth;
        float scaledHeight = scale * sourceHeight;

        //Let's find out the upper left coordinates if the scaled bitmap
        //should be centered in the new size give by the parameters
        float left = (newWidth - scaledWidth) / 2;
        float top = (newHeight - scaledHeight) / 2;

        //The target rectangle for the new, scaled version of the source bitmap will now
        //be
        RectF targetRect = new RectF(left, top, left + scaledWidth, top + scaledHeight);

        //Finally, we create a new bitmap of the specified size and draw our new,
        //scaled bitmap onto it.
        Bitmap dest = Bitmap.createBitmap(newWidth, newHeight, bitmap.getConfig());
        Canvas canvas = new Canvas(dest);
        canvas.drawBitmap(bitmap, null, targetRect, null);

        return dest;
    }

    /**
     * Returns the shorter side of the bitmap.
     */
    public int getSquareCropDimensionForBitmap(Bitmap bitmap) {
        //If the bitmap is wider than it is tall
        //use the height as the square crop dimension
        int dimension = 0;
        if (bitmap.getWidth() >= bitmap.getHeight()) {
            dimension = bitmap.getHeight();

        }
        //If the bitmap is taller than it is wide
        //use the width as the square crop dimension
        else {
            dimension = bitmap.getWidth();
        }
        return dimension;
    }
}
