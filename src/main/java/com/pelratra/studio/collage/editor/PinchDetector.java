package com.pelratra.studio.collage.editor;

import android.view.MotionEvent;

/**
 * Class used for pinch gesture manipulation
 *
 */
public class PinchDetector {
	
	/**
	 * During a move, firstEvent holds the newest sample and lastEvent the previous one. Tracking
	 * is active while lastEvent is non-null.
	 */
	private MotionEvent firstEvent = null;
	private MotionEvent lastEvent = null;
	private PinchListener listener = null;
	
	public PinchDetector(PinchListener listener) {
		this.listener = listener;
	}
	
	/**
	 * Recycles first and last motion events
	 */
	private void recycleEvents() {
		if (this.lastEvent != null) {
			this.lastEvent.recycle();
			this.lastEvent = null;
		}
		
		if (this.firstEvent != null) {
			this.firstEvent.recycle();
			this.firstEvent = null;
		}
	}
	
	/**
	 * Replaces first motion event with the new event
	 */
	private void replaceFirstEvent(MotionEvent newEvent) {
		if(this.firstEvent != null) {
			this.firstEvent.recycle();
		}
		// The copy is needed because the framework may reuse the passed event after dispatch. Each
		// copy must be recycled here or in recycleEvents.
		this.firstEvent = MotionEvent.obtain(newEvent);
	}
	
	/**
	 * Replaces last motion event with the new event
	 */
	private void replaceLastEvent(MotionEvent newEvent) {
		if(this.lastEvent != null) {
			this.lastEvent.recycle();
		}
		this.lastEvent = MotionEvent.obtain(newEvent);
	}
	
	/**
	 * Checks whether pinch gesture is being tracked
	 */
	public boolean isTracking() {
		return this.lastEvent != null;
	}
	
	/**
	 * Handles touch event
	 */
	public boolean onTouchEvent(MotionEvent event) {
		boolean handled = true;
		
		// The mask strips the pointer index bits, so pointer down and pointer up match for any
		// finger.
		switch(event.getAction() & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_POINTER_DOWN:
			// a new pointer touched the screen, check if pinching in/out has just started
			if (event.getPointerCount() >= 2) {
				boolean startTracking = true;
				if(listener != null) {
					startTracking = listener.onPinchStart(event);
				}
				
				if (startTracking) {
					// Clears any earlier gesture so that distances are compared only within this
					// pinch.
					recycleEvents();
					replaceLastEvent(event);
				} else {
					handled = false;
				}
			} else {
				handled = false;
			}
			break;
		case MotionEvent.ACTION_POINTER_UP:
		// Any finger lifting ends tracking, even if two remain. Moves are then ignored until a new
		// pointer goes down.
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// end tracking for motion event
			recycleEvents();
			handled = false;
			break;
		case MotionEvent.ACTION_MOVE:
			// track movement of points on the screen
			if(event.getPointerCount() >= 2 && lastEvent != null) {
				replaceFirstEvent(event);
				// Distance between pointers 0 and 1, truncated to int. Points (0,0) and (30,40)
				// give 50.
				int length1 = (int) Math.sqrt((double) ( lastEvent.getX(0)  - lastEvent.getX(1) ) *
                        		  ( lastEvent.getX(0)  - lastEvent.getX(1) ) +
                        		  (double) ( lastEvent.getY(0)  - lastEvent.getY(1) ) *
                        		  ( lastEvent.getY(0)  - lastEvent.getY(1) ));
                
                int length2 = (int) Math.sqrt((double) ( firstEvent.getY(0) - firstEvent.getY(1) ) *
                				( firstEvent.getY(0) - firstEvent.getY(1) ) +
  								(double) ( firstEvent.getX(0) - firstEvent.getX(1) ) *
  								( firstEvent.getX(0) - firstEvent.getX(1) ));
                
                // Changes of 2 px or less are skipped. lastEvent is still replaced, so very slow
                // pinches never accumulate a reported change. The change is positive when the
                // fingers spread apart.
                if (Math.abs(length2 - length1) > 2.0F) {
                	listener.onPinch(event, length2 - length1);
                }
                replaceLastEvent(event);
			} else {
				handled = false;
			}
            break;
		default:
			// event isn't important
			handled = false;
			break;
		}
		
		return handled;
	}
	
	public interface PinchListener {
		void onPinch(MotionEvent event, int change);
		boolean onPinchStart(MotionEvent event);
	}
	
}
