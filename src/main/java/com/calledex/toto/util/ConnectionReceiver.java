/*
 * Each onReceive queries the current active network rather than the broadcast's extras. It hands a
 * single boolean to the listener fixed at construction.
 */
package com.calledex.toto.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Registered for ConnectivityManager.CONNECTIVITY_ACTION: on each broadcast it tells its listener
 * whether the active network is connected.
 */
public class ConnectionReceiver extends BroadcastReceiver {

    private final ReceiverListener receiverListener;

    public ConnectionReceiver(ReceiverListener receiverListener) {
        this.receiverListener = receiverListener;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Null when no network is active, for example in airplane mode, which the next line treats
        // as disconnected.
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        boolean isConnected = networkInfo != null && networkInfo.isConnected();
        // Called on the thread that delivers the broadcast, the main thread for a receiver
        // registered without a handler, so the listener must not block.
        receiverListener.onNetworkChange(isConnected);
    }

    public interface ReceiverListener {
        void onNetworkChange(boolean isConnected);
    }
}
