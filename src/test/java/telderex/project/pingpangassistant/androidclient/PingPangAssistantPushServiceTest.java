/*
 * Drives the boot-to-notification path under Robolectric. A BOOT_COMPLETED broadcast must record a
 * service start that resolves to PingPangAssistantPushService, which the test then builds and
 * starts itself. The service's polls hit the server's push page, and each returned item becomes a
 * notification whose id is a fixed base plus the item id. setUp clears earlier recorded starts so
 * boot sees only the receiver's; tearDown destroys the service before stopping the server.
 */
package telderex.project.pingpangassistant.androidclient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowNotificationManager;

import stubserver.PingPangServer;
import telderex.project.pingpangassistant.androidclient.dailymodule.DailyInfoActivity;
import telderex.project.pingpangassistant.androidclient.mobilemodule.MobileInfoVideoActivity;
import telderex.project.pingpangassistant.androidclient.newsmodule.CommonNewsInfoVideoActivity;

/** The boot receiver starts the push service, which polls the server and posts notifications. */
@RunWith(RobolectricTestRunner.class)
public class PingPangAssistantPushServiceTest
{
	private static final String PUSH_PAGE = "Send_News_Android.aspx";
	/**
	 * A notification id is this base plus the item id cast to int; for example, item 103 is looked
	 * up under 0x10000067.
	 */
	private static final int BASE_NOTIFY_ID = 0x10000000;

	private PingPangServer server;
	private Application application;
	private NotificationManager manager;
	private ShadowNotificationManager notifications;
	private ServiceController<PingPangAssistantPushService> service;

	@Before
	public void setUp() throws Exception
	{
		server = AppHost.startServer();
		application = RuntimeEnvironment.getApplication();
		manager = (NotificationManager) application.getSystemService(Context.NOTIFICATION_SERVICE);
		notifications = shadowOf(manager);
		// After this, peekNextStartedService in boot can only see a start made by the broadcast.
		shadowOf(application).clearStartedServices();
	}

	@After
	public void tearDown()
	{
		// Null when a test failed before boot built the service.
		if (service != null)
			service.destroy();
		server.stop();
	}

	/** Sends BOOT_COMPLETED and builds the service the receiver started, as Android would. */
	private void boot()
	{
		application.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
		// Robolectric records a started service but does not run it, which is why the service is
		// built explicitly below.
		assertTrue(AppHost.idleUntil(() -> shadowOf(application).peekNextStartedService() != null, 5000));
		Intent started = shadowOf(application).getNextStartedService();
		// Resolving through the package manager checks that the recorded Intent, even one carrying
		// only an action, maps to the push service.
		ResolveInfo resolved = application.getPackageManager().resolveService(started, 0);
		assertEquals(PingPangAssistantPushService.class.getName(), resolved.serviceInfo.name);
		// No flags and start id 1; the later restart in the first test uses start id 2.
		service = Robolectric.buildService(PingPangAssistantPushService.class, started).create().startCommand(0, 1);
	}

	private Intent opens(long newsId)
	{
		// Fails instead of returning null when no notification has that id. The saved Intent is
		// the one a tap on the notification would launch.
		Notification notification = notifications.getNotification(BASE_NOTIFY_ID + (int) newsId);
		assertNotNull(notification);
		return shadowOf(notification.contentIntent).getSavedIntent();
	}

	@Test
	public void afterBootEachNewItemIsNotifiedAndOpensItsScreen()
	{
		boot();
		// the first poll, 10 s after the start, asks with no saved time and gets the ten seeded items
		assertTrue(AppHost.idleUntil(() -> notifications.size() == 10, 30000));
		assertEquals("", server.lastRequest(PUSH_PAGE).get("time"));

		// Item 103 leads to the news video screen and item 203 to the daily screen, so each item's
		// kind selects the activity class.
		Intent video = opens(103);
		assertEquals(CommonNewsInfoVideoActivity.class.getName(), video.getComponent().getClassName());
		assertEquals(103, video.getLongExtra("id", 0));
		Intent daily = opens(203);
		assertEquals(DailyInfoActivity.class.getName(), daily.getComponent().getClassName());
		// Building the daily screen from the notification's own Intent shows its extras are enough
		// to load the item.
		Activity info = Robolectric.buildActivity(DailyInfoActivity.class, daily).setup().get();
		assertTrue(AppHost.idleUntil(() -> AppHost.texts(info).contains("青少年选拔赛报名开始"), 10000));
		// Once its screen has been opened, the item's notification is gone.
		assertNull(notifications.getNotification(BASE_NOTIFY_ID + 203));

		// started again, it asks for what is newer than the newest time it saved
		long added = server.addItem(3, "手机直播新赛季", "<p>直播</p>", false, true);
		// Cleared first, so the size check below counts only the notification for the newly added
		// item.
		manager.cancelAll();
		service.startCommand(0, 2);
		assertTrue(AppHost.idleUntil(() -> notifications.size() == 1, 30000));
		assertEquals("2024-03-12 08:00:00", server.lastRequest(PUSH_PAGE).get("time"));
		// The id that addItem returned feeds opens, so the notification id follows the server's
		// numbering.
		assertEquals(MobileInfoVideoActivity.class.getName(), opens(added).getComponent().getClassName());
	}

	@Test
	public void withNewsPushOffNothingIsAsked()
	{
		AndroidAppSetup appSetup = PingPangAssistantApplication.getAppSetup();
		// Saved before boot, so the setting is already stored when the service starts.
		appSetup.setNewsPush(false);
		appSetup.save();
		boot();
		// past the time of the first poll (10 s after the start)
		AppHost.idleFor(13000);
		// A null last request means the push page was never called at all.
		assertNull(server.lastRequest(PUSH_PAGE));
		assertEquals(0, notifications.size());
	}
}
