// Stand-in for the 7moor customer-service SDK (com.moor.imkf.listener IMoorImageLoaderListener): a plain stand-in with only the members the app calls.
package com.moor.imkf.listener;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import java.io.File;

public interface IMoorImageLoaderListener {

    void onLoadStarted(Drawable placeholder);

    void onLoadComplete(Bitmap bitmap);

    void onLoadFailed(Drawable errorDrawable);

    void onResourceReady(File file);
}
