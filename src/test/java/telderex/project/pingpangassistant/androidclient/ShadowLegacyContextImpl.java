/*
 * Shadows ContextImpl so that every service Intent passes validation, which lets startService
 * accept an Intent that names only an action.
 */
package telderex.project.pingpangassistant.androidclient;

import android.content.Intent;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowContextImpl;

/**
 * The host's part: Android lets an app that targets SDK 10, as this one does, start its service by
 * action name alone; Robolectric refuses every implicit service Intent whatever the target.
 */
@Implements(className = "android.app.ContextImpl", isInAndroidSdk = false)
public class ShadowLegacyContextImpl extends ShadowContextImpl
{
	@Override
	protected void validateServiceIntent(Intent intent)
	{
	}
}
