/*
 * Checks each device query MainActivity answers for Unity against values planted in Robolectric's
 * simulated device: build properties, connectivity, secure settings, StatFs, package signatures
 * and the window cutout. Every test starts from Host.launch(), which gives a resumed activity with
 * the game object bound. The test then changes one piece of shadow state and reads the answer
 * back. NotchWidth is static, so its test restores it in a finally block.
 */
package com.sz.jh.sgame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.provider.Settings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowStatFs;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;

/** The device queries that Unity makes, answered from Robolectric's device. */
@RunWith(RobolectricTestRunner.class)
public class DeviceTest {

    /**
     * Renders the digest as lowercase hex with two characters per byte. BigInteger(1, …) reads the
     * bytes as a positive number, and the width (for example %040x for SHA-1's 20 bytes) keeps
     * leading zero bytes that a plain toString would drop.
     */
    private static String hex(String algorithm, byte[] data) throws Exception {
        byte[] digest = MessageDigest.getInstance(algorithm).digest(data);
        return String.format("%0" + digest.length * 2 + "x", new BigInteger(1, digest));
    }

    @Test
    public void emulatorIsToldFromBuildProperties() {
        MainActivity activity = Host.launch().get();
        assertFalse(activity.IsEmulator());
        // Robolectric's default build reads as a real device, and setting the hardware value alone
        // is enough to flip the answer.
        ShadowBuild.setHardware("ranchu");
        assertTrue(activity.IsEmulator());
        // The reset clears the hardware value, so the next true must come from the fingerprint
        // alone.
        ShadowBuild.reset();
        ShadowBuild.setFingerprint("generic/sdk_gphone_x86/generic_x86:11/RSR1.201013.001/6903271:userdebug/dev-keys");
        assertTrue(activity.IsEmulator());
    }

    @Test
    public void networkTypeFollowsTheActiveNetwork() {
        MainActivity activity = Host.launch().get();
        ConnectivityManager connectivity = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With nothing changed, the shadow's default active network is reported as 4G.
        assertEquals(BaseActivity.NETWORK_4G, activity.GetNetworkType());
        // A Wi-Fi entry that is available but only connecting is enough for NETWORK_WIFI.
        shadowOf(connectivity).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTING, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTING));
        assertEquals(BaseActivity.NETWORK_WIFI, activity.GetNetworkType());
        // A null active network wins over the Wi-Fi entry that is still registered.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        assertEquals(BaseActivity.NETWORK_NONE, activity.GetNetworkType());
    }

    @Test
    public void identifiersComeFromTheAndroidId() throws Exception {
        MainActivity activity = Host.launch().get();
        // The Android ID starts empty, and the serial is "unknown" under Robolectric.
        assertEquals("", activity.GetAndroidID());
        Settings.Secure.putString(activity.getContentResolver(), Settings.Secure.ANDROID_ID, "9774d56d682e549c");
        assertEquals("9774d56d682e549c", activity.GetAndroidID());
        assertEquals("unknown", activity.GetSerialNumber());
        // The UUID is the MD5 hex of the Android ID followed directly by the serial, with no
        // separator between them.
        assertEquals(hex("MD5", "9774d56d682e549cunknown".getBytes(StandardCharsets.UTF_8)), activity.GetDeviceUUID());
        // The IMEI check passes and the IMEI is answered with the Android ID.
        assertTrue(activity.CheckIMEIPermission());
        assertEquals("9774d56d682e549c", activity.GetIMEI());
    }

    @Test
    public void freeDiskSpaceIsTheDataPartitionsAvailableBytes() {
        MainActivity activity = Host.launch().get();
        // registerStats takes total, free and available block counts. The expected 500 × 4096 =
        // 2,048,000 shows that the result uses the 500 available blocks, not the 600 free ones,
        // times the shadow's 4096-byte block size.
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 1000, 600, 500);
        assertEquals(500L * 4096, activity.GetFreeDiskSpace());
    }

    @Test
    public void apkSignIsTheHexDigestOfTheFirstCertificate() throws Exception {
        MainActivity activity = Host.launch().get();
        // With no signatures installed, the sign is an empty string.
        assertEquals("unsigned", "", activity.GetApkSign("SHA-1"));
        // Only the raw bytes are digested, so a short array serves as the certificate.
        byte[] certificate = {0x30, (byte) 0x82, 0x01, 0x0a, 0x7f};
        // The package's own info is reinstalled with one signature, and GetApkSign reads it from
        // there.
        PackageInfo info = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0);
        info.signatures = new Signature[]{new Signature(certificate)};
        shadowOf(activity.getPackageManager()).installPackage(info);

        String sha1 = hex("SHA-1", certificate);
        assertEquals(sha1, activity.GetApkSign("SHA-1"));
        assertTrue(activity.CheckSign(sha1, "SHA-1"));
        // CheckSign compares the lowercase hex exactly, so an uppercase copy fails.
        assertFalse("case counts", activity.CheckSign(sha1.toUpperCase(), "SHA-1"));
        // An algorithm MessageDigest can't supply gives an empty string rather than an exception.
        assertEquals("unknown digest", "", activity.GetApkSign("NO-SUCH-DIGEST"));
    }

    @Test
    public void processLookupsAndJson() throws PackageManager.NameNotFoundException {
        MainActivity activity = Host.launch().get();
        // The running app's package names its own process. An unknown package gives "" and a PID
        // pair of -1, -1.
        assertEquals("com.sz.jh.sgame", activity.getProcessName("com.sz.jh.sgame"));
        assertEquals("", activity.getProcessName("com.example.absent"));
        assertTrue(Arrays.equals(new int[]{-1, -1}, activity.getPID("com.example.absent")));
        // null becomes an empty string, and a map becomes compact JSON with no spaces.
        assertEquals("", activity.objectToJSON(null));
        assertEquals("{\"a\":1}", activity.objectToJSON(java.util.Collections.singletonMap("a", 1)));
    }

    @Test
    public void notchDataReportsCutoutAndKnownWidth() {
        MainActivity activity = Host.launch().get();
        // The window is attached by hand before querying. Robolectric's default window has no
        // cutout, so the first report is false with width 0.
        activity.onAttachedToWindow();
        activity.GetNotchData("OnNotch");
        // A non-zero static NotchWidth makes the second report true with that width.
        BaseActivity.NotchWidth = 80;
        try {
            activity.GetNotchData("OnNotch");
        } finally {
            BaseActivity.NotchWidth = 0;
        }
        // Both reports reach Unity in call order, under the callback method name that was passed
        // in.
        assertEquals(Arrays.asList("OnNotch: {\"result\":false,\"width\":0}", "OnNotch: {\"result\":true,\"width\":80}"), Host.unity());
    }
}
