/*
 * Answers whether the device has a connected active network, using the context's
 * ConnectivityManager.
 */
package com.galdefen.NetHelper;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Network state checks.
 */
public class NetHelper {
    private final Context context;

    public NetHelper(Context context) {
        this.context = context;
    }

    public boolean IsConnectedToInternet() {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing connectivity service counts as offline.
        if (cm == null) return false;
        NetworkInfo info = cm.getActiveNetworkInfo();
        // True only when an active network exists and is connected; whether a server can actually
        // be reached is not tested.
        return info != null && info.isConnected();
    }
}
