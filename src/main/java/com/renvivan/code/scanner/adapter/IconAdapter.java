/*
 * Offers the icon colours from QrCodeUtil.getIconColorList. The first entry is drawn as a "none"
 * icon and every other entry as one shared icon tinted with its colour. The second entry starts
 * selected.
 */
package com.renvivan.code.scanner.adapter;

import android.widget.ImageView;

import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.renvivan.code.scanner.R;
import com.renvivan.code.scanner.util.QrCodeUtil;

public class IconAdapter extends SelectableAdapter<Integer, BaseViewHolder> {

    public IconAdapter() {
        super(R.layout.layout_icon_item, QrCodeUtil.getIconColorList());
        selectedPosition = 1;
    }

    @Override
    protected void convert(BaseViewHolder helper, Integer item) {
        ImageView view = helper.getView(R.id.iv_icon);
        int position = getItemPosition(item);

        // Row 0 is the "none" choice, and only it uses the empty-icon image.
        if (position != 0) {
            view.setImageResource(R.mipmap.ic_icon_08);
        } else {
            view.setImageResource(R.mipmap.ic_icon_none);
        }
        view.setColorFilter(item);
        helper.setVisible(R.id.iv_select, position == selectedPosition);
    }

    /**
     * Maps a colour back to its row; a colour not in the list gives an out-of-range position and
     * falls back to row 0, the "none" entry.
     */
    public void selectItem(Integer foregroundColor) {
        int position = getItemPosition(foregroundColor);
        if (position >= 0 && position < getItemCount()) {
            selectPosition(position);
        } else {
            selectPosition(0);
        }
    }
}
