/*
 * Tests the user info screen after a start with a saved user. The screen shows the logged-in
 * number and nickname, and its three links start the collection, board and password screens.
 * Logging out clears the user, closes the screen and resets the main screen's sign-in label. After
 * that, the user info button leads to login instead. nextScreen reads the class of the activity
 * that the last click started.
 */
package telderex.project.pingpangassistant.androidclient.publicmodule;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static telderex.project.pingpangassistant.androidclient.publicmodule.LoginActivityTest.click;
import static telderex.project.pingpangassistant.androidclient.publicmodule.LoginActivityTest.text;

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
import telderex.project.pingpangassistant.androidclient.R;
import telderex.project.pingpangassistant.androidclient.mainmodule.MainActivity;

/** User info: the user's names, its three screens, and log out. */
@RunWith(RobolectricTestRunner.class)
public class UserInfoActivityTest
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

	private static String nextScreen(Activity from)
	{
		// getNextStartedActivity removes the intent it returns, so each click is checked against
		// its own intent and not an earlier one.
		return shadowOf(from).getNextStartedActivity().getComponent().getClassName();
	}

	@Test
	public void userInfoShowsTheUserOpensItsScreensAndLogsOut()
	{
		AppHost.saveUser("13800000000", "pp123456", true);
		Activity start = Robolectric.buildActivity(StartActivity.class).setup().get();
		Activity main = AppHost.waitNext(start, 15000);
		assertEquals(MainActivity.class, main.getClass());
		// Signing in first changes the sign label, so the logout check below can see it go back.
		click(main, R.id.main__layout_sign);
		assertTrue(AppHost.idleUntil(() -> "已签到".equals(text(main, R.id.main__text_sign)), 15000));

		click(main, R.id.main__button_userinfo);
		Activity info = AppHost.next(main);
		assertEquals(UserInfoActivity.class, info.getClass());
		assertEquals("13800000000", text(info, R.id.userinfo__text_username));
		assertEquals("张明", text(info, R.id.userinfo__text_nickname));

		click(info, R.id.userinfo__text_mycollect);
		assertEquals(MyCollectActivity.class.getName(), nextScreen(info));
		click(info, R.id.userinfo__text_myboard);
		assertEquals(MyBoardActivity.class.getName(), nextScreen(info));
		click(info, R.id.userinfo__button_modifypassword);
		assertEquals(ModifyPasswordActivity.class.getName(), nextScreen(info));

		click(info, R.id.userinfo__button_logout);
		// Logout finishes the info screen at once, with no confirmation step.
		assertTrue(info.isFinishing());
		assertFalse(PingPangAssistantApplication.isUserLogin());
		assertEquals("", PingPangAssistantApplication.getUserInfo().getUserName());
		// The main screen changes its label back while it is still open, without being rebuilt.
		assertEquals("签到", text(main, R.id.main__text_sign));
		click(main, R.id.main__button_userinfo);
		// Once logged out, the same user info button opens login, so the button's target depends
		// on the login state.
		assertEquals(LoginActivity.class.getName(), nextScreen(main));
	}
}
