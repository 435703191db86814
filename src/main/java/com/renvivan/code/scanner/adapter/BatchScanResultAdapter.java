package com.renvivan.code.scanner.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.renvivan.code.scanner.R;
import com.renvivan.code.scanner.entity.HistoryModel;

/**
 * Lists batch scan results, one row per HistoryModel showing its content and time.
 */
public class BatchScanResultAdapter extends BaseQuickAdapter<HistoryModel, BaseViewHolder> {

    public BatchScanResultAdapter() {
        super(R.layout.item_str);
    }

    @Override
    protected void convert(BaseViewHolder baseViewHolder, HistoryModel historyModel) {
        baseViewHolder.setText(R.id.title, historyModel.getContent());
        baseViewHolder.setText(R.id.time, historyModel.getTime());
    }
}
