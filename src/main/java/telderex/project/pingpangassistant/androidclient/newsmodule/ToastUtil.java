/*
 * Shows a short toast, and does nothing when the context is null.
 */
package telderex.project.pingpangassistant.androidclient.newsmodule;

import android.content.Context;
import android.widget.Toast;

public class ToastUtil {

	public static void show(Context context, String text) {
		if (context == null)
			return;
		Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
	}
}
