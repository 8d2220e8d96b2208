/*
 * Checks that the news, daily, mobile and service lists each load only their own items from the
 * server and that tapping a row starts the right screen with the item's id. open builds a list
 * activity and pumps the main looper until every expected title has a row. tap clicks a row and
 * reads the intent that Robolectric records instead of launching it. Rows with a video go to the
 * *VideoActivity screens and the others go to the *InfoActivity screens. The server is started
 * fresh per test, so read counts and ids match its seed.
 */
package telderex.project.pingpangassistant.androidclient.newsmodule;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubserver.PingPangServer;
import telderex.project.pingpangassistant.androidclient.AppHost;
import telderex.project.pingpangassistant.androidclient.ArticleScreens;
import telderex.project.pingpangassistant.androidclient.dailymodule.DailyInfoActivity;
import telderex.project.pingpangassistant.androidclient.dailymodule.DailyInfoVideoActivity;
import telderex.project.pingpangassistant.androidclient.dailymodule.DailyListActivity;
import telderex.project.pingpangassistant.androidclient.mobilemodule.MobileActivity;
import telderex.project.pingpangassistant.androidclient.mobilemodule.MobileInfoActivity;
import telderex.project.pingpangassistant.androidclient.mobilemodule.MobileInfoVideoActivity;
import telderex.project.pingpangassistant.androidclient.servicemodule.ServiceInfoActivity;
import telderex.project.pingpangassistant.androidclient.servicemodule.ServiceInfoVideoActivity;
import telderex.project.pingpangassistant.androidclient.servicemodule.ServiceListActivity;

/** The news, daily, mobile and service lists. */
@RunWith(RobolectricTestRunner.class)
public class ArticleListsTest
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
	 * Fails the test if any title has no row within 10 s of looper time. Rows appear only after
	 * the list's request to the server completes, so the wait is needed.
	 */
	private static Activity open(Class<? extends Activity> cls, String... titles)
	{
		Activity list = Robolectric.buildActivity(cls).setup().get();
		assertTrue(AppHost.idleUntil(() -> {
			// Returns false at the first title still missing, so the wait ends only when all
			// titles are present.
			for (String title : titles)
				if (ArticleScreens.row(list, title) == null)
					return false;
			return true;
		}, 10000));
		return list;
	}

	/** Taps the row and checks the screen it asks for and the item id it passes. */
	private static void tap(Activity list, String title, Class<? extends Activity> screen, long id)
	{
		// The row's click handler starts the next screen. getNextStartedActivity consumes that
		// intent, so each tap checks only its own.
		ArticleScreens.row(list, title).performClick();
		Intent intent = shadowOf(list).getNextStartedActivity();
		assertEquals(screen.getName(), intent.getComponent().getClassName());
		// A missing extra reads as 0 and fails, since every item id here is nonzero.
		assertEquals(id, intent.getLongExtra("id", 0));
	}

	@Test
	public void eachListShowsItsOwnItemsAndARowOpensTheInfoOrTheVideoScreen()
	{
		// news: a row with a picture shows title, summary, reads, date and the server's picture
		Activity news = open(CommonNewsListActivity.class, "俱乐部春季联赛圆满落幕", "新球台已经到位", "教练示范：正手快攻");
		View row = ArticleScreens.row(news, "俱乐部春季联赛圆满落幕");
		assertTrue(ArticleScreens.shows(row, "三十二名会员参加了本届春季联赛。"));
		assertTrue(ArticleScreens.shows(row, "阅读:12"));
		assertTrue(ArticleScreens.shows(row, "发布时间:2024-03-02"));
		ImageView picture = ArticleScreens.find(row, ImageView.class);
		// The picture loads after the row is shown, so the check waits for a drawable instead of
		// testing it at once.
		assertTrue(AppHost.idleUntil(() -> picture.getDrawable() != null, 10000));
		// A row without a picture has no ImageView at all, not an empty one.
		assertNull(ArticleScreens.find(ArticleScreens.row(news, "新球台已经到位"), ImageView.class));
		// An item from the daily list must not appear among the news rows.
		assertFalse(AppHost.texts(news).contains("周末团体赛对阵表公布"));
		tap(news, "新球台已经到位", CommonNewsInfoActivity.class, 102);
		tap(news, "教练示范：正手快攻", CommonNewsInfoVideoActivity.class, 103);

		Activity daily = open(DailyListActivity.class, "周末团体赛对阵表公布", "团体赛决赛精彩回放", "青少年选拔赛报名开始");
		assertTrue(ArticleScreens.shows(ArticleScreens.row(daily, "青少年选拔赛报名开始"), "十六岁以下会员均可报名。"));
		assertFalse(AppHost.texts(daily).contains("俱乐部春季联赛圆满落幕"));
		tap(daily, "青少年选拔赛报名开始", DailyInfoActivity.class, 203);
		tap(daily, "团体赛决赛精彩回放", DailyInfoVideoActivity.class, 202);

		Activity mobile = open(MobileActivity.class, "会员流量包优惠", "手机看比赛直播");
		assertFalse(AppHost.texts(mobile).contains("球拍维修服务"));
		tap(mobile, "会员流量包优惠", MobileInfoActivity.class, 301);
		tap(mobile, "手机看比赛直播", MobileInfoVideoActivity.class, 302);

		// Added before the service list opens, so the list's first load includes it. The returned
		// id is the one the row must pass.
		long video = server.addItem(4, "裁判培训视频", "<p>裁判手势讲解。</p>", false, true);
		Activity service = open(ServiceListActivity.class, "球拍维修服务", "场地预约说明", "裁判培训视频");
		// The list shows 4 reads for this item, while the info screen test shows 5 after opening
		// it.
		assertTrue(ArticleScreens.shows(ArticleScreens.row(service, "场地预约说明"), "阅读:4"));
		assertFalse(AppHost.texts(service).contains("会员流量包优惠"));
		tap(service, "场地预约说明", ServiceInfoActivity.class, 402);
		tap(service, "裁判培训视频", ServiceInfoVideoActivity.class, video);
	}
}
