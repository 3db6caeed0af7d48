/*
 * Fills the share grid from a list of ShareTarget. getView reuses an inflated share_item when it
 * is given one and rewrites its icon, label and tag from the target at that position. The adapter
 * keeps the caller's list itself, not a copy.
 */
package com.pelratra.studio.collage.share.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.pelratra.studio.collage.R;
import com.pelratra.studio.collage.share.model.ShareTarget;
import com.pelratra.studio.collage.ui.TextFont;

import java.util.ArrayList;

/**
 * The share grids' items: icon and label. The item's btn_share_item view carries its ShareTarget
 * as tag, which the screen's onClickShareActivity hands to ShareHelper.
 */
public class ShareAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    private ArrayList<ShareTarget> targets;

    public ShareAdapter(Context context, ArrayList<ShareTarget> targets) {
        this.inflater = LayoutInflater.from(context);
        this.targets = targets;
    }

    @Override
    public int getCount() {
        return targets.size();
    }

    @Override
    public Object getItem(int position) {
        return targets.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Positions double as ids, so an id does not stay with its target when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled view still shows its last target, so every field below is set on each call,
        // not only when the view is inflated.
        View view = convertView;
        if (view == null) {
            view = inflater.inflate(R.layout.share_item, parent, false);
        }
        ShareTarget target = targets.get(position);
        ImageView iconView = (ImageView) view.findViewById(R.id.share_item_icon);
        // Found apps bring a Drawable and fixed targets only a resource id. Setting one or the
        // other replaces whatever a recycled view showed before.
        if (target.icon != null) {
            iconView.setImageDrawable(target.icon);
        } else {
            iconView.setImageResource(target.iconRes);
        }
        ((TextFont) view.findViewById(R.id.share_item_label)).setText(target.label);
        // The tag is reset on every bind, so a click on a recycled item reaches the target now at
        // this position.
        view.findViewById(R.id.btn_share_item).setTag(target);
        return view;
    }
}
