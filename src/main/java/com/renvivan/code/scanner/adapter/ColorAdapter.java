/*
 * Shows the palette from QrCodeUtil.getColorList as tinted swatches, with a tick on the selected
 * one; the first colour starts selected.
 */
package com.renvivan.code.scanner.adapter;

import android.widget.ImageView;

import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.renvivan.code.scanner.R;
import com.renvivan.code.scanner.util.QrCodeUtil;

public class ColorAdapter extends SelectableAdapter<Integer, BaseViewHolder> {

    public ColorAdapter() {
        super(R.layout.layout_color_item, QrCodeUtil.getColorList());
        selectedPosition = 0;
    }

    @Override
    protected void convert(BaseViewHolder helper, Integer item) {
        ImageView view = helper.getView(R.id.iv_icon);
        // The position is found by value, so duplicate colours all resolve to the first match and
        // tick together.
        int position = getItemPosition(item);

        view.setColorFilter(item);
        helper.setVisible(R.id.iv_select, position == selectedPosition);
    }
}
