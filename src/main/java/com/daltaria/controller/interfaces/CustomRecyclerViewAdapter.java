package com.daltaria.controller.interfaces;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Base of RecyclerView adapters whose view holders share one base type, so that one adapter can
 * mix several holder kinds (such as photo cells and a loader row) behind a single type parameter.
 */
public abstract class CustomRecyclerViewAdapter extends RecyclerView.Adapter<CustomRecyclerViewAdapter.CustomRecycleViewHolder> {

    /**
     * Base view holder; subclasses add their own views.
     */
    public static class CustomRecycleViewHolder extends RecyclerView.ViewHolder {

        public CustomRecycleViewHolder(View itemView) {
            super(itemView);
        }
    }
}
