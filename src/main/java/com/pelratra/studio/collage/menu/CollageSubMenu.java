/*
 * Runs the collage sub-menu: a row of panel buttons, a sub-button area that fades in and out, and
 * a pager of panels that is changed from code. It also holds an event listener that applies panel
 * edits to the collage view. The constructor picks the button set from the host type, and
 * initViews shows those buttons, selects the first and installs a CollagePagerAdapter. Clicks go
 * through onButtonClick to selectButton, which toggles the area and moves the pager to the clicked
 * button's index. EventHub events reach the host only between registerListener and
 * unregisterListener.
 */
package com.pelratra.studio.collage.menu;

import android.app.Activity;
import android.content.Context;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;

import com.pelratra.studio.collage.R;
import com.pelratra.studio.collage.ui.collage.MyViewPager;
import com.pelratra.studio.collage.util.EventHub;
import com.pelratra.studio.collage.view.CollageView2;
import com.pelratra.studio.collage.cell.GridCollageView;
import com.pelratra.studio.collage.component.CollageComponent;

import java.util.HashMap;

public class CollageSubMenu{

	private CollagePagerAdapter pagerAdapter;
	
    private MyViewPager viewPager;
    /**
     * Container of the panels. Its tag holds the visibility last requested through
     * setSubMenuVisible, and the fade-out callback reads it.
     */
    private View subButtonLayout;
    private CollageView2 host;

    private FragmentManager fragmentManager;

    /**
     * Button order defines the pager order: the button at index i selects page i.
     */
    public static final int[] fullButtonIds = {
        R.id.btn_collage_layout,
        R.id.btn_collage_size,
        R.id.btn_collage_border,
        R.id.btn_collage_background,
        R.id.btn_collage_frame,
        R.id.btn_collage_decoration
    };

    /**
     * The full set without the layout button, used for any host that is not a GridCollageView.
     */
    public static final int[] reducedButtonIds = {
        R.id.btn_collage_size,
        R.id.btn_collage_border,
        R.id.btn_collage_background,
        R.id.btn_collage_frame,
        R.id.btn_collage_decoration
    };
    
    /**
     * This menu's button set, set by the constructor; its pager's page count is the same set's
     * length.
     */
    public int[] activeIds;

    /**
     * Each case reads its value from args key 8193 and does nothing when args, that value or the
     * host is missing. Cases 4097 and 4099 also need a GridCollageView host. Event types not
     * listed are ignored.
     */
    private EventHub.Listener eventListener = new EventHub.Listener() {
		@Override
		public void onEvent(int type, HashMap<Integer, Integer> args) {
			switch (type) {

			case 4097: // layout index
				if (args != null && args.get(8193) != null && host != null
						&& host instanceof GridCollageView) {
					((GridCollageView) host).setLayout(args.get(8193));
				}
				break;

			case 4098: // scale as value / steps
				if (args != null && args.get(8193) != null
						&& args.get(8194) != null && host != null) {
					// The cast to float makes the division fractional, so 3 and 4 give 0.75 rather
					// than 0. A zero under 8194 gives infinity or NaN rather than an exception.
					float scale = (float) args.get(8193) / args.get(8194);
					host.setScale(scale);
				}
				break;

			case 4099: // spacing
				if (args != null && args.get(8193) != null && host != null
						&& host instanceof GridCollageView) {
					((GridCollageView) host).setSpacing(args.get(8193));
				}
				break;

			case 4100: // border
				if (args != null && args.get(8193) != null && host != null) {
					host.setBorderPercent(args.get(8193));
				}
				break;

			case 4101: // background color
				if (args != null && args.get(8193) != null && host != null) {
					// Event 4101 is the one ColorPicker dispatches for both swatch and dialog
					// picks.
					host.getBackground().setColor(args.get(8193));
				}
				break;

			case 4102: // background item
				if (args != null && args.get(8193) != null && host != null) {
					host.getBackground().setBgIndex(args.get(8193));
				}
				break;

			case 4105: // background blur
				if (args != null && args.get(8193) != null && host != null) {
					host.getBackground().setSampleSize(args.get(8193));
				}
				break;
				
			case 4107: // frame
				if (args != null && args.get(8193) != null && host != null) {
					host.getRenderer().setFrame(args.get(8193));
				}
				break;
			}
		}
	};

    /**
     * A read-only set of the current collage settings, with one getter per adjustable value.
     */
    public interface Host {
        boolean isLocked();
        int getFrame();
        int getSampleSize();
        int getBorderWidth();
        float getScale();
        int getLayout();
        int getBgColor();
        int getSpacing();
        int getBgIndex();
    }

    private Context context;

    /**
     * context must be an Activity whose layout already holds the sub-menu views, because initViews
     * casts it and looks them up right away. The listener is not registered here.
     */
    public CollageSubMenu(Context context, FragmentManager fragmentManager, CollageView2 host) {
        this.context = context;
        this.fragmentManager = fragmentManager;
        this.host = host;

        // Matches the listener, which applies layout changes only to a GridCollageView host.
        if (this.host instanceof GridCollageView) {
            activeIds = fullButtonIds;
        } else {
            activeIds = reducedButtonIds;
        }     
        
        initViews();

    }

    /**
     * Ids missing from the current layout are skipped rather than failing.
     */
    private void setButtonSelected(int btnId, boolean selected) {
        if (((Activity) context).findViewById(btnId) != null) {
            ((Activity) context).findViewById(btnId).setSelected(selected);
        }
    }

    private boolean isButtonSelected(int btnId) {
        return ((Activity) context).findViewById(btnId) != null ? ((Activity) context).findViewById(btnId).isSelected() : false;
    }

    /**
     * Returns whether the view is one of the active buttons. Clicking the selected button hides
     * the area and clears every mark. Clicking another button clears the others, fades the area in
     * if it was GONE, marks the button and jumps the pager without animation. For example, the
     * border button is page 2 in the full set and page 1 in the reduced set.
     */
    private boolean selectButton(View view) {
        boolean isFound = false;
        int n = activeIds.length;
        int pos = 0;

        for (int i = 0; i < n; i++) {
            int btnId = activeIds[i];
            if (btnId == view.getId()) {
                isFound = true;
                pos = i;
                if (isButtonSelected(btnId)) {
                    hideSubMenu();
                } else {
                    deselectAll();
                    // Only a GONE area is faded in; an area that is still visible is left as it
                    // is.
                    if (subButtonLayout.getVisibility() == View.GONE) {
                        setSubMenuVisible(true);
                    }
                    setButtonSelected(btnId, true);
                    viewPager.setCurrentItem(pos,false);
                }
                break;
            }
        }

        return isFound;
    }

    /**
     * The area must be found before anything reads it. The first button starts selected, in step
     * with the pager's initial page 0. The pager type comes from a CollageComponent check,
     * separate from the GridCollageView check that chose activeIds.
     */
    private void initViews() {
        subButtonLayout = ((Activity) context).findViewById(R.id.sub_button_collage_layout);
        showButtonParents();
        setButtonSelected(activeIds[0], true);

        viewPager = (MyViewPager) ((Activity) context).findViewById(R.id.button_collage_viewpager);
        // Pages change through setCurrentItem in selectButton.
        viewPager.setPagingEnabled(false);

        pagerAdapter = new CollagePagerAdapter(fragmentManager, 
                ((host instanceof CollageComponent) ? 1004 : 1003));
        viewPager.setAdapter(pagerAdapter);
    }

    /**
     * Unlike setButtonSelected, this has no null check, so every active id must be present in the
     * layout.
     */
    private void showButtonParents() {
        for (int id : activeIds) {
            ((View) ((Activity) context).findViewById(id).getParent()).setVisibility(View.VISIBLE);
        }
    }

    private void deselectAll() {
        for (int id : activeIds) {
            setButtonSelected(id, false);
        }
    }

    /**
     * Stops panel events from reaching the host. Call it in matching pairs with registerListener.
     */
    public void unregisterListener() {
        EventHub.getInstance().removeListener(eventListener);		
    }

    public void onButtonClick(View v) {
        selectButton(v);
    }

    /**
     * Resets to VISIBLE at full opacity so any fade in progress is dropped. It then fades over 250
     * ms, from 0 to 1 when showing or from 1 to 0 when hiding. The request is stored in the tag
     * first, so the end callback, not this call, decides whether the area becomes GONE.
     */
    public void setSubMenuVisible(boolean visible) {
        subButtonLayout.setTag(visible);
        subButtonLayout.clearAnimation();
        subButtonLayout.setAlpha(1f);
        subButtonLayout.setVisibility(View.VISIBLE);
        AlphaAnimation alphaAnimation;
        alphaAnimation = new AlphaAnimation(visible ? 0 : 1, !visible ? 0 : 1);
        alphaAnimation.setDuration(250);
        alphaAnimation.setInterpolator(new LinearInterpolator());
        alphaAnimation.setAnimationListener(new AlphaAnimation.AnimationListener() {
            public void onAnimationStart(Animation animation) {

            }

            public void onAnimationEnd(Animation animation) {
                // The callback reads the tag rather than a captured flag. A later show request
                // therefore stops an earlier hide from setting GONE.
                if (!(boolean) subButtonLayout.getTag()) {
                    subButtonLayout.setVisibility(View.GONE);
                }
            }

            public void onAnimationRepeat(Animation animation) {
            }
        });

        subButtonLayout.startAnimation(alphaAnimation);
    }

    public void registerListener() {
		EventHub.getInstance().addListener(eventListener);
	}
	
    /**
     * No button stays marked while the area fades out.
     */
    public void hideSubMenu() {
        setSubMenuVisible(false);
        deselectAll();
    }


    /**
     * This is also true during a fade-out, since the area stays VISIBLE until the animation ends.
     */
    public boolean isSubMenuVisible() {
        return subButtonLayout != null && subButtonLayout.getVisibility() == View.VISIBLE;
    }
}
