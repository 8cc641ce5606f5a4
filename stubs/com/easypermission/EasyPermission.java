/*
 * Small working replacement for the EasyPermission library, which no registry here serves: only
 * the members the plug-in calls. Permissions already granted are reported granted; each other one
 * goes through its rationale handler, then all of them are asked of the system from a headless
 * fragment, and the answer completes the request: onGrant with every result, or onCancel with the
 * first one refused.
 */
package com.easypermission;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class EasyPermission {
    private static final int REQUEST_CODE = 0x3e9;
    private final Activity activity;
    private final List<String> permissions = new ArrayList<String>();
    private final Map<String, RequestPermissionRationalListener> rationales = new HashMap<String, RequestPermissionRationalListener>();

    private EasyPermission(Activity activity) {
        this.activity = activity;
    }

    public static EasyPermission with(Activity activity) {
        return new EasyPermission(activity);
    }

    public EasyPermission addPermission(String permission) {
        permissions.add(permission);
        return this;
    }

    public EasyPermission addPermissions(List<String> morePermissions) {
        permissions.addAll(morePermissions);
        return this;
    }

    public EasyPermission addRequestPermissionRationaleHandler(String permission, RequestPermissionRationalListener listener) {
        rationales.put(permission, listener);
        return this;
    }

    public void request(PermissionRequestListener listener) {
        Map<String, GrantResult> results = new LinkedHashMap<String, GrantResult>();
        List<String> toAsk = new ArrayList<String>();
        for (String permission : permissions) {
            if (activity.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED) {
                results.put(permission, GrantResult.GRANT);
            } else {
                toAsk.add(permission);
            }
        }
        if (toAsk.isEmpty()) {
            listener.onGrant(results);
        } else {
            explain(0, toAsk, results, listener);
        }
    }

    private void explain(final int index, final List<String> toAsk, final Map<String, GrantResult> results,
                         final PermissionRequestListener listener) {
        if (index == toAsk.size()) {
            RequestFragment fragment = new RequestFragment();
            fragment.results = results;
            fragment.listener = listener;
            activity.getFragmentManager().beginTransaction().add(fragment, "EasyPermission").commitNow();
            fragment.requestPermissions(toAsk.toArray(new String[0]), REQUEST_CODE);
            return;
        }
        String permission = toAsk.get(index);
        RequestPermissionRationalListener rationale = rationales.get(permission);
        NextAction next = new NextAction() {
            @Override
            public void next(NextActionType type) {
                explain(index + 1, toAsk, results, listener);
            }
        };
        if (rationale == null) {
            next.next(NextActionType.NEXT);
        } else {
            rationale.onRequestPermissionRational(permission, activity.shouldShowRequestPermissionRationale(permission), next);
        }
    }

    public static void openSettingPage(Context context) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", context.getPackageName(), null));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /** Receives the system's answer. */
    public static class RequestFragment extends Fragment {
        Map<String, GrantResult> results = new LinkedHashMap<String, GrantResult>();
        PermissionRequestListener listener;

        @Override
        public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
            getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
            String refused = null;
            for (int i = 0; i < permissions.length; i++) {
                boolean granted = grantResults[i] == PackageManager.PERMISSION_GRANTED;
                results.put(permissions[i], granted ? GrantResult.GRANT : GrantResult.DENIED);
                if (!granted && refused == null) {
                    refused = permissions[i];
                }
            }
            if (listener == null) {
                return;
            }
            if (refused == null) {
                listener.onGrant(results);
            } else {
                listener.onCancel(refused);
            }
        }
    }
}
