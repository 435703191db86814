/*
 * Lists TypefaceModel entries, each shown in its own typeface. The selected entry is black text on
 * a highlighted background and all others are white on a plain one. The first row starts selected.
 */
package com.renvivan.code.scanner.adapter;

import android.graphics.Color;
import android.widget.TextView;

import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.renvivan.code.scanner.R;
import com.renvivan.code.scanner.entity.TypefaceModel;

public class TypefaceAdapter extends SelectableAdapter<TypefaceModel, BaseViewHolder> {

    public TypefaceAdapter() {
        super(R.layout.item_typeface);
        selectedPosition = 0;
    }

    @Override
    protected void convert(BaseViewHolder helper, TypefaceModel item) {
        TextView tv = helper.getView(R.id.tv_text);
        tv.setTypeface(item.getTypeface());
        // The position is looked up from the item rather than the holder, then compared with the
        // selection.
        if (getItemPosition(item) == selectedPosition) {
            tv.setTextColor(Color.BLACK);
            tv.setBackgroundResource(R.mipmap.drawable_color_calendar);
        } else {
            tv.setTextColor(Color.WHITE);
            tv.setBackgroundResource(R.mipmap.drawable_color_calendar_none);
        }
    }
}
