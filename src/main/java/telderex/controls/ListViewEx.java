/*
 * Checks on each scroll change whether the last adapter row is fully inside the padded viewport.
 * When it is, one onLoadMore is posted to the listener. The atBottom and atBottomCount fields
 * carry state between calls, so a stay at the bottom asks only once per row count.
 */
package telderex.controls;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListView;

/**
 * ListView that calls its ILoadMoreListener when its last row is fully shown. It watches
 * onScrollChanged, which AbsListView calls after every scroll and layout, so the caller keeps
 * its own OnScrollListener.
 */
public class ListViewEx extends ListView {
	
	protected ILoadMoreListener loadMoreListener = null;
	protected boolean atBottom = false;
	/**
	 * Row count at the last request; -1 before any.
	 */
	protected int atBottomCount = -1;
	
	public ListViewEx(Context context){
		super(context);
	}
	
	public ListViewEx(Context context, AttributeSet attrs){
		super(context, attrs);
	}
	
	public void setLoadMoreListener(ILoadMoreListener listener){
		loadMoreListener = listener;
	}
	
	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt){
		super.onScrollChanged(l, t, oldl, oldt);
		int count = getCount();
		int childCount = getChildCount();
		boolean bottom = false;
		if (count > 0 && childCount > 0 && getLastVisiblePosition() >= count - 1){
			View last = getChildAt(childCount - 1);
			// Fully shown means the last child's bottom edge is at or above the bottom padding:
			// with height 800 and padding 20, a bottom at 780 counts and 790 does not.
			bottom = (last.getBottom() <= getHeight() - getPaddingBottom());
		}//if
		// Fires on reaching the bottom, and again at the bottom only once the row count has
		// changed, so one pending load is not asked for twice.
		if (bottom && (!atBottom || count != atBottomCount)){
			atBottomCount = count;
			if (loadMoreListener != null){
				// Posted, since this can run inside a layout pass.
				post(new Runnable(){
					@Override
					public void run(){
						if (loadMoreListener != null){
							loadMoreListener.onLoadMore();
						}
					}
				});
			}//if
		}//if
		atBottom = bottom;
	}
	
}//ListViewEx
