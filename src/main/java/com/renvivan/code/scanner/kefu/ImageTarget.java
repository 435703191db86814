/*
 * A Glide target that receives a loaded bitmap, shows it in an ImageView and reports load start,
 * failure and success to the chat SDK's listener. The view and the listener may each be null, and
 * each callback checks for null before using them.
 */
package com.renvivan.code.scanner.kefu;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.moor.imkf.listener.IMoorImageLoaderListener;

class ImageTarget extends CustomTarget<Bitmap> {

    final ImageView view;
    final IMoorImageLoaderListener listener;

    ImageTarget(KfImageLoader kfImageLoader, ImageView view, IMoorImageLoaderListener listener) {
        super();
        this.view = view;
        this.listener = listener;
    }

    @Override
    public void onResourceReady(final Bitmap bitmap, Transition<? super Bitmap> transition) {
        if (view != null) {
            // The bitmap is set through view.post, so it runs on the thread that owns the view.
            // The listener is called immediately afterwards, so onLoadComplete can fire before the
            // image is shown.
            view.post(new Runnable() {
                @Override
                public void run() {
                    view.setImageBitmap(bitmap);
                }
            });
        }
        if (listener != null) {
            listener.onLoadComplete(bitmap);
        }
    }

    @Override
    public void onLoadFailed(Drawable errorDrawable) {
        if (listener != null) {
            listener.onLoadFailed(errorDrawable);
        }
    }

    @Override
    public void onLoadStarted(Drawable placeholder) {
        if (listener != null) {
            listener.onLoadStarted(placeholder);
        }
    }

    /**
     * This is left empty, so when the request is cleared the view keeps the last bitmap it was
     * given.
     */
    @Override
    public void onLoadCleared(Drawable placeholder) {

    }
}
