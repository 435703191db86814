/*
 * Renders strings as QR codes in a chosen foreground color with an optional logo, caching the
 * bitmaps by string. Bitmaps are built on background threads: a bulk preload started by the
 * constructor, and one thread per cache miss in convert, whose result is posted to the main
 * thread. Whenever the color or logo changes, the volatile generation counter is bumped and the
 * cache cleared under the cache lock. Threads that started under the old settings see the new
 * counter and discard their output.
 */
package com.renvivan.code.scanner.adapter;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.renvivan.code.scanner.R;
import com.renvivan.code.scanner.util.QrCodeUtil;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MakeQrsAdapter extends BaseQuickAdapter<String, BaseViewHolder> {
    private int qrColor = Color.BLACK;
    private Bitmap logo;
    private final Map<String, Bitmap> bitmapCache = Collections.synchronizedMap(new HashMap<>());
    /**
     * Each worker reads this at start; a mismatch at put or post time means its bitmap used a
     * stale color or logo.
     */
    private volatile int generation;

    public MakeQrsAdapter(List<String> data) {
        super(R.layout.item_result, data);
        preloadQrCodes(data);
    }

    private void preloadQrCodes(List<String> data) {
        new Thread(() -> generateQrCodes(data)).start();
    }

    private void generateQrCodes(List data) {
        // Read once, so a setter call during the loop stops every later put from this run.
        int gen = generation;
        for (Object o : data) {
            String s = (String) o;
            try {
                Bitmap bitmap = QrCodeUtil.createQrCode(s, qrColor, Color.WHITE, logo);
                if (bitmap != null) {
                    // The check and the put share a lock with the bump-and-clear in the setters,
                    // so a stale bitmap cannot land after a clear.
                    synchronized (bitmapCache) {
                        if (gen == generation) {
                            bitmapCache.put(s, bitmap);
                        }
                    }
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void generateQrCode(String item, ImageView imageView) {
        int gen = generation;
        try {
            Bitmap bitmap = QrCodeUtil.createQrCode(item, qrColor, Color.WHITE, logo);
            if (bitmap != null) {
                // 将生成的二维码存入缓存
                synchronized (bitmapCache) {
                    if (gen == generation) {
                        bitmapCache.put(item, bitmap);
                    }
                }
            }
            //必要更新UI，切回主线程
            new Handler(Looper.getMainLooper()).post(() -> {
                // Drops the result if the settings changed or the view now shows another item; the
                // tag is compared by reference with the string that loadQrCode stored.
                if (gen == generation && imageView.getTag() == item) {
                    imageView.setImageBitmap(bitmap);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void loadQrCode(ImageView imageView, String item) {
        // The tag is set before the cache check so that an older pending result for this view is
        // rejected.
        imageView.setTag(item);
        Bitmap cachedBitmap = bitmapCache.get(item);
        if (cachedBitmap != null && !cachedBitmap.isRecycled()) {
            imageView.setImageBitmap(cachedBitmap);
        } else {
            // On a miss the view keeps whatever image it had until the posted result arrives.
            new Thread(() -> generateQrCode(item, imageView)).start();
        }
    }

    @Override
    protected void convert(BaseViewHolder baseViewHolder, String content) {
        loadQrCode(baseViewHolder.getView(R.id.image), content);
    }

    public int getQrColor() {
        return qrColor;
    }

    public void setQrColor(int qrColor) {
        // An unchanged color returns early so the cache is not thrown away.
        if (this.qrColor == qrColor) {
            return;
        }
        this.qrColor = qrColor;
        synchronized (bitmapCache) {
            generation++;
            bitmapCache.clear();
        }
        // Rebinding every row now misses the cleared cache, so each bound row is regenerated with
        // the new color.
        notifyDataSetChanged();
    }

    public void setLogo(Bitmap bitmap) {
        // Compared by reference, so a different Bitmap object with the same pixels still clears
        // the cache.
        if (logo == bitmap) {
            return;
        }
        logo = bitmap;
        synchronized (bitmapCache) {
            generation++;
            bitmapCache.clear();
        }
        notifyDataSetChanged();
    }
}
