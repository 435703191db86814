/*
 * Shows each string as a barcode in the format given at construction, 284 by 200 dp, with an
 * optional text caption. A background thread pre-renders every item into a synchronized map, and a
 * cache miss on bind renders on its own thread and posts to the main thread. Format and style are
 * final, so the cache is never cleared. The style string picks whether the caption sits above,
 * below, or is hidden.
 */
package com.renvivan.code.scanner.adapter;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.google.zxing.BarcodeFormat;
import com.king.zxing.util.CodeUtils;
import com.qmuiteam.qmui.util.QMUIDisplayHelper;
import com.renvivan.code.scanner.R;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class QrCodeAdapter extends BaseQuickAdapter<String, BaseViewHolder> {

    /**
     * Synchronized, because the preload thread, the per-row render threads and the main thread all
     * read and write it.
     */
    private final Map<String, Bitmap> bitmapCache = Collections.synchronizedMap(new HashMap<>());
    private final BarcodeFormat format;
    private final String style;

    public QrCodeAdapter(List<String> data, BarcodeFormat format, String style) {
        super(R.layout.item_qrcode, data);
        this.format = format;
        this.style = style;
        preloadBitmaps(data);
    }

    private void preloadBitmaps(List<String> data) {
        new Thread(() -> {
            cacheBitmaps(data);
        }).start();
    }

    private void cacheBitmaps(List data) {
        for (String item : (List<String>) data) {
            try {
                // Preloading sizes with dpToPx, which takes no context; createBitmapAndShow sizes
                // with dp2px and the adapter's context.
                Bitmap bitmap = CodeUtils.createBarCode(item, format, QMUIDisplayHelper.dpToPx(284), QMUIDisplayHelper.dpToPx(200));
                if (bitmap != null) {
                    bitmapCache.put(item, bitmap);
                }
            } catch (Exception e) {
                // Each item has its own catch, so one string that fails to encode does not stop
                // preloading the rest.
                e.printStackTrace();
            }
        }
    }

    private void createBitmapAndShow(String item, ImageView view) {
        try {
            Bitmap bitmap = CodeUtils.createBarCode(item, format,
                    QMUIDisplayHelper.dp2px(getContext(), 284), QMUIDisplayHelper.dp2px(getContext(), 200));
            if (bitmap != null) {
                bitmapCache.put(item, bitmap);
            }
            // The post also runs when bitmap is null, and then setImageBitmap(null) clears the
            // row's image.
            new Handler(Looper.getMainLooper()).post(() -> view.setImageBitmap(bitmap));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void loadBitmap(ImageView view, String item) {
        Bitmap bitmap = bitmapCache.get(item);
        // A recycled cached bitmap counts as a miss and is rendered again.
        if (bitmap != null && !bitmap.isRecycled()) {
            view.setImageBitmap(bitmap);
            return;
        }
        new Thread(() -> {
            createBitmapAndShow(item, view);
        }).start();
    }

    @Override
    protected void convert(BaseViewHolder helper, String item) {
        ImageView img = helper.getView(R.id.img);
        loadBitmap(img, item);

        TextView tvTop = helper.getView(R.id.tv_top);
        TextView tvBottom = helper.getView(R.id.tv_bottom);

        // style must be non-null, because equals is called on it. "none" hides both captions,
        // "top" shows the text above, and any other value shows it below.
        if (style.equals("none")) {
            tvTop.setVisibility(View.GONE);
            tvBottom.setVisibility(View.GONE);
        } else if (style.equals("top")) {
            tvTop.setText(item);
            tvTop.setVisibility(View.VISIBLE);
            tvBottom.setVisibility(View.GONE);
        } else {
            tvBottom.setText(item);
            tvBottom.setVisibility(View.VISIBLE);
            tvTop.setVisibility(View.GONE);
        }
    }
}
