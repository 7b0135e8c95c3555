// Stand-in for RxPermissions (rx 1.x): checks Android's permission state and, when missing, asks Android through PermissionActivity.
package com.tbruyelle.rxpermissions;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import java.util.HashMap;
import java.util.Map;

import rx.Observable;
import rx.subjects.PublishSubject;

public class RxPermissions {
    private static RxPermissions instance;
    private final Context context;
    private final Map<String, PublishSubject<Boolean>> pending = new HashMap<>();

    private RxPermissions(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static synchronized RxPermissions getInstance(Context context) {
        if (instance == null) instance = new RxPermissions(context);
        return instance;
    }

    /** Emits true once when every permission is granted, else false. */
    public Observable<Boolean> request(String... permissions) {
        // Unlike the library, which answers true at once below Android 6 without asking, this stub
        // checks and asks on every platform version.
        if (isGranted(permissions)) return Observable.just(true);
        // a request while the same question is open waits for that answer (downloads asking at once, from their threads)
        PublishSubject<Boolean> subject;
        synchronized (pending) {
            subject = pending.get(String.join(",", permissions));
            if (subject != null) return subject;
            subject = PublishSubject.create();
            pending.put(String.join(",", permissions), subject);
        }
        Intent intent = new Intent(context, PermissionActivity.class);
        intent.putExtra(PermissionActivity.EXTRA_PERMISSIONS, permissions);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
        return subject;
    }

    public boolean isGranted(String... permissions) {
        for (String p : permissions) {
            if (context.checkSelfPermission(p) != PackageManager.PERMISSION_GRANTED) return false;
        }
        return true;
    }

    void onRequestPermissionsResult(String[] permissions, int[] grantResults) {
        PublishSubject<Boolean> subject;
        synchronized (pending) {
            subject = pending.remove(String.join(",", permissions));
        }
        if (subject == null) return;
        boolean granted = grantResults.length == permissions.length;
        for (int r : grantResults) granted &= r == PackageManager.PERMISSION_GRANTED;
        subject.onNext(granted);
        subject.onCompleted();
    }
}
