// Stand-in for the doris media picker (com.doris.media.picker.utils.permission.PermissionUtils): only the members the app calls; the Fragment form of PermissionHelper with its own listener type.
package com.doris.media.picker.utils.permission;

import androidx.fragment.app.Fragment;

public final class PermissionUtils {

    private PermissionUtils() {
    }

    public interface PermissionListener {
        void onGranted();

        default void onDenied() {
        }
    }

    public static void requestPermissions(Fragment fragment, String reason, PermissionListener listener, String... permissions) {
        PermissionHelper.requestPermission(fragment, reason, new PermissionHelper.Callback() {
            @Override
            public void onGranted() {
                listener.onGranted();
            }

            @Override
            public void onDenied() {
                listener.onDenied();
            }
        }, permissions);
    }
}
