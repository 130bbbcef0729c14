/*
 * Placeholder frame for a page that has no content. It is sized to the full screen width and the
 * page's height, then appended to a parent view or put in place of one of its children. If that
 * slot already holds a placeholder, the call changes nothing.
 */
package com.velsalia.carla.view;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.velsalia.carla.controller.CarlaApplication;
import com.velsalia.carla.message.Messenger;
import com.velsalia.carla.model.PageBean;
import com.velsalia.carla.util.RectUtil;

/**
 * A class that represents an area within a view that is occupied
 * by a <i>tile/page</i> that is currently empty.  
 *
 */
public class EmptyPageView extends FrameLayout 
{

	protected PageBean page;
	
	/**
	 * Constructs <code>this</code> with a refernce to <code>page</code>.
	 * @param context
	 * @param page
	 */
	public EmptyPageView(Context context, PageBean page) {
		super(context);
		this.page = page;
	}

	/**
	 * Calls <code>addToParentView(messenger, parentView, widthScale, heightScale, -1)</code>
	 * @param messenger
	 * @param parentView
	 */
	public void addToParentView(Messenger messenger, ViewGroup parentView, float widthScale, 
			float heightScale) {
		// Position -1 means append to the end of the parent.
		addToParentView(messenger, parentView, widthScale, heightScale, -1);
	}

	/**
	 * Sets <code>this</code>'s layout parameters and adds <code>this</code>
	 * to <code>parentView</code> at the specified position.  
	 * 
	 * @param messenger
	 * @param parentView
	 * @param widthScale
	 * @param heightScale
	 * @param position The index at which <code>this</code> is added
	 */
	public void addToParentView(Messenger messenger, ViewGroup parentView, 
			float widthScale, float heightScale, int position) {
		
		// A placeholder already at that index is kept, so repeated calls do not replace one
		// placeholder with another.
		if(position >= 0 && position < parentView.getChildCount() && 
				EmptyPageView.class.isInstance(parentView.getChildAt(position))) {
			return;
		} else {

			// Width is the screen width with a fixed scale of 1.0, so widthScale has no effect;
			// only the page height is multiplied by heightScale.
			this.setLayoutParams(RectUtil.getFrameLayoutParams(0, 0, 
					CarlaApplication.getInstance().getScreenWidth(), 
					this.page.getPageHeight(), 1.0F, heightScale));
		}
		if(parentView != null) {
			
			if(position < 0) {
				parentView.addView(this);
			} else {
				// A non-negative position replaces the child at that index rather than pushing it
				// along.
				parentView.removeViewAt(position);
				parentView.addView(this, position);
			}
		}
	}

}
