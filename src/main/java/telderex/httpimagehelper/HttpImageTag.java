/*
 * Per-request marker that HttpImageHelper stores as an ImageView's tag, holding the view's scale
 * type captured when the request started.
 */
package telderex.httpimagehelper;

import android.widget.ImageView;

/**
 * HttpImage标记: set as the ImageView's tag for each request, so a late result for a reused view
 * is dropped, and keeps the view's scale type.
 */
public class HttpImageTag
{
	// ScaleType
	public ImageView.ScaleType scaleType = null;

	public HttpImageTag()
	{
		scaleType = null;
	}
}
