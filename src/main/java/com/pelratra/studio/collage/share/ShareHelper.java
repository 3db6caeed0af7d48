/*
 * Fills two grids on the current activity with share targets: a fixed list of known social apps
 * built from three parallel arrays, and every installed app that accepts an image sent with
 * ACTION_SEND, minus those known apps. The constructor finds both grids, sets their column count
 * from the screen width, then loads the adapters, so it needs an Activity whose layout holds both
 * grids. A click on a grid item shares the stored image path through the ShareTarget tagged on
 * that item.
 */
package com.pelratra.studio.collage.share;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.util.DisplayMetrics;
import android.view.View;

import com.pelratra.studio.collage.R;
import com.pelratra.studio.collage.share.adapter.ShareAdapter;
import com.pelratra.studio.collage.share.model.ShareTarget;
import com.pelratra.studio.collage.ui.MyGridView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Helper class for sharing images to social media and other installed apps
 *
 */
public class ShareHelper {

	/**
	 * shareIcons, shareLabels and sharePackages are read at the same index to build one target, so
	 * they must stay in the same order, and the other two must be at least as long as shareIcons.
	 */
	public static final int[] shareIcons = new int[] {
		R.drawable.ic_logo_facebook,
		R.drawable.ic_logo_twitter,
		R.drawable.ic_instagram,
		R.drawable.ic_whatsapp,
		R.drawable.ic_googleplus
	};
	
	public static final String[] shareLabels = new String[] {
		"Facebook",
		"Twitter",
		"Instagram",
		"WhatsApp",
		"Google+"
	};
	
	public static final String[] sharePackages = new String[] {
		"com.facebook.katana",
		"com.twitter.android",
		"com.instagram.android",
        "com.whatsapp",
		"com.google.android.apps.plus"
	};
	
	private Context context;
	private String imagePath;
	
	private MyGridView staticGrid;
	private ShareAdapter staticAdapter;
	
	private MyGridView deviceGrid;
	private ShareAdapter deviceAdapter;
	
	public ShareHelper(Context context, String imagePath) {
		this.context = context;
		this.imagePath = imagePath;
		
		setupViews();
	}
	
	/**
	 * Loads and configures view elements 
	 */
	private void setupViews() {
		this.staticGrid = (MyGridView) ((Activity)context).findViewById(R.id.static_share_item);
		this.deviceGrid = (MyGridView) ((Activity)context).findViewById(R.id.devices_share_item);
		
		setupColumns();
		setupStaticItems();
		setupDeviceItems();
	}
	
	/**
	 * Checks whether packageName contains known packages
	 */
	private boolean isKnownShareApp(String packageName) {
		boolean isKnownApp = false;
		for(String pack : sharePackages) {
			// Matching is by substring, so a package name that merely contains a listed entry also
			// counts as known; a null name never matches.
			if(packageName != null && packageName.contains(pack)) {
				isKnownApp = true;
				break;
			}
		}
		return isKnownApp;
	}
	
	/**
	 * Determines screen width and a number of columns
	 */
	private void setupColumns() {
		DisplayMetrics displaymetrics = context.getResources().getDisplayMetrics();
	    // One column per 100 density-independent pixels of width, capped at 5: 1080 pixels at
	    // density 3 is 360 dp, giving 3 columns, while 1440 at density 2 is 720 dp, giving 7,
	    // which is capped to 5.
	    int columnNum = (int) (displaymetrics.widthPixels / displaymetrics.density / 100.0f);
	    int resultNum = columnNum; 
	    if(columnNum > 5) {
	    	resultNum = 5;
	    }
	    staticGrid.setNumColumns(resultNum);
	    deviceGrid.setNumColumns(resultNum);
	}
	
	/**
	 * Loads static share items (facebook, instagram, twitter, etc.)
	 */
	private void setupStaticItems() {
		ArrayList<ShareTarget> targets = new ArrayList<ShareTarget>();
		for(int i = 0; i < shareIcons.length; i++) {
			ShareTarget target = new ShareTarget(shareLabels[i], shareIcons[i], sharePackages[i]);
			targets.add(target);
		}
		staticAdapter = new ShareAdapter(context, targets);
		staticGrid.setAdapter(staticAdapter);
	}
	
	private void setupDeviceItems() {
		PackageManager packageManager = context.getPackageManager();
		Intent shareIntent = new Intent(Intent.ACTION_SEND, null);
		shareIntent.setType("image/*");
		
	    // find the apps that accept shared images
	    List<ResolveInfo> appsList = packageManager.queryIntentActivities(shareIntent, 0);

        // sort apps alphabetically
        Collections.sort(appsList, new ResolveInfo.DisplayNameComparator(packageManager));
        
        // add all apps that are not already among the static items
        ArrayList<ShareTarget> targets = new ArrayList<ShareTarget>();
        // Known apps are skipped so that they do not appear in both grids.
        for(ResolveInfo resolveInfo : appsList) {
        	String packageName = resolveInfo.activityInfo.packageName;
        	if(!isKnownShareApp(packageName)) {
        		ShareTarget target = new ShareTarget(resolveInfo, packageManager);
        		targets.add(target);
        	}
        }

		deviceAdapter = new ShareAdapter(context, targets);
		deviceGrid.setAdapter(deviceAdapter);
	}
	
	/**
	 * Handles click event on social share item
	 */
	public void onShareItemClick(View view) {
		View item = view.findViewById(R.id.btn_share_item);
		// The tag check skips items without a share target, so clicks on such views do nothing.
		if(item != null && item.getTag() instanceof ShareTarget) {
			((ShareTarget) item.getTag()).share(context, imagePath);
		}
	}
	
}
