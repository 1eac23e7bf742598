/*
 * Shows a RecyclerView row of color swatches from a list of ColorsModel. Each swatch is tinted
 * with its model's color code, and the selected one is drawn larger. A tap reports the position
 * and model through ColorStyleListener, and the caller can then call updateColorStyleView to move
 * the selection. That method rewrites the selected flag on every model and redraws the whole list.
 * The list is held by reference, so the adapter and its caller share the same model objects.
 */
package com.daltaria.controller.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.daltaria.R;
import com.daltaria.controller.model.ColorsModel;
import com.daltaria.controller.util.AppUtil;

import java.util.ArrayList;

public class ColorStyleAdapter extends RecyclerView.Adapter<ColorStyleAdapter.ColorStyleViewHolder> {

    private Context context;
    private ArrayList<ColorsModel> colorsModelArrayList;
    private ColorStyleListener listener;
    private int globalPosition;

    public ColorStyleAdapter(ArrayList<ColorsModel> colorsModelArrayList, Context context, ColorStyleListener listener) {
        // Stores the caller's list itself, so selection changes made here are visible to the
        // caller, and the caller's edits need a notify call.
        this.colorsModelArrayList = colorsModelArrayList;
        this.context = context;
        this.listener = listener;
    }

    @Override
    public ColorStyleViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.color_style_adapter, parent, false);
        return new ColorStyleViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ColorStyleViewHolder holder, int position) {
        setTypeFace(holder);

        ColorsModel colorsModel = colorsModelArrayList.get(position);

        holder.colorsImageView.setImageResource(colorsModel.getColorselectedImageId());
        // An int color filter tints the drawable with SRC_ATOP, so the swatch image takes the
        // model's color over its own pixels.
        holder.colorsImageView.setColorFilter(colorsModel.getColorCode());

        if (colorsModel.isSelected()) {

            // The selected swatch is 42dp square and the others are 32dp. The dp values are
            // converted for the screen density and truncated to whole pixels.
            holder.colorsImageView.setLayoutParams(new LinearLayout.LayoutParams((int) AppUtil.convertDpToPixel(42, context), (int) AppUtil.convertDpToPixel(42, context)));

        } else {

            holder.colorsImageView.setLayoutParams(new LinearLayout.LayoutParams((int) AppUtil.convertDpToPixel(32, context), (int) AppUtil.convertDpToPixel(32, context)));
        }

        // The bind-time position is kept in the view tag, so one listener class can look up the
        // item when tapped.
        holder.colorsImageView.setTag(position);
        holder.colorsImageView.setOnClickListener(new AdapterClickListener());
    }

    private void setTypeFace(ColorStyleViewHolder holder) {

    }

    @Override
    public int getItemCount() {
        return colorsModelArrayList.size();
    }

    public interface ColorStyleListener {

        void onColorsItemClick(int position, ColorsModel colorsModel);
    }

    public class ColorStyleViewHolder extends RecyclerView.ViewHolder {

        private ImageView colorsImageView;

        public ColorStyleViewHolder(View itemView) {
            super(itemView);

            colorsImageView = (ImageView) itemView.findViewById(R.id.colorsImageView);

        }
    }

    private class AdapterClickListener implements View.OnClickListener {

        @Override
        public void onClick(View view) {
            switch (view.getId()) {

                case R.id.colorsImageView:
                    int position = (int) view.getTag();
                    // Looks up the model again by the tagged position, so the reported model is
                    // whatever now sits at that index in the shared list.
                    listener.onColorsItemClick(position, colorsModelArrayList.get(position));
                    break;
            }

        }
    }

    public void updateColorStyleView(int position) {

        int i = 0;
        // Makes a single pass in which exactly one model ends up selected if position is in range.
        // For example, position 2 in a 5-item list leaves only item 2 true. An out-of-range value
        // such as -1 clears them all.
        for (ColorsModel colorsModel : colorsModelArrayList) {
            if (position == i) {
                colorsModel.setSelected(true);
            } else {
                colorsModel.setSelected(false);
            }
            i = i + 1;
        }

        // Rebinds every row, because both the newly selected swatch and the previously selected
        // one change size.
        notifyDataSetChanged();
    }
}
