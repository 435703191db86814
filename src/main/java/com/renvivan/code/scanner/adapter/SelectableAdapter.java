/*
 * Base for adapters with a single selected row stored in selectedPosition. Subclasses set the
 * starting row in their constructors and read the field in convert to mark the selection.
 */
package com.renvivan.code.scanner.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

import java.util.List;

public abstract class SelectableAdapter<T, VH extends BaseViewHolder> extends BaseQuickAdapter<T, VH> {

    protected int selectedPosition;

    public SelectableAdapter(int layoutResId) {
        super(layoutResId);
    }

    public SelectableAdapter(int layoutResId, List<T> data) {
        super(layoutResId, data);
    }

    /**
     * Returns false and does nothing when the row is already selected or lies past the last row.
     * Otherwise it moves the selection and returns true.
     */
    public boolean selectPosition(int position) {
        if (selectedPosition == position) {
            return false;
        }
        if (position > getItemCount() - 1) {
            return false;
        }
        int old = selectedPosition;
        selectedPosition = position;
        // Both rows rebind, so the old row loses its mark and the new row gains it.
        notifyItemChanged(old);
        notifyItemChanged(selectedPosition);
        return true;
    }
}
