/*
 * Lists VIP purchase plans from VipGoodsModel, showing the name, price, an optional discount tip
 * and a struck-through original price. The plan at checkedPosition, the first one by default, is
 * marked as selected.
 */
package com.renvivan.code.scanner.adapter;

import android.graphics.Paint;
import android.text.TextUtils;
import android.widget.TextView;

import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.renvivan.code.scanner.R;
import com.renvivan.code.scanner.loginAndVip.model.VipGoodsModel;

public class VipConfigAdapter extends BaseCheckPositionAdapter<VipGoodsModel, BaseViewHolder> {
    public VipConfigAdapter() {
        super(R.layout.item_vip);
        checkedPosition = 0;
    }

    @Override
    protected void convert(BaseViewHolder baseViewHolder, VipGoodsModel vipCardModel) {
        // Null or empty paper-work text hides the discount tip.
        boolean preferential = !TextUtils.isEmpty(vipCardModel.getPaperWork());
        baseViewHolder.setVisible(R.id.discount_tip, preferential);
        baseViewHolder.setText(R.id.discount_tip, vipCardModel.getPaperWork());
        baseViewHolder.setText(R.id.vip_title, vipCardModel.getAccName());
        baseViewHolder.setText(R.id.price, vipCardModel.getProductPrice());
        // With an original price such as "30" the label reads "¥30" and is struck through;
        // otherwise it is emptied so a reused row shows no old price.
        if (!TextUtils.isEmpty(vipCardModel.getProductOriginalPrice())) {
            baseViewHolder.setText(R.id.original_price, "¥" + vipCardModel.getProductOriginalPrice());
            ((TextView) (baseViewHolder.getView(R.id.original_price))).setPaintFlags(Paint.STRIKE_THRU_TEXT_FLAG);

        } else {
            baseViewHolder.setText(R.id.original_price, "");

        }

        // The selection is pushed to the card and its texts through View.setSelected, so drawables
        // and colors with a selected state can react.
        boolean selected = checkedPosition == getItemPosition(vipCardModel);
        baseViewHolder.getView(R.id.cl_cbox).setSelected(selected);
        baseViewHolder.getView(R.id.vip_title).setSelected(selected);
        baseViewHolder.getView(R.id.unit).setSelected(selected);
        baseViewHolder.getView(R.id.price).setSelected(selected);
    }
}
