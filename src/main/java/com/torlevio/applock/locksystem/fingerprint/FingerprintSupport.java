/*
 * Reports whether fingerprint unlocking can be offered, which needs Android M or later, the
 * USE_FINGERPRINT permission and detected hardware. Each missing condition yields false.
 * AppContextHolder.context is read here, so it must be set before the first call, and the result
 * is logged on every call.
 */
package com.torlevio.applock.locksystem.fingerprint;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Build;
import android.support.v4.app.ActivityCompat;
import android.util.Log;

import com.torlevio.applock.AppContextHolder;

public class FingerprintSupport {
    public static boolean isFingerprintAvailable() {
        boolean result;
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            result = false;
        } else {
            FingerprintManager fingerprintManager = (FingerprintManager) AppContextHolder.context.getSystemService(Context.FINGERPRINT_SERVICE);
            if (ActivityCompat.checkSelfPermission(AppContextHolder.context, Manifest.permission.USE_FINGERPRINT) !=
                    PackageManager.PERMISSION_GRANTED) {

                result = false;

            } else {
                if (fingerprintManager == null || !fingerprintManager.isHardwareDetected())
                    result = false;
                else //returns true even if no fingerprint is enrolled
                    result = true;
            }
        }
        Log.w("fingerprint support?", result + " ");
        return result;
    }
}
