/*
 * Exercises MainActivity's location calls as Unity makes them. CreateLocation has to come first,
 * SingleFreshLocation asks for coarse and fine permission, and StartLocation begins a flow that
 * StopLocation ends. Fixes fed through the shadow LocationManager come back to Unity as
 * OnMsgLocationUpdate JSON, or as OnMsgLocationUpdateError. StartLocation's two arguments are an
 * accuracy bound and a distance bound, which isShouldSendMessageToUnity applies to each fix.
 */
package com.sz.jh.sgame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.SystemClock;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/** Location through the Tencent stand-in, which hands on to Android's LocationManager. */
@RunWith(RobolectricTestRunner.class)
public class LocationTest {

    /**
     * The two permissions in the order SingleFreshLocation requests them, with a matching grant
     * for each.
     */
    private static final String[] LOCATION = {Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION};
    private static final int[] GRANTED = {PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED};

    private static void fix(MainActivity activity, double latitude, double longitude) {
        // Accuracy 0 passes any accuracy bound that StartLocation sets.
        fix(activity, latitude, longitude, 0);
    }

    private static void fix(MainActivity activity, double latitude, double longitude, float accuracy) {
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setAccuracy(accuracy);
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        // A fixed time lets the test compare the Time field that is sent to Unity.
        location.setTime(1765843200000L);
        // Stamped with the shadow clock's current elapsed time, which moves only when a test
        // advances it.
        location.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        shadowOf((LocationManager) activity.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(location);
    }

    @Test
    public void refusedPermissionIsReportedOnce() {
        MainActivity activity = Host.launch().get();
        activity.CreateLocation();
        assertFalse(activity.hasLocationPermission());
        // Returns true even without permission, after asking for both location permissions.
        assertTrue(activity.SingleFreshLocation());
        assertEquals(Arrays.asList(LOCATION), Arrays.asList(shadowOf(activity).getLastRequestedPermission().requestedPermissions));

        // A denial sends exactly one error to Unity, with errorCode -1.
        activity.onRequestPermissionsResult(BaseActivity.PERMISSIONS_CODE_LOCATION, LOCATION,
                new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        assertEquals(Arrays.asList("OnMsgLocationUpdateError: {\"errorCode\":-1, \"reason\":\"未获得用户的定位授权\"}"), Host.unity());
    }

    @Test
    public void grantedPermissionGivesOneFix() {
        MainActivity activity = Host.launch().get();
        activity.CreateLocation();
        activity.SingleFreshLocation();
        // grantPermissions changes what hasLocationPermission reports. The result callback then
        // lets the single request go ahead.
        shadowOf(activity.getApplication()).grantPermissions(LOCATION);
        assertTrue(activity.hasLocationPermission());
        activity.onRequestPermissionsResult(BaseActivity.PERMISSIONS_CODE_LOCATION, LOCATION, GRANTED);
        // Two fixes give one message, because a single request reports only its first fix.
        fix(activity, 22.54, 113.93);
        fix(activity, 22.55, 113.94);

        List<String> sent = Host.unity();
        assertEquals(1, sent.size());
        assertTrue(sent.get(0), sent.get(0).startsWith("OnMsgLocationUpdate: "));
        // Keys are capitalised, and Time is copied unchanged from the fix.
        JSONObject data = JSON.parseObject(sent.get(0).substring("OnMsgLocationUpdate: ".length()));
        assertEquals(22.54, data.getDoubleValue("Latitude"), 1e-9);
        assertEquals(113.93, data.getDoubleValue("Longitude"), 1e-9);
        assertEquals(1765843200000L, data.getLongValue("Time"));
    }

    @Test
    public void grantWithoutCreateLocationReportsTheCallError() {
        MainActivity activity = Host.launch().get();
        // A grant that arrives before CreateLocation gives a different errorCode -1 report instead
        // of a fix.
        activity.onRequestPermissionsResult(BaseActivity.PERMISSIONS_CODE_LOCATION, LOCATION, GRANTED);
        assertEquals(Arrays.asList("OnMsgLocationUpdateError: {\"errorCode\":-1, \"reason\":\"接口调用的位置错误\"}"), Host.unity());
    }

    @Test
    public void startedUpdatesFlowUntilStopped() {
        MainActivity activity = Host.launch().get();
        // StartLocation before CreateLocation, and then again without permission, produces no
        // updates. Passing -1 leaves a bound unset.
        activity.StartLocation(-1, -1);
        activity.CreateLocation();
        activity.StartLocation(-1, -1);
        fix(activity, 1, 1);
        assertEquals("no permission, no updates", Collections.emptyList(), Host.unity());

        shadowOf(activity.getApplication()).grantPermissions(LOCATION);
        // Once permission is granted, a repeated StartLocation makes fixes flow. (1,1) and (2,2)
        // are sent 11 s apart, and (3,3) after StopLocation is not, giving 2.
        activity.StartLocation(-1, -1);
        fix(activity, 1, 1);
        ShadowSystemClock.advanceBy(Duration.ofSeconds(11));
        fix(activity, 2, 2);
        activity.StopLocation();
        ShadowSystemClock.advanceBy(Duration.ofSeconds(11));
        fix(activity, 3, 3);
        assertEquals(2, Host.unity().size());
    }

    @Test
    public void startedUpdatesKeepToTheThresholds() {
        MainActivity activity = Host.launch().get();
        activity.CreateLocation();
        shadowOf(activity.getApplication()).grantPermissions(LOCATION);
        activity.StartLocation(50, 1000);
        // Each row is latitude, longitude and accuracy in metres, checked against accuracy ≤ 50
        // and a distance of at least 1000 m from the last sent fix. The first row is sent. The
        // second is about 111 m away. The third is about 2.2 km away but has accuracy 80. The
        // fourth is 2.2 km from the first at accuracy 10, so it is sent.
        float[][] fixes = {{1, 1, 10}, {1, 1.001f, 10}, {1, 1.02f, 80}, {1, 1.02f, 10}};
        for (float[] f : fixes) {
            // The clock moves 11 s before each fix so that every fix is newer than the one before.
            ShadowSystemClock.advanceBy(Duration.ofSeconds(11));
            fix(activity, f[0], f[1], f[2]);
        }
        List<String> sent = Host.unity();
        assertEquals("sent, 111 m from it, too coarse, 2 km from it", 2, sent.size());
        // 1.02f widened to a double is about 1.0199999809, hence the 1e-6 tolerance.
        assertEquals(1.02, JSON.parseObject(sent.get(1).substring("OnMsgLocationUpdate: ".length())).getDoubleValue("Longitude"), 1e-6);
    }

    @Test
    public void thresholdRules() {
        MainActivity activity = Host.launch().get();
        activity.CreateLocation();
        // With no bounds set, any fix is sent. The arguments are accuracy, latitude and longitude.
        assertTrue("nothing set", activity.isShouldSendMessageToUnity(500, 0, 0));

        // With only a 1000 m distance bound and nothing sent yet, distance is measured from 0,0.
        // At the equator, 0.001° of longitude is about 111 m, which is too near, and 0.01° is
        // about 1113 m, which is far enough.
        activity.StartLocation(-1, 1000);
        assertFalse("111 m from the origin", activity.isShouldSendMessageToUnity(500, 0, 0.001));
        assertTrue("1113 m from the origin", activity.isShouldSendMessageToUnity(500, 0, 0.01));

        // The accuracy bound of 50 is inclusive: 50 passes and 51 fails. A near point fails even
        // with good accuracy.
        activity.StartLocation(50, 1000);
        assertTrue(activity.isShouldSendMessageToUnity(50, 0, 0.01));
        assertFalse("too coarse", activity.isShouldSendMessageToUnity(51, 0, 0.01));
        assertFalse("too near", activity.isShouldSendMessageToUnity(10, 0, 0.001));

        // A separate launch for an accuracy-only bound, with distance -1 unset. A fix 0 m away
        // passes at accuracy 50, and 50.5 fails on accuracy alone.
        MainActivity accuracyOnly = Host.launch().get();
        accuracyOnly.CreateLocation();
        accuracyOnly.StartLocation(50, -1);
        assertTrue(accuracyOnly.isShouldSendMessageToUnity(50, 0, 0));
        assertFalse(accuracyOnly.isShouldSendMessageToUnity(50.5, 0, 0.01));
    }
}
