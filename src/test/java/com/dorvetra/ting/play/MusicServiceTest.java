/*
 * Tests the music service on its own: ordered playback and auto-advance, its foreground
 * notification, media-button and headset events, and the broadcasts that keep registered views in
 * step. setUp stops any playback before StartAct runs, so each test starts from an empty playlist.
 * The helpers read the current track and playing state from the PlayerManager and
 * MusicService.instance singletons.
 */
package com.dorvetra.ting.play;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.content.Intent;
import android.media.AudioManager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.dorvetra.audio.activity.AudioAlbumDetailActivity;
import com.dorvetra.huiben.R;
import com.dorvetra.park.activity.StartAct;
import com.dorvetra.park.cache.FavoriteManager;
import com.dorvetra.park.ui.PlayingHintView;
import com.dorvetra.ting.activity.TingPlayAct;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import standin.Host;

@RunWith(RobolectricTestRunner.class)
public class MusicServiceTest {
	@Before
	public void setUp() throws Exception {
		Host.start();
		// Playback left by an earlier test stops, as a picture book's opening stops it: the playlist and its repeat mode start afresh.
		RuntimeEnvironment.getApplication().startService(new Intent("com.111.xingpark.ting.play.musicservice.action.STOP"));
		Robolectric.buildActivity(StartAct.class).setup();
		Host.settle(2000);
	}

	/** The album's detail screen with "play all" tapped: the album's tracks play from the first. */
	private static AudioAlbumDetailActivity playAll(String album, int type) {
		// The album id and type go in as extras, and the tap on play-all starts the album from its
		// first track.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), AudioAlbumDetailActivity.class);
		intent.putExtra(AudioAlbumDetailActivity.INTENT_ALBUMID, album);
		intent.putExtra(AudioAlbumDetailActivity.INTENT_ALBUMTYPE, type);
		AudioAlbumDetailActivity a = Robolectric.buildActivity(AudioAlbumDetailActivity.class, intent).setup().get();
		Host.settle(1500);
		a.findViewById(R.id.audioseriestop_playallicon).performClick();
		Host.settle(1000);
		return a;
	}

	private static String title() {
		// Throws NullPointerException when no track is current, as after a stop.
		return PlayerManager.getInstance().getCurrentTrack().getTitle();
	}

	private static boolean playing() {
		return MusicService.instance.getMediaPlayer().isPlaying();
	}

	private static Intent button(int key) {
		// Only a key-down event is sent, and the asserts below rely on that single event to act.
		return new Intent(Intent.ACTION_MEDIA_BUTTON).putExtra(Intent.EXTRA_KEY_EVENT, new KeyEvent(KeyEvent.ACTION_DOWN, key));
	}

	private static View find(View v, Class<?> type) {
		if (type.isInstance(v))
			return v;
		// The loop condition checks for a ViewGroup on every pass, so a plain view ends the search
		// at once.
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			View f = find(((ViewGroup) v).getChildAt(i), type);
			if (f != null)
				return f;
		}
		return null;
	}

	@Test
	public void playsThePlaylistInOrderAndItsNotificationOpensThePlayer() {
		playAll("5a0b24a69acd45289e142413656ed834", 32848); // 睡前故事
		assertEquals("小狐狸的灯笼", title());
		assertTrue(playing());
		// The last notification the service passed to startForeground must open TingPlayAct when
		// tapped.
		Notification n = shadowOf(MusicService.instance).getLastForegroundNotification();
		assertEquals(TingPlayAct.class.getName(), shadowOf(n.contentIntent).getSavedIntent().getComponent().getClassName());
		// the track plays to its end: the next one follows
		MusicService.instance.getMediaPlayer().seekTo(Host.MEDIA_DURATION - 200);
		Host.settle(1000);
		assertEquals("会唱歌的树", title());
		assertTrue(playing());
	}

	@Test
	public void mediaButtonsAndHeadsetUnplugReachTheService() {
		playAll("30ac05e2f134410a98b8dbb38cbbec18", 32848); // 森林故事会
		Application app = RuntimeEnvironment.getApplication();
		// Play-pause pauses, the headset hook resumes, and next moves to the second track.
		app.sendBroadcast(button(KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE));
		Host.settle(300);
		assertFalse(playing());
		app.sendBroadcast(button(KeyEvent.KEYCODE_HEADSETHOOK));
		Host.settle(300);
		assertTrue(playing());
		app.sendBroadcast(button(KeyEvent.KEYCODE_MEDIA_NEXT));
		Host.settle(500);
		assertEquals("松鼠搬家", title());
		// The noisy broadcast is the one Android sends when audio output is about to switch to the
		// speaker; the service pauses and shows an English toast.
		app.sendBroadcast(new Intent(AudioManager.ACTION_AUDIO_BECOMING_NOISY));
		Host.settle(300);
		assertFalse(playing());
		assertEquals("Headphones disconnected.", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void theServiceBroadcastsReachTheViewsThatRegister() {
		AudioAlbumDetailActivity detail = playAll("6341ca9951514de999cbe19c605cf06d", 32833); // 晚安儿歌
		// MusicServiceStateReceiver: the playing hint shows, and still follows after being detached and attached again
		PlayingHintView hint = (PlayingHintView) find(detail.getWindow().getDecorView(), PlayingHintView.class);
		assertEquals(View.VISIBLE, hint.getVisibility());
		// Removing the view and adding it back runs its detach and attach callbacks; the GONE
		// check after the pause below shows it still receives updates.
		ViewGroup parent = (ViewGroup) hint.getParent();
		parent.removeView(hint);
		parent.addView(hint);
		TingPlayAct a = Robolectric.buildActivity(TingPlayAct.class).setup().get();
		Host.settle(1000);
		// TingOptionReceiver: the track's collect state is read again
		assertFalse(a.findViewById(R.id.ting_fragment_play_content_img_collect).isSelected());
		// This changes only the local favourites, and the screen does not pick it up until the
		// update broadcast below arrives.
		FavoriteManager.addLocal(PlayerManager.getInstance().getCurrentTrack().getId());
		RuntimeEnvironment.getApplication().sendBroadcast(new Intent("com.xingpark.ting.maindate.action.AUDIOCOLLECTIDS_UPDATE"));
		Host.settle(100);
		assertTrue(a.findViewById(R.id.ting_fragment_play_content_img_collect).isSelected());
		// PlayerStateReceiver: the play button follows a pause
		View play = a.findViewById(R.id.ting_fragment_play_bottom_img_playctrl);
		assertTrue(play.isSelected());
		play.performClick();
		Host.settle(300);
		assertFalse(play.isSelected());
		assertEquals(View.GONE, hint.getVisibility());
		// TingRetrieverReceiver: the playlist's marker moves to the next track
		a.onFling(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 100, 0), MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 300, 100, 0), 1000, 0);
		Host.settle(500);
		ListView list = (ListView) a.findViewById(R.id.ting_fragment_play_list_lv_tings);
		// getChildAt indexes the laid-out rows, so rows 0 and 1 are the first two tracks while the
		// list starts at the top.
		assertEquals(View.VISIBLE, list.getChildAt(0).findViewById(R.id.ting_item_play_list_img_playing).getVisibility());
		a.findViewById(R.id.ting_fragment_play_bottom_img_next).performClick();
		Host.settle(500);
		// The old row's marker becomes INVISIBLE, not GONE, so the row keeps its layout.
		assertEquals(View.INVISIBLE, list.getChildAt(0).findViewById(R.id.ting_item_play_list_img_playing).getVisibility());
		assertEquals(View.VISIBLE, list.getChildAt(1).findViewById(R.id.ting_item_play_list_img_playing).getVisibility());
	}
}
