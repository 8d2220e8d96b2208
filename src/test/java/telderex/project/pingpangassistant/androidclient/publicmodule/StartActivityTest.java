/*
 * Tests the hand-off from the start screen. The start helper builds StartActivity, waits for the
 * next activity, and requires that the start screen finished and the main screen opened. With a
 * saved user, the app is logged in by the time the main screen shows, and that screen fills with
 * the server's gallery, news and board. Without a saved user it still reaches the main screen,
 * logged out.
 */
package telderex.project.pingpangassistant.androidclient.publicmodule;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubserver.PingPangServer;
import telderex.project.pingpangassistant.androidclient.AppHost;
import telderex.project.pingpangassistant.androidclient.PingPangAssistantApplication;
import telderex.project.pingpangassistant.androidclient.mainmodule.MainActivity;

@RunWith(RobolectricTestRunner.class)
public class StartActivityTest
{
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
	}

	private Activity start()
	{
		Activity start = Robolectric.buildActivity(StartActivity.class).setup().get();
		// The start screen hands over asynchronously, so this waits up to 10000 ms for the next
		// activity.
		Activity main = AppHost.waitNext(start, 10000);
		assertTrue(start.isFinishing());
		assertEquals(MainActivity.class, main.getClass());
		return main;
	}

	@Test
	public void savedUserIsLoggedInAndTheMainScreenShowsTheServersContent()
	{
		AppHost.saveUser("13800000000", "pp123456", true);
		Activity main = start();
		// the version check and the login asked the server off the main thread
		assertEquals("[]", AppHost.mainThreadRequests.toString());
		assertTrue(PingPangAssistantApplication.isUserLogin());
		assertEquals("张明", PingPangAssistantApplication.getUserInfo().getName());
		// The board loads after the main screen appears, so its text is polled for before the
		// single read on the next line.
		assertTrue(AppHost.idleUntil(() -> AppHost.texts(main).contains("张明的留言"), 10000));
		String texts = AppHost.texts(main);
		// a gallery title (it moves on by itself), the two top-news lines, the first page's board
		assertTrue(texts, texts.contains("春季联赛颁奖现场") || texts.contains("教练示范课") || texts.contains("周末团体赛"));
		assertTrue(texts, texts.contains("团体赛决赛精彩回放"));
		assertTrue(texts, texts.contains("俱乐部春季联赛圆满落幕"));
		assertTrue(texts, texts.contains("李华的留言：希望多开几期青少年培训班。"));
	}

	@Test
	public void noSavedUserReachesTheMainScreenLoggedOut()
	{
		start();
		assertFalse(PingPangAssistantApplication.isUserLogin());
	}
}
