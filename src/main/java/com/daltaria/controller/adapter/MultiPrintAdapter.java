/*
 * Shows PrintPreview bitmaps in a RecyclerView. Tapping an image toggles its selected flag and a
 * 5-pixel margin around it, then tells MultiPrintListener. The list object is shared with the
 * caller and read directly, with no copy. updateMultiPrintView lets the caller apply a single
 * selection by index and redraw.
 */
package com.daltaria.controller.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.daltaria.R;
import com.daltaria.controller.model.PrintPreview;

import java.util.ArrayList;

public class MultiPrintAdapter extends RecyclerView.Adapter<MultiPrintAdapter.MultiPrintViewHolder> {

    private Context mContext;
    private ArrayList<PrintPreview> selectedImageArrayList;
    private MultiPrintListener multiPrintListener;

    public MultiPrintAdapter(Context context, ArrayList<PrintPreview> selectedImageArrayList, MultiPrintListener listener) {
        this.mContext = context;
        this.selectedImageArrayList = selectedImageArrayList;
        this.multiPrintListener = listener;
    }

    @Override
    public MultiPrintViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.multiprint_layout_item, parent, false);
        return new MultiPrintViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final MultiPrintViewHolder holder, final int position) {

        final PrintPreview multiPrintModule = selectedImageArrayList.get(position);

        // A single item fills the parent both ways; with more items, each item is only as wide as
        // its content.
        if (selectedImageArrayList.size() == 1) {
            ConstraintLayout.LayoutParams layoutParams = new ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.MATCH_PARENT, ConstraintLayout.LayoutParams.MATCH_PARENT);
            holder.constraintLayout.setLayoutParams(layoutParams);
        } else {
            ConstraintLayout.LayoutParams layoutParams = new ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.WRAP_CONTENT, ConstraintLayout.LayoutParams.MATCH_PARENT);
            holder.constraintLayout.setLayoutParams(layoutParams);
        }
        holder.touchImageView.setImageBitmap(multiPrintModule.getImagebitmap());
        holder.touchImageView.setTag(multiPrintModule);

        // Margins are reapplied on every bind because recycled holders would otherwise keep a
        // previous item's margin.
        if (multiPrintModule.isSelected()) {
            setMargins(holder.touchImageView, 5, 5, 5, 5);
        } else {
            setMargins(holder.touchImageView, 0, 0, 0, 0);
        }

        // The handler captures the bound position and item, flips the model flag and margin
        // directly, and does not notify the adapter. Other items keep their flags. Selecting
        // reports the position; deselecting only signals that something was deselected.
        holder.touchImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (multiPrintModule.isSelected()) {
                    setMargins(holder.touchImageView, 0, 0, 0, 0);
                    multiPrintModule.setSelected(false);

                    multiPrintListener.onImageDeselect();

                } else {
                    setMargins(holder.touchImageView, 5, 5, 5, 5);
                    multiPrintModule.setSelected(true);

                    multiPrintListener.onImageClick(position, multiPrintModule);

                }

            }
        });

    }

    @Override
    public int getItemCount() {
        return selectedImageArrayList.size();
    }


    /**
     * Values are pixels; nothing changes when the view's layout params are not margin params.
     */
    public static void setMargins(View view, int left, int top, int right, int bottom) {
        if (view.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams p = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
            p.setMargins(left, top, right, bottom);
            view.requestLayout();
        }
    }

    /**
     * Selects only the item at index selecetdID and clears the rest; -1 clears all. For example, 2
     * on four items leaves only the third selected.
     */
    public void updateMultiPrintView(int selecetdID) {
        int position = 0;
        for (PrintPreview printPreview : selectedImageArrayList) {
            if (selecetdID != -1 && selecetdID == position) {
                printPreview.setSelected(true);

            } else {
                printPreview.setSelected(false);
            }

            position++;
        }
        notifyDataSetChanged();
    }


    public class MultiPrintViewHolder extends RecyclerView.ViewHolder {

        ImageView touchImageView;
        ConstraintLayout constraintLayout;

        public MultiPrintViewHolder(View itemView) {
            super(itemView);
            touchImageView = itemView.findViewById(R.id.touchImageView);
            constraintLayout = itemView.findViewById(R.id.constraintLayout);
        }
    }

    public interface MultiPrintListener {
        public void onImageClick(int position, PrintPreview multiPrintModule);
        public void onImageDeselect();
    }
}
