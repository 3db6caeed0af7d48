/*
 * Supplies the panel fragments for the collage sub-menu's view pager. The constructor's panelType
 * chooses between two position-to-fragment tables. 1004 selects the alternate table, which has no
 * shape panel and so starts at the resize panel. Any other value selects the primary table, which
 * starts with the shape panel. getCount makes the same test to choose the array whose length is
 * the page count: five pages for 1004 and six otherwise.
 */
package com.pelratra.studio.collage.menu;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.pelratra.studio.collage.panel.BackgroundFragment;
import com.pelratra.studio.collage.panel.FrameFragment;
import com.pelratra.studio.collage.panel.MarginBorderFragment;
import com.pelratra.studio.collage.panel.ResizeFragment;
import com.pelratra.studio.collage.panel.ShapeFragment;
import com.pelratra.studio.collage.panel.StickerFragment;
import com.pelratra.studio.collage.util.Logger;

/**
 * Pager behind the collage sub-menu. panelType picks the page set and, with it, the button set
 * whose length is the page count, so the two describe the same list.
 */
public class CollagePagerAdapter extends FragmentStatePagerAdapter {

    /**
     * Set once in the constructor. 1004 selects the alternate table and the reduced count; every
     * other value selects the primary table and the full count.
     */
    private int panelType;	

    public CollagePagerAdapter(FragmentManager fm, int panelType) {
        super(fm);
        this.panelType = panelType;
    }

    /**
     * Builds a new panel for the full set. Positions 0 to 5 cover six panels, matching the six
     * entries of fullButtonIds.
     */
    private Fragment createPrimaryFragment(int pos) {
        Fragment f = null;
        switch (pos){
            case 0:
                f = new ShapeFragment();                
                break;
            case 1:
                f = new ResizeFragment();                
                break;
            case 2:
                f = new MarginBorderFragment();                
                break;
            case 3:
                f = new BackgroundFragment();                
                break;
            case 4:
                f = new FrameFragment();                
                break;
            case 5:
                f = new StickerFragment();                
                break;
            default:
                // An out-of-range position gets an empty Fragment, so getItem never returns null.
                f = new Fragment();                
                
        }
        return f;
    }

    /**
     * The primary table shifted down by one with the shape panel removed. Positions 0 to 4 cover
     * five panels, matching the five entries of reducedButtonIds.
     */
    private Fragment createAlternateFragment(int pos) {
        Fragment f = null;
        switch (pos){
            case 0:
                f = new ResizeFragment();
                break;
            case 1:
                f = new MarginBorderFragment();
                break;
            case 2:
                f = new BackgroundFragment();
                break;
            case 3:
                f = new FrameFragment();
                break;
            case 4:
                f = new StickerFragment();
                break;
            default:
                f = new Fragment();
        }
        return f;
    }

    /**
     * For example, panelType 1004 gives 5 pages and 1003 gives 6.
     */
    @Override
    public int getCount() {
        // The set CollageSubMenu takes for the same host: reduced for a free collage (1004).
        return panelType == 1004 ? CollageSubMenu.reducedButtonIds.length : CollageSubMenu.fullButtonIds.length;
    }

    /**
     * The pager calls this when it needs a fragment for a position, and a fresh instance is built
     * each time. For example, position 2 gives the background panel for 1004 and the border panel
     * otherwise.
     */
    @Override
    public Fragment getItem(int pos) {	
    	Logger.log("Fragment getItem " + pos);
        // 1004 selects the panel set without the layout panel
        return panelType == 1004 ?
                createAlternateFragment(pos) : createPrimaryFragment(pos);
    }

}
