/*
 * Carries the settings and result of one image request: the target ImageView, the URL, loading and
 * failure drawables, cache flags and the loaded bitmap. The view's tag is used to tell whether the
 * request still owns that view.
 */
package telderex.httpimagehelper;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

/**
 * HttpImage单元
 */
public class HttpImageUnit
{
	// ImageView
	public ImageView imageview = null;
	// Url
	public String url = "";
	// localfile?
	public boolean localfile = false;
	// LoadingDrawable
	public Drawable drawableLoading = null;
	// FailedDrawable
	public Drawable drawableFailed = null;
	// useMemCache?
	public boolean useMemCache = true;
	// checkLocal?
	public boolean checkLocal = true;
	// saveLocal?
	public boolean saveLocal = true;
	// original Tag
	public HttpImageTag orgTag = null;
	// bitmap
	public Bitmap bitmap = null;

	public HttpImageUnit()
	{
		imageview = null;
		url = "";
		localfile = false;
		drawableLoading = null;
		drawableFailed = null;
		useMemCache = true;
		checkLocal = true;
		saveLocal = true;
		orgTag = null;
		bitmap = null;
	}

	/**
	 * 检查Unit是否有效
	 * 
	 * @return true:有效
	 */
	public boolean checkValid()
	{
		// With no view there is nothing that can go stale, so the unit counts as valid. Otherwise
		// the unit is valid only while the view's tag is the very object recorded in orgTag,
		// compared by identity. Once the view is given another tag, the unit is stale.
		if (imageview == null)
		{
			return true;
		}
		else
		{
			if (orgTag == imageview.getTag())
				return true;
			else
				return false;
		}
	}

	public void retriveScaleType()
	{
		if (imageview == null)
			return;

		// FIT_CENTER is the fallback in three cases: no tag, a tag that is not an HttpImageTag, or
		// an HttpImageTag whose scaleType is null.
		if (imageview.getTag() == null)
			imageview.setScaleType(ImageView.ScaleType.FIT_CENTER);
		else
		{
			if (imageview.getTag() instanceof HttpImageTag)
			{
				if (((HttpImageTag) imageview.getTag()).scaleType != null)
					imageview.setScaleType(((HttpImageTag) imageview.getTag()).scaleType);
				else
					imageview.setScaleType(ImageView.ScaleType.FIT_CENTER);
			}
			else
				imageview.setScaleType(ImageView.ScaleType.FIT_CENTER);
		}
	}

}
