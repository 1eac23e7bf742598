/*
 * Lists border designs as a thumbnail and title, marks one as selected, and reports taps both to
 * analytics and to a BorderListener. Selection lives in the Borders objects themselves:
 * updateBordersImageFooterView sets the flag on the item at one index, clears the others and
 * rebinds every row, and onBindViewHolder then styles the flagged item as selected. How a
 * thumbnail looks depends on the item's index, with index 0 shown as a "none" entry. Each bind
 * stores the position in the image's tag so the click listener can find the item again.
 */
package com.daltaria.controller.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.media.ExifInterface;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.cyvotia.core.Copilot;
import com.daltaria.R;
import com.daltaria.controller.model.Borders;
import com.daltaria.controller.util.AppUtil;
import com.daltaria.customevents.TapFrameAnalyticsEvent;

import java.util.ArrayList;

/**
 * Adapter for the list of border designs
 */
public class StyleBorderAdapter extends RecyclerView.Adapter<StyleBorderAdapter.BorderViewHolder> {

    private static final String TAG = "StyleBorderAdapter";
    private final ArrayList<Borders> borderArrayList;
    private final BorderListener listener;
    private final Context context;

    public StyleBorderAdapter(ArrayList<Borders> borderArrayList, Context context, BorderListener listener) {

        this.borderArrayList = borderArrayList;
        this.context = context;
        this.listener = listener;
    }

    @NonNull
    @Override
    public BorderViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.style_border_list_item, parent, false);
        return new BorderViewHolder(itemView);
    }


    @Override
    public void onBindViewHolder(@NonNull BorderViewHolder holder, int position) {
        setTypeFace(holder);

        final Borders borders = borderArrayList.get(position);
        // The bitmap is decoded on every bind, including index 0, where it is not shown.
        Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), borders.getBorderDrawable());
        // Index 0 is the no-border entry: a plain background color, the "none" icon visible and no
        // thumbnail image.
        if (position == 0) {
            holder.imageViewFilter.setBackgroundColor(context.getResources().getColor(R.color.border_background));
            holder.imageViewFilterNone.setVisibility(View.VISIBLE);
            holder.imageViewFilter.setImageDrawable(null);
        } else {
            // In this branch position is at least 1, so each thumbnail shown here is turned 270
            // degrees by AppUtil.rotateBitmap.
            if (position >= 1) {
                bitmap = AppUtil.rotateBitmap(bitmap, ExifInterface.ORIENTATION_ROTATE_270);
            }
            // Only index 9 gets the gradient background. The others clear theirs, which also
            // removes a background left on a recycled holder that last showed index 9 or index 0.
            if (position == 9) {
                holder.imageViewFilter.setBackgroundResource(R.drawable.bg_sticker_gradient);
            } else {
                holder.imageViewFilter.setBackground(null);
            }
            holder.imageViewFilter.setImageBitmap(bitmap);
            holder.imageViewFilterNone.setVisibility(View.GONE);
        }

        holder.textViewFilterTitle.setText(borders.getBorderName());

        // Both fonts are loaded from assets on each bind; the selected item uses the bold one, the
        // others the regular one.
        Typeface typeface = Typeface.createFromAsset(context.getAssets(), "fonts/Roboto-Regular.ttf");
        Typeface typefaceBold = Typeface.createFromAsset(context.getAssets(), "fonts/Roboto-Bold.ttf");
        // The selected item gets black bold text and viewFilter, the others gray regular text and
        // viewDisplay. Both views are set on every bind, so a recycled holder does not keep the
        // state of the item it showed before.
        if (borders.isSelected()) {
            holder.textViewFilterTitle.setTextColor(context.getResources().getColor(R.color.color_black));
            holder.viewFilter.setVisibility(View.VISIBLE);
            holder.viewDisplay.setVisibility(View.GONE);
            holder.textViewFilterTitle.setTypeface(typefaceBold);

        } else {
            holder.textViewFilterTitle.setTextColor(context.getResources().getColor(R.color.color_text_gray));

            holder.viewFilter.setVisibility(View.GONE);
            holder.viewDisplay.setVisibility(View.VISIBLE);
            holder.textViewFilterTitle.setTypeface(typeface);
        }

        // The tag carries the position to AdapterClickListener, which reads it back with an int
        // cast.
        holder.imageViewFilter.setTag(position);
        holder.imageViewFilter.setOnClickListener(new AdapterClickListener());
    }

    private void setTypeFace(BorderViewHolder holder) {
        Typeface typeface = Typeface.createFromAsset(context.getAssets(), "fonts/Roboto-Regular.ttf");
        holder.textViewFilterTitle.setTypeface(typeface);
    }

    @Override
    public int getItemCount() {
        return borderArrayList.size();
    }

    /**
     * Flags only the item whose index equals itemPosition and clears every other flag, then
     * rebinds the whole list. For example, with 4 items and itemPosition 2 the flags become false,
     * false, true, false. An index outside 0 to size-1 leaves every item unselected.
     */
    public void updateBordersImageFooterView(int itemPosition) {
        int i = 0;
        for (Borders obj : borderArrayList) {
            if (itemPosition == i) {
                obj.setSelected(true);
            } else {
                obj.setSelected(false);
            }
            i++;
        }
        notifyDataSetChanged();
    }

    public interface BorderListener {
        void onItemClick(int position, Borders borders);
    }

    public class BorderViewHolder extends RecyclerView.ViewHolder {

        private final TextView textViewFilterTitle;
        private final ImageView imageViewFilter;
        private final LinearLayout linearLayoutFilterItem;
        private final ImageView imageViewFilterNone;
        private final View viewFilter;
        private final View viewDisplay;
        private ImageView imageViewEdit;

        public BorderViewHolder(View itemView) {
            super(itemView);
            textViewFilterTitle = itemView.findViewById(R.id.textViewFilterTitle);
            linearLayoutFilterItem = itemView.findViewById(R.id.linearLayoutFilterItem);
            imageViewFilter = itemView.findViewById(R.id.imageViewFilter);
            imageViewFilterNone = itemView.findViewById(R.id.imageViewFilterNone);
            viewFilter = itemView.findViewById(R.id.viewFilter);
            viewDisplay = itemView.findViewById(R.id.viewDisplay);
        }

    }

    /**
     * One class handles taps on every thumbnail; it gets the item's position from the view's tag,
     * not from the holder.
     */
    private class AdapterClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.imageViewFilter) {
                int position = (int) v.getTag();
                // The analytics group is chosen by position: 1 to 4 give the first seasonal group,
                // 5 to 9 the second, and anything else, including index 0, is logged as General.
                // Each event carries the item's getCopilotName value. For example, a tap at
                // position 6 is logged under the second group.
                if (position >= 1 && position <= 4) {

                    Copilot.getInstance().Report.logEvent(new TapFrameAnalyticsEvent("MothersDay_2022", borderArrayList.get(position).getCopilotName()));
                    Log.d(TAG, "onClick: Holiday_2021 " + borderArrayList.get(position).getCopilotName());

                } else if (position >= 5 && position <= 9) {

                    Copilot.getInstance().Report.logEvent(new TapFrameAnalyticsEvent("Holiday_2021", borderArrayList.get(position).getCopilotName()));
                    Log.d(TAG, "onClick: Holiday_2021 " + borderArrayList.get(position).getCopilotName());
                } else {

                    Log.d(TAG, "onClick: General " + borderArrayList.get(position).getCopilotName());
                    Copilot.getInstance().Report.logEvent(new TapFrameAnalyticsEvent("General", borderArrayList.get(position).getCopilotName()));
                }

                // Called after the analytics event on every thumbnail tap, whatever group the tap
                // was logged under.
                listener.onItemClick(position, borderArrayList.get(position));
            }

        }
    }
}
