/*
 * Color picker over QrCodeUtils.getSecondaryColors() that tints each swatch and marks the selected
 * one through BaseCheckPositionAdapter's checkedPosition, which starts at the first color.
 */
package com.renvivan.code.scanner.adapter;

import android.widget.ImageView;

import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.renvivan.code.scanner.R;
import com.renvivan.code.scanner.util.QrCodeUtils;

public class ColorAdapter1 extends BaseCheckPositionAdapter<Integer, BaseViewHolder> {

    public ColorAdapter1() {
        super(R.layout.item_color_2, QrCodeUtils.getSecondaryColors());
        checkedPosition = 0;
    }
    @Override
    protected void convert(BaseViewHolder baseViewHolder, Integer integer) {
        ImageView color = baseViewHolder.getView(R.id.color);
        // The index comes from looking the color value up in the adapter data, not from the
        // holder's position.
        int index = getItemPosition(integer);
        color.setColorFilter(integer);
        // The vip view serves as the selection mark and is visible only on the checked row.
        baseViewHolder.setVisible(R.id.vip, index == checkedPosition);
    }


}
