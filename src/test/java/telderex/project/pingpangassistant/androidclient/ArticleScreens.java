/*
 * Static helpers the article tests share for driving Robolectric screens, with no state of their
 * own. read builds an info screen from an Intent that carries the item id, then waits for its
 * title. row and shows search the view tree depth-first for a text. menu and choose click a button
 * and then an item in the popup recorded last, so choose only works after some popup has been
 * shown. logIn sets the saved credentials and the application's UserInfo together.
 */
package telderex.project.pingpangassistant.androidclient;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import telderex.project.pingpangassistant.datadefines.UserInfo;

/** What the article tests do on the screens: open an item, find a list row by its text, use the share/collect menu. */
public class ArticleScreens
{
	/** Opens the info screen for the item as a list row does and waits for the item's title. */
	public static Activity read(Class<? extends Activity> cls, long id, String title)
	{
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), cls).putExtra("id", id);
		// setup() runs the whole create-start-resume sequence, so the screen has begun loading
		// before the wait below.
		Activity info = Robolectric.buildActivity(cls, intent).setup().get();
		assertTrue(AppHost.idleUntil(() -> AppHost.texts(info).contains(title), 10000));
		return info;
	}

	/** The shown row of the screen's list that holds the text, or null. */
	public static View row(Activity activity, String text)
	{
		// Only the first ListView found depth-first from the decor view is searched, so a screen
		// with two lists is matched against the earlier one only.
		ListView list = find(activity.getWindow().getDecorView(), ListView.class);
		if (list == null)
			return null;
		// Only rows laid out as children are checked, so an item the adapter holds but that is
		// scrolled off screen gives null.
		for (int i = 0; i < list.getChildCount(); i++)
			if (shows(list.getChildAt(i), text))
				return list.getChildAt(i);
		return null;
	}

	/** Clicks the share/collect button, then the item of the menu that pops up. */
	public static void menu(Activity activity, int buttonId, int itemId)
	{
		activity.findViewById(buttonId).performClick();
		choose(itemId);
	}

	/** Clicks an item of the menu that popped up last. */
	public static void choose(int itemId)
	{
		// This is the popup shown most recently anywhere in the application; if none was shown it
		// is null and the next line throws NullPointerException.
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		popup.getContentView().findViewById(itemId).performClick();
	}

	/** The user as LoginActivity leaves it after logging in. */
	public static void logIn(String userName, String password, String name)
	{
		// The saved user record is written first, then each field of the application's UserInfo,
		// with the login flag set last.
		AppHost.saveUser(userName, password, true);
		UserInfo userInfo = PingPangAssistantApplication.getUserInfo();
		userInfo.setUserName(userName);
		userInfo.setPassword(password);
		userInfo.setName(name);
		userInfo.setLogin(true);
	}

	/**
	 * Depth-first, parent before children, and the given view itself counts; the first match wins
	 * and null means none. The cast is unchecked, but isInstance has already passed.
	 */
	@SuppressWarnings("unchecked")
	public static <T extends View> T find(View view, Class<T> cls)
	{
		if (cls.isInstance(view))
			return (T) view;
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
			{
				T found = find(((ViewGroup) view).getChildAt(i), cls);
				if (found != null)
					return found;
			}
		return null;
	}

	/** Whether the view or one inside it shows a text that contains the given one. */
	public static boolean shows(View view, String text)
	{
		// contains is a substring test, so a row matches on part of its text, such as a title's
		// first words, and any TextView subclass counts.
		if (view instanceof TextView && ((TextView) view).getText().toString().contains(text))
			return true;
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				if (shows(((ViewGroup) view).getChildAt(i), text))
					return true;
		return false;
	}
}
