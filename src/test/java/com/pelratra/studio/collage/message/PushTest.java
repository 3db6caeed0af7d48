/*
 * Exercises the push path. MyFirebaseMessagingService turns a data message into a notification
 * built by NotificationHelper. The large image is read from a storage folder that the
 * collage.storage.dir property points at. The helper picks its content intent from the message's
 * package and action entries. Every check reads the posted notification back from the shadow
 * NotificationManager under id 1002.
 */
package com.pelratra.studio.collage.message;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;

import com.google.firebase.messaging.RemoteMessage;
import com.pelratra.studio.collage.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNotificationManager;
import org.robolectric.shadows.ShadowPackageManager;

import java.io.File;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

import static com.pelratra.studio.collage.TestSupport.app;
import static com.pelratra.studio.collage.TestSupport.folder;
import static com.pelratra.studio.collage.TestSupport.picture;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PushTest {

    /**
     * Shadow of the app's NotificationManager. Every post goes there under id 1002, so a later
     * post replaces an earlier one.
     */
    private final ShadowNotificationManager notifications =
            shadowOf((NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE));

    /** A data message with a large image from storage posts title, body and that picture; a token refresh runs. */
    @Test
    public void dataMessagePostsTheNotification() throws Exception {
        File bucket = folder("bucket");
        // The property points the service's storage lookups at a test folder, so largeImage is a
        // path inside it.
        System.setProperty("collage.storage.dir", bucket.getPath());
        picture(new File(bucket, "promo/sale.png"), 48, 32, 0xffcc3333);

        MyFirebaseMessagingService service = Robolectric.buildService(MyFirebaseMessagingService.class).create().get();
        service.onMessageReceived(new RemoteMessage("sender", data("title", "Sale", "messageBody", "New frames",
                "largeImage", "promo/sale.png"), null));
        // Nothing has been posted yet, and the post shows up only once the main looper runs its
        // queued work.
        assertNull(notifications.getNotification(1002));
        ShadowLooper.idleMainLooper();

        Notification n = notifications.getNotification(1002);
        assertEquals("Sale", shadowOf(n).getContentTitle().toString());
        assertEquals("New frames", shadowOf(n).getContentText().toString());
        // The large icon keeps the picture's own 48x32 size.
        Bitmap large = ((BitmapDrawable) n.getLargeIcon().loadDrawable(app())).getBitmap();
        assertEquals(48, large.getWidth());
        assertEquals(32, large.getHeight());
        Intent content = shadowOf(n.contentIntent).getSavedIntent();
        // With neither an action nor a package in the data, a tap opens MainActivity.
        assertEquals(MainActivity.class.getName(), content.getComponent().getClassName());

        // A token refresh only has to run through without throwing.
        Robolectric.buildService(MyFirebaseInstanceIDService.class).create().get().onTokenRefresh();

        // an image that doesn't decode still posts, with the launcher icon
        Files.write(new File(bucket, "promo/broken.png").toPath(), "not a picture".getBytes());
        service.onMessageReceived(new RemoteMessage("sender", data("title", "Broken", "largeImage", "promo/broken.png"), null));
        ShadowLooper.idleMainLooper();
        // The second post replaces the first under the same id and carries the new title.
        assertEquals("Broken", shadowOf(notifications.getNotification(1002)).getContentTitle().toString());
    }

    /** The content intent: the package (launch or store page) before the action Uri; an installed app gets no post. */
    @Test
    public void contentIntentPriority() {
        // The helper posts as soon as it is built, and with only an action the content intent
        // views that Uri.
        new NotificationHelper(app(), data("title", "t", "action", "http://example.com/offer"));
        Intent content = shadowOf(notifications.getNotification(1002).contentIntent).getSavedIntent();
        assertEquals(Intent.ACTION_VIEW, content.getAction());
        assertEquals(Uri.parse("http://example.com/offer"), content.getData());

        // A package that is not installed outranks the action, and the intent views that package's
        // store page.
        new NotificationHelper(app(), data("title", "t", "action", "http://example.com/offer", "package", "com.example.game"));
        content = shadowOf(notifications.getNotification(1002).contentIntent).getSavedIntent();
        assertEquals(Intent.ACTION_VIEW, content.getAction());
        assertEquals(Uri.parse("http://play.google.com/store/apps/details?id=com.example.game"), content.getData());

        ComponentName launcher = new ComponentName("com.example.game", "com.example.game.Start");
        ShadowPackageManager packages = shadowOf(app().getPackageManager());
        packages.addActivityIfNotPresent(launcher);
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        packages.addIntentFilterForActivity(launcher, filter);
        // Once the package has a launcher activity, building a helper posts nothing, so the
        // earlier notification is still held. Its content intent still opens that launcher
        // activity directly.
        Notification before = notifications.getNotification(1002);
        NotificationHelper helper = new NotificationHelper(app(),
                data("title", "t", "action", "http://example.com/offer", "package", "com.example.game"));
        assertSame(before, notifications.getNotification(1002));
        content = shadowOf(helper.createContentIntent()).getSavedIntent();
        assertEquals(launcher, content.getComponent());
    }

    private static Map<String, String> data(String... pairs) {
        Map<String, String> map = new HashMap<>();
        // Arguments are read as key, value pairs in order, and a repeated key keeps its last
        // value.
        for (int i = 0; i < pairs.length; i += 2) {
            map.put(pairs[i], pairs[i + 1]);
        }
        return map;
    }
}
