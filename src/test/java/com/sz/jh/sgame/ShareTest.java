/*
 * Drives the share module through MainActivity's Unity calls. A role is uploaded with one of the
 * JHUpload calls, then JHScreenShotAndShare takes the game's PNG, or captures the window when none
 * is given. It draws a text strip, and optionally a QR code, under the picture, then hands the
 * result to the chosen platform app by ACTION_SEND or saves it to external storage. Results come
 * back to Unity as JSON holding the result and the share type. Tests read the outcome from the
 * started intent, the inflated TextViews, toasts and dialogs, and a planted MediaStore provider
 * drives the system-screenshot panel.
 */
package com.sz.jh.sgame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;
import com.velvonex.base.bean.ShareSwitch;
import com.velvonex.base.utils.RoleManager;
import com.velvonex.core.social.ShareAction;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Role upload, the share switch and the share module, run from MainActivity. */
@RunWith(RobolectricTestRunner.class)
public class ShareTest {

    /**
     * The role every share test uploads. roleName fills the strip's first line, and serverName and
     * roleLevel fill the second.
     */
    private static final String ROLE = "{\"roleName\":\"Hero\",\"serverName\":\"S1\",\"roleId\":\"r9\","
            + "\"roleLevel\":7,\"serverId\":\"1\",\"specificServerId\":\"101\"}";

    private static byte[] png(int color) {
        // A 300 × 600 solid-colour PNG. The quality argument has no effect because PNG is
        // lossless.
        Bitmap bitmap = Bitmap.createBitmap(300, 600, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        return out.toByteArray();
    }

    private static void install(Activity activity, String packageName) {
        // A PackageInfo carrying only the package name is enough for the share to find the app
        // installed.
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        shadowOf(activity.getPackageManager()).installPackage(info);
    }

    /** The picture handed to the platform's app by the last ACTION_SEND. */
    private static Bitmap shared(Activity activity, String packageName) throws Exception {
        // Takes the next started intent, so each call consumes one. The picture is read back
        // through the content URI in EXTRA_STREAM.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, intent.getAction());
        assertEquals(packageName, intent.getPackage());
        Uri uri = intent.getParcelableExtra(Intent.EXTRA_STREAM);
        return BitmapFactory.decodeStream(activity.getContentResolver().openInputStream(uri));
    }

    /** Records the TextViews that the share strip inflates. */
    private static List<TextView> recordTextViews(Activity activity) {
        final List<TextView> made = new ArrayList<>();
        // The factory sees every view the activity's inflater builds, and returning null leaves
        // non-TextViews to default inflation. LayoutInflater accepts only one factory per
        // inflater, so this runs once per activity and before the share call.
        LayoutInflater.from(activity).setFactory2(new LayoutInflater.Factory2() {
            @Override
            public View onCreateView(View parent, String name, Context context, AttributeSet attrs) {
                return onCreateView(name, context, attrs);
            }

            @Override
            public View onCreateView(String name, Context context, AttributeSet attrs) {
                if (!name.equals("TextView")) {
                    return null;
                }
                TextView view = new TextView(context, attrs);
                // Kept in inflation order, so index 0 is the strip's first line.
                made.add(view);
                return view;
            }
        });
        return made;
    }

    @Test
    public void shareSwitchIsSentAsJson() {
        MainActivity activity = Host.launch().get();
        // With no switch set, the defaults go out: sharing open, QR code off, every platform on
        // and an empty QR URL.
        activity.JHInitShareData("OnShareData");
        assertEquals(Arrays.asList("OnShareData: {\"isOpenShare\":true, \"isOpenQRCode\":false, \"wechatShareSwitch\":true, "
                + "\"qqShareSwitch\":true, \"sinaShareSwitch\":true, \"qrCodeUrl\":\"\"}"), Host.unity());
    }

    @Test
    public void uploadedRoleFeedsTheStripOfAWeChatShare() throws Exception {
        MainActivity activity = Host.launch().get();
        // Share type 1 goes to this package, so the package must be installed.
        install(activity, "com.tencent.mm");
        // The role is held by the RoleManager singleton, and the strip's text comes from it.
        activity.JHUploadCreateRole(ROLE);
        assertEquals("Hero", RoleManager.getInstance().getRole().getRoleName());
        assertEquals(7, RoleManager.getInstance().getRole().getRoleLevel());
        List<TextView> strip = recordTextViews(activity);

        activity.JHScreenShotAndShare("OnShare", 1, png(Color.BLUE));

        assertEquals(Arrays.asList("OnShare: {\"result\":true, \"shareType\":1}"), Host.unity());
        // The first line joins the app name and role name with " · ". The second line is the
        // server name, then "Lv." and the level.
        assertEquals("SGame · Hero", strip.get(0).getText().toString());
        assertEquals("S1 Lv.7", strip.get(1).getText().toString());
        Bitmap picture = shared(activity, "com.tencent.mm");
        // The game's picture sits at the top. The pixel 3 rows from the bottom is white, which
        // shows the strip drawn under the picture.
        assertEquals(Color.BLUE, picture.getPixel(10, 10));
        assertEquals(Color.WHITE, picture.getPixel(10, picture.getHeight() - 3));
    }

    @Test
    public void sdkCapturesTheScreenWhenGameGivesNoPicture() throws Exception {
        MainActivity activity = Host.launch().get();
        install(activity, "com.sina.weibo");
        activity.JHUploadEnterServer(ROLE);
        // A null picture makes the module capture the window itself. Share type 5 goes to this
        // package.
        activity.JHScreenShotAndShare("OnShare", 5, null);
        assertEquals(Arrays.asList("OnShare: {\"result\":true, \"shareType\":5}"), Host.unity());
        View decor = activity.getWindow().getDecorView();
        Bitmap picture = shared(activity, "com.sina.weibo");
        // The shared picture has the decor view's exact size.
        assertEquals(decor.getWidth(), picture.getWidth());
        assertEquals(decor.getHeight(), picture.getHeight());
    }

    @Test
    public void missingPlatformAppFailsWithToast() {
        MainActivity activity = Host.launch().get();
        activity.JHUploadCreateRole(ROLE);
        // Share type 3's app is not installed, so the result is false to Unity, a toast is shown
        // and no intent is started.
        activity.JHScreenShotAndShare("OnShare", 3, png(Color.BLUE));
        assertEquals(Arrays.asList("OnShare: {\"result\":false, \"shareType\":3}"), Host.unity());
        assertEquals("抱歉, 您尚未安装QQ", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void saveAsksForStorageThenWritesPng() {
        // Storage is mounted before launch. The refusal test doesn't mount it and is decided by
        // the denied permission instead.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        MainActivity activity = Host.launch().get();
        activity.JHUploadUpdateLevel(ROLE);
        // Type 6 saves rather than shares, and asks for write permission first. Nothing is sent to
        // Unity until the result arrives.
        activity.JHScreenShotAndShare("OnSave", 6, png(Color.BLUE));
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
        assertEquals(Arrays.asList(), Host.unity());

        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        activity.onRequestPermissionsResult(20211021, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                new int[]{PackageManager.PERMISSION_GRANTED});

        assertEquals(Arrays.asList("OnSave: {\"result\":true, \"shareType\":6}"), Host.unity());
        // One file lands in the Pictures folder under the external storage directory. Its name has
        // an 8-digit and a 6-digit group joined by a dash, and the file decodes as an image.
        File[] saved = new File(Environment.getExternalStorageDirectory(), "velvonex/Pictures").listFiles();
        assertEquals(1, saved.length);
        assertTrue(saved[0].getName().matches("VelvoNex_\\d{8}-\\d{6}\\.png"));
        assertNotNull(BitmapFactory.decodeFile(saved[0].getPath()));
    }

    @Test
    public void refusedStorageFailsTheSave() {
        MainActivity activity = Host.launch().get();
        activity.JHUploadUpdateLevel(ROLE);
        activity.JHScreenShotAndShare("OnSave", 6, png(Color.BLUE));
        activity.onRequestPermissionsResult(20211021, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                new int[]{PackageManager.PERMISSION_DENIED});
        // A denied result sends false for type 6 and shows a toast.
        assertEquals(Arrays.asList("OnSave: {\"result\":false, \"shareType\":6}"), Host.unity());
        assertEquals("图片保存失败，请在设置隐私权限中打开【存储权限】", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void withoutASwitchSharesGoOutUntouchedAndTheLifecycleRuns() throws Exception {
        ActivityController<MainActivity> controller = Host.launch();
        MainActivity activity = controller.get();
        install(activity, "com.tencent.mm");
        activity.JHUploadEnterServer(ROLE);
        // With a null switch no strip is drawn, so the picture goes out as the game drew it: still
        // blue at the bottom rows.
        ShareAction.mShare.init(activity, null);
        activity.JHScreenShotAndShare("OnShare", 1, png(Color.BLUE));
        assertEquals(Arrays.asList("OnShare: {\"result\":true, \"shareType\":1}"), Host.unity());
        Bitmap picture = shared(activity, "com.tencent.mm");
        assertEquals(Color.BLUE, picture.getPixel(10, picture.getHeight() - 3));
        // Runs a full second cycle through to destroy. The test passes only if none of these calls
        // throws with the null switch.
        controller.pause().stop().restart().start().resume().pause().stop().destroy();
    }

    /** MediaStore's images, holding one screenshot file. */
    public static class Media extends ContentProvider {
        /**
         * Static, so the test can set the file path before the provider exists and change it
         * between notifications.
         */
        static String path;

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            // Any sort order containing "limit", in any case, is refused, so a caller that passes
            // LIMIT in the sort argument fails here.
            if (sort != null && sort.toLowerCase().contains("limit")) {
                throw new IllegalArgumentException("Invalid token limit"); // as MediaStore does from Android 11 on
            }
            MatrixCursor cursor = new MatrixCursor(projection);
            // Values follow the projection's order. MatrixCursor.addRow throws if the projection
            // does not have exactly four columns.
            cursor.addRow(new Object[]{path, 0L, 300, 600});
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return "image/png";
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @Test
    public void systemScreenshotOpensThePanelWhoseButtonsShareAndClose() throws Exception {
        MainActivity activity = Host.launch().get();
        install(activity, "com.tencent.mm");
        activity.JHUploadEnterServer(ROLE);
        // A real PNG in the cache directory, whose path the provider reports; the file name begins
        // with Screenshot_.
        File shot = new File(activity.getCacheDir(), "Screenshot_20261216.png");
        try (OutputStream out = new FileOutputStream(shot)) {
            out.write(png(Color.GREEN));
        }
        Media.path = shot.getPath();
        // Registered only after the path is set, so the first query already sees the file.
        Robolectric.setupContentProvider(Media.class, MediaStore.AUTHORITY);

        // The observer registered by JHUploadEnterServer reacts to a change under the external
        // images URI. Host.unity() idles the looper so that this reaction runs.
        activity.getContentResolver().notifyChange(Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "7"), null);
        Host.unity();

        Dialog panel = ShadowDialog.getLatestDialog();
        assertTrue(panel.isShowing());
        // All six platform buttons and close are visible. Ids are looked up by name, so a missing
        // one fails on its own entry.
        for (String entry : new String[]{"share_wechat_cap", "share_moments_cap", "share_qq_cap", "share_qzone_cap",
                "share_sina_cap", "share_save_cap", "share_close"}) {
            View view = panel.findViewById(activity.getResources().getIdentifier(entry, "id", activity.getPackageName()));
            assertEquals(entry, View.VISIBLE, view.getVisibility());
        }
        panel.findViewById(R.id.share_wechat_cap).performClick();
        // The system screenshot is scaled to the screen's width, and the strip drawn at its foot.
        Bitmap picture = shared(activity, "com.tencent.mm");
        assertEquals(activity.getResources().getDisplayMetrics().widthPixels, picture.getWidth());
        assertEquals(Color.WHITE, picture.getPixel(10, picture.getHeight() - 3));
        // Sharing from the panel also dismisses it.
        assertFalse(panel.isShowing());

        Uri next = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "8");
        activity.getContentResolver().notifyChange(next, null);
        Host.unity();
        // A new notification that resolves to the same file path is ignored. A copy under a new
        // path opens the panel again.
        assertFalse("a path already seen opens no panel", panel.isShowing());
        Media.path = Files.copy(shot.toPath(), new File(activity.getCacheDir(), "Screenshot_2.png").toPath()).toString();
        activity.getContentResolver().notifyChange(next, null);
        Host.unity();
        assertTrue(panel.isShowing());
        panel.findViewById(R.id.share_close).performClick();
        assertFalse(panel.isShowing());
    }

    @Test
    public void qrCodeIsDownloadedAndDrawnInTheStrip() throws Exception {
        byte[] qr = png(Color.MAGENTA);
        // Port 0 lets the system pick a free port, which is read back to build the URL.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/qr.png", exchange -> {
            exchange.sendResponseHeaders(200, qr.length);
            exchange.getResponseBody().write(qr);
            exchange.close();
        });
        server.start();
        try {
            MainActivity activity = Host.launch().get();
            install(activity, "com.tencent.mm");
            String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/qr.png";
            // The switch turns on sharing, handling of the game's picture and the QR code. line1
            // is a template whose placeholders are filled from the app and the role.
            ShareAction.mShare.init(activity, new ShareSwitch(new JSONObject().put("isOpen", true).put("isHandleCpPic", true)
                    .put("isQRCodeSwitch", true).put("qrCodeUrl", url).put("line1", "__app_name__ · __role_name__")));
            // The download finishes asynchronously. Polling the log for its success line, up to
            // 100 × 50 ms = 5 s, keeps the share from running before the code has arrived.
            for (int i = 0; i < 100 && !ShadowLog.getLogsForTag("velvonex").stream()
                    .anyMatch(l -> l.msg.endsWith("Download QRCode Success")); i++) {
                Thread.sleep(50);
            }
            // With no role, the role-name placeholder comes out empty instead of failing.
            RoleManager.getInstance().setRole(null);
            List<TextView> strip = recordTextViews(activity);
            activity.JHScreenShotAndShare("OnShare", 1, png(Color.BLUE));

            assertEquals("a QR code before any role: the role's fields are blank", "SGame · ", strip.get(0).getText().toString());
            Bitmap picture = shared(activity, "com.tencent.mm");
            boolean qrDrawn = false;
            // Scans the whole row 40 px above the bottom for any magenta pixel, so the test does
            // not depend on where the code is placed across the width.
            for (int x = 0; x < picture.getWidth(); x++) {
                qrDrawn |= picture.getPixel(x, picture.getHeight() - 40) == Color.MAGENTA;
            }
            assertTrue(qrDrawn);
        } finally {
            // Stopped in finally so that a failing assertion doesn't leave the port bound.
            server.stop(0);
        }
    }
}
