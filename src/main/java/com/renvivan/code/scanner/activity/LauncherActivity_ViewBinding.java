/*
 * Binds LauncherActivity's mSplashContainer to the FrameLayout with id mSplashContainer in the
 * given view, failing through Butter Knife if that view is missing or of another type; unbind does
 * nothing.
 */
package com.renvivan.code.scanner.activity;

import android.view.View;
import android.widget.FrameLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.renvivan.code.scanner.R;

public class LauncherActivity_ViewBinding implements Unbinder {
  public LauncherActivity_ViewBinding(LauncherActivity target, View source) {
    target.mSplashContainer = Utils.findRequiredViewAsType(source, R.id.mSplashContainer, "field 'mSplashContainer'", FrameLayout.class);
  }

  @Override
  public void unbind() {}
}
