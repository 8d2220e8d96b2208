/*
 * Checks the collection screen end to end against the local server. With nobody logged in it
 * closes at once. It lists the items collected for the logged-in user and opens each item on the
 * screen its kind calls for. It deletes one only after a confirming dialog, and after a refresh it
 * shows what the server still holds. The collect helper adds items through the client socket
 * directly, so the screen is the only part under test. The open helper taps a row and waits for
 * the intent that tap starts.
 */
package telderex.project.pingpangassistant.androidclient.publicmodule;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.ListView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;

import stubserver.PingPangServer;
import telderex.project.pingpangassistant.androidclient.AppHost;
import telderex.project.pingpangassistant.androidclient.ArticleScreens;
import telderex.project.pingpangassistant.androidclient.R;
import telderex.project.pingpangassistant.androidclient.dailymodule.DailyInfoVideoActivity;
import telderex.project.pingpangassistant.androidclient.newsmodule.CommonNewsInfoActivity;
import telderex.project.pingpangassistant.clientsocket.ClientSocket;
import telderex.project.pingpangassistant.netinteraction.NetRequest_CollectNews;

/** My collection. */
@RunWith(RobolectricTestRunner.class)
public class MyCollectActivityTest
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

	/**
	 * Collects one item for the logged-in number by sending the request over ClientSocket, not
	 * through any screen. The test requires response code 1 at once, so a missing row later is
	 * never mistaken for a collect that silently failed.
	 */
	private static void collect(long id)
	{
		NetRequest_CollectNews request = new NetRequest_CollectNews();
		request.setNumber("13800000000");
		request.setId(id);
		assertEquals(1, ClientSocket.sendNetRequest(request).getResponseCode());
	}

	/** Waits for the row, taps it and returns the screen it asks for. */
	private static Intent open(Activity mine, String title)
	{
		ArticleScreens.row(mine, title).performClick();
		// A one-element array lets the lambda keep the intent it polls for. getNextStartedActivity
		// removes the intent it returns, so the value seen in the check must be kept rather than
		// fetched again.
		Intent[] started = new Intent[1];
		assertTrue(AppHost.idleUntil(() -> (started[0] = shadowOf(mine).getNextStartedActivity()) != null, 10000));
		return started[0];
	}

	@Test
	public void listsTheCollectionOpensAnItemByItsTypeAndDeletesOneAfterConfirming()
	{
		// the collection belongs to a user: logged out the screen closes at once
		assertTrue(Robolectric.buildActivity(MyCollectActivity.class).setup().get().isFinishing());

		// Logging in first matters because collect sends this same number and the screen lists the
		// items of whoever is logged in.
		ArticleScreens.logIn("13800000000", "pp123456", "张明");
		collect(101);
		collect(202);
		collect(301);
		MyCollectActivity mine = Robolectric.buildActivity(MyCollectActivity.class).setup().get();
		// Waiting for one row proves the list has loaded before rows are inspected. The next line
		// expects a row to show today's date.
		assertTrue(AppHost.idleUntil(() -> ArticleScreens.row(mine, "会员流量包优惠") != null, 10000));
		assertTrue(ArticleScreens.shows(ArticleScreens.row(mine, "俱乐部春季联赛圆满落幕"), "发布时间:" + LocalDate.now()));

		// a news item without video opens the news screen, a daily item with video the daily video screen
		Intent news = open(mine, "俱乐部春季联赛圆满落幕");
		assertEquals(CommonNewsInfoActivity.class.getName(), news.getComponent().getClassName());
		// The id extra carries the collected item's id: 101 for the news item and 202 for the
		// daily one, the same ids passed to collect.
		assertEquals(101, news.getLongExtra("id", 0));
		Intent daily = open(mine, "团体赛决赛精彩回放");
		assertEquals(DailyInfoVideoActivity.class.getName(), daily.getComponent().getClassName());
		assertEquals(202, daily.getLongExtra("id", 0));

		// delete asks first; cancel keeps the item, confirm removes it here and on the server
		ArticleScreens.row(mine, "会员流量包优惠").findViewById(R.id.subview__listview_mycollect__image_cancelcollect).performClick();
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		assertEquals("您确定要删除该条收藏么?", shadowOf(dialog).getMessage().toString());
		// Cancel is tapped first, and the same row's button is found again right after, which
		// shows that the row survives a declined delete.
		dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		ArticleScreens.row(mine, "会员流量包优惠").findViewById(R.id.subview__listview_mycollect__image_cancelcollect).performClick();
		((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// The delete reaches the server asynchronously, so both the toast and the row's
		// disappearance are awaited rather than checked at once.
		assertTrue(AppHost.idleUntil(() -> "该条收藏已删除！".equals(ShadowToast.getTextOfLatestToast()), 10000));
		assertTrue(AppHost.idleUntil(() -> ArticleScreens.row(mine, "会员流量包优惠") == null, 10000));

		// reloading from the server gives the two that are left
		mine.findViewById(R.id.selfmanageactivity__commonbutton_refresh).performClick();
		// Checked right after the click, because the flag is set at once and cleared only when the
		// reload finishes, which the next line waits for.
		assertTrue(mine.isInSelfManageRefreshWaiting());
		assertTrue(AppHost.idleUntil(() -> !mine.isInSelfManageRefreshWaiting(), 10000));
		// The count of 2 comes from the reloaded server data: 3 collected minus 1 deleted.
		assertEquals(2, ArticleScreens.find(mine.getWindow().getDecorView(), ListView.class).getAdapter().getCount());
		// A short idle lets the list lay out its rows from the new adapter before they are
		// searched by title.
		AppHost.idleFor(100);
		assertNull(ArticleScreens.row(mine, "会员流量包优惠"));
		assertTrue(AppHost.texts(mine).contains("俱乐部春季联赛圆满落幕"));
	}
}
