/*
 * Compares the scroll offset with the single child's bottom on every scroll change, and calls the
 * listener when the view arrives at the bottom. onLayout and requestChildFocus set layoutScroll
 * around their super calls. Scrolls the framework makes inside those calls therefore arrive with
 * the flag set and are ignored.
 */
package telderex.controls;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ScrollView;

/**
 * ScrollView that calls its ILoadMoreListener once each time it is scrolled to the bottom. A scroll
 * made by layout (the position kept within content that got shorter) or by a child taking focus is
 * not the user's, and loads nothing.
 */
public class ScrollViewEx extends ScrollView {
	
	protected ILoadMoreListener loadMoreListener = null;
	protected boolean atBottom = false;
	protected boolean layoutScroll = false;
	
	public ScrollViewEx(Context context){
		super(context);
	}
	
	public ScrollViewEx(Context context, AttributeSet attrs){
		super(context, attrs);
	}
	
	public void setLoadMoreListener(ILoadMoreListener listener){
		loadMoreListener = listener;
	}
	
	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b){
		layoutScroll = true;
		super.onLayout(changed, l, t, r, b);
		layoutScroll = false;
	}
	
	@Override
	public void requestChildFocus(View child, View focused){
		layoutScroll = true;
		super.requestChildFocus(child, focused);
		layoutScroll = false;
	}
	
	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt){
		super.onScrollChanged(l, t, oldl, oldt);
		boolean bottom = false;
		View child = getChildAt(0);
		if (child != null){
			// With t 1200, height 800, a child bottom at 1950 and bottom padding 50, 2000 >= 2000,
			// so the view is at the bottom.
			bottom = (t + getHeight() >= child.getBottom() + getPaddingBottom());
		}//if
		// Only the move onto the bottom fires, not every scroll step while staying there.
		if (bottom && !atBottom && !layoutScroll && loadMoreListener != null){
			loadMoreListener.onLoadMore();
		}
		// Updated even during layout scrolls, so staying at a bottom reached that way never fires.
		atBottom = bottom;
	}
	
}//ScrollViewEx
