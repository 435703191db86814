/*
 * Base list adapter that keeps one selected row index in checkedPosition; subclasses read it in
 * convert to draw the selection, and changeCheckedPosition moves it.
 */
package com.renvivan.code.scanner.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

import java.util.List;

public abstract class BaseCheckPositionAdapter<T, VH extends BaseViewHolder>
        extends BaseQuickAdapter<T, VH> {

    protected int checkedPosition;

    public BaseCheckPositionAdapter(int layoutResId) {
        super(layoutResId);
    }

    public BaseCheckPositionAdapter(int layoutResId, List<T> data) {
        super(layoutResId, data);
    }

    /**
     * Returns false for the same position or one past the end, e.g. 5 with 5 items; otherwise it
     * redraws both the old and the new row so each updates its look.
     */
    public boolean changeCheckedPosition(int position) {
        if (checkedPosition == position) {
            return false;
        }
        if (position > getItemCount() - 1) {
            return false;
        }
        int oldPosition = checkedPosition;
        checkedPosition = position;
        notifyItemChanged(oldPosition);
        notifyItemChanged(checkedPosition);
        return true;
    }
}
