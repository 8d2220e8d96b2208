/*
 * Drives the app from the start screen with a saved login, through the user info screen, to the
 * my-board screen. It checks that the board list shows only the logged-in user's three messages,
 * newest first, each with its posting time, like count and audit state. A server is started before
 * each test and stopped after it, and any main screen reached is finished first.
 */
package telderex.project.pingpangassistant.androidclient.publicmodule;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.ListView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubserver.PingPangServer;
import telderex.project.pingpangassistant.androidclient.AppHost;
import telderex.project.pingpangassistant.androidclient.R;

@RunWith(RobolectricTestRunner.class)
public class MyBoardActivityTest
{
	private PingPangServer server;
	/**
	 * Kept as a field so tearDown can finish it even when an assertion fails partway through; it
	 * stays null when the test never got that far.
	 */
	private Activity main;

	@Before
	public void setUp() throws Exception
	{
		server = AppHost.startServer();
	}

	@After
	public void tearDown()
	{
		if (main != null)
			main.finish();			// stops the gallery and ticker timers
		server.stop();
	}

	@Test
	public void myMessagesListTheUsersOwnWithTimeCountAndAuditState()
	{
		AppHost.saveUser("13800000000", "pp123456", true);
		// waitNext gives the start screen up to 10000 ms to hand over to the next activity, which
		// the test then uses as the main screen.
		main = AppHost.waitNext(Robolectric.buildActivity(StartActivity.class).setup().get(), 10000);
		main.findViewById(R.id.main__button_userinfo).performClick();
		Activity userInfo = AppHost.next(main);
		assertEquals(UserInfoActivity.class, userInfo.getClass());
		userInfo.findViewById(R.id.userinfo__text_myboard).performClick();
		Activity myBoard = AppHost.next(userInfo);
		assertEquals(MyBoardActivity.class, myBoard.getClass());

		ListView list = myBoard.findViewById(R.id.myboard__listview);
		// The rows fill in asynchronously, so the test idles until exactly three child views exist
		// before it reads the texts.
		assertTrue(AppHost.idleUntil(() -> list.getChildCount() == 3, 10000));
		String texts = AppHost.texts(myBoard);
		// newest first; other members' messages are not listed
		assertTrue(texts, texts.contains("建议增加双打比赛。\n发表时间:2024-03-08\n点赞:2\n审核未通过\n"
				+ "新球台手感很好！\n发表时间:2024-03-05\n点赞:1\n审核通过\n"
				+ "周末的比赛几点开始？\n发表时间:2024-03-01\n点赞:3\n审核通过\n"));
		assertTrue(texts, !texts.contains("李华") && !texts.contains("希望多开几期"));
	}
}
