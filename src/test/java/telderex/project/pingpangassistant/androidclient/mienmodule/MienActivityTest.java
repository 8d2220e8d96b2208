/*
 * Checks MienActivity's picture grid, with two pictures to a row. Six pictures over two pages give
 * three rows. A served picture is told from a placeholder by its 64 px intrinsic width. No further
 * load happens once the last page is in, and a tap on a picture opens MienViewImageActivity with
 * its title and picture. Loading is read from the latest Dialog, and a show listener on that
 * dialog counts any later load.
 */
package telderex.project.pingpangassistant.androidclient.mienmodule;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.atomic.AtomicInteger;

import stubserver.PingPangServer;
import telderex.controls.ListViewEx;
import telderex.project.pingpangassistant.androidclient.AppHost;
import telderex.project.pingpangassistant.androidclient.R;

@RunWith(RobolectricTestRunner.class)
public class MienActivityTest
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

	private static boolean loading()
	{
		Dialog dialog = ShadowDialog.getLatestDialog();
		return dialog != null && dialog.isShowing();
	}

	/** The last row is shown whole. */
	private static boolean atBottom(ListViewEx list)
	{
		// Both must hold: the last item is laid out and its bottom edge lies within the list, so a
		// partly cut-off row does not count.
		return list.getLastVisiblePosition() == list.getCount() - 1
				&& list.getChildAt(list.getChildCount() - 1).getBottom() <= list.getHeight();
	}

	/** The served pictures are 64 px wide, the placeholders 48 px. */
	private static boolean showsPicture(View row, int id)
	{
		return ((ImageView) row.findViewById(id)).getDrawable().getIntrinsicWidth() == 64;
	}

	@Test
	public void membersPicturesTwoToARowPageAtTheBottomAndOpenOne()
	{
		Activity mien = Robolectric.buildActivity(MienActivity.class).setup().get();
		ListViewEx list = mien.findViewById(R.id.mien__listview);
		// 6 pictures, 4 a page: page 1's two rows leave the bottom in sight, so page 2's row follows
		assertTrue(AppHost.idleUntil(() -> list.getCount() == 3 && !loading(), 10000));
		// The first row holds a left and a right picture, and both must change from placeholder to
		// served picture.
		View first = list.getChildAt(0);
		assertTrue(AppHost.idleUntil(() -> showsPicture(first, R.id.subview__listview_mienlist__image_left)
				&& showsPicture(first, R.id.subview__listview_mienlist__image_right), 10000));

		// page 2 of 2 was the last: scrolled to the bottom, nothing more is loaded
		AtomicInteger loads = new AtomicInteger();
		// Counting starts here: each later showing of this dialog adds one, so a load for a third
		// page would make the count nonzero.
		ShadowDialog.getLatestDialog().setOnShowListener(dialog -> loads.incrementAndGet());
		// The list must not already be at its bottom, or the scroll below would test nothing.
		assertTrue(!atBottom(list));
		// Selecting position 2, the last row, scrolls it into view.
		list.setSelection(2);
		assertTrue(AppHost.idleUntil(() -> atBottom(list), 10000));
		AppHost.idleFor(500);
		// No loads and still three rows, even after the extra 500 ms.
		assertEquals(0, loads.get());
		assertEquals(3, list.getCount());

		// the right picture of the first row is 502
		list.setSelection(0);
		// Back at the top, so row 0 is the list's first child again.
		assertTrue(AppHost.idleUntil(() -> list.getFirstVisiblePosition() == 0, 10000));
		list.getChildAt(0).findViewById(R.id.subview__listview_mienlist__image_right).performClick();
		Activity view = AppHost.next(mien);
		assertEquals(MienViewImageActivity.class, view.getClass());
		TextView title = (TextView) view.findViewById(R.id.mienviewimage__text_title);
		assertTrue(AppHost.idleUntil(() -> "教练风采".equals(title.getText().toString()), 10000));
		assertTrue(AppHost.idleUntil(() -> showsPicture(view.getWindow().getDecorView(), R.id.mienviewimage__imageview_image), 10000));
		// No requests were recorded on the main thread during the whole test; "[]" is the empty
		// collection's string form.
		assertEquals("[]", AppHost.mainThreadRequests.toString());
	}
}
