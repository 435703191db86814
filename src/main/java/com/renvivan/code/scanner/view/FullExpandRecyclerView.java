/*
 * A RecyclerView that sets its height to the summed height of all its items, so that inside a
 * scrolling parent it shows every row instead of scrolling itself. Every constructor calls init to
 * switch off nested scrolling. The expanded measuring applies only with a LinearLayoutManager and
 * an attached adapter; otherwise the default RecyclerView measuring is used.
 */
package com.renvivan.code.scanner.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class FullExpandRecyclerView extends RecyclerView {
    public FullExpandRecyclerView(@NonNull Context context) {
        super(context);
        init();
    }

    public FullExpandRecyclerView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }



    public FullExpandRecyclerView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init(){
        setNestedScrollingEnabled(false);
    }

    // Measures every item so the list takes the full height of its content.
    @Override
    protected void onMeasure(final int widthSpec, final int heightSpec) {
        final LayoutManager layout = this.getLayoutManager();
        // Summing item heights assumes one item per row, so other layout managers keep the normal
        // behaviour.
        if (!(layout instanceof LinearLayoutManager)) {
            super.onMeasure(widthSpec, heightSpec);
            return;
        }
        final LinearLayoutManager linearLayout = (LinearLayoutManager) layout;
        final Adapter adapter = this.getAdapter();
        if (adapter == null) {
            super.onMeasure(widthSpec, heightSpec);
            return;
        }


        final int count = adapter.getItemCount();
        int totalHeight = 0;
        for (int i = 0; i < count; i++) {
            // A new holder is created and bound for every position on each measure pass, apart
            // from the holders actually displayed, so the cost grows with the item count.
            final ViewHolder viewHolder = adapter.createViewHolder(this, adapter.getItemViewType(i));
            adapter.onBindViewHolder(viewHolder, i);
            final View itemView = viewHolder.itemView;
            // Items get the exact available width and an unspecified height, so each reports its
            // natural height.
            final int widthMeasureSpec = MeasureSpec.makeMeasureSpec(MeasureSpec.getSize(widthSpec), MeasureSpec.EXACTLY);
            final int heightMeasureSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);

            itemView.measure(widthMeasureSpec, heightMeasureSpec);
            totalHeight += itemView.getMeasuredHeight();
            // A null layout params value simply adds no margins.
            final ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) itemView.getLayoutParams();
            if (marginLayoutParams != null) {
                totalHeight += marginLayoutParams.topMargin + marginLayoutParams.bottomMargin;
            }
        }
        // Example: three 100px items with 8px top and bottom margins and 10px top and bottom
        // padding give 3 × 116 + 20 = 368px, forced as an exact height.
        super.onMeasure(widthSpec, MeasureSpec.makeMeasureSpec(totalHeight+this.getPaddingTop()+this.getPaddingBottom(), MeasureSpec.EXACTLY));


    }
}
