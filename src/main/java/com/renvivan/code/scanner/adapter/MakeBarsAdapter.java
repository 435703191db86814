/*
 * Renders a list of strings as barcode images in one format, with the text shown above, below or
 * not at all. The constructor starts a background thread that fills a shared cache with every
 * barcode. On a cache miss, convert clears the image and builds that one code on its own thread,
 * then posts the result to the main thread. The ImageView tag under R.id.bar_image records which
 * item the view shows, so a late result for a rebound view is dropped.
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
import java.util.Objects;

public class MakeBarsAdapter extends BaseQuickAdapter<String, BaseViewHolder> {
    private final BarcodeFormat format;
    /**
     * "none" hides both labels, "top" uses title_top, and any other value uses title2.
     */
    private final String labelPosition; // none bottom top
    // 缓存已生成的条形码
    private final Map<String, Bitmap> bitmapCache = Collections.synchronizedMap(new HashMap<>());

    public MakeBarsAdapter(List<String> strings, BarcodeFormat format, String labelPosition) {
        super(R.layout.item_bars, strings);
        this.format = format;
        this.labelPosition = labelPosition;
        // Preloading and on-demand generation can build the same item at the same time; both write
        // to the synchronized map and the later put wins.
        preloadBitmaps(strings);
    }

    /**
     * 预解析所有条形码
     */
    private void preloadBitmaps(List<String> strings) {
        // One thread walks the whole list in order, so early rows are cached first.
        new Thread(() -> generateBitmaps(strings)).start();
    }

    private void generateBitmaps(List strings) {
        for (Object o : strings) {
            String s = (String) o;
            // A failure for one string is logged and the loop moves on, so a bad item only leaves
            // a cache miss for convert to retry.
            try {
                Bitmap bitmap = CodeUtils.createBarCode(s, format, QMUIDisplayHelper.dpToPx(284),
                        QMUIDisplayHelper.dpToPx(200));
                if (bitmap != null) {
                    // 将生成的条形码存入缓存
                    bitmapCache.put(s, bitmap);
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Runs on a worker thread and builds the code at 284 by 200 dp.
     */
    private void generateBitmap(String item, ImageView imageView) {
        try {
            Bitmap bitmap = CodeUtils.createBarCode(item, format, QMUIDisplayHelper.dp2px(getContext(), 284),
                    QMUIDisplayHelper.dp2px(getContext(), 200));
            if (bitmap != null) {
                // 将生成的条形码存入缓存
                bitmapCache.put(item, bitmap);
            }
            //必要更新UI，切回主线程
            new Handler(Looper.getMainLooper()).post(() -> {
                // Views may only be changed on the main thread, so the result is posted there. A
                // null result clears the image. A view rebound to another item is left alone.
                if (Objects.equals(item, imageView.getTag(R.id.bar_image))) {
                    imageView.setImageBitmap(bitmap);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void loadBitmap(ImageView imageView, String item) {
        Bitmap cachedBitmap = bitmapCache.get(item);
        // The tag is set before the cache check so that any pending generation for an older item
        // sees the mismatch.
        imageView.setTag(R.id.bar_image, item);
        if (cachedBitmap != null && !cachedBitmap.isRecycled()) {
            imageView.setImageBitmap(cachedBitmap);
        } else {
            // Clearing first stops a reused view from showing the previous row's barcode while
            // this one is built.
            imageView.setImageBitmap(null);
            // Each miss starts a new thread, so scrolling back to a row that is still uncached
            // starts another one.
            new Thread(() -> generateBitmap(item, imageView)).start();
        }
    }

    @Override
    protected void convert(BaseViewHolder baseViewHolder, String content) {
        loadBitmap(baseViewHolder.getView(R.id.bar_image), content);
        TextView title = baseViewHolder.getView(R.id.title_top);
        TextView title2 = baseViewHolder.getView(R.id.title2);
        // Each branch sets the visibility of both labels, since a reused holder may carry the
        // other branch's state.
        if (labelPosition.equals("none")) {
            title.setVisibility(View.GONE);
            title2.setVisibility(View.GONE);
        } else if (labelPosition.equals("top")) {
            title.setText(content);
            title.setVisibility(View.VISIBLE);
            title2.setVisibility(View.GONE);
        } else {
            title2.setText(content);
            title2.setVisibility(View.VISIBLE);
            title.setVisibility(View.GONE);
        }

    }
}
