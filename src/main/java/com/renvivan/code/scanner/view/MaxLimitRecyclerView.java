/*
 * A RecyclerView that measures normally and then clamps its measured width and height to maximums
 * read from the MaxLimitRecyclerView styleable attributes. A limit that is missing, zero or
 * negative leaves that dimension unlimited.
 */
package com.renvivan.code.scanner.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.renvivan.code.scanner.R;

public class MaxLimitRecyclerView extends RecyclerView {
    private int mMaxHeight;
    private int mMaxWidth;


    public MaxLimitRecyclerView(@NonNull Context context) {
        this(context, null);
    }


    public MaxLimitRecyclerView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);

    }


    public MaxLimitRecyclerView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inti(attrs);
    }

    /**
     * Reads attribute index 0 as the maximum height and index 1 as the maximum width; a value that
     * cannot be resolved becomes -1, which onMeasure treats as no limit.
     */
    private void inti(@Nullable AttributeSet attrs) {
        if (getContext() == null || attrs == null) {
            return;
        }

        TypedArray array = null;
        try {
            array = getContext().obtainStyledAttributes(attrs, R.styleable.MaxLimitRecyclerView);
            if (array.hasValue(0)) {
                mMaxHeight = array.getDimensionPixelOffset(0, -1);
            }
            if (array.hasValue(1)) {
                mMaxWidth = array.getDimensionPixelOffset(1, -1);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Recycling in finally releases the TypedArray even if reading an attribute throws.
            if (null != array) {
                array.recycle();
            }
        }

    }

    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        super.onMeasure(widthSpec, heightSpec);
        // Only positive limits count, so zero, the default with no attributes, or -1 skip the
        // clamping.
        boolean has = mMaxHeight > 0 || mMaxWidth > 0;
        if (has) {
            int height = this.getMeasuredHeight();
            int width = this.getMeasuredWidth();


            // Example: with a maximum height of 300px, a measured 500px becomes 300px, while 200px
            // stays as it is.
            if (mMaxHeight > 0 && getMeasuredHeight() > mMaxHeight) {
                height = mMaxHeight;
            }
            if (mMaxWidth > 0 && getMeasuredWidth() > mMaxWidth) {
                width = mMaxWidth;
            }

            // Overrides the size set by super.onMeasure; the dimension without a limit keeps its
            // measured value.
            this.setMeasuredDimension(width, height);
        }
    }
}
