/*
 * An image loader handed to the chat SDK, built on Glide with the application context that the SDK
 * provides. loadImage takes one of three paths. A download-only request fetches the file on a new
 * thread and passes it to the listener. A GIF loads straight into the view. Any other image loads
 * as a bitmap through ImageTarget, which sets the view and reports to the listener. loadVideoImage
 * shows a single video frame as a thumbnail.
 */
package com.renvivan.code.scanner.kefu;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.BaseRequestOptions;
import com.bumptech.glide.request.RequestOptions;
import com.m7.imkfsdk.R;
import com.moor.imkf.lib.utils.MoorDensityUtil;
import com.moor.imkf.listener.IMoorImageLoader;
import com.moor.imkf.listener.IMoorImageLoaderListener;
import com.moor.imkf.utils.YKFUtils;

import java.io.File;
import java.util.concurrent.Future;

public class KfImageLoader implements IMoorImageLoader {

    /**
     * The context is read once, when the loader is constructed. If the SDK has no application at
     * that point, this stays null and loadImage returns immediately.
     */
    private final Context appContext = YKFUtils.getInstance().getApplication();

    @Override
    public void clear(ImageView view) {
        // Cancels Glide's request bound to this view and frees its resources.
        Glide.with(appContext).clear(view);
    }

    @Override
    @SuppressLint("CheckResult")
    public void loadImage(boolean isGif, final boolean isDownloadOnly, final String imageUrl,
                          final ImageView view, int resourceId, int smallResourceId,
                          float corner, Drawable placeHolder, Drawable errorRs,
                          final IMoorImageLoaderListener listener) {
        if (appContext == null) {
            return;
        }
        if (isDownloadOnly) {
            // Download the file on a worker thread and hand it to the listener
            new Thread(new Runnable() {
                @Override
                public void run() {
                    // future.get blocks until the download ends, which is why this runs on its own
                    // thread. On failure the exception is printed and the listener is never told.
                    Future<File> future = Glide.with(appContext)
                            .downloadOnly().load(imageUrl)
                            .error(R.drawable.ykfsdk_image_download_fail_icon)
                            .submit();
                    try {
                        File file = future.get();
                        if (listener != null) {
                            listener.onResourceReady(file);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }).start();
            return;
        }
        // The calls below ignore their return values because they change this new RequestOptions
        // in place, which is why the CheckResult lint warning is suppressed. The placeholder and
        // error images fall back to the SDK's drawables when the caller passes null.
        BaseRequestOptions<?> options;
        options = new RequestOptions()
                    .centerCrop()
                    .dontAnimate();
        if (placeHolder != null) {
            options.placeholder(placeHolder);
        } else {
            options.placeholder(R.drawable.ykfsdk_kf_pic_thumb_bg);
        }
        if (errorRs != null) {
            options.error(errorRs);
        } else {
            options.error(R.drawable.ykfsdk_image_download_fail_icon);
        }
        // A positive corner value is converted from dp to pixels with MoorDensityUtil.dp2px. This
        // transform replaces the centerCrop set above with a center crop followed by rounded
        // corners.
        if (corner > 0) {
            options.transform(new CenterCrop(), new RoundedCorners(MoorDensityUtil.dp2px(corner)));
        }
        if (isGif) {
            // DATA caches the original downloaded GIF data. On this path the listener is never
            // called.
            options.diskCacheStrategy(DiskCacheStrategy.DATA);
            Glide.with(appContext)
                    .asGif()
                    .load(imageUrl)
                    .apply(options)
                    .into(view);
        } else {
            if (corner <= 0) {
                // centerCrop is reapplied only when there are no corners, so it does not overwrite
                // the rounded-corner transform.
                options.centerCrop();
            }
            // The size override applies only when both values are nonzero. For example, 200 and 0
            // leaves Glide's own sizing in place.
            if (resourceId != 0 && smallResourceId != 0) {
                options.override(resourceId, smallResourceId);
            }
            Glide.with(appContext)
                    .asBitmap()
                    .load(imageUrl)
                    .apply(options)
                    .into(new ImageTarget(this, view, listener));
        }
    }

    @Override
    public void loadVideoImage(String videoUrl, ImageView view, int width, int height, int frame, float corner, IMoorImageLoaderListener listener) {
        RequestOptions options = new RequestOptions()
                .placeholder(R.drawable.ykfsdk_kf_pic_thumb_bg)
                .error(R.drawable.ykfsdk_image_download_fail_icon)
                .dontAnimate();
        // Glide reads frame as a time in microseconds into the video when it picks the thumbnail.
        Glide.with(appContext)
                .load(videoUrl)
                .frame(frame)
                .apply(options)
                .into(view);
    }
}
