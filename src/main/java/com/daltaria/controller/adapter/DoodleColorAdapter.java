/*
 * Shows the doodle color palette as a RecyclerView list of ColorsModel swatches, each tinted with
 * its color code. The selected one is marked by a highlight background on its container rather
 * than by a size change. Tapping a container reports its position and model through
 * DoodleColorListener. updateDoodleColorStyleView then marks only that index as selected in the
 * shared list and redraws every row. Selection lives only in the models' flags, so whoever owns
 * the list also owns the selection.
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

import java.util.ArrayList;

public class DoodleColorAdapter extends RecyclerView.Adapter<DoodleColorAdapter.ColorStyleViewHolder> {

    private Context context;
    private ArrayList<ColorsModel> colorsModelArrayList;
    private DoodleColorListener listener;
    private int globalPosition;

    /**
     * Keeps the caller's list by reference, so flags set by updateDoodleColorStyleView change the
     * caller's models too.
     */
    public DoodleColorAdapter(ArrayList<ColorsModel> colorsModelArrayList, Context context, DoodleColorListener listener) {
        this.colorsModelArrayList = colorsModelArrayList;
        this.context = context;
        this.listener = listener;
    }

    @Override
    public ColorStyleViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.doodle_color_adapter, parent, false);
        return new ColorStyleViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ColorStyleViewHolder holder, int position) {
        setTypeFace(holder);

        ColorsModel colorsModel = colorsModelArrayList.get(position);

        holder.colorsImageView.setImageResource(colorsModel.getColorselectedImageId());
        // Tints the swatch image with the model's color using the SRC_ATOP mode that the int
        // overload applies.
        holder.colorsImageView.setColorFilter(colorsModel.getColorCode());

        if (colorsModel.isSelected()) {

            // Selection is shown by swapping the container background between a highlight drawable
            // and a transparent one. Both branches set it because recycled rows keep their
            // previous background.
            holder.doodleLinearlayout.setBackgroundResource(R.drawable.doodle_color_click_background);

        } else {

            holder.doodleLinearlayout.setBackgroundResource(R.drawable.doodle_color_transparent_background);
        }

        // The tap target is the whole container, not just the image, and its tag carries the
        // bind-time position for the click handler.
        holder.doodleLinearlayout.setTag(position);
        holder.doodleLinearlayout.setOnClickListener(new AdapterClickListener());
    }

    private void setTypeFace(ColorStyleViewHolder holder) {

    }

    @Override
    public int getItemCount() {
        return colorsModelArrayList.size();
    }

    public interface DoodleColorListener {

        void onDoodleColorItemClick(int position, ColorsModel colorsModel);
    }

    /**
     * Looks up the row's views once when the holder is created, so binding only sets their
     * content.
     */
    public class ColorStyleViewHolder extends RecyclerView.ViewHolder {

        private ImageView colorsImageView;
        private LinearLayout doodleLinearlayout;
        private View doodleView,doodleDisplayView;

        public ColorStyleViewHolder(View itemView) {
            super(itemView);

            colorsImageView = (ImageView) itemView.findViewById(R.id.colorsImageView);
            doodleLinearlayout = (LinearLayout) itemView.findViewById(R.id.doodleLinearlayout);
            doodleView = (View) itemView.findViewById(R.id.doodleView);
            doodleDisplayView = (View) itemView.findViewById(R.id.doodleDisplayView);

        }
    }

    private class AdapterClickListener implements View.OnClickListener {

        @Override
        public void onClick(View view) {
            switch (view.getId()) {

                case R.id.doodleLinearlayout:
                    int position = (int) view.getTag();
                    // Reads the model from the shared list by the tagged index at tap time.
                    listener.onDoodleColorItemClick(position, colorsModelArrayList.get(position));
                    break;
            }

        }
    }

    public void updateDoodleColorStyleView(int position) {

        int i = 0;
        // Sets exactly one selected flag when position is a valid index. For example, tapping
        // index 0 of 4 leaves indexes 1 to 3 false. Any index outside the list leaves none
        // selected.
        for (ColorsModel colorsModel : colorsModelArrayList) {
            if (position == i) {
                colorsModel.setSelected(true);
            } else {
                colorsModel.setSelected(false);
            }
            i = i + 1;
        }

        // A full refresh is needed because both the old and the new selection must redraw their
        // backgrounds.
        notifyDataSetChanged();
    }
}
