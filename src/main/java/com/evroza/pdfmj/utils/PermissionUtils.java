/*
 * Builds a list of Android runtime permissions through with() and addPermission(), then request()
 * checks each one and reports a single yes-or-no result to a callback. If nothing is missing, the
 * callback gets true at once. Otherwise the missing names go into a view-less PermissionFragment
 * added to the activity, which asks the system for them when it is created. The fragment receives
 * the system result, reads the callback from the static field set by request(), reports whether
 * every asked permission was granted, then clears that field and removes itself.
 */
package com.evroza.pdfmj.utils;

import android.content.pm.PackageManager;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import java.util.ArrayList;
import java.util.List;

public class PermissionUtils {
    public FragmentActivity activity;
    public List<String> permissions;
    /**
     * Static so the fragment can reach the callback without holding a reference to this object; a
     * later request() call replaces it.
     */
    public static PermissionCallback callback;

    public PermissionUtils(FragmentActivity activity) {
        this.activity = activity;
        this.permissions = new ArrayList<>();
    }

    public static PermissionCallback getCallback() {
        return callback;
    }

    public static PermissionCallback setCallback(PermissionCallback callback) {
        PermissionUtils.callback = callback;
        return callback;
    }

    /**
     * 设置fragmentactivity对象（传入this）
     */
    public static PermissionUtils with(FragmentActivity activity) {
        return new PermissionUtils(activity);
    }

    /**
     * 添加权限
     */
    public PermissionUtils addPermission(String permission) {

        this.permissions.add(permission);
        return this;
    }

    /**
     * 接口回调
     */
    public interface PermissionCallback {
        void onResult(boolean granted);
    }

    /**
     * 请求权限
     */
    public void request(PermissionCallback callback) {
        // Stored before any check so the fragment added below can find it when the system result
        // arrives; the fragment itself is given only the permission names.
        PermissionUtils.callback = callback;

        // 尚未准许的权限列表
        ArrayList<String> deniedPermissions = new ArrayList<>();

        // An empty permission list leaves deniedPermissions empty, so the callback gets true
        // without any fragment being added.
        for (int i = 0; i < permissions.size(); i++) {
            if (ContextCompat.checkSelfPermission(activity, permissions.get(i)) !=
                    PackageManager.PERMISSION_GRANTED) {
                deniedPermissions.add(permissions.get(i));

            }
        }

        //如果所有权限都准许了
        if (deniedPermissions.size() == 0) {
            if (callback != null) {
                callback.onResult(true);
            }
            // Returning here means no fragment is added and no system dialog is shown.
            return;
        }

        //请求未赋予的权限
        PermissionFragment fragment = PermissionFragment.newInstance(
                deniedPermissions);
        // The fragment has no container or view; commit() is asynchronous, so the request is made
        // later in the fragment's onCreate.
        activity.getSupportFragmentManager().beginTransaction().add(fragment,
                "PermissionFragment").commit();
    }

    public static class PermissionFragment extends Fragment {
        /**
         * Lets onRequestPermissionsResult tell this fragment's own request apart from any other.
         */
        private static final int REQUEST_PERMISSION_CODE = 999;

        public static PermissionFragment newInstance(ArrayList<String> deniedPermissions) {
            return createWithRequests(deniedPermissions);
        }

        /**
         * 以固定的方式生成动态可授权fragment
         */
        public static PermissionFragment createWithRequests(ArrayList<String> pers) {
            Bundle args = new Bundle();
            // Copies the list into a String[] under the key "requests", which onCreate reads back.
            args.putStringArray("requests", pers.toArray(new String[pers.size()]));
            PermissionFragment permissionFragment = new PermissionFragment();
            permissionFragment.setArguments(args);
            return permissionFragment;
        }

        @Override
        public void onCreate(@Nullable Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // Without arguments no request is made, so the callback is never called.
            if (getArguments() != null) {
                requestPermissions(getArguments().getStringArray("requests"),
                        REQUEST_PERMISSION_CODE);
            }
        }

        /**
         * 销毁
         */
        public final void dismissSelf() {
            // Clearing the shared callback first means a repeated result finds it null and is
            // ignored by the check in onRequestPermissionsResult.
            PermissionUtils.setCallback(null);
            if (getActivity() == null) {
                return;
            }

            getActivity().getSupportFragmentManager()
                    .beginTransaction()
                    .remove(this)
                    .commit();
        }

        @Override
        public void onRequestPermissionsResult(int requestCode,
                                               @NonNull String[] permissions,
                                               @NonNull int[] grantResults) {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
            // A result is handled only if the code matches, a callback is still set and
            // grantResults is not empty; otherwise nothing is reported and the fragment is not
            // removed.
            if (requestCode == REQUEST_PERMISSION_CODE && PermissionUtils.getCallback() !=
                    null && grantResults.length != 0) {
                //权限是否被授予
                boolean deniedPermission = false;
                // Any single denial decides the result: for {GRANTED, DENIED} the loop stops at
                // index 1 and the callback gets false.
                for (int i = 0; i < grantResults.length; i++) {
                    if (grantResults[i] == PackageManager.PERMISSION_DENIED) {
                        deniedPermission = true;
                        break;
                    }
                }

                if (deniedPermission) {
                    PermissionUtils.getCallback().onResult(false);
                    dismissSelf();
                } else {
                    PermissionUtils.getCallback().onResult(true);
                    dismissSelf();
                }
            }
        }
    }
}
