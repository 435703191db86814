/*
 * Shows each string as a QR code drawn in the current foreground colour and logo, and caches
 * bitmaps by string. At construction a background thread pre-renders every item. On bind, convert
 * uses a cached bitmap or renders on a new thread and posts the result to the main thread.
 * Changing the colour or logo clears the cache and bumps cacheGeneration under the bitmapCache
 * lock. Renders begun under the old settings are then neither cached nor shown.
 */
package com.renvivan.code.scanner.adapter;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.renvivan.code.scanner.R;
import com.renvivan.code.scanner.util.QrCodeUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class QrBitmapAdapter extends SelectableAdapter<String, BaseViewHolder> {

    private Bitmap logo;
    private int foregroundColor = Color.BLACK;
    /**
     * Keyed by the item string, so duplicate strings share one bitmap.
     */
    private final Map<String, Bitmap> bitmapCache = new HashMap<>();
    // Guarded by bitmapCache; bumped whenever the cache is cleared.
    private int cacheGeneration;

    public QrBitmapAdapter(List<String> data) {
        super(R.layout.item_widget_qrcode, data);
        preloadBitmaps(data);
    }

    private void preloadBitmaps(List<String> data) {
        new Thread(() -> {
            cacheBitmaps(data);
        }).start();
    }

    /**
     * The raw List is cast back to List<String>; any non-String element would fail at this cast.
     */
    private void cacheBitmaps(List data) {
        for (String item : (List<String>) data) {
            createBitmapAndShow(item, null);
        }
    }

    /**
     * Draws item in the colour and logo set at that moment and caches it; a null view only fills
     * the cache.
     */
    private void createBitmapAndShow(String item, ImageView view) {
        try {
            // The generation, colour and logo are read together under the lock, so one render
            // never mixes old and new settings.
            final int generation;
            final int color;
            final Bitmap currentLogo;
            synchronized (bitmapCache) {
                generation = cacheGeneration;
                color = foregroundColor;
                currentLogo = logo;
            }
            Bitmap qrCodeBitmap = QrCodeUtil.createQrCode(item, color, Color.WHITE, currentLogo);
            if (qrCodeBitmap != null) {
                synchronized (bitmapCache) {
                    // A render is dropped if the cache was cleared meanwhile; for example,
                    // snapshot generation 3 but setForegroundColor has moved it to 4.
                    if (generation == cacheGeneration) {
                        bitmapCache.put(item, qrCodeBitmap);
                    }
                }
            }
            // The preload path passes no view, so it stops once the cache is filled.
            if (view == null) {
                return;
            }
            // The view is updated on the main thread, because ImageView may only be touched from
            // the UI thread.
            new Handler(Looper.getMainLooper()).post(() -> {
                synchronized (bitmapCache) {
                    // The generation is checked again when the post runs, because settings can
                    // change between rendering and the main thread picking up the post.
                    if (generation == cacheGeneration) {
                        view.setImageBitmap(qrCodeBitmap);
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void loadBitmap(ImageView view, String item) {
        Bitmap bitmap;
        synchronized (bitmapCache) {
            bitmap = bitmapCache.get(item);
        }
        // A recycled cached bitmap counts as a miss and is re-rendered.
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
    }

    public int getForegroundColor() {
        return foregroundColor;
    }

    public void setForegroundColor(int foregroundColor) {
        // Setting the same colour leaves the cache and rows untouched.
        if (this.foregroundColor == foregroundColor) {
            return;
        }
        synchronized (bitmapCache) {
            this.foregroundColor = foregroundColor;
            bitmapCache.clear();
            cacheGeneration++;
        }
        // All rows rebind so each one renders again with the new settings.
        notifyDataSetChanged();
    }

    public void setLogo(Bitmap logo) {
        // Logos are compared by reference, so an equal but different Bitmap still clears the
        // cache.
        if (this.logo == logo) {
            return;
        }
        synchronized (bitmapCache) {
            this.logo = logo;
            bitmapCache.clear();
            cacheGeneration++;
        }
        notifyDataSetChanged();
    }
}
