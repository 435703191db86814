// Stand-in for the doris media picker (com.doris.media.picker.utils.permission.PermissionHelper): only the members the app calls; asks for runtime permissions through the Activity Result API.
package com.doris.media.picker.utils.permission;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.widget.Toast;

import androidx.activity.ComponentActivity;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

public final class PermissionHelper {
    private static final AtomicInteger NEXT_KEY = new AtomicInteger();

    private PermissionHelper() {
    }

    public interface Callback {
        void onGranted();

        default void onDenied() {
        }
    }

    /**
     * Calls onGranted at once when every permission is held; otherwise asks for them and calls
     * onGranted when all are given, or shows the reason and calls onDenied.
     */
    public static void requestPermission(Activity activity, String reason, Callback callback, String... permissions) {
        boolean granted = true;
        for (String permission : permissions) {
            granted &= ContextCompat.checkSelfPermission(activity, permission) == PackageManager.PERMISSION_GRANTED;
        }
        if (granted) {
            callback.onGranted();
            return;
        }
        // Registered on the registry without a lifecycle, so it may be done at any time; it is
        // unregistered when the answer comes.
        @SuppressWarnings("unchecked")
        ActivityResultLauncher<String[]>[] launcher = new ActivityResultLauncher[1];
        launcher[0] = ((ComponentActivity) activity).getActivityResultRegistry().register(
                "doris_permission_" + NEXT_KEY.getAndIncrement(),
                new ActivityResultContracts.RequestMultiplePermissions(),
                (Map<String, Boolean> result) -> {
                    launcher[0].unregister();
                    if (!result.isEmpty() && !result.containsValue(false)) {
                        callback.onGranted();
                    } else {
                        Toast.makeText(activity, reason, Toast.LENGTH_SHORT).show();
                        callback.onDenied();
                    }
                });
        launcher[0].launch(permissions);
    }

    public static void requestPermission(Fragment fragment, String reason, Callback callback, String... permissions) {
        requestPermission(fragment.requireActivity(), reason, callback, permissions);
    }
}
