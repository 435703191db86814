package com.renvivan.code.scanner.entity

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView

/**
 * Even gaps in a grid of spanCount columns: hSpace dp between columns, vSpace dp between rows,
 * none at the outer edges.
 */
class GridSpaceItemDecoration(private val spanCount: Int, private val hSpace: Int, private val vSpace: Int) :
    RecyclerView.ItemDecoration() {

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val position = parent.getChildAdapterPosition(view)
        if (position < 0) return
        val density = view.resources.displayMetrics.density
        val h = (hSpace * density).toInt()
        val column = position % spanCount
        outRect.left = column * h / spanCount
        outRect.right = h - (column + 1) * h / spanCount
        outRect.top = if (position >= spanCount) (vSpace * density).toInt() else 0
    }
}
