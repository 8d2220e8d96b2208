/*
 * Exercises the main screen's message board against the PingPangServer that AppHost starts. open
 * reaches MainActivity either directly or, when logged in, through StartActivity, and then waits
 * for five rows. Helpers find a row by its message text, read its up-vote count, and treat the
 * latest shown Dialog as the loading indicator. The tests cover paging at the scroll bottom,
 * opening a message, up-votes with their icon swap, the login detour whose Intent extras tell
 * LoginActivity what to resume, and posting.
 */
package telderex.project.pingpangassistant.androidclient.boardmodule;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowInstrumentation;
import org.robolectric.shadows.ShadowToast;

import stubserver.PingPangServer;
import telderex.controls.ScrollViewEx;
import telderex.project.pingpangassistant.androidclient.AppHost;
import telderex.project.pingpangassistant.androidclient.PingPangAssistantApplication;
import telderex.project.pingpangassistant.androidclient.R;
import telderex.project.pingpangassistant.androidclient.mainmodule.MainActivity;
import telderex.project.pingpangassistant.androidclient.publicmodule.LoginActivity;
import telderex.project.pingpangassistant.androidclient.publicmodule.StartActivity;

/** The message board on the main screen, one message's screen and posting a message. */
@RunWith(RobolectricTestRunner.class)
public class BoardTest
{
	private PingPangServer server;
	private Activity main;
	/**
	 * Set by open and read by row, so every helper that uses the list needs open to have run
	 * first.
	 */
	private ListView list;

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

	private void open(boolean loggedIn)
	{
		// Set before the first activity is built, so every screen in the test starts in touch
		// mode.
		ShadowInstrumentation.getInstrumentation().setInTouchMode(true);		// as on a phone
		if (loggedIn)
		{
			AppHost.saveUser("13800000000", "pp123456", true);
			// With saved credentials StartActivity logs in on its own and moves on; waitNext
			// returns the screen it started.
			main = AppHost.waitNext(Robolectric.buildActivity(StartActivity.class).setup().get(), 10000);
			assertTrue(PingPangAssistantApplication.isUserLogin());
		}
		else
			main = Robolectric.buildActivity(MainActivity.class).setup().get();
		list = main.findViewById(R.id.main__listview_board);
		// Both counts must be 5: getCount is the adapter's size and getChildCount the rows laid
		// out, so page 1 has to be loaded and drawn.
		assertTrue(AppHost.idleUntil(() -> list.getCount() == 5 && list.getChildCount() == 5, 10000));
	}

	/** The shown row whose text contains the given words, or null. */
	private View row(String words)
	{
		// Only laid-out rows are searched, and the content text is matched by substring.
		for (int i = 0; i < list.getChildCount(); i++)
		{
			View row = list.getChildAt(i);
			if (text(row, R.id.subview__listview_boardlist__text_content).contains(words))
				return row;
		}
		return null;
	}

	private static String text(View parent, int id)
	{
		return ((TextView) parent.findViewById(id)).getText().toString();
	}

	private String rowCount(String words)
	{
		View row = row(words);
		// Null when no shown row matches, so the wait conditions can compare with equals without
		// throwing.
		return row == null ? null : text(row, R.id.subview__listview_boardlist__text_count);
	}

	private static void logIn(Activity login)
	{
		assertEquals(LoginActivity.class, login.getClass());
		((EditText) login.findViewById(R.id.login__edit_username)).setText("13800000000");
		((EditText) login.findViewById(R.id.login__edit_password)).setText("pp123456");
		login.findViewById(R.id.login__button_login).performClick();
		// The login counts as done once LoginActivity is finishing; the screen that started it
		// carries on from there.
		assertTrue(AppHost.idleUntil(login::isFinishing, 10000));
	}

	private boolean loading()
	{
		// Only the most recent dialog is checked, so a later unrelated dialog would hide the
		// loading one.
		Dialog dialog = ShadowDialog.getLatestDialog();
		return dialog != null && dialog.isShowing();
	}

	@Test
	public void boardShowsTheFirstPageAndLoadsTheNextAtTheBottomUntilTheLast()
	{
		open(false);
		assertNotNull(row("王芳的留言：教练讲解得很清楚，谢谢！"));		// newest first
		// This older message only arrives with page 2, so it is absent here.
		assertEquals(null, row("周末的比赛几点开始？"));

		ScrollViewEx scroll = main.findViewById(R.id.main__scrollview);
		// Scrolling by the content's full height reaches the bottom, which starts the next page's
		// load and shows the dialog.
		scroll.scrollTo(0, scroll.getChildAt(0).getHeight());
		assertTrue(loading());
		// at the bottom again before page 2 has come: it is asked for once
		scroll.scrollTo(0, 0);
		scroll.scrollTo(0, scroll.getChildAt(0).getHeight());
		// 6 is 5 rows from page 1 plus 1 from page 2. Had the second visit to the bottom asked
		// again, the extra idle below would have let a seventh row appear.
		assertTrue(AppHost.idleUntil(() -> list.getChildCount() == 6, 10000));
		assertNotNull(row("张明的留言：周末的比赛几点开始？"));
		AppHost.idleFor(1000);
		assertEquals(6, list.getCount());
		assertFalse(loading());

		// page 2 of 2 was the last: at the bottom again nothing more is asked for
		scroll.scrollTo(0, 0);
		scroll.scrollTo(0, scroll.getChildAt(0).getHeight());
		// Checked right after the scroll, because asking for a page past the last would show the
		// dialog at once.
		assertFalse(loading());
		assertEquals(6, list.getCount());
	}

	@Test
	public void aTappedRowOpensItsMessage()
	{
		open(false);
		row("希望多开几期青少年培训班").performClick();
		Activity info = AppHost.next(main);
		assertEquals(BoardInfoActivity.class, info.getClass());
		assertEquals("李华的留言：", text(info.getWindow().getDecorView(), R.id.boardinfo__text_name));
		assertEquals("希望多开几期青少年培训班。", text(info.getWindow().getDecorView(), R.id.boardinfo__text_content));
		// The message screen shows the row's own count, 5.
		assertEquals("5", text(info.getWindow().getDecorView(), R.id.boardinfo__text_count));
	}

	@Test
	public void upVotesFromTheRowAndFromTheMessageRaiseTheCountOnBothScreens()
	{
		open(true);
		assertEquals("7", rowCount("决赛太精彩了"));
		row("决赛太精彩了").findViewById(R.id.subview__listview_boardlist__image_up).performClick();
		// The vote raises the row's count from 7 to 8.
		assertTrue(AppHost.idleUntil(() -> "8".equals(rowCount("决赛太精彩了")), 10000));
		// Looked up again after the count changed, so the checks use the row as it is now laid
		// out.
		View voted = row("决赛太精彩了");
		// The up icon is hidden and the up-end icon shown in its place, so the same row cannot
		// vote twice.
		assertEquals(View.INVISIBLE, voted.findViewById(R.id.subview__listview_boardlist__image_up).getVisibility());
		assertEquals(View.VISIBLE, voted.findViewById(R.id.subview__listview_boardlist__image_upend).getVisibility());
		voted.performClick();
		View info = AppHost.next(main).getWindow().getDecorView();
		// The message screen opened after the vote shows 8 and the voted icon, the same as the
		// row.
		assertEquals("8", text(info, R.id.boardinfo__text_count));
		assertEquals(View.VISIBLE, info.findViewById(R.id.boardinfo__image_upend).getVisibility());

		assertEquals("5", rowCount("希望多开几期青少年培训班"));
		row("希望多开几期青少年培训班").performClick();
		Activity other = AppHost.next(main);
		// Voting on the message screen changes 5 to 6 there first, and then on the board row
		// behind it.
		other.findViewById(R.id.boardinfo__image_up).performClick();
		assertTrue(AppHost.idleUntil(() -> "6".equals(text(other.getWindow().getDecorView(), R.id.boardinfo__text_count)), 10000));
		assertEquals(View.VISIBLE, other.findViewById(R.id.boardinfo__image_upend).getVisibility());
		assertTrue(AppHost.idleUntil(() -> "6".equals(rowCount("希望多开几期青少年培训班")), 10000));
	}

	@Test
	public void upVotesLoggedOutGoThroughLoginAndAreSentAfterIt()
	{
		open(false);
		// from the row: Action 3 with the message and its row
		row("决赛太精彩了").findViewById(R.id.subview__listview_boardlist__image_up).performClick();
		Activity login = AppHost.next(main);
		// LoginActivity is told what to resume: Action 3, ActionId 6 for the message and ActionEx
		// 1. After login the count goes from 7 to 8 with no second tap.
		assertEquals(3, login.getIntent().getIntExtra("Action", 0));
		assertEquals(6L, login.getIntent().getLongExtra("ActionId", 0));
		assertEquals(1, login.getIntent().getIntExtra("ActionEx", -1));
		logIn(login);
		assertTrue(AppHost.idleUntil(() -> "8".equals(rowCount("决赛太精彩了")), 10000));

		// from the message's screen: Action 4, after logging out
		main.findViewById(R.id.main__button_userinfo).performClick();
		// Logging out happens on the user screen that main started; the board then reloads.
		AppHost.next(main).findViewById(R.id.userinfo__button_logout).performClick();
		assertFalse(PingPangAssistantApplication.isUserLogin());
		// the board reloads: the server kept the vote, the star is offered again
		assertTrue(AppHost.idleUntil(() -> row("决赛太精彩了") != null
				&& row("决赛太精彩了").findViewById(R.id.subview__listview_boardlist__image_up).getVisibility() == View.VISIBLE, 10000));
		// Still 8 when logged out, because the count comes from the server and not from this
		// session.
		assertEquals("8", rowCount("决赛太精彩了"));
		row("希望多开几期青少年培训班").performClick();
		Activity info = AppHost.next(main);
		info.findViewById(R.id.boardinfo__image_up).performClick();
		// This time the message screen starts login, so next is asked of info and not of main.
		login = AppHost.next(info);
		assertEquals(4, login.getIntent().getIntExtra("Action", 0));
		// ActionId 2 is the other message; no ActionEx is checked for Action 4.
		assertEquals(2L, login.getIntent().getLongExtra("ActionId", 0));
		logIn(login);
		assertTrue(AppHost.idleUntil(() -> "6".equals(text(info.getWindow().getDecorView(), R.id.boardinfo__text_count)), 10000));
		// After login, both the message screen and the board row reach 6.
		assertTrue(AppHost.idleUntil(() -> "6".equals(rowCount("希望多开几期青少年培训班")), 10000));
	}

	private static void post(Activity add, String words)
	{
		assertEquals(AddBoardActivity.class, add.getClass());
		((EditText) add.findViewById(R.id.addboard__edit_content)).setText(words);
		add.findViewById(R.id.addboard__button_submit).performClick();
		assertTrue(AppHost.idleUntil(add::isFinishing, 10000));
		// The toast is checked after the form finished, so a post that finished without succeeding
		// is caught here.
		assertEquals("留言成功！", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void postedMessagesShowOnceEachOnTheReloadedBoardAndAnEmptyOneIsRefused()
	{
		open(false);
		// logged out the button goes through login (Action 2), which then opens the form
		main.findViewById(R.id.main__button_addboard).performClick();
		Activity login = AppHost.next(main);
		assertEquals(2, login.getIntent().getIntExtra("Action", 0));
		logIn(login);
		Activity add = AppHost.next(login);

		EditText content = add.findViewById(R.id.addboard__edit_content);
		// Whitespace alone counts as empty: the form stays open and shows the refusal toast.
		content.setText("   ");
		add.findViewById(R.id.addboard__button_submit).performClick();
		assertEquals("请输入留言!", ShadowToast.getTextOfLatestToast());
		assertFalse(add.isFinishing());
		content.setText("周三晚上有人一起练球吗？");
		// The counter equals the length of the text just set, 12 characters including the
		// full-width question mark.
		assertEquals("12", ((TextView) add.findViewById(R.id.addboard__text_editinfo)).getText().toString());
		post(add, "周三晚上有人一起练球吗？");
		// Now logged in, the button opens the form directly without going through login.
		main.findViewById(R.id.main__button_addboard).performClick();
		post(AppHost.next(main), "建议周末加开 2 张球台 & 延长到22点");

		// the reloaded board, once every answer is in: page 1 once, newest first
		assertTrue(AppHost.idleUntil(() -> row("建议周末加开") != null && !loading(), 10000));
		AppHost.idleFor(1000);
		// Still 5 and not 7: each reload replaces page 1 instead of appending to it, and the two
		// new posts now lead it.
		assertEquals(5, list.getCount());
		assertEquals(5, list.getChildCount());
		// Row 0 is the later post and row 1 the earlier one, each prefixed with the poster's name.
		assertEquals("张明的留言：建议周末加开 2 张球台 & 延长到22点", text(list.getChildAt(0), R.id.subview__listview_boardlist__text_content));
		assertEquals("张明的留言：周三晚上有人一起练球吗？", text(list.getChildAt(1), R.id.subview__listview_boardlist__text_content));
	}
}
