/*
 * Fires onLoadMore when a downward scroll brings the adapter's last item into view; subclasses
 * implement it to fetch more data.
 */
package com.altenor.apps.playlist.cutom

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager

abstract class OnScrollBelowItemsListener : RecyclerView.OnScrollListener() {
    final override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
        super.onScrolled(recyclerView, dx, dy)
        // Only downward scrolls (positive dy) are checked.
        if (dy > 0) {
            val layoutManager: RecyclerView.LayoutManager? = recyclerView.getLayoutManager()
            val visibleItemCount: Int = layoutManager!!.getChildCount()
            val totalItemCount: Int = layoutManager!!.getItemCount()
            var firstVisibleItems: Int

            if (layoutManager is LinearLayoutManager) {
                firstVisibleItems = layoutManager.findFirstVisibleItemPosition()
            } else {
                if (layoutManager is StaggeredGridLayoutManager) {
                    val pos: IntArray = IntArray(layoutManager.getSpanCount())
                    layoutManager.findFirstVisibleItemPositions(pos)
                    // For staggered grids, the first span's position stands for the first visible
                    // item; layout managers of other types count from 0.
                    firstVisibleItems = if (pos.size > 0) pos.get(0) else 0
                } else {
                    firstVisibleItems = 0
                }
            }

            // Example: 5 children shown from position 15 of 20 items gives 20 >= 20, so loading
            // fires, and it fires again on each further downward scroll.
            if ((visibleItemCount + firstVisibleItems) >= totalItemCount) {
                onLoadMore()
            }
        }
    }

    abstract fun onLoadMore()
}
