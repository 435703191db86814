/*
 * Binds History1Model items into the item_str layout through BaseQuickAdapter's convert callback.
 */
package com.renvivan.code.scanner.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.renvivan.code.scanner.R;
import com.renvivan.code.scanner.entity.History1Model;

/**
 * Lists batch scan results, one row per History1Model showing its content and time.
 */
public class BatchScanResultAdapter extends BaseQuickAdapter<History1Model, BaseViewHolder> {

    public BatchScanResultAdapter() {
        super(R.layout.item_str);
    }

    /**
     * Called for each row as it is bound; both texts are set every time so a reused holder never
     * keeps the previous row's content or time.
     */
    @Override
    protected void convert(BaseViewHolder baseViewHolder, History1Model historyModel) {
        baseViewHolder.setText(R.id.title, historyModel.getContent());
        baseViewHolder.setText(R.id.time, historyModel.getTime());
    }
}
