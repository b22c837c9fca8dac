/*
 * Draws a full-screen pattern or PIN lock over the current app and removes it once the user proves
 * who they are. onCreate builds the view chosen by AppSettings.getLockType(), registers a local
 * receiver for fingerprint results, starts fingerprint setup on a background thread and, if
 * permissions allow, adds the view to the WindowManager. A correct pattern, a matching PIN or a
 * "FINGERPRINT_SUCCESFULL" broadcast all end in unlock(), which removes the overlay, stops the
 * service and broadcasts the unlocked package. The message field is shared between the background
 * setup and the UI thread, and onPostExecute shows its final value.
 */
package com.torlevio.applock.engine.lock;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.KeyguardManager;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.PixelFormat;
import android.hardware.fingerprint.FingerprintManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.security.keystore.KeyGenParameterSpec;
import android.security.keystore.KeyProperties;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewCompat;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torlevio.applock.AppClass;
import com.torlevio.applock.AppDefaults;
import com.torlevio.applock.R;
import com.torlevio.applock.activities.ResetPatternActivity;
import com.torlevio.applock.applist.AppInfoHelper;
import com.torlevio.applock.data.AppSettings;
import com.torlevio.applock.data.PrefKeys;
import com.torlevio.applock.data.Prefs;
import com.torlevio.applock.permissions.PermissionUtils;
import com.torlevio.applock.utils.AppHelper;
import com.torlevio.applock.engine.logging.EngineConfig;
import com.torlevio.applock.locksystem.fingerprint.FingerprintCallback;
import com.torlevio.applock.locksystem.fingerprint.FingerprintSupport;
import com.torlevio.applock.locksystem.lockpattern.widget.LockPatternView;
import com.torlevio.applock.locksystem.lockpattern.widget.PatternUtils;
import com.torlevio.applock.locksystem.pin.PinView;
import com.crashlytics.android.Crashlytics;
import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.facebook.appevents.AppEventsLogger;

import java.io.IOException;
import java.security.InvalidAlgorithmParameterException;
import java.security.KeyStore;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.cert.CertificateException;
import java.util.List;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;

public class LockService extends Service {
    /**
     * Read in onCreate from the "locked_app" extra of the shared static intent, not from the
     * intent passed to onStartCommand. It only feeds the pattern screen's icon and label; the
     * unlock path reports AppDefaults.lockedPackage instead.
     */
    private String lockedApp = "";
    private View lockView;
    WindowManager.LayoutParams layoutParams;
    private WindowManager windowManager;
    private BroadcastReceiver unlockReceiver;

    private TextView fingerprintText;

    private RelativeLayout appInfoLayout;
    private ImageView appIconView, fingerprintIcon;
    private TextView appNameText;

    private KeyStore keyStore;
    private KeyGenerator keyGenerator;
    private FingerprintManager.CryptoObject cryptoObject;
    private Cipher cipher;
    /**
     * Fingerprint hint text. onCreate sets it to the scan prompt, initFingerprint may replace it
     * on the background thread with the reason fingerprint cannot be used, and onPostExecute puts
     * the final value on screen.
     */
    private String message;

    private LockPatternView patternView;
    private PinView pinView;
    private KeyguardManager keyguardManager;

    private FingerprintManager fingerprintManager;

    private final Runnable clearPatternRunnable = new Runnable() {
        @Override
        public void run() {
            patternView.clearPattern();
            patternListener.onPatternCleared();
        }
    };

    /**
     * Every successful path (pattern, PIN, fingerprint broadcast) ends here. The overlay is
     * removed and the service stopped before the unlocked broadcast goes out, and EngineConfig
     * gets levelOne, where failed attempts log levelTwo.
     */
    private void unlock() {
        //log to analytics
        AppEventsLogger eventsLogger = AppEventsLogger.newLogger(this);
        Bundle accessBundle = new Bundle();

        accessBundle.putString("UNLOCKED APP", AppDefaults.lockedPackage);
        eventsLogger.logEvent("APP UNLOCKED", accessBundle);
        dismissLock();
        broadcastUnlocked();

        EngineConfig.log(AppDefaults.lockedPackage, EngineConfig.levelOne);
    }

    private final LockPatternView.OnPatternListener patternListener = new LockPatternView.OnPatternListener() {
        @Override
        public void onPatternStart() {
        }

        @Override
        public void onPatternCleared() {
        }

        @Override
        public void onPatternCellAdded(List<LockPatternView.Cell> pattern) {
        }

        // The drawn pattern is serialized with PatternUtils and compared to the string stored
        // under PrefKeys.patternKey. The "none" default applies only when no pattern has been
        // saved.
        @Override
        public void onPatternDetected(List<LockPatternView.Cell> pattern) {
            String passcodeString = PatternUtils.patternToString(pattern);
            String correctPass = Prefs.loadString(PrefKeys.patternKey, "none");

            if (correctPass.equals(passcodeString)) {
                unlock();
            } else {
                RelativeLayout appInfo = (RelativeLayout) lockView.findViewById(R.id.lock_pattern_app_info_layout);
                // A failing animation is swallowed so the pattern is still cleared and the failed
                // attempt still logged.
                try {
                    YoYo.with(Techniques.Swing)
                            .duration(500)
                            .playOn(appInfo);
                } catch (Exception e) {

                }
                patternView.clearPattern();
                EngineConfig.log(AppDefaults.lockedPackage, EngineConfig.levelTwo);
            }
        }
    };

    @Override
    public IBinder onBind(Intent intent) {
        // Throwing here means the service can only be started, never bound.
        throw new UnsupportedOperationException("Not yet implemented");
    }


    @SuppressLint("InlinedApi")
    @Override
    public int onStartCommand(final Intent intent, int flags, int startId) {

        // The system will not recreate the service after killing it. All lock setup lives in
        // onCreate, so a repeated start while running leaves the existing view alone.
        return START_NOT_STICKY;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        Log.d("lockservice", "oncreate");
        this.stopForeground(true);

        lockedApp = LockIntents.lockServiceIntent.getStringExtra("locked_app");

        windowManager = (WindowManager) getSystemService(WINDOW_SERVICE);

        // Full-screen translucent overlay. FLAG_NOT_FOCUSABLE keeps key input away from this
        // window, and the orientation is locked to AppHelper's preferred value.
        layoutParams = new WindowManager.LayoutParams(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.TYPE_SYSTEM_ERROR,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                        | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
                        | WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH
                        | WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
                PixelFormat.TRANSLUCENT);
        layoutParams.gravity = Gravity.CENTER;
        layoutParams.screenOrientation = AppHelper.getPreferredOrientation();

        // Default hint, set before registerUnlockReceiver shows it; initFingerprint may overwrite
        // it later.
        message = getString(R.string.scan_your_fingerprint_to_unlock);
        // Only "pattern_lock" and "pin_lock" inflate a view. Only the pattern branch assigns the
        // icon, name and fingerprint views that registerUnlockReceiver later rearranges.
        switch (AppSettings.getLockType()) {
            case "pattern_lock":
                lockView = View.inflate(getBaseContext(), R.layout.lock_pattern_layout, null);
                lockView.setBackgroundColor(ContextCompat.getColor(this.getApplicationContext(), R.color.material_drawer_dark_background));
                patternView = (LockPatternView) lockView.findViewById(R.id.lock_pattern);
                patternView.setOnPatternListener(patternListener);

                appIconView = (ImageView) lockView.findViewById(R.id.lock_pattern_app_icon);
                appIconView.setImageDrawable(AppInfoHelper.getAppIcon(lockedApp));
                appNameText = (TextView) lockView.findViewById(R.id.lock_pattern_app_name);
                appNameText.setText(AppInfoHelper.getAppLabel(lockedApp));
                fingerprintText = (TextView) lockView.findViewById(R.id.fingerprint_text);
                fingerprintIcon = (ImageView) lockView.findViewById(R.id.fingerprint_icon);
                appInfoLayout = (RelativeLayout) lockView.findViewById(R.id.lock_pattern_app_info_layout);

                //load AdView to pattern layout
                try {
                    AppClass app = (AppClass) getApplication();
                    LinearLayout v = (LinearLayout) lockView.findViewById(R.id.adViewLayout);
                    // The ad is attached only when checkAccessHash() is false. Any failure is
                    // logged and ignored so the lock screen still appears.
                    if (!AppSettings.checkAccessHash())
                        app.attachAdView(v);
                } catch (Exception ex) {
                    Crashlytics.logException(ex);
                    ex.printStackTrace();
                }


                TextView resetThePassword = (TextView) lockView.findViewById(R.id.pattern_forget_pattern_text);
                resetThePassword.setVisibility(View.VISIBLE);
                // The lock type is switched to "pin_lock" and the home screen started, so the
                // locked app leaves the foreground. ResetPatternActivity is then opened after 1000
                // ms while the type is still "pin_lock", and the type returns to "pattern_lock"
                // 1500 ms after that.
                resetThePassword.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        AppSettings.setLockType("pin_lock");

                        Intent startMain = new Intent(Intent.ACTION_MAIN);
                        startMain.addCategory(Intent.CATEGORY_HOME);
                        startMain.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(startMain);

                        final Handler resetPatternHandler = new Handler();
                        resetPatternHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                final Intent resetPatternIntent = new Intent(getApplicationContext(),
                                        ResetPatternActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                startActivity(resetPatternIntent);
                            }
                        }, 1000);

                        final Handler restoreLockTypeHandler = new Handler();
                        restoreLockTypeHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                AppSettings.setLockType("pattern_lock");
                            }
                        }, 2500);
                    }
                });

                applyPatternOptions();
                break;
            case "pin_lock":
                lockView = View.inflate(getBaseContext(), R.layout.pin_layout, null);
                lockView.setBackgroundColor(ContextCompat.getColor(this.getApplicationContext(), R.color.material_drawer_dark_background));
                pinView = (PinView) lockView.findViewById(R.id.pinview);
                // The stored PIN is compared only once the entry has the same length. For a stored
                // "1234", entering "123" does nothing so typing can continue, "1235" clears the
                // field and logs a failure, and "1234" unlocks.
                pinView.setOnPINEnteredListener(new PinView.OnPINEnteredListener() {
                    @Override
                    public void onPINEntered(String enteredPin) {
                        String originalPin = AppSettings.getPin();
                        if (originalPin.length() == enteredPin.length()) {
                            if (enteredPin.equals(originalPin)) {
                                unlock();
                            } else {
                                pinView.clearPin();
                                EngineConfig.log(AppDefaults.lockedPackage, EngineConfig.levelTwo);
                            }
                        }
                    }
                });

                //load AdView to PIN layout
                try {
                    AppClass app = (AppClass) getApplication();
                    LinearLayout v = (LinearLayout) lockView.findViewById(R.id.adViewPinLayout);
                    if (!AppSettings.checkAccessHash())
                        app.attachAdView(v);
                } catch (Exception ex) {
                    Crashlytics.logException(ex);
                    ex.printStackTrace();
                }
                break;
        }
        // The receiver is registered before fingerprint setup starts, so a success broadcast
        // cannot arrive with no one listening.
        registerUnlockReceiver();
        new FingerprintSetupTask().execute();

        // Without the accessibility service and overlay permission the view is built but never
        // shown.
        if (!PermissionUtils.isAccessibilityServiceEnabled(this) || !PermissionUtils.hasOverlayPermission(this)) {
            Log.e("Permissions!", "Permission issues!");
        } else {
            // The disable-lock flag suppresses exactly one showing: it is cleared here, so the
            // next service start shows the lock again.
            if (!AppSettings.isDisableLockForNext()) {
                if (windowManager != null) {
                    windowManager.addView(lockView, layoutParams);
                }
            } else {
                AppSettings.clearDisableLockForNext();
            }
        }

    }

    private void registerUnlockReceiver() {
        IntentFilter unlockIntentFilter = new IntentFilter();
        unlockIntentFilter.addAction("FINGERPRINT_SUCCESFULL");
        unlockIntentFilter.addAction("FINGERPRINT_WRONG");

        // In the PIN layout fingerprintText and the icon fields are never assigned, so this block
        // stops at the first call and the inflated layout is left unchanged.
        try {
            fingerprintText.setText(message);
            if (!FingerprintSupport.isFingerprintAvailable() || !AppSettings.isFingerprintUnlock()) {
                fingerprintText.setVisibility(View.GONE);
                fingerprintIcon.setVisibility(View.GONE);
                RelativeLayout.LayoutParams iconParams = (RelativeLayout.LayoutParams)appIconView.getLayoutParams();
                // Passing 0 removes the ALIGN_PARENT_TOP rule, so the app icon moves to the centre
                // once the fingerprint views are hidden.
                iconParams.addRule(RelativeLayout.ALIGN_PARENT_TOP,0);
                iconParams.addRule(RelativeLayout.CENTER_IN_PARENT);
                appIconView.setLayoutParams(iconParams);
            }
        } catch (Exception ex) {

        }

        // A failed scan logs levelTwo and shows the "message" extra in place of the hint, while a
        // success unlocks. Only broadcasts sent through LocalBroadcastManager in this process
        // reach this receiver.
        unlockReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                switch (intent.getAction()) {
                    case "FINGERPRINT_SUCCESFULL":
                        unlock();
                        break;
                    case "FINGERPRINT_WRONG":
                        EngineConfig.log(AppDefaults.lockedPackage, EngineConfig.levelTwo);
                        try {
                            fingerprintText.setText(intent.getStringExtra("message"));
                        } catch (Exception ex) {

                        }
                        break;
                }
            }
        };

        try {
            LocalBroadcastManager.getInstance(this).registerReceiver(unlockReceiver, unlockIntentFilter);
        } catch (Exception ex) {

        }
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels any fingerprint authentication still running, so it does not outlive the lock
        // screen.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && FingerprintSupport.isFingerprintAvailable()) {
            FingerprintCallback.cancelAuthentication();
        }
        // unlock() already calls dismissLock and its stopSelf leads here, so this second call
        // relies on the attached check to skip a view that is already removed.
        dismissLock();
        LocalBroadcastManager.getInstance(this).unregisterReceiver(unlockReceiver);

        Log.w("lockService", "onDestroy");
    }

    private void applyPatternOptions() {
        // Defaults: the pattern trail stays visible and vibration is on unless the preferences say
        // otherwise.
        patternView.setInStealthMode(Prefs.loadBoolean(PrefKeys.hidePatternKey, false));
        patternView.setTactileFeedbackEnabled(Prefs.loadBoolean(PrefKeys.patternVibrationKey, true));
    }

    private void dismissLock() {
        try {
            // Stops the service both directly and through the shared intent. Any exception is
            // printed and swallowed.
            stopSelf();
            stopService(LockIntents.lockServiceIntent);

            // removeViewImmediate throws for a view that is not attached, for example when
            // permissions or the disable flag kept it off screen.
            if (ViewCompat.isAttachedToWindow(lockView))
                windowManager.removeViewImmediate(lockView);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }


    private void broadcastUnlocked() {
        Intent broadcastUnlocked = new Intent("applocker.unlocked");
        broadcastUnlocked.putExtra("unlocked_app", AppDefaults.lockedPackage);

        // Before the global "applocker.unlocked" broadcast is sent, both static fields are set to
        // the package, so code reading AppDefaults sees it as unlocked.
        AppDefaults.unlockedPackage = AppDefaults.lockedPackage;
        AppDefaults.passcodeState = AppDefaults.lockedPackage;
        Log.w("unlocked, token is:", AppDefaults.passcodeState);
        this.sendBroadcast(broadcastUnlocked);
    }

    @TargetApi(23)
    private void initFingerprint() {
        keyguardManager = (KeyguardManager) getSystemService(KEYGUARD_SERVICE);
        fingerprintManager = (FingerprintManager) getSystemService(FINGERPRINT_SERVICE);

        // Each check that fails stops the chain and leaves only a new message. Authentication
        // starts only with a secure keyguard, the fingerprint permission, at least one enrolled
        // finger, a generated key and an initialized cipher.
        if (!keyguardManager.isKeyguardSecure()) {
            // Show a message that the user hasn't set up a lock screen.
            message = getString(R.string.lock_screen_security_not_enabled);
        } else {
            if (ActivityCompat.checkSelfPermission(this, android.Manifest.permission.USE_FINGERPRINT)
                    != PackageManager.PERMISSION_GRANTED) {
                message = getString(R.string.fingerprint_permission_not_enabled);
            } else if (!fingerprintManager.hasEnrolledFingerprints()) {
                message = getString(R.string.register_at_least_one_fingerprint);
            } else {
                try {
                    // Checked exceptions are caught inside createFingerprintKey, so this catch
                    // sees only runtime failures.
                    createFingerprintKey();
                } catch (Exception e) {
                    e.printStackTrace();
                    Crashlytics.logException(e);
                    message = getString(R.string.register_at_least_one_fingerprint);
                    return;
                }

                // initCipher reports failure as false, and then no authentication is started and
                // the hint keeps its current text.
                boolean initialized = initCipher();

                if (initialized) {
                    // Wrapping the cipher ties the fingerprint scan to the key, which was created
                    // to need user authentication before use.
                    cryptoObject = new FingerprintManager.CryptoObject(cipher);
                    // Start the authentication process
                    FingerprintCallback cb = new FingerprintCallback(this);
                    cb.startAuthentication(fingerprintManager, cryptoObject);
                }
            }
        }
    }

    /**
     * Creates a symmetric key in the Android Key Store which can only be used after the user has
     * authenticated with fingerprint.
     */
    @TargetApi(23)
    protected void createFingerprintKey() {
        try {
            keyStore = KeyStore.getInstance("AndroidKeyStore");
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            keyGenerator = KeyGenerator.getInstance(KeyProperties.KEY_ALGORITHM_AES, "AndroidKeyStore");
        } catch (NoSuchAlgorithmException |
                NoSuchProviderException e) {
        }

        // The AndroidKeyStore must be loaded with a null parameter before keys can be generated or
        // read. Every call generates a key under the alias "fingerprint_key", the alias initCipher
        // reads.
        try {
            keyStore.load(null);
            // The key allows encryption and decryption with CBC and PKCS7, and is usable only
            // after user authentication. initCipher must ask for the same AES/CBC/PKCS7
            // transformation.
            keyGenerator.init(new
                    KeyGenParameterSpec.Builder("fingerprint_key",
                    KeyProperties.PURPOSE_ENCRYPT |
                            KeyProperties.PURPOSE_DECRYPT)
                    .setBlockModes(KeyProperties.BLOCK_MODE_CBC)
                    .setUserAuthenticationRequired(true)
                    .setEncryptionPaddings(
                            KeyProperties.ENCRYPTION_PADDING_PKCS7)
                    .build());
            keyGenerator.generateKey();
        } catch (NoSuchAlgorithmException |
                InvalidAlgorithmParameterException |
                CertificateException |
                IOException |
                java.lang.IllegalStateException exc) {
            exc.printStackTrace();
        }
    }

    /**
     * Initialize the {@link Cipher} instance with the created key in the {@link #createFingerprintKey()} method.
     *
     * @return {@code true} if initialization is successful, {@code false} otherwise.
     */
    @TargetApi(23)
    public boolean initCipher() {
        try {
            // Builds the transformation string "AES/CBC/PKCS7Padding" from the KeyProperties
            // constants, matching the key spec.
            cipher = Cipher.getInstance(KeyProperties.KEY_ALGORITHM_AES + "/"
                    + KeyProperties.BLOCK_MODE_CBC + "/"
                    + KeyProperties.ENCRYPTION_PADDING_PKCS7);
        } catch (NoSuchAlgorithmException |
                NoSuchPaddingException e) {
        }

        boolean result = true;

        try {
            keyStore.load(null);
            SecretKey key = (SecretKey) keyStore.getKey("fingerprint_key",
                    null);
            // Any failure while loading the key or initializing the cipher is reported as false
            // rather than thrown.
            cipher.init(Cipher.ENCRYPT_MODE, key);
        } catch (Exception e) {
            result = false;
        }
        return result;
    }


    /**
     * Keystore and key generation run in doInBackground, and the resulting message is shown on the
     * UI thread in onPostExecute.
     */
    class FingerprintSetupTask extends AsyncTask<Void, Void, Void> {
        @Override
        protected Void doInBackground(Void... voids) {
            // Setup runs only when the device supports fingerprint and the user enabled
            // fingerprint unlock, the same two conditions under which registerUnlockReceiver keeps
            // the fingerprint views visible.
            if (FingerprintSupport.isFingerprintAvailable() && AppSettings.isFingerprintUnlock()) {
                try {
                    initFingerprint();
                } catch (Exception ex) {
                    Crashlytics.logException(ex);
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            // initFingerprint may have changed the message in the background.
            if (fingerprintText != null)
                fingerprintText.setText(message);
        }
    }

}
