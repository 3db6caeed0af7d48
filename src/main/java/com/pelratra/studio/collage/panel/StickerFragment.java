/*
 * Sticker panel: four category group views act as tabs above a horizontal sticker list. Tapping a
 * tab sets the category, recolors the text of all four tabs so that only the selected one uses the
 * highlight color, and gives the adapter that category's names from StickerLibrary. The category
 * is reset to LOVE each time the view is created, and updateCategoryViews relies on the views,
 * adapter and category already being set.
 */
package com.pelratra.studio.collage.panel;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.pelratra.studio.collage.R;
import com.pelratra.studio.collage.menu.adapter.StickerAdapter;
import com.pelratra.studio.collage.sticker.StickerLibrary;
import com.pelratra.studio.collage.ui.TextFont;

public class StickerFragment extends Fragment implements View.OnClickListener {
    private RecyclerView stickerList;
    private StickerAdapter stickerAdapter;
    /**
     * Each group is both a click target and the parent of the R.id.text label that gets recolored.
     */
    private View loveGroup, faceGroup, wowGroup, speechGroup;

    /**
     * Null until onCreateView sets it; switching on a null enum in getStickers would throw
     * NullPointerException.
     */
    private StickerCategory category;

    public StickerFragment() {
        // required empty constructor
    }

    /**
     * Every label is set on each call, so the previous tab's color is cleared without tracking
     * which tab was selected before. The first literal marks the selected tab and the second the
     * others.
     */
    public void updateCategoryViews() {
        // update views
        ((TextFont)loveGroup.findViewById(R.id.text)).setTextColor(category == StickerCategory.LOVE ? 0xFFed920f : 0xFFfafafa);
        ((TextFont)faceGroup.findViewById(R.id.text)).setTextColor(category == StickerCategory.FACE ? 0xFFed920f : 0xFFfafafa);
        ((TextFont)wowGroup.findViewById(R.id.text)).setTextColor(category == StickerCategory.WOW ? 0xFFed920f : 0xFFfafafa);
        ((TextFont)speechGroup.findViewById(R.id.text)).setTextColor(category == StickerCategory.SPEECH ? 0xFFed920f : 0xFFfafafa);

        // update adapter
        stickerAdapter.setStickerNames(getStickers());
    }

    public String[] getStickers() {
        String[] stickerNames;
        // Returns the StickerLibrary arrays directly; LOVE shares the default branch, so any
        // category not listed gets the love stickers.
        switch (category) {
            case FACE:
                stickerNames = StickerLibrary.FACE_STICKERS;
                break;
            case WOW:
                stickerNames = StickerLibrary.WOW_STICKERS;
                break;
            case SPEECH:
                stickerNames = StickerLibrary.SPEECH_BUBBLE_STICKERS;
                break;
            case LOVE:
            default:
                stickerNames = StickerLibrary.LOVE_STICKERS;
        }
        return stickerNames;
    }

    @Override
    public void onClick(View v) {
        // Clicks from views other than the four groups match no case and leave the state
        // unchanged.
        switch (v.getId()) {
            case R.id.sticker_love_group:
                category = StickerCategory.LOVE;
                updateCategoryViews();
                break;
            case R.id.sticker_face_group:
                category = StickerCategory.FACE;
                updateCategoryViews();
                break;
            case R.id.sticker_wow_group:
                category = StickerCategory.WOW;
                updateCategoryViews();
                break;
            case R.id.sticker_speech_group:
                category = StickerCategory.SPEECH;
                updateCategoryViews();
                break;
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View panel = inflater.inflate(R.layout.sticker_button_layout, null);
        loveGroup = panel.findViewById(R.id.sticker_love_group);
        loveGroup.setOnClickListener(this);
        faceGroup = panel.findViewById(R.id.sticker_face_group);
        faceGroup.setOnClickListener(this);
        wowGroup = panel.findViewById(R.id.sticker_wow_group);
        wowGroup.setOnClickListener(this);
        speechGroup = panel.findViewById(R.id.sticker_speech_group);
        speechGroup.setOnClickListener(this);

        stickerList = (RecyclerView) panel.findViewById(R.id.sticker_list);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        stickerList.setLayoutManager(layoutManager);
        // Unlike the other panels, the adapter is created without a click listener from this
        // fragment.
        stickerAdapter = new StickerAdapter(this.getContext());
        stickerList.setAdapter(stickerAdapter);

        // The category is set before updateCategoryViews, which depends on it, and it is not
        // restored from earlier state, so a recreated view opens on LOVE.
        category = StickerCategory.LOVE;
        updateCategoryViews();

        return panel;
    }

    /**
     * Package-private, since only this fragment switches on it.
     */
    enum StickerCategory {
        LOVE, FACE, WOW, SPEECH
    }
}
