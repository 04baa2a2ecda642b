/*
 * Lets a screen ask for runtime permissions without handling the result itself. requestPermissions
 * drops the ones already granted, makes sure the helper fragment is attached to the activity,
 * hands it the callback and asks for the rest. The fragment's result method later decides whether
 * to call the callback.
 */
package com.mm.android.mobilecommon.common;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.ContextCompat;

import com.mm.android.mobilecommon.callback.PermissionCallback;

import java.util.ArrayList;
import java.util.List;

/**
 * Asks for runtime permissions on behalf of a (support) FragmentActivity. The callback hears
 * {@code onGranted} at once when everything is granted already, after the user granted the rest,
 * and nothing when one of them is refused. The answer comes back through a small fragment without
 * a view, so the activity need not forward it.
 */
public class PermissionHelper {

    private static final String FRAGMENT_TAG = "PermissionHelper";
    private static final int REQUEST_CODE = 1;

    private final Activity activity;

    public PermissionHelper(Activity activity) {
        this.activity = activity;
    }

    public void requestPermissions(String[] permissions, PermissionCallback callback) {
        List<String> missing = new ArrayList<>();
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        if (missing.isEmpty()) {
            callback.onGranted();
            return;
        }
        // The activity must be a FragmentActivity; any other Activity fails this cast with
        // ClassCastException.
        FragmentManager manager = ((FragmentActivity) activity).getSupportFragmentManager();
        // Reusing the fragment found by tag keeps repeated requests from adding a new fragment
        // each time.
        RequestFragment fragment = (RequestFragment) manager.findFragmentByTag(FRAGMENT_TAG);
        if (fragment == null) {
            fragment = new RequestFragment();
            // commitNow attaches the fragment at once, because Fragment.requestPermissions needs a
            // fragment already attached to its activity.
            manager.beginTransaction().add(fragment, FRAGMENT_TAG).commitNow();
        }
        // A newer request replaces the callback of one still waiting, so only the latest caller
        // hears the answer.
        fragment.callback = callback;
        fragment.requestPermissions(missing.toArray(new String[0]), REQUEST_CODE);
    }

    public static class RequestFragment extends Fragment {

        /**
         * Lives only in this field, so a fragment instance rebuilt by the system starts with null
         * and reports nothing.
         */
        private PermissionCallback callback;

        @Override
        public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
            PermissionCallback pending = callback;
            // Cleared before any check so a callback runs at most once. An empty grantResults,
            // which comes when the request was interrupted, calls nothing.
            callback = null;
            if (pending == null || grantResults.length == 0) {
                return;
            }
            for (int result : grantResults) {
                if (result != PackageManager.PERMISSION_GRANTED) {
                    return;
                }
            }
            pending.onGranted();
        }
    }
}
