package com.dorvetra.util;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.SoundPool;

import java.io.FileDescriptor;
import java.io.IOException;

/**
 * The app's sound output: short effect sounds (loaded once from raw resources, played by their
 * index in the load order) and one background track played from a byte range of a file.
 */
public class AudioPlayer {
	private static AudioPlayer instance;

	private SoundPool soundPool;
	private int[] soundIds = new int[0];
	private MediaPlayer player;

	public static synchronized AudioPlayer getInstance() {
		if (instance == null)
			instance = new AudioPlayer();
		return instance;
	}

	/** Loads the given raw resources; a resource id of 0 (not found) gets no sound. */
	public void loadSounds(Context context, int... resIds) {
		if (soundPool != null)
			soundPool.release();
		// Up to 4 effects play at once on the music stream; any earlier pool is released first so
		// its sounds are freed.
		soundPool = new SoundPool(4, AudioManager.STREAM_MUSIC, 0);
		soundIds = new int[resIds.length];
		// The ids keep the call's order, so index i plays resIds[i]; 0 marks a slot that plays
		// nothing.
		for (int i = 0; i < resIds.length; i++)
			soundIds[i] = resIds[i] != 0 ? soundPool.load(context, resIds[i], 1) : 0;
	}

	/** Plays the effect at this index of loadSounds. */
	public void playSound(int index) {
		if (soundPool != null && index >= 0 && index < soundIds.length && soundIds[index] != 0)
			soundPool.play(soundIds[index], 1f, 1f, 1, 0, 1f);
	}

	/** Same as playSound; the game pages (FlipPageView) call it by this name. */
	public void playEffect(int index) {
		playSound(index);
	}

	/** Plays length bytes from offset of the file as the background track, replacing the current one. */
	public synchronized void playDescriptor(FileDescriptor fd, long offset, long length, boolean loop) {
		// The previous track is stopped first, so only one background track plays; a null fd just
		// stops it.
		stop();
		if (fd == null)
			return;
		player = new MediaPlayer();
		try {
			player.setDataSource(fd, offset, length);
			player.setLooping(loop);
			player.prepare();
			player.start();
		} catch (IOException e) {
			e.printStackTrace();
			// On failure the new player is released and dropped, leaving no track playing.
			player.release();
			player = null;
		} catch (IllegalStateException e) {
			e.printStackTrace();
			player.release();
			player = null;
		}
	}

	public synchronized void pause() {
		if (player != null && player.isPlaying())
			player.pause();
	}

	public synchronized void resume() {
		if (player != null && !player.isPlaying())
			player.start();
	}

	public synchronized void stop() {
		if (player != null) {
			try {
				player.stop();
			} catch (IllegalStateException e) {
			}
			player.release();
			player = null;
		}
	}

	public synchronized void release() {
		stop();
		if (soundPool != null) {
			soundPool.release();
			soundPool = null;
		}
		soundIds = new int[0];
	}
}
