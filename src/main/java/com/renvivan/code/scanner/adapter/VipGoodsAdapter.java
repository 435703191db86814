/*
 * Shows membership products with an optional tag, the name, the price and a struck-through
 * original price. The selected row is marked through the selected state of several views, and the
 * first row starts selected.
 */
package com.renvivan.code.scanner.adapter;

import android.graphics.Paint;
import android.text.TextUtils;
import android.widget.TextView;

import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.renvivan.code.scanner.R;
import com.renvivan.code.scanner.loginAndVip.model.VipGoodsModel;

public class VipGoodsAdapter extends SelectableAdapter<VipGoodsModel, BaseViewHolder> {

    public VipGoodsAdapter() {
        super(R.layout.recycleview_layout_goods_item);
        selectedPosition = 0;
    }

    @Override
    protected void convert(BaseViewHolder helper, VipGoodsModel item) {
        // The tag is hidden when its text is null or empty.
        helper.setVisible(R.id.tv_tag, !TextUtils.isEmpty(item.getPaperWork()));
        helper.setText(R.id.tv_tag, item.getPaperWork());
        helper.setText(R.id.tv_title, item.getAccName());
        helper.setText(R.id.tv_bg_price, item.getProductPrice());

        if (!TextUtils.isEmpty(item.getProductOriginalPrice())) {
            // The original price gets a "¥" prefix and the strike-through paint flag.
            helper.setText(R.id.tv_mark_price, "¥" + item.getProductOriginalPrice());
            ((TextView) helper.getView(R.id.tv_mark_price)).setPaintFlags(Paint.STRIKE_THRU_TEXT_FLAG);
        } else {
            // The original-price text is cleared, so a recycled row does not keep another
            // product's price.
            helper.setText(R.id.tv_mark_price, "");
        }

        // The selected flag is set on the container, the title, the currency symbol and the price,
        // so the state-based styling of each view follows the selection.
        boolean selected = selectedPosition == getItemPosition(item);
        helper.getView(R.id.container).setSelected(selected);
        helper.getView(R.id.tv_title).setSelected(selected);
        helper.getView(R.id.tv_bg_symbol).setSelected(selected);
        helper.getView(R.id.tv_bg_price).setSelected(selected);
    }
}
