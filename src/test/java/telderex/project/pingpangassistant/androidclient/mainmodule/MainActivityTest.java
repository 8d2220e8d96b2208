/*
 * Tests MainActivity's gallery, news ticker, timers and sign-in against the server from AppHost.
 * The application subclass stores a GPS last-known location before the real onCreate, so sign-in
 * has coordinates to send. Screens open either logged out, directly, or logged in, through
 * StartActivity with saved credentials. tearDown finishes main so its timers stop before the
 * server goes down, and each login detour is checked through the Action extra that LoginActivity
 * receives.
 */
package telderex.project.pingpangassistant.androidclient.mainmodule;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.Set;
import java.util.stream.Collectors;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import stubserver.PingPangServer;
import telderex.controls.GalleryEx;
import telderex.project.pingpangassistant.androidclient.AppHost;
import telderex.project.pingpangassistant.androidclient.PingPangAssistantApplication;
import telderex.project.pingpangassistant.androidclient.R;
import telderex.project.pingpangassistant.androidclient.dailymodule.DailyInfoVideoActivity;
import telderex.project.pingpangassistant.androidclient.mienmodule.MienActivity;
import telderex.project.pingpangassistant.androidclient.newsmodule.CommonNewsInfoActivity;
import telderex.project.pingpangassistant.androidclient.publicmodule.LoginActivity;
import telderex.project.pingpangassistant.androidclient.publicmodule.StartActivity;
import telderex.project.pingpangassistant.clientsocket.ClientSocket;
import telderex.project.pingpangassistant.netinteraction.NetRequest_Sign;

/**
 * Config puts LocatedApplication in place of the real application, so every test here starts with
 * the location already known.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = MainActivityTest.LocatedApplication.class)
public class MainActivityTest
{
	/** The host's part: the device already has a location fix when the app starts. */
	public static class LocatedApplication extends PingPangAssistantApplication
	{
		@Override
		public void onCreate()
		{
			// Set before super.onCreate, so anything the application reads while it is created
			// already sees this location.
			Location fix = new Location(LocationManager.GPS_PROVIDER);
			// Longitude 116.404 and latitude 39.915 come back in the sign test as
			// "116.404000,39.915000": longitude first, six decimals each.
			fix.setLongitude(116.404);
			fix.setLatitude(39.915);
			fix.setTime(System.currentTimeMillis());
			shadowOf((LocationManager) getSystemService(LOCATION_SERVICE)).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
			super.onCreate();
		}
	}

	private PingPangServer server;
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

	private void openLoggedOut()
	{
		main = Robolectric.buildActivity(MainActivity.class).setup().get();
	}

	private void openLoggedIn()
	{
		AppHost.saveUser("13800000000", "pp123456", true);
		// With saved credentials StartActivity logs in on its own and moves on to the main screen.
		main = AppHost.waitNext(Robolectric.buildActivity(StartActivity.class).setup().get(), 10000);
		assertTrue(PingPangAssistantApplication.isUserLogin());
	}

	private static void logIn(Activity login)
	{
		assertEquals(LoginActivity.class, login.getClass());
		((EditText) login.findViewById(R.id.login__edit_username)).setText("13800000000");
		((EditText) login.findViewById(R.id.login__edit_password)).setText("pp123456");
		login.findViewById(R.id.login__button_login).performClick();
		assertTrue(AppHost.idleUntil(login::isFinishing, 10000));
	}

	private String text(int id)
	{
		return ((TextView) main.findViewById(id)).getText().toString();
	}

	@Test
	public void galleryShowsTheServersPicturesMovesOnByItselfAndATapOpensTheMembersGallery()
	{
		openLoggedOut();
		GalleryEx gallery = main.findViewById(R.id.main__gallery);
		// Three pictures from the server, and a selected page that exists before it is read.
		assertTrue(AppHost.idleUntil(() -> gallery.getCount() == 3 && gallery.getSelectedView() != null, 10000));
		View page = gallery.getSelectedView();
		assertEquals("春季联赛颁奖现场", ((TextView) page.findViewById(R.id.subview__gallery_main__text_title)).getText().toString());
		ImageView picture = page.findViewById(R.id.subview__gallery_main__image_pic);
		// the placeholder is 48 px wide, the served picture 64 px
		assertTrue(AppHost.idleUntil(() -> picture.getDrawable().getIntrinsicWidth() == 64, 10000));

		// the gallery's timer moves on every 5 s
		assertTrue(AppHost.idleUntil(() -> gallery.getSelectedItemPosition() == 1, 12000));
		// Position 1 is the second picture; its page is read again because the selected view has
		// changed.
		View next = gallery.getSelectedView();
		assertEquals("教练示范课", ((TextView) next.findViewById(R.id.subview__gallery_main__text_title)).getText().toString());

		next.performClick();
		// A tap on a gallery page opens MienActivity.
		assertEquals(MienActivity.class, AppHost.next(main).getClass());
	}

	/** The live timer threads that are not among the given ones. */
	private static Set<Thread> timersBut(Set<Thread> earlier)
	{
		// java.util.Timer names its thread "Timer-" plus a number, so only timers left with that
		// default name are counted.
		return Thread.getAllStackTraces().keySet().stream()
				.filter(t -> t.getName().startsWith("Timer-") && t.isAlive() && !earlier.contains(t)).collect(Collectors.toSet());
	}

	@Test
	public void twoReloadsLeaveOneGalleryAndOneTickerTimerWhichEndWithTheScreen()
	{
		ActivityController<MainActivity> screen = Robolectric.buildActivity(MainActivity.class).setup();
		main = screen.get();
		// Waiting for the ticker's second line means the first load and its timers are in place
		// before the baseline is taken.
		assertTrue(AppHost.idleUntil(() -> !text(R.id.main__text_scr1).isEmpty(), 10000));
		// Every Timer thread alive now forms the baseline, so only timers started by the reloads
		// below are counted.
		Set<Thread> earlier = timersBut(Set.of());
		// a log in (1001) and a log out (2002) both before the answers come
		screen.get().fireSelfManageNotify(1001, 0, 0, "");
		screen.get().fireSelfManageNotify(2002, 0, 0, "");
		AppHost.idleFor(2000);
		// Exactly two new timer threads after both reloads: the second reload leaves no gallery or
		// ticker timer of the first one running.
		assertEquals(2, timersBut(earlier).size());
		// destroyed without finish, as on a rotation
		screen.pause().stop().destroy();
		// destroy alone, with no finish, must end the new timers.
		assertTrue(AppHost.idleUntil(() -> timersBut(earlier).isEmpty(), 5000));
	}

	@Test
	public void tickerShowsTwoTopNewsAndATapOpensTheScreenOfTheItemsType()
	{
		openLoggedOut();
		assertTrue(AppHost.idleUntil(() -> !text(R.id.main__text_scr1).isEmpty(), 10000));
		assertEquals("团体赛决赛精彩回放", text(R.id.main__text_scr0));
		assertEquals("俱乐部春季联赛圆满落幕", text(R.id.main__text_scr1));

		// 202 is a match report with a video, 101 a news item without one
		main.findViewById(R.id.main__layout_scr0).performClick();
		// getNextStartedActivity removes the Intent from the queue, so each click's Intent is read
		// right after the click.
		Intent first = shadowOf(main).getNextStartedActivity();
		main.findViewById(R.id.main__layout_scr1).performClick();
		Intent second = shadowOf(main).getNextStartedActivity();
		assertEquals(DailyInfoVideoActivity.class.getName(), first.getComponent().getClassName());
		// The id extras are longs, and 202L keeps assertEquals on its long overload.
		assertEquals(202L, first.getLongExtra("id", 0));
		assertEquals(CommonNewsInfoActivity.class.getName(), second.getComponent().getClassName());
		assertEquals(101L, second.getLongExtra("id", 0));
	}

	@Test
	public void signInLoggedOutGoesThroughLoginThenSendsTheLocation()
	{
		openLoggedOut();
		assertEquals("签到", text(R.id.main__text_sign));
		main.findViewById(R.id.main__layout_sign).performClick();
		Activity login = AppHost.next(main);
		// The sign button sends Action 6; after login the sign-in goes through with no second tap.
		assertEquals(6, login.getIntent().getIntExtra("Action", 0));

		logIn(login);
		assertTrue(AppHost.idleUntil(() -> "已签到".equals(text(R.id.main__text_sign)), 10000));
		assertEquals("签到成功！", ShadowToast.getTextOfLatestToast());
		assertEquals(View.VISIBLE, main.findViewById(R.id.main__image_signed).getVisibility());
		// The server recorded the location from LocatedApplication, longitude first.
		assertEquals("116.404000,39.915000", server.getSignCoordinates("13800000000"));
	}

	@Test
	public void loggingInFromTheMainScreenShowsTodaysSignState()
	{
		// The sign is stored on the server before the screen opens, so logging in has to fetch
		// today's state rather than keep the logged-out label.
		signOnAnotherPhone();
		openLoggedOut();
		assertEquals("签到", text(R.id.main__text_sign));
		// "我的" logged out: Action 1, then the user's screen
		main.findViewById(R.id.main__button_userinfo).performClick();
		Activity login = AppHost.next(main);
		assertEquals(1, login.getIntent().getIntExtra("Action", 0));
		logIn(login);
		// Read right after logIn with no wait, so the state must already be in place when login
		// finishes.
		assertEquals("已签到", text(R.id.main__text_sign));
		assertEquals(View.VISIBLE, main.findViewById(R.id.main__image_signed).getVisibility());
	}

	/** The same user signs in today on another phone. */
	private static void signOnAnotherPhone()
	{
		// Sent straight through ClientSocket, outside any screen, with zero coordinates; a
		// non-null answer only shows that the server replied.
		NetRequest_Sign other = new NetRequest_Sign();
		other.setUserName("13800000000");
		other.setName("张明");
		other.setCoordinates("0.000000,0.000000");
		assertNotNull(ClientSocket.sendNetRequest(other));
	}

	@Test
	public void aSecondSignInTheSameDayShowsTheServersRefusal()
	{
		openLoggedIn();
		// Logged in before the other phone signs, so the screen still shows the unsigned label it
		// loaded.
		assertEquals("签到", text(R.id.main__text_sign));
		signOnAnotherPhone();

		main.findViewById(R.id.main__layout_sign).performClick();
		// The toast carries the server's reason after its prefix, and the label stays unsigned.
		assertTrue(AppHost.idleUntil(() -> "签到失败！错误原因：已签到".equals(ShadowToast.getTextOfLatestToast()), 10000));
		assertEquals("签到", text(R.id.main__text_sign));
	}
}
