/*
 * Turns the data payload of a push message into a system notification. The constructor hands the
 * map to applyData, which copies the fields and then either posts the notification at once or
 * downloads the named image first and posts from the download callback. createContentIntent
 * chooses where a tap leads. isAppInstalled and createLaunchIntent both ask the package manager
 * for a launch intent for the stored package. applyData fills the fields before any other method
 * reads them.
 */
package com.pelratra.studio.collage.message;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.RingtoneManager;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.v4.app.NotificationCompat;

import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.storage.FirebaseStorage;
import com.pelratra.studio.collage.R;
import com.pelratra.studio.collage.activity.MainActivity;
import com.pelratra.studio.collage.util.Logger;

import java.util.Map;

public class NotificationHelper {

    private String title;
    private String messageBody;
    private String largeImageUrl;
    private String action;
    private String packageName;
    private Context context;

    /**
     * Constructing the object is enough to post the notification, so callers need not keep the
     * instance.
     */
    public NotificationHelper(Context context, Map<String, String> map) {
        this.context = context;
        applyData(map);
    }

    private void showNotification(Bitmap bitmap, PendingIntent pendingIntent) {
        Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(context)
                .setSmallIcon(R.drawable.ic_notification)
                .setContentTitle(title)
                .setContentText(messageBody)
                .setAutoCancel(true)
                .setSound(defaultSoundUri)
                .setContentIntent(pendingIntent);

        if (bitmap != null) {
            notificationBuilder.setLargeIcon(bitmap);
        } else {
            notificationBuilder.setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_launcher));
        }

        NotificationManager notificationManager =
                (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        // The fixed ID means a new message replaces any notification already showing under that ID
        // instead of adding a second one.
        notificationManager.notify(1002 /* ID of notification */, notificationBuilder.build());
    }

    /**
     * Runs asynchronously, so the notification appears only when one of the two listeners fires.
     * largeImageUrl is used as a child path in the bucket; applyData calls this only when it is
     * non-null. A file over 1,048,576 bytes makes the download fail, and the failure path still
     * posts with the launcher icon.
     */
    public void loadLargeImage() {
        // Download the large image from the storage bucket, at most one megabyte
        final long ONE_MEGABYTE = 1024 * 1024;
        FirebaseStorage.getInstance().getReferenceFromUrl("gs://app-bucket.example").child(largeImageUrl)
                .getBytes(ONE_MEGABYTE).addOnSuccessListener(new OnSuccessListener<byte[]>() {
            @Override
            public void onSuccess(byte[] bytes) {
                Bitmap bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
                // A file that doesn't decode gives null, and the launcher icon stands in for it.
                if (bitmap != null) Logger.log("onSuccess bitmap = " + bitmap.getWidth() + ", " + bitmap.getHeight());
                showNotification(bitmap, createContentIntent());
            }
        }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(@NonNull Exception e) {
                // Handle any errors
                Logger.logDebug("onFailure " + e.getMessage());
                e.printStackTrace();
                showNotification(null, createContentIntent());
            }
        });
    }

    /**
     * A null map shows nothing. If package is set and that app has a launch intent, the method
     * returns without a notification. If package is absent and largeImage is present, the
     * notification is posted later by loadLargeImage. If both are absent, it is posted at once.
     */
    public void applyData(Map<String, String> data) {
        if(data != null) {
            title = data.get("title");
            messageBody = data.get("messageBody");
            largeImageUrl = data.get("largeImage");
            action = data.get("action");
            packageName = data.get("package");
            // No notification when the advertised app is already installed
            if (packageName == null || !isAppInstalled()) {
                if (largeImageUrl != null) {
                    loadLargeImage();
                } else {
                    showNotification(null, createContentIntent());
                }
            }
        }
    }

    /**
     * The tap target is chosen in order: the package, then the action URL, then MainActivity. A
     * message with both package and action ignores the action. Every call uses request code 0 with
     * FLAG_ONE_SHOT, so the pending intent can be sent only once.
     */
    public PendingIntent createContentIntent() {
        Intent intent;
        if (packageName != null) {
            intent = createLaunchIntent();
        } else if (action != null) {
            intent = new Intent(Intent.ACTION_VIEW, Uri.parse(action));
        } else {
            intent = new Intent(context, MainActivity.class);
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0 /* Request code */, intent,
                PendingIntent.FLAG_ONE_SHOT);
        return pendingIntent;
    }

    /**
     * A null launch intent is turned into NameNotFoundException so that it and a real lookup
     * failure both reach the same store-page fallback built from packageName.
     */
    public Intent createLaunchIntent() {
        PackageManager packageManager = context.getPackageManager();
        try {
            Intent launchIntent = packageManager.getLaunchIntentForPackage(packageName);

            if (launchIntent == null) {
                throw new PackageManager.NameNotFoundException();
            }
            launchIntent.addCategory(Intent.CATEGORY_LAUNCHER);
            return launchIntent;
        } catch (PackageManager.NameNotFoundException e) {
            // Not installed, open the store page instead
        }
        return new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + packageName));
    }

    /**
     * An installed package with no launch intent also counts as not installed, as does any
     * exception from the lookup.
     */
    public boolean isAppInstalled() {
        boolean installed = false;
        PackageManager packageManager = context.getPackageManager();
        try {
            Intent intent = packageManager.getLaunchIntentForPackage(packageName);
            installed = (null != intent) ? true : false;
        } catch (Exception e) {
            // Exception thrown, not installed
        }
        return installed;
    }
}
