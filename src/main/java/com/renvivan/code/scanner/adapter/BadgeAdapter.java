/*
 * Draws bottom tabs from a list of drawable resource ids, and only the settings tab can show a
 * count badge. setBadgeCount stores the count and rebinds just the settings row; convert reads the
 * stored count each time a row binds.
 */
package com.renvivan.code.scanner.adapter;

import android.annotation.SuppressLint;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.renvivan.code.scanner.R;

import java.util.List;

public class BadgeAdapter extends BaseQuickAdapter<Integer, BaseViewHolder> {

    private int badgeCount = 0;

    public BadgeAdapter(List<Integer> data) {
        super(R.layout.item_main_bottom_tab, data);
    }

    @SuppressLint("SetTextI18n")
    @Override
    protected void convert(BaseViewHolder helper, Integer item) {
        helper.setImageResource(R.id.tab_icon, item);
        TextView view = helper.getView(R.id.tv_badge);
        // Every tab other than settings hides its badge view, because recycled rows may still hold
        // a visible badge.
        if (item != R.mipmap.main_tab_setting) {
            view.setVisibility(View.GONE);
            return;
        }
        if (badgeCount > 0) {
            view.setVisibility(View.VISIBLE);
            // Counts above 99 are capped for display, so 150 shows "99+" and 7 shows "7".
            view.setText(badgeCount > 99 ? "99+" : badgeCount + "");
        } else {
            view.setVisibility(View.GONE);
        }
    }

    public void setBadgeCount(int count) {
        // An unchanged count skips the rebind.
        if (badgeCount == count) {
            return;
        }
        badgeCount = count;
        // The settings row is found by its icon id in the data list.
        int pos = getItemPosition(R.mipmap.main_tab_setting);
        notifyItemChanged(pos);
    }
}
