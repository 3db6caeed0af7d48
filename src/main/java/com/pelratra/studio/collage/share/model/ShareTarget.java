/*
 * Describes a share destination and sends an image file to it with an ACTION_SEND intent. A fixed
 * target only narrows the intent to a package, while one built from a ResolveInfo also names the
 * exact activity. share checks that the intent resolves before starting it.
 */
package com.pelratra.studio.collage.share.model;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.Drawable;
import android.widget.Toast;

import com.pelratra.studio.collage.R;
import com.pelratra.studio.collage.util.CollageUtils;

import java.io.File;

/**
 * An app to share the image with: a fixed one (label, icon resource, package), or one found on the
 * device (its own label and icon, package and activity).
 */
public class ShareTarget {
    public String label;
    public int iconRes;
    public Drawable icon;
    public String packageName;
    public String activityName;

    public ShareTarget(String label, int iconRes, String packageName) {
        this.label = label;
        this.iconRes = iconRes;
        this.packageName = packageName;
    }

    public ShareTarget(ResolveInfo resolveInfo, PackageManager packageManager) {
        // Label and icon are loaded once here, so the adapter can show them without asking the
        // PackageManager again.
        this.label = resolveInfo.loadLabel(packageManager).toString();
        this.icon = resolveInfo.loadIcon(packageManager);
        this.packageName = resolveInfo.activityInfo.packageName;
        this.activityName = resolveInfo.activityInfo.name;
    }

    /**
     * Sends the image to this app. When no activity of it takes the image (a fixed target whose
     * app isn't installed), the user is told so instead.
     */
    public void share(Context context, String imagePath) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("image/*");
        intent.putExtra(Intent.EXTRA_STREAM, CollageUtils.getFileUri(context, new File(imagePath)));
        // Grants the receiving activity read access to the stream URI that CollageUtils.getFileUri
        // produced.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.setPackage(packageName);
        if (activityName != null) {
            intent.setClassName(packageName, activityName);
        }
        // Checked first because startActivity throws ActivityNotFoundException on an intent that
        // nothing resolves.
        if (intent.resolveActivity(context.getPackageManager()) == null) {
            Toast.makeText(context, context.getString(R.string.share_app_not_installed, label),
                    Toast.LENGTH_SHORT).show();
        } else {
            context.startActivity(intent);
        }
    }
}
