/*
 * Tests that two side cards bound to the same resource, each on its own screen, stay in step. A
 * collect or recommend tapped on one card must change the label on the other. setUp starts the
 * local server, runs StartAct and settles for two seconds before any card is built.
 */
package com.dorvetra.park.receiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.TextView;

import com.dorvetra.data.Resource;
import com.dorvetra.huiben.R;
import com.dorvetra.park.activity.StartAct;
import com.dorvetra.park.activity.TextInfoActivity;
import com.dorvetra.park.ui.RightCardView;
import com.dorvetra.util.ResourceTypeHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.Host;
import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class CollectRecommendReceiverTest {
	private StandInServer server;

	@Before
	public void setUp() throws Exception {
		server = Host.start();
		Robolectric.buildActivity(StartAct.class).setup();
		Host.settle(2000);
	}

	/** A side card on a screen of its own, as the picture-book reader and the video player show it. */
	private static RightCardView card(Resource book) {
		// Each call builds a separate TextInfoActivity, so the two cards in the test never share a
		// screen.
		Activity screen = Robolectric.buildActivity(TextInfoActivity.class).setup().get();
		RightCardView card = new RightCardView(screen, 1f, null, 0xff000000);
		// Adding the card as content attaches it to the activity's window before it is bound.
		screen.addContentView(card, new android.view.ViewGroup.LayoutParams(-2, -2));
		card.bind(book, true, true, false);
		return card;
	}

	private static String text(RightCardView card, int id) {
		// The label is the second child, index 1, of the view group found by id; this throws if
		// that layout changes.
		return ((TextView) ((android.view.ViewGroup) card.findViewById(id)).getChildAt(1)).getText().toString();
	}

	@Test
	public void aCollectOrRecommendOnOneScreenReachesTheOthers() {
		Resource book = ResourceTypeHelper.createItem(112, true);
		// The shared code is what links the two cards: both are bound to this same Resource.
		book.setCode("74afbfc946f747babb9218a39570cdb1");
		RightCardView here = card(book), there = card(book);
		assertEquals("收藏", text(there, R.id.rightcrdui_collect));
		here.findViewById(R.id.rightcrdui_collect).performClick();
		Host.settle(1500);
		assertEquals("已收藏", text(there, R.id.rightcrdui_collect));
		// served returns the requests whose text matches, so a non-empty list shows that the
		// collect reached the server.
		assertTrue(server.served("sc.do").size() > 0);
		here.findViewById(R.id.rightcrdui_recommend).performClick();
		Host.settle(1500);
		assertEquals("已推荐", text(there, R.id.rightcrdui_recommend));
		// A second collect tap undoes the first, and the other card's label goes back to its
		// starting text.
		here.findViewById(R.id.rightcrdui_collect).performClick();
		Host.settle(1500);
		assertEquals("收藏", text(there, R.id.rightcrdui_collect));
	}
}
