/*
 * Checks that each of the four info screens, opened by ArticleScreens.read for an item id and
 * title, shows the item's read count and its source and date line, and loads the item's HTML body
 * into its WebView. A new PingPangServer is started before each test and stopped after it, so
 * every test begins from the same seeded items and counts. check reads the screen's visible text
 * through AppHost.texts, and page reads the HTML last handed to the WebView through its
 * Robolectric shadow.
 */
package telderex.project.pingpangassistant.androidclient.newsmodule;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.webkit.WebView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubserver.PingPangServer;
import telderex.project.pingpangassistant.androidclient.AppHost;
import telderex.project.pingpangassistant.androidclient.ArticleScreens;
import telderex.project.pingpangassistant.androidclient.dailymodule.DailyInfoActivity;
import telderex.project.pingpangassistant.androidclient.mobilemodule.MobileInfoActivity;
import telderex.project.pingpangassistant.androidclient.servicemodule.ServiceInfoActivity;

/** The four info screens. */
@RunWith(RobolectricTestRunner.class)
public class ArticleInfoTest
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
	 * Asserts that every fragment appears in the screen's text. The whole shown text is the
	 * failure message, so a miss prints what the screen actually showed.
	 */
	private static void check(Activity info, String... texts)
	{
		String shown = AppHost.texts(info);
		for (String text : texts)
			assertTrue(shown, shown.contains(text));
	}

	private static String page(Activity info)
	{
		// Finds the one WebView under the decor view and returns the data of its most recent
		// loadDataWithBaseURL call, so the body must reach the view that way to be seen here.
		WebView webview = ArticleScreens.find(info.getWindow().getDecorView(), WebView.class);
		return shadowOf(webview).getLastLoadDataWithBaseURL().data;
	}

	@Test
	public void eachInfoScreenShowsItsItemAndEachReadingIsCounted()
	{
		Activity news = ArticleScreens.read(CommonNewsInfoActivity.class, 101, "俱乐部春季联赛圆满落幕");
		// The list screen shows this item at 12 reads. Opening it shows 13, so the reading is
		// counted before the screen displays the count.
		check(news, "阅读:13", "俱乐部   发布时间:2024-03-02 09:30:00");
		assertTrue(page(news).contains("<p>男子单打冠军由王磊获得。</p>"));
		// The picture appears in the body as a server path under /files, not as inline data.
		assertTrue(page(news).contains("/files/pic1.png"));

		Activity daily = ArticleScreens.read(DailyInfoActivity.class, 201, "周末团体赛对阵表公布");
		check(daily, "阅读:9", "赛事部   发布时间:2024-03-03 10:00:00");
		assertTrue(page(daily).contains("<p>共八支队伍参赛，分为两个小组。</p>"));

		Activity mobile = ArticleScreens.read(MobileInfoActivity.class, 301, "会员流量包优惠");
		// The mobile screen joins source and date with a single space and no label, unlike the
		// other three screens.
		check(mobile, "阅读:3", "移动营业厅 2024-03-01 12:00:00");
		assertTrue(page(mobile).contains("<p>凭会员卡到营业厅办理即可享受优惠。</p>"));

		Activity service = ArticleScreens.read(ServiceInfoActivity.class, 402, "场地预约说明");
		check(service, "阅读:5", "服务中心   发布时间:2024-03-07 09:00:00");
		assertTrue(page(service).contains("<p>每位会员每天最多预约两小时。</p>"));

		// the server keeps the count: reading the news item again shows one more
		check(ArticleScreens.read(CommonNewsInfoActivity.class, 101, "俱乐部春季联赛圆满落幕"), "阅读:14");
	}
}
