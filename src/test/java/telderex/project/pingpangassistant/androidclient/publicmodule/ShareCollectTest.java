/*
 * Tests the share/collect popup of the info screens. Collecting while logged out sends the user to
 * login, with the pending action and item id in the intent. A successful login then collects the
 * item without a second tap, and collecting it again is refused by the server. Sharing sends the
 * same title-plus-link text to the two WeChat scenes and to Weibo, which the test reads back from
 * the static SENT and POSTED lists. A repeat of that text is refused on every channel.
 */
package telderex.project.pingpangassistant.androidclient.publicmodule;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.sina.weibo.sdk.openapi.StatusesAPI;
import com.tencent.mm.sdk.openapi.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stubserver.PingPangServer;
import telderex.project.pingpangassistant.androidclient.AppHost;
import telderex.project.pingpangassistant.androidclient.ArticleScreens;
import telderex.project.pingpangassistant.androidclient.PingPangAssistantApplication;
import telderex.project.pingpangassistant.androidclient.R;
import telderex.project.pingpangassistant.androidclient.dailymodule.DailyInfoActivity;
import telderex.project.pingpangassistant.androidclient.newsmodule.CommonNewsInfoActivity;

/** Collect and share, from the share/collect menu of an info screen. */
@RunWith(RobolectricTestRunner.class)
public class ShareCollectTest
{
	private PingPangServer server;

	@Before
	public void setUp() throws Exception
	{
		server = AppHost.startServer();
		// These static lists keep entries across tests, so each one is emptied here under its own
		// lock. The size checks later then count only this test's shares.
		synchronized (WXAPIFactory.SENT)
		{
			WXAPIFactory.SENT.clear();
		}
		synchronized (StatusesAPI.POSTED)
		{
			StatusesAPI.POSTED.clear();
		}
	}

	@After
	public void tearDown()
	{
		server.stop();
	}


	/**
	 * Polls for up to 10000 ms until the latest toast equals text. It returns false on timeout, so
	 * callers wrap it in assertTrue.
	 */
	private static boolean toast(String text)
	{
		return AppHost.idleUntil(() -> text.equals(ShadowToast.getTextOfLatestToast()), 10000);
	}

	private static void collect(Activity info)
	{
		ArticleScreens.menu(info, R.id.commonnewsinfo__button_sharecollect, R.id.popupview__collectshare__layout_collect);
	}

	/**
	 * share opens the popup through the daily info screen's button, so it only fits a
	 * DailyInfoActivity, just as collect only fits the news screen. choose then taps the channel
	 * in the share-choice popup.
	 */
	private static void share(Activity info, int choice)
	{
		ArticleScreens.menu(info, R.id.dailyinfo__button_sharecollect, R.id.popupview__collectshare__layout_share);
		ArticleScreens.choose(choice);
	}

	@Test
	public void collectLoggedOutGoesThroughLoginWhichSavesTheItemOnce()
	{
		Activity info = ArticleScreens.read(CommonNewsInfoActivity.class, 101, "俱乐部春季联赛圆满落幕");
		collect(info);
		// peekNextStartedActivity leaves the intent queued, so AppHost.next below still finds the
		// login screen it names.
		Intent intent = shadowOf(info).peekNextStartedActivity();
		// The extras carry the pending action and item id 101, which the login screen completes
		// after a successful login.
		assertEquals(5, intent.getIntExtra("Action", 0));
		assertEquals(101, intent.getLongExtra("ActionId", 0));

		Activity login = AppHost.next(info);
		assertEquals(LoginActivity.class, login.getClass());
		((EditText) login.findViewById(R.id.login__edit_username)).setText("13800000000");
		((EditText) login.findViewById(R.id.login__edit_password)).setText("pp123456");
		login.findViewById(R.id.login__button_login).performClick();
		assertTrue(AppHost.idleUntil(login::isFinishing, 10000));
		assertTrue(PingPangAssistantApplication.isUserLogin());
		// collected with no second tap, and listed in 我的收藏
		assertTrue(toast("收藏成功！"));
		MyCollectActivity mine = Robolectric.buildActivity(MyCollectActivity.class).setup().get();
		assertTrue(AppHost.idleUntil(() -> ArticleScreens.row(mine, "俱乐部春季联赛圆满落幕") != null, 10000));

		// The same info screen, now logged in, collects directly, and the server refuses the
		// duplicate.
		collect(info);
		assertTrue(toast("收藏失败！错误原因：已收藏"));
	}

	@Test
	public void shareSendsTitleAndLinkToEachChannelAndRefusesTheSameTextTwice()
	{
		Activity info = ArticleScreens.read(DailyInfoActivity.class, 203, "青少年选拔赛报名开始");

		share(info, R.id.popupview__sharechoice__layout_wechat);
		assertTrue(toast("分享成功!"));
		share(info, R.id.popupview__sharechoice__layout_wechatfriends);
		assertTrue(toast("分享成功!"));
		assertEquals(2, WXAPIFactory.SENT.size());
		// The first share goes to the session scene and the second to the timeline scene, in the
		// order they were tapped.
		assertEquals(SendMessageToWX.Req.WXSceneSession, WXAPIFactory.SENT.get(0).scene);
		assertEquals(SendMessageToWX.Req.WXSceneTimeline, WXAPIFactory.SENT.get(1).scene);
		String text = WXAPIFactory.SENT.get(0).text;
		// The text is the title followed directly by the link, whose query carries type=2 and the
		// item id 203.
		assertTrue(text, text.startsWith("青少年选拔赛报名开始http://") && text.endsWith("/New_C.aspx?type=2&id=203"));
		assertEquals(text, WXAPIFactory.SENT.get(1).text);

		share(info, R.id.popupview__sharechoice__layout_sinaweibo);
		assertTrue(toast("分享成功!"));
		assertEquals(1, StatusesAPI.POSTED.size());
		assertEquals(text, StatusesAPI.POSTED.get(0));

		// the same text again is refused on every channel and nothing more is sent
		for (int choice : new int[] { R.id.popupview__sharechoice__layout_wechat, R.id.popupview__sharechoice__layout_wechatfriends, R.id.popupview__sharechoice__layout_sinaweibo })
		{
			// Clearing toasts stops the previous turn's refusal from satisfying this turn's wait.
			ShadowToast.reset();
			share(info, choice);
			assertTrue(toast("不能重复分享!"));
		}
		// The counts are unchanged from before the loop, so the refused shares sent nothing.
		assertEquals(2, WXAPIFactory.SENT.size());
		assertEquals(1, StatusesAPI.POSTED.size());
	}
}
