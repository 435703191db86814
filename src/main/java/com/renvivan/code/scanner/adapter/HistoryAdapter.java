/*
 * Binds each History1Model's content and time strings into one history row. No initial data is
 * passed, so rows appear only once data is supplied through the base adapter.
 */
package com.renvivan.code.scanner.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.renvivan.code.scanner.R;
import com.renvivan.code.scanner.entity.History1Model;

public class HistoryAdapter extends BaseQuickAdapter<History1Model, BaseViewHolder> {
    public HistoryAdapter() {
        super(R.layout.item_history1_layout);
    }

    @Override
    protected void convert(BaseViewHolder helper, History1Model item) {
        helper.setText(R.id.tv_text, item.getContent());
        helper.setText(R.id.tv_time, item.getTime());
    }
}
