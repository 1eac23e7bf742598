/*
 * Lists edit tools in a RecyclerView, one row per EditModel, showing its name and icon. Tapping a
 * row passes that row's model and position to EditListener. Every bind also applies a Roboto font
 * loaded from the app's assets to the title.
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

import androidx.recyclerview.widget.RecyclerView;

import com.daltaria.R;
import com.daltaria.controller.model.EditModel;

import java.util.ArrayList;

public class EditAdapter extends RecyclerView.Adapter<EditAdapter.EditListHolder> {

    private Context context;
    private ArrayList<EditModel> editModelsList;
    private EditListener listener;

    public EditAdapter(Context context, ArrayList<EditModel> editModelsList, EditListener listener) {
        this.context = context;
        // Keeps the caller's list by reference, so the caller must notify the adapter after
        // changing it.
        this.editModelsList = editModelsList;
        this.listener = listener;
    }

    @Override
    public EditAdapter.EditListHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.edit_adapter, parent, false);
        return new EditAdapter.EditListHolder(v);
    }

    @Override
    public void onBindViewHolder(EditAdapter.EditListHolder holder, final int position) {
        setTypeFace(holder);

        final EditModel editModel = editModelsList.get(position);
        holder.textViewEditTitle.setText(editModel.getEditName());
        holder.imageViewEdit.setImageResource(editModel.getEditImage());

        // The whole row is clickable. The anonymous listener captures the model and position as
        // they were at bind time, and a rebind replaces it.
        holder.linearLayoutEditItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onItemClick(editModel, position);
            }
        });
    }

    private void setTypeFace(EditAdapter.EditListHolder holder) {

        // Loads the font from the app's assets each time a row is bound, rather than keeping one
        // Typeface for the adapter.
        Typeface typeface = Typeface.createFromAsset(context.getAssets(), "fonts/Roboto-Regular.ttf");
        holder.textViewEditTitle.setTypeface(typeface);

    }


    @Override
    public int getItemCount() {
        // An empty list shows no rows and never calls the listener.
        return editModelsList.size();
    }

    /**
     * Receives the tapped tool's model together with its adapter position.
     */
    public interface EditListener {
        void onItemClick(EditModel editModel, int position);
    }

    public class EditListHolder extends RecyclerView.ViewHolder {

        private TextView textViewEditTitle;
        private LinearLayout linearLayoutEditItem;
        private ImageView imageViewEdit, imageViewFilter;

        public EditListHolder(View itemView) {
            super(itemView);

            textViewEditTitle = itemView.findViewById(R.id.textViewEditTitle);
            linearLayoutEditItem = itemView.findViewById(R.id.linearLayoutEditItem);
            imageViewEdit = itemView.findViewById(R.id.imageViewEdit);

        }
    }
}
