/*
 * Binds a list of ThumbnailItem entries into RecyclerView rows. Each row shows the item's bitmap
 * tinted by a color matrix looked up by the item's name, its title, and a selected or unselected
 * style. A tap on a row image reads the position stored in the image's tag and reports it, with
 * that item's Filter, to the NewFilterListener. updateFilterImageFooterView sets every item's
 * selected flag and rebinds all rows. The public bitmap methods resize or center-crop a bitmap and
 * never read or change adapter state.
 */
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
import com.daltaria.controller.helper.filtersmatrix.FilterMatrixList;
import com.daltaria.controller.helper.filtersmatrix.MatrixHelper;
import com.zomato.photofilters.imageprocessors.Filter;

import java.util.ArrayList;
import java.util.List;

public class NewFilterListAdapter extends RecyclerView.Adapter<NewFilterListAdapter.NewFiltersViewHolder> {

    /**
     * Holds the caller's list reference, so later changes to it appear on the next bind; its order
     * defines the positions stored as view tags.
     */
    private List<ThumbnailItem> filterArrayList;
    private Context context;
    private NewFilterListener listener;
    /**
     * When true, bound rows get no click listener on the image, so taps are never reported to
     * listener; the value is fixed at construction.
     */
    private boolean isViewEnable;

    public NewFilterListAdapter(List<ThumbnailItem> filterArrayList, Context context, NewFilterListener listener,boolean isViewEnable) {
        this.filterArrayList = new ArrayList<>();
        this.filterArrayList = filterArrayList;
        this.context = context;
        this.listener = listener;
        this.isViewEnable = isViewEnable;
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
        // Either branch below replaces this bold face with the bold or regular face chosen by
        // selection.
        setTypeFace(holder);
        ThumbnailItem filterImageItem = filterArrayList.get(position);
        holder.imageViewFilter.setImageBitmap(filterImageItem.image);
        holder.textViewFilterTitle.setText(filterImageItem.filterName);
        // The tint is a view color filter built from the matrix FilterMatrixList gives for
        // filterName, so the thumbnail bitmap itself is left unchanged.
        holder.imageViewFilter.setColorFilter(MatrixHelper.customisedColorMatrixColorFilter(FilterMatrixList.getFilter(filterImageItem.filterName)));
        Typeface faceRegular = Typeface.createFromAsset(context.getAssets(), "fonts/Roboto-Regular.ttf");
        Typeface faceBold = Typeface.createFromAsset(context.getAssets(), "fonts/Roboto-Bold.ttf");
        // Both branches set color, visibility of both marker views and typeface, so a recycled
        // holder keeps no styling from the item it showed before.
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

        // AdapterClickListener reads the row index back from this tag, since one listener class
        // serves every row.
        holder.imageViewFilter.setTag(position);
        if(isViewEnable) {
            holder.linearLayoutFilterItem.setClickable(false);
        } else {
            holder.imageViewFilter.setOnClickListener(new AdapterClickListener());
            holder.linearLayoutFilterItem.setClickable(true);
        }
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
     * Sets only the item at position as selected and clears the rest, so at most one item is
     * selected; a position outside 0 to size-1 clears every item. notifyDataSetChanged rebinds all
     * rows so their styles follow the new flags.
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


    /**
     * Called with the tapped row's position and the Filter held by the ThumbnailItem at that
     * position.
     */
    public interface NewFilterListener {
        void onFilterSelected(int position, Filter filter);
    }

    private class AdapterClickListener implements View.OnClickListener {

        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.imageViewFilter:
                    // The tag holds the Integer position set in onBindViewHolder, which indexes
                    // filterArrayList here.
                    int position = (Integer) view.getTag();
                    listener.onFilterSelected(position, filterArrayList.get(position).filter);
                default:
                    break;
            }
        }
    }

    /**
     * Scales the longer side to newDimansion and keeps the aspect ratio. For example, 400x200 with
     * 100 gives ratio 2, width 100 and height 50. A square bitmap (ratio 1) takes the else branch
     * and becomes newDimansion on both sides. The int casts truncate, which can drop a pixel.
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
            // Landscape or square case: for 300x200 the x offset is 150 - 100 = 50, giving a
            // 200x200 square starting at (50, 0).
            return_thumb = Bitmap.createBitmap(
                    original,
                    original.getWidth() / 2 - original.getHeight() / 2,
                    0,
                    original.getHeight(),
                    original.getHeight());
        } else {
            // Portrait case mirrors the above on the y axis, using the width as the square edge.
            return_thumb = Bitmap.createBitmap(
                    original,
                    0,
                    original.getHeight() / 2 - original.getWidth() / 2,
                    original.getWidth(),
                    original.getWidth());
        }
        return return_thumb;
    }

    /**
     * ThumbnailUtils.extractThumbnail gets the shorter side as both target sizes, so the result is
     * a center square at the original scale.
     */
    public Bitmap cropCenter(Bitmap source) {
        int dim = Math.min(source.getWidth(), source.getHeight());
        return ThumbnailUtils.extractThumbnail(source, dim, dim);
    }

    public static Bitmap resizeAndCropCenter(Bitmap input, int size, boolean recycle) {
        int w = input.getWidth();
        int h = input.getHeight();

        // Returns the same object, not a copy, when it already matches, and recycle is not applied
        // in that case.
        if (w == size && h == size) return input;

        // scale the image so that the shorter side equals to the target;
        // the longer side will be center-cropped.
        float scale = (float) size / Math.min(w, h);

        // For 200x100 and size 50: scale is 0.5, width 100 and height 50, and the translate is
        // (-25, 0). The middle 50 columns of the scaled image land on the target, and the rest
        // falls outside the canvas.
        Bitmap target = Bitmap.createBitmap(size, size, getConfig(input));
        int width = Math.round(scale * input.getWidth());
        int height = Math.round(scale * input.getHeight());
        Canvas canvas = new Canvas(target);
        canvas.translate((size - width) / 2f, (size - height) / 2f);
        canvas.scale(scale, scale);
        Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG | Paint.DITHER_FLAG);
        canvas.drawBitmap(input, 0, 0, paint);
        // Recycling comes after drawBitmap because drawing still reads the input's pixels.
        if (recycle) input.recycle();
        return target;
    }

    /**
     * Bitmap.getConfig can return null. ARGB_8888 is used then so createBitmap receives a config.
     */
    private static Bitmap.Config getConfig(Bitmap bitmap) {
        Bitmap.Config config = bitmap.getConfig();
        if (config == null) {
            config = Bitmap.Config.ARGB_8888;
        }
        return config;
    }

    public Bitmap scaleCenterCrop(Bitmap bitmap, int newHeight, int newWidth) {

        //Get the source image's dimensions
        int sourceWidth = bitmap.getWidth();
        int sourceHeight = bitmap.getHeight();

        //Compute the scaling factors to fit the new height and width, respectively.
        //To cover the final image, the final scaling will be the bigger
        //of these two.
        float xScale = (float) newWidth / sourceWidth;
        float yScale = (float) newHeight / sourceHeight;
        // Taking the larger factor makes the scaled image cover the destination on both axes. For
        // 100x200 into 50x50, xScale 0.5 and yScale 0.25 give scale 0.5, a 50x100 image and top
        // -25, so the overflow is clipped equally above and below.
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
        // Passing a null source rect draws the whole bitmap stretched into targetRect.
        canvas.drawBitmap(bitmap, null, targetRect, null);

        return dest;
    }

    public int getSquareCropDimensionForBitmap(Bitmap bitmap) {
        //If the bitmap is wider than it is tall
        //use the height as the square crop dimension
        int dimension = 0;
        // Ties go to the height, which equals the width then, so the result is always the shorter
        // side, the same edge getSqureBitmapThumbnail crops to.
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
