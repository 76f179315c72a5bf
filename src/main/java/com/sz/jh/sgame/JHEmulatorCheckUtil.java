/*
 * Decides whether the app runs on an emulator from Android's build constants alone: a hardware
 * name from a fixed list answers at once, and otherwise tests on fingerprint, model, product,
 * manufacturer and brand decide.
 */
package com.sz.jh.sgame;

import android.content.Context;
import android.os.Build;

/**
 * Tells an emulator from a device by the build properties that emulators report.
 */
public class JHEmulatorCheckUtil {

    private static final JHEmulatorCheckUtil INSTANCE = new JHEmulatorCheckUtil();

    /**
     * Matched as substrings of the lowercased hardware name, so an entry also matches any longer
     * name that contains it.
     */
    private static final String[] EMULATOR_HARDWARE = {"goldfish", "ranchu", "vbox86", "nox", "ttvm_x86"};

    public static JHEmulatorCheckUtil getSingleInstance() {
        return INSTANCE;
    }

    public boolean isEmulator(Context context) {
        String fingerprint = Build.FINGERPRINT.toLowerCase();
        String model = Build.MODEL.toLowerCase();
        String product = Build.PRODUCT.toLowerCase();
        String hardware = Build.HARDWARE.toLowerCase();
        for (String name : EMULATOR_HARDWARE) {
            if (hardware.contains(name)) {
                return true;
            }
        }
        // && binds tighter than ||, so the last test needs both brand and device to start with
        // "generic". The manufacturer test is case-sensitive, unlike the lowercased ones.
        return fingerprint.startsWith("generic") || fingerprint.contains("emulator")
                || model.contains("emulator") || model.contains("android sdk built for")
                || Build.MANUFACTURER.contains("Genymotion")
                || product.startsWith("sdk") || product.contains("emulator") || product.contains("simulator")
                || Build.BRAND.startsWith("generic") && Build.DEVICE.startsWith("generic");
    }
}
