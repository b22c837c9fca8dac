/*
 * Runs one fingerprint authentication and reports each outcome as a local broadcast. Success goes
 * out as FINGERPRINT_SUCCESFULL, while failures, help hints and errors all go out as
 * FINGERPRINT_WRONG, each with its text in the "message" extra. The cancellation signal and flag
 * are static, so cancelAuthentication stops whichever authentication was started last, from any
 * instance.
 */
package com.torlevio.applock.locksystem.fingerprint;

import android.Manifest;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Build;
import android.os.CancellationSignal;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.LocalBroadcastManager;

import com.torlevio.applock.R;

@TargetApi(Build.VERSION_CODES.M)
public class FingerprintCallback extends FingerprintManager.AuthenticationCallback {
    private static CancellationSignal cancellationSignal;
    private static boolean cancelled;

    private Context context;

    public FingerprintCallback(Context c) {
        context = c;
    }

    public void startAuthentication(FingerprintManager fingerprintManager, FingerprintManager.CryptoObject cryptoObject) {
        // Without the permission nothing starts, and no callback or broadcast follows.
        if (ActivityCompat.checkSelfPermission(context, Manifest.permission.USE_FINGERPRINT) ==
                PackageManager.PERMISSION_GRANTED) {

            cancellationSignal = new CancellationSignal();

            cancelled = false;

            // A null handler makes the callbacks arrive on the main thread.
            fingerprintManager.authenticate(cryptoObject, cancellationSignal, 0, this, null);
        }
    }

    @Override
    public void onAuthenticationError(int errorCode, CharSequence errString) {
        // Cancelling also ends in an error callback, and the flag keeps that self-caused error
        // from being broadcast as a wrong fingerprint.
        if (!cancelled)
            broadcastResult("FINGERPRINT_WRONG", errString.toString());
    }

    @Override
    public void onAuthenticationHelp(int helpCode, CharSequence helpString) {
        broadcastResult("FINGERPRINT_WRONG", helpString.toString());
    }

    @Override
    public void onAuthenticationFailed() {
        broadcastResult("FINGERPRINT_WRONG", context.getString(R.string.authentication_failed));
    }

    @Override
    public void onAuthenticationSucceeded(FingerprintManager.AuthenticationResult result) {
        broadcastResult("FINGERPRINT_SUCCESFULL", context.getString(R.string.authentication_succeeded));
    }

    private void broadcastResult(String action, String msg) {
        Intent intent = new Intent();
        intent.setAction(action);
        intent.putExtra("message", msg);
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    public static void cancelAuthentication() {
        if (cancellationSignal != null) {
            // The flag is raised before cancel so the error that cancel triggers is already
            // suppressed. The signal is then cleared so a second call does nothing.
            cancelled = true;
            cancellationSignal.cancel();
            cancellationSignal = null;
        }
    }

}
