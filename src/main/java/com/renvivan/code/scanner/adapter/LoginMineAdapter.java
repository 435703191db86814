/*
 * Menu list whose entries are drawable resource ids. The feedback entry alone shows an unread
 * badge; setUnreadCount stores the count and redraws just that row.
 */
package com.renvivan.code.scanner.adapter;

import android.annotation.SuppressLint;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.renvivan.code.scanner.R;

import java.util.List;

/**
 * 登录(我的)
 */
public class LoginMineAdapter extends BaseQuickAdapter<Integer, BaseViewHolder> {
    /**
     * 0 keeps the badge hidden; it changes only through setUnreadCount.
     */
    private int unreadCount = 0;

    public LoginMineAdapter(List<Integer> data) {
        super(R.layout.item_mine, data);
    }

    @SuppressLint("SetTextI18n")
    @Override
    protected void convert(BaseViewHolder holder, Integer icon) {
        holder.setImageResource(R.id.image, icon);

        TextView tvBadge = holder.getView(R.id.name);

        // 只有反馈项显示角标
        if (icon == R.mipmap.ic_mine_feedback) {
            // Counts above 99 are capped in the text: 150 shows "99+", while 7 shows "7".
            if (unreadCount > 0) {
                tvBadge.setVisibility(View.VISIBLE);
                tvBadge.setText((unreadCount > 99) ? "99+" : unreadCount + "");
            } else {
                tvBadge.setVisibility(View.GONE);
            }
        } else {
            // Other rows hide the badge view explicitly, since a reused holder may have shown it
            // for the feedback row.
            tvBadge.setVisibility(View.GONE);
        }
    }

    public void setUnreadCount(int count) {
        // An unchanged count skips the redraw; otherwise the feedback row is located by its icon
        // id in the data.
        if (unreadCount == count) {
            return;
        }
        this.unreadCount = count;
        notifyItemChanged(getItemPosition(R.mipmap.ic_mine_feedback));
    }
}
