/*
 * Tests the settings screen. The news-push switch swaps two images and saves its state where a
 * freshly loaded AndroidAppSetup reads it. The version label appears here and on the about screen.
 * The image cache size shown matches HttpImageHelper's count, and it drops to zero when the cache
 * is cleared. The cache test runs under MountedApplication so that storage is mounted before the
 * app starts.
 */
package telderex.project.pingpangassistant.androidclient.publicmodule;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.Environment;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import stubserver.PingPangServer;
import telderex.httpimagehelper.HttpImageHelper;
import telderex.project.pingpangassistant.androidclient.AndroidAppSetup;
import telderex.project.pingpangassistant.androidclient.AppHost;
import telderex.project.pingpangassistant.androidclient.PingPangAssistantApplication;
import telderex.project.pingpangassistant.androidclient.R;

/** The settings screen. */
@RunWith(RobolectricTestRunner.class)
public class SetupActivityTest
{
	/** The host's part: a device whose storage card is mounted when the app starts, so the app keeps its image cache there. */
	public static class MountedApplication extends PingPangAssistantApplication
	{
		@Override
		public void onCreate()
		{
			// This is set before super.onCreate because the app picks the place for its image
			// cache while it starts up.
			ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
			super.onCreate();
		}
	}

	private PingPangServer server;

	@Before
	public void setUp() throws Exception
	{
		server = AppHost.startServer();
	}

	@After
	public void tearDown()
	{
		server.stop();
		HttpImageHelper.setCachePath("");
	}

	private static boolean savedNewsPush()
	{
		// A new AndroidAppSetup is loaded from storage rather than reusing the screen's copy, so
		// the check proves the switch state was written out.
		AndroidAppSetup saved = new AndroidAppSetup();
		saved.load();
		return saved.getNewsPush();
	}

	/** Wholly inside the screen, not pushed past its edge. */
	private static void assertOnScreen(View view)
	{
		int[] at = new int[2];
		view.getLocationInWindow(at);
		assertTrue(view.getWidth() > 0);
		// Only the horizontal span is checked: the left edge at or right of 0, and the right edge
		// within the root view's width.
		assertTrue(at[0] >= 0 && at[0] + view.getWidth() <= view.getRootView().getWidth());
	}

	@Test
	public void thePushSwitchIsSavedAndTheVersionShowsHereAndInAbout()
	{
		Activity setup = Robolectric.buildActivity(SetupActivity.class).setup().get();
		View on = setup.findViewById(R.id.setup__image_newspush_on);
		View off = setup.findViewById(R.id.setup__image_newspush_off);
		assertEquals(View.VISIBLE, on.getVisibility());
		// This screen shows the version with a space, as "V 1.0", while the about screen, checked
		// below, shows its own "For Android V1.0" form.
		assertEquals("V 1.0", ((TextView) setup.findViewById(R.id.setup__text_version)).getText().toString());
		assertOnScreen(on);
		assertOnScreen(setup.findViewById(R.id.setup__text_version));

		on.performClick();
		// Tapping the visible image hides it, shows the other one, and saves the new state at
		// once.
		assertEquals(View.VISIBLE, off.getVisibility());
		assertEquals(View.INVISIBLE, on.getVisibility());
		assertFalse(savedNewsPush());
		off.performClick();
		assertEquals(View.VISIBLE, on.getVisibility());
		assertTrue(savedNewsPush());

		setup.findViewById(R.id.setup__row_aboutus).performClick();
		Activity about = AppHost.next(setup);
		assertEquals(AboutActivity.class, about.getClass());
		assertEquals("For Android V1.0", ((TextView) about.findViewById(R.id.about__text_version)).getText().toString());
	}

	@Test
	@Config(application = MountedApplication.class)
	public void theImageCacheSizeShowsAndClearEmptiesIt()
	{
		ImageView picture = new ImageView(RuntimeEnvironment.getApplication());
		HttpImageHelper.setImageView(picture, server.getBaseUrl() + "/files/pic1.png");
		// Loading one image from the server fills the cache; the wait ends once the cache reports
		// a size above 0.
		assertTrue(AppHost.idleUntil(() -> HttpImageHelper.getLocalCacheSize() > 0, 10000));
		int size = HttpImageHelper.getLocalCacheSize();

		Activity setup = Robolectric.buildActivity(SetupActivity.class).setup().get();
		TextView cacheSize = (TextView) setup.findViewById(R.id.setup__text_cachesize);
		// The size is shown in bytes with a " B" suffix, so a 1234-byte cache reads "1234 B" and a
		// cleared one reads "0 B".
		assertEquals(size + " B", cacheSize.getText().toString());
		assertOnScreen(cacheSize);

		setup.findViewById(R.id.setup__row_clearcache).performClick();
		assertEquals("缓存已清理！", ShadowToast.getTextOfLatestToast());
		assertEquals("0 B", cacheSize.getText().toString());
		// The folder path is built from the same AndroidAppSetup constants under the mounted
		// storage directory. listFiles returning an empty array shows that the folder still exists
		// but holds no files.
		File cacheDir = new File(Environment.getExternalStorageDirectory(), AndroidAppSetup.setupFilePath + File.separator + AndroidAppSetup.imageCacheFolder);
		assertEquals(0, cacheDir.listFiles().length);
	}
}
