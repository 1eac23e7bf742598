/*
 * Binds a list of Filters items into rows that show each item's preview bitmap and name, and
 * styles each row by the item's selected flag. Taps on a preview image go back to the
 * FilterListener with the row position and its Filters item. The adapter keeps the caller's list
 * object itself, so updateFilterImageFooterView changes the same Filters objects the caller holds
 * and then redraws every row. A row's position travels from bind time to click time on the image
 * view's tag.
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
import com.daltaria.controller.model.Filters;

import java.util.ArrayList;

public class FilterListAdapter extends RecyclerView.Adapter<FilterListAdapter.FiltersViewHolder> {
    private Context context;
    private FilterListener listener;
    /**
     * The constructor replaces this empty list with the caller's list, so later changes to that
     * list show up here after a notify call.
     */
    private ArrayList<Filters> filterArrayList = new ArrayList<Filters>();

    public interface FilterListener {
        public void onItemClick(int position, Filters filter);
    }
    public FilterListAdapter(ArrayList<Filters> filtersArrayList, Context context, FilterListener listener) {
        this.filterArrayList = filtersArrayList;
        this.context = context;
        this.listener = listener;
    }

    @NonNull
    @Override
    public FiltersViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.filter_adapter, parent, false);
        return new FiltersViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull FiltersViewHolder holder, int position) {
        // This bold typeface is always overwritten by the selected or unselected branch below, so
        // a row ends up bold only when its item is selected.
        setTypeFace(holder);
        Filters filter = filterArrayList.get(position);

        holder.imageViewFilter.setImageBitmap(filterArrayList.get(position).getFilterImagePreview());
        holder.textViewFilterTitle.setText(filterArrayList.get(position).getFilterName());

        // Both fonts are loaded from the app's assets on every bind.
        Typeface fontTypeRegular = Typeface.createFromAsset(context.getAssets(), "fonts/Roboto-Regular.ttf");
        Typeface fontTypeBold = Typeface.createFromAsset(context.getAssets(), "fonts/Roboto-Bold.ttf");
        // A selected row gets a black title, shows viewFilter and hides viewDisplay; an unselected
        // row gets a gray title and swaps both views, so exactly one of the two views is visible.
        if(filter.isSelected()){
            holder.textViewFilterTitle.setTextColor(context.getResources().getColor(R.color.color_black));
            holder.viewFilter.setVisibility(View.VISIBLE);
            holder.viewDisplay.setVisibility(View.GONE);
            holder.textViewFilterTitle.setTypeface(fontTypeBold);
        } else {
            holder.textViewFilterTitle.setTextColor(context.getResources().getColor(R.color.color_text_gray));
            holder.viewFilter.setVisibility(View.GONE);
            holder.viewDisplay.setVisibility(View.VISIBLE);
            holder.textViewFilterTitle.setTypeface(fontTypeRegular);
        }

        // The position goes on the tag so that one listener class can find the item; a click
        // reports the position from the row's most recent bind.
        holder.imageViewFilter.setTag(position);
        holder.imageViewFilter.setOnClickListener(new AdapterClickListener());
    }


    @Override
    public int getItemCount() {
        return filterArrayList.size();
    }

    public class FiltersViewHolder extends RecyclerView.ViewHolder {
        private ImageView imageViewFilter, imageViewEdit;
        private TextView textViewFilterTitle;
        private LinearLayout linearLayoutFilterItem;
        private View viewFilter, viewDisplay;

        public FiltersViewHolder(View itemView) {
            super(itemView);
            textViewFilterTitle = itemView.findViewById(R.id.textViewFilterTitle);
            linearLayoutFilterItem = itemView.findViewById(R.id.linearLayoutFilterItem);
            imageViewFilter = itemView.findViewById(R.id.imageViewFilter);
            viewFilter = itemView.findViewById(R.id.viewFilter);
            viewDisplay = itemView.findViewById(R.id.viewDisplay);
        }
    }

    private void setTypeFace(FiltersViewHolder holder) {
        Typeface fontTypeBold = Typeface.createFromAsset(context.getAssets(), "fonts/Roboto-Bold.ttf");
        holder.textViewFilterTitle.setTypeface(fontTypeBold);

    }

    private class AdapterClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            // Only the preview image is given this listener, so only its id is handled.
            switch (view.getId()) {

                case R.id.imageViewFilter:
                    int tag = (int) view.getTag();
                    listener.onItemClick(tag, filterArrayList.get(tag));
                    break;

            }
        }
    }


    /**
     * Marks the item at pos selected and clears all the others; for example, pos 2 in four items
     * leaves indexes 0, 1 and 3 false and index 2 true, while a pos outside 0 to size-1 leaves
     * none selected.
     */
    public void updateFilterImageFooterView(int pos) {
        int i = 0;
            for (Filters item : filterArrayList) {
                if (pos == i) {
                    item.setSelected(true);
                }
                else {
                    item.setSelected(false);
                }
                i++;
            }
        // Every row is redrawn because both the old and the new selection change their look.
        notifyDataSetChanged();
    }
}
