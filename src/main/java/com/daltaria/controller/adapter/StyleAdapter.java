/*
 * Shows each StyleModel as a RecyclerView row with its name and image, and passes row taps to a
 * StyleListener. The adapter reads the list given to its constructor directly, so the row count
 * and the bound data follow whatever that list holds when RecyclerView asks for them.
 */
package com.daltaria.controller.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.daltaria.R;
import com.daltaria.controller.model.StyleModel;

import java.util.ArrayList;

/**
 * Adapter for the list of styles
 */
public class StyleAdapter extends RecyclerView.Adapter<StyleAdapter.StyleListHolder> {
    /**
     * Held by reference; getItemCount and onBindViewHolder both read this same list, so changes to
     * it need a notify call before they show.
     */
    private ArrayList<StyleModel> styleModelArrayList;
    private Context context;
    private StyleListener listener;

    public StyleAdapter(Context context, ArrayList<StyleModel> styleModelArrayList, StyleListener listener) {
        this.context = context;
        this.styleModelArrayList = styleModelArrayList;
        this.listener = listener;
    }

    @NonNull
    @Override
    public StyleListHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.style_adapter, parent, false);
        return new StyleListHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull final StyleListHolder holder, final int position) {
        // Roboto-Regular is applied on every bind, before the row's text is set.
        setTypeFace(holder);

        final StyleModel styleModel = styleModelArrayList.get(position);
        holder.textViewStyleTitle.setText(styleModel.getStyleName());
        holder.imageViewStyle.setImageResource(styleModel.getStyleImage());

        // The listener gets the model and the position this row had when it was bound.
        holder.linearLayoutStyleItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onItemClick(styleModel, position);

            }
        });
    }

    /**
     * Creates the typeface from the asset file on every call, so each bind reads the font asset
     * again.
     */
    private void setTypeFace(StyleListHolder holder) {
        Typeface typeface = Typeface.createFromAsset(context.getAssets(), "fonts/Roboto-Regular.ttf");
        holder.textViewStyleTitle.setTypeface(typeface);
    }

    @Override
    public int getItemCount() {
        return styleModelArrayList.size();
    }

    public interface StyleListener {
        void onItemClick(StyleModel styleModel, int position);

    }

    /**
     * Looks up the title, image and clickable layout once, when the row view is created, so binds
     * only change content.
     */
    public class StyleListHolder extends RecyclerView.ViewHolder {
        private TextView textViewStyleTitle;
        private ImageView imageViewStyle;
        private LinearLayout linearLayoutStyleItem;


        public StyleListHolder(View itemView) {
            super(itemView);
            textViewStyleTitle = itemView.findViewById(R.id.textViewStyleTitle);
            linearLayoutStyleItem = itemView.findViewById(R.id.linearLayoutStyleItem);
            imageViewStyle = itemView.findViewById(R.id.imageViewStyle);
        }
    }
}
