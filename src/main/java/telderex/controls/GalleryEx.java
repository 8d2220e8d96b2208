/*
 * Stores, per adapter position, a page view the caller built, so the adapter can hand back that
 * same view later. Only callers fill or empty the map, through addPageView and clearPageViews.
 */
package telderex.controls;

import android.content.Context;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.View;
import android.widget.Gallery;

/**
 * Gallery that keeps the page view built for each position, so an adapter can reuse it.
 */
@SuppressWarnings("deprecation")
public class GalleryEx extends Gallery {
	
	/**
	 * A repeated position replaces the earlier view.
	 */
	protected SparseArray<View> pageViews = new SparseArray<View>();
	
	public GalleryEx(Context context){
		super(context);
	}
	
	public GalleryEx(Context context, AttributeSet attrs){
		super(context, attrs);
	}
	
	// null when no view is kept for the position
	public View getPageView(int position){
		return pageViews.get(position);
	}
	
	public void addPageView(View view, int position){
		pageViews.put(position, view);
	}
	
	public void clearPageViews(){
		pageViews.clear();
	}
	
}//GalleryEx
