/*
 * Forwards every broadcast it receives to the constructor's listener as a bare onStateChanged
 * call, ignoring the intent's contents; with a null listener, broadcasts are dropped.
 */
package com.torlevio.applock.billing;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class CallbackReceiver extends BroadcastReceiver {

    private final Listener listener;

    public CallbackReceiver(Listener listener) {
        this.listener = listener;
    }

    public interface Listener {

        void onStateChanged();
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if(this.listener != null) {
            listener.onStateChanged();
        }
    }
}
