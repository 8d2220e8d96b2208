/*
 * Drives the four video screens through Robolectric's media player and surface shadows. setUp
 * registers the clip URL with a 20 s duration and a 1 s preparation, and records every MediaPlayer
 * created, each reporting a 320x240 size. open builds a screen with the item id, fires
 * surfaceCreated on its SurfaceView callbacks and waits for the title. play then advances looper
 * time past the screen's start delay and the preparation, and asserts PREPARING and then STARTED.
 * player() always reads the most recently created MediaPlayer, so assertions follow whichever
 * player the latest screen or restart made.
 */
package telderex.project.pingpangassistant.androidclient.newsmodule;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.media.MediaPlayer;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.webkit.WebView;
import android.widget.SeekBar;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaPlayer.State;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import stubserver.PingPangServer;
import telderex.project.pingpangassistant.androidclient.AppHost;
import telderex.project.pingpangassistant.androidclient.ArticleScreens;
import telderex.project.pingpangassistant.androidclient.R;
import telderex.project.pingpangassistant.androidclient.dailymodule.DailyInfoVideoActivity;
import telderex.project.pingpangassistant.androidclient.mobilemodule.MobileInfoVideoActivity;
import telderex.project.pingpangassistant.androidclient.servicemodule.ServiceInfoVideoActivity;

/** The four video screens play the item's video. */
@RunWith(RobolectricTestRunner.class)
public class ArticleVideoTest
{
	/**
	 * In milliseconds. The seek test expects half of it (10000) within DURATION / 20 (1000).
	 */
	private static final int DURATION = 20000;
	/**
	 * play advances the looper by exactly this much after the start delay, which is enough for the
	 * player to finish preparing.
	 */
	private static final int PREPARATION = 1000;

	private PingPangServer server;
	/**
	 * Players in creation order, filled by the create listener.
	 */
	private final List<MediaPlayer> players = new ArrayList<MediaPlayer>();
	/**
	 * Every screen built, so tearDown can close it.
	 */
	private final List<ActivityController<?>> screens = new ArrayList<ActivityController<?>>();

	@Before
	public void setUp() throws Exception
	{
		server = AppHost.startServer();
		// The host's part, as a device's codec: the stand-in's clip takes 1 s to prepare and plays for 20 s at 320x240.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(server.getBaseUrl() + "/files/clip.mp4"),
				new ShadowMediaPlayer.MediaInfo(DURATION, PREPARATION));
		// Runs for each new MediaPlayer. It gives the player a video size and records it, so
		// player() can reach the newest one.
		ShadowMediaPlayer.setCreateListener((player, shadow) -> {
			ReflectionHelpers.setField(shadow, "videoWidth", 320);
			ReflectionHelpers.setField(shadow, "videoHeight", 240);
			players.add(player);
		});
	}

	@After
	public void tearDown()
	{
		// Pauses, stops and destroys every screen before the server stops, so no screen outlives
		// the test with its player and timer.
		for (ActivityController<?> screen : screens)
			screen.pause().stop().destroy();
		server.stop();
	}

	/** The four video screens, each with an item that has a video. */
	private Object[][] items()
	{
		// Added inside items() because each test has a fresh server. The id is not fixed, so it is
		// taken from the return value.
		long video = server.addItem(4, "裁判培训视频", "<p>裁判手势讲解。</p>", false, true);
		return new Object[][] { { CommonNewsInfoVideoActivity.class, 103L, "教练示范：正手快攻" }, { DailyInfoVideoActivity.class, 202L, "团体赛决赛精彩回放" },
				{ MobileInfoVideoActivity.class, 302L, "手机看比赛直播" }, { ServiceInfoVideoActivity.class, video, "裁判培训视频" } };
	}

	/** Opens the video screen for the item, lets its surface appear, and waits for the item's text. */
	@SuppressWarnings("unchecked")
	private ActivityController<? extends Activity> open(Object[] item)
	{
		// The id goes in as a long extra named "id", the same extra the list rows send.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), (Class<? extends Activity>) item[0]).putExtra("id", (Long) item[1]);
		ActivityController<? extends Activity> screen = Robolectric.buildActivity((Class<? extends Activity>) item[0], intent).setup();
		screens.add(screen);
		Activity activity = screen.get();
		// The fake holder does not call its callbacks by itself. Without this step the screen
		// never learns that its surface exists.
		showSurface(activity);
		assertTrue(AppHost.idleUntil(() -> AppHost.texts(activity).contains((String) item[2]), 10000));
		return screen;
	}

	/** The host's part, as a device once the window shows: the screen's surface is created. */
	private void showSurface(Activity activity)
	{
		ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf(ArticleScreens.find(activity.getWindow().getDecorView(), SurfaceView.class)).getFakeSurfaceHolder();
		// Iterates over a copy, so a callback that changes the holder's callback list cannot break
		// the loop.
		for (SurfaceHolder.Callback callback : new ArrayList<SurfaceHolder.Callback>(holder.getCallbacks()))
			callback.surfaceCreated(holder);
	}

	/** Opens the video screen for the item and waits until the video plays; the screen goes on while the video prepares. */
	private ActivityController<? extends Activity> play(Object[] item)
	{
		ActivityController<? extends Activity> screen = open(item);
		Activity activity = screen.get();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));		// the screen starts the video 500 ms after the text
		// 600 ms is past the start delay but short of the 1 s preparation, so the player exists
		// but is not yet playing.
		assertEquals(State.PREPARING, player().getState());
		assertEquals(View.VISIBLE, activity.findViewById(R.id.progressview).getVisibility());
		// Advancing by the preparation time completes it. The screen then starts playback and
		// hides the progress view.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(PREPARATION));
		assertEquals(State.STARTED, player().getState());
		assertEquals(DataSource.toDataSource(server.getBaseUrl() + "/files/clip.mp4"), player().getDataSource());
		assertEquals(View.GONE, activity.findViewById(R.id.progressview).getVisibility());
		return screen;
	}

	private ShadowMediaPlayer player()
	{
		// Throws if no player has been created yet.
		return shadowOf(players.get(players.size() - 1));
	}

	@Test
	public void eachVideoScreenPlaysItsItemsVideo()
	{
		for (Object[] item : items())
			play(item);
	}

	@Test
	public void leavingAVideoScreenBeforeItsVideoStartsOrWithATickQueuedIsSafe() throws InterruptedException
	{
		for (Object[] item : items())
		{
			// Closes the screen before its 500 ms start delay ends.
			open(item).pause().stop();
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));		// the play message comes after the screen has gone
			// A new screen for the same item must still play normally.
			ActivityController<? extends Activity> screen = play(item);
			Thread.sleep(1100);		// the timer's tick waits in the queue while the video plays
			screen.pause().stop();
			// Runs the queued tick after the screen has stopped. The test passes if nothing
			// throws.
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	@Test
	public void aSecondScreenKeepsItsVideoAndTheTimeGoesOnAfterComingBack()
	{
		for (Object[] item : items())
		{
			ActivityController<? extends Activity> first = play(item);
			ActivityController<? extends Activity> second = play(item);		// as a push opens it over the first
			first.pause().stop();
			// Stopping the first screen leaves the latest player, the second screen's, still
			// playing.
			assertEquals(State.STARTED, player().getState());

			// leave with the video at 10 s and come back: a new player starts from 0, and the time follows it
			Activity activity = second.get();
			TextView time = activity.findViewById(R.id.totaltime);
			// Seeks on the real player. The screen's time text must catch up on its own
			// once-a-second update.
			players.get(players.size() - 1).seekTo(10000);
			assertTrue(AppHost.idleUntil(() -> time.getText().toString().startsWith("00:10/"), 5000));
			// The restart shows the window again, so the surface has to be created again, as a
			// device would.
			second.pause().stop().restart().resume();
			showSurface(activity);
			assertTrue(AppHost.idleUntil(() -> {
				// Each poll advances 100 ms of looper time, so the screen's delayed start and the
				// 1 s preparation elapse.
				shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
				return player().getState() == State.STARTED;
			}, 10000));
			// A "00:0" prefix means under 10 s, which shows the time now follows the new player
			// from 0, not the old position.
			assertTrue(AppHost.idleUntil(() -> time.getText().toString().startsWith("00:0"), 5000));
		}
	}

	@Test
	public void playPauseSeekAndTimeWorkAndFullScreenKeepsTheScreen()
	{
		// Index 1 is the daily video screen. Calling items() still adds the service item to the
		// server.
		ActivityController<? extends Activity> screen = play(items()[1]);
		Activity activity = screen.get();

		View play = activity.findViewById(R.id.btn_play);
		play.performClick();
		assertEquals(State.PAUSED, player().getState());
		play.performClick();
		assertEquals(State.STARTED, player().getState());

		// drag the seek bar to its middle: the video goes to 10 s of 20 s
		SeekBar seekBar = activity.findViewById(R.id.skbProgress);
		// Touching the bar's middle on both down and up counts as one tap at 50 %, which should
		// seek to about 10000 of 20000 ms.
		float x = seekBar.getWidth() / 2f, y = seekBar.getHeight() / 2f;
		long now = SystemClock.uptimeMillis();
		seekBar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
		seekBar.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(String.valueOf(player().getCurrentPositionRaw()), Math.abs(player().getCurrentPositionRaw() - DURATION / 2) <= DURATION / 20);

		// the time text follows the player once a second
		TextView time = activity.findViewById(R.id.totaltime);
		// Allows 9 to 11 s because the text updates only once a second and the seek has a 1 s
		// tolerance.
		assertTrue(AppHost.idleUntil(() -> time.getText().toString().matches("00:(09|10|11)/00:20"), 10000));
		// Progress is checked against 45 to 55, around the middle of the bar's range.
		assertTrue(seekBar.getProgress() >= 45 && seekBar.getProgress() <= 55);

		// full screen: the screen handles the turn itself and shows the video alone
		Configuration landscape = new Configuration(activity.getResources().getConfiguration());
		landscape.orientation = Configuration.ORIENTATION_LANDSCAPE;
		activity.findViewById(R.id.btn_full).performClick();
		// Sets the resource qualifiers to landscape so that resources resolve as they would on a
		// turned device.
		RuntimeEnvironment.setQualifiers("+land");
		screen.configurationChange(landscape);
		// The same activity object after configurationChange shows the screen handled the turn
		// itself instead of being recreated.
		assertSame(activity, screen.get());
		assertEquals(View.GONE, ArticleScreens.find(activity.getWindow().getDecorView(), WebView.class).getVisibility());
		assertEquals(View.GONE, activity.findViewById(R.id.dailyinfovideo__temptop1).getVisibility());
		// The video keeps playing through the turn.
		assertEquals(State.STARTED, player().getState());
	}
}
