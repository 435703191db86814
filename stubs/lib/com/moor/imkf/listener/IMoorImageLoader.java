// Stand-in for the 7moor customer-service SDK (com.moor.imkf.listener IMoorImageLoader): a plain stand-in with only the members the app implements.
package com.moor.imkf.listener;

import android.graphics.drawable.Drawable;
import android.widget.ImageView;

public interface IMoorImageLoader {

    void loadImage(boolean isGif, boolean isDownloadOnly, String imageUrl, ImageView view, int resourceId,
                   int smallResourceId, float corner, Drawable placeHolder, Drawable errorRs,
                   IMoorImageLoaderListener listener);

    void loadVideoImage(String videoUrl, ImageView view, int width, int height, int frame, float corner,
                        IMoorImageLoaderListener listener);

    void clear(ImageView view);
}
