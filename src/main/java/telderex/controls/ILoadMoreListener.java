/*
 * Single callback that ListViewEx and ScrollViewEx invoke when their content reaches the bottom.
 */
package telderex.controls;

/**
 * Called when a list or scroll view reaches its bottom.
 */
public interface ILoadMoreListener {
	
	public void onLoadMore();
	
}//ILoadMoreListener
