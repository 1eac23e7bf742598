/*
 * Lists font choices, draws each entry in its own font from assets, enlarges the selected one, and
 * passes the tapped entry's typeface and model to a TextStyleListener. Selection is stored on the
 * TextStyleModel objects. updateTextStyleView flags one index and rebinds all rows, and
 * onBindViewHolder then sizes the selected entry at 12dp and the rest at 8dp.
 */
package com.daltaria.controller.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.daltaria.R;
import com.daltaria.controller.model.TextStyleModel;
import com.daltaria.controller.util.AppUtil;

import java.util.ArrayList;

/**
 * Adapter class for showing textStyle
 */
public class TextStyleAdapter extends RecyclerView.Adapter<TextStyleAdapter.TextStyleViewHolder> {

    private ArrayList<TextStyleModel> textStyleModelsList;
    private Context context;
    private TextStyleListener listener;
    public int globalPosition;

    public TextStyleAdapter(ArrayList<TextStyleModel> textStyleModelsList, Context context, TextStyleListener listener) {
        this.textStyleModelsList = textStyleModelsList;
        this.context = context;
        this.listener = listener;
    }

    @NonNull
    @Override
    public TextStyleViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.text_style_adapter, parent, false);

        return new TextStyleViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull TextStyleViewHolder holder, final int position) {
        setTypeFace(holder);
        final TextStyleModel textStyleModel = textStyleModelsList.get(position);
        // The model's font file name is appended to the fonts/textfont/ asset folder;
        // createFromAsset throws if that file is not in the assets.
        Typeface typeface = Typeface.createFromAsset(context.getAssets(), "fonts/textfont/" +textStyleModel.getFontString());
        holder.fontsTextView.setTypeface(typeface);
        if (textStyleModel.isSelected()) {
            // The dp value is turned into pixels by AppUtil, cast to int and set in pixel units,
            // so the size follows the screen's density.
            holder.fontsTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) AppUtil.convertDpToPixel(12.0F, context));
        } else {
            holder.fontsTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) AppUtil.convertDpToPixel(8.0F, context));
        }

        // The tag carries the position to AdapterClickListener, which reads it back with an int
        // cast.
        holder.fontsTextView.setTag(position);
        holder.fontsTextView.setOnClickListener(new AdapterClickListener(holder));
    }

    @Override
    public int getItemCount() {
        return textStyleModelsList.size();
    }


    /**
     * Flags only the item at itemPosition and clears every other flag, then rebinds all rows so
     * the text sizes update. An index outside the list leaves every entry unselected.
     */
    public void updateTextStyleView(final int itemPosition) {
        int i = 0;
        for (TextStyleModel obj : textStyleModelsList) {
            if (itemPosition == i) {
                obj.setSelected(true);
            } else {
                obj.setSelected(false);
            }
            i++;
        }
        notifyDataSetChanged();
    }

    private void setTypeFace(TextStyleViewHolder holder) {
    }

    public interface TextStyleListener {
        void onTextItemClick(int position, Typeface typeface, TextStyleModel textStyleModel);
    }



    public class TextStyleViewHolder extends RecyclerView.ViewHolder {

        private TextView fontsTextView;
        public TextStyleViewHolder(View itemView) {
            super(itemView);
            fontsTextView = itemView.findViewById(R.id.fontsTextView);
        }
    }


    /**
     * Keeps the holder so a tap can pass along the typeface that the last bind set on this row's
     * text view.
     */
    private class AdapterClickListener implements View.OnClickListener {
        TextStyleViewHolder holder;

        private AdapterClickListener(TextStyleViewHolder holder) {
            this.holder = holder;
        }

        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.fontsTextView) {
                int position = (int) v.getTag();
                // The typeface and model both belong to the tapped row: its tag and its text view
                // were set by the same bind.
                listener.onTextItemClick(position, holder.fontsTextView.getTypeface(), textStyleModelsList.get(position));
            }
        }
    }
}
