/*
 * Asks for the next page of a RecyclerView list once the user scrolls to its end. On each scroll
 * it reads the child and item counts from the layout manager given to the constructor. It takes
 * the first visible position from the RecyclerView's current linear or staggered-grid manager. It
 * calls loadMoreItems only while the subclass reports neither loading nor last page.
 */
package com.daltaria.controller.interfaces;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

public abstract class PaginationScrollListener extends RecyclerView.OnScrollListener {

    RecyclerView.LayoutManager layoutManager;

    public PaginationScrollListener(RecyclerView.LayoutManager layoutManager) {
        this.layoutManager = layoutManager;
    }

    @Override
    public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);

        // The counts come from the stored layoutManager, but the first position comes from
        // recyclerView.getLayoutManager(), so the sum below assumes both refer to the same
        // manager.
        int visibleItemCount = layoutManager.getChildCount();
        int totalItemCount = layoutManager.getItemCount();
        // Stays 0 for any layout manager not handled below.
        int firstVisibleItemPosition = 0;

        if (recyclerView.getLayoutManager() instanceof StaggeredGridLayoutManager) {
            // Passing null lets the manager allocate an array with one entry per span.
            int[] firstVisibleItemPositions =
                    ((StaggeredGridLayoutManager) recyclerView.getLayoutManager()).findFirstVisibleItemPositions(null);
            // first visible position of the first span
            firstVisibleItemPosition = firstVisibleItemPositions[0];

        } else if (recyclerView.getLayoutManager() instanceof LinearLayoutManager) {
            firstVisibleItemPosition = ((LinearLayoutManager) recyclerView.getLayoutManager()).findFirstVisibleItemPosition();

        }


        if (!isLoading() && !isLastPage()) {

            // Example: 5 visible items, first visible at 15, 20 items in total gives 20 >= 20,
            // which counts as the end. It loads only if 20 is at least getTotalPageCount(). A
            // first position of -1, as for an empty list, blocks loading.
            if ((visibleItemCount + firstVisibleItemPosition) >= totalItemCount
                    && firstVisibleItemPosition >= 0
                    && totalItemCount >= getTotalPageCount()) {

                loadMoreItems();
            }
        }
    }

    protected abstract void loadMoreItems();

    /**
     * Compared against the item count, so it acts as a minimum number of items before any further
     * load is asked for.
     */
    public abstract int getTotalPageCount();

    public abstract boolean isLastPage();

    public abstract boolean isLoading();

}
