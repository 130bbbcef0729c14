package com.velsalia.carla.view.custom;

import android.media.MediaPlayer;

import com.velsalia.carla.model.InteractivityBean;

/**
 * Singleton mediaPlayer of Application.
 * Only one mediaPlayer can exist in the app, 
 * and only one media can be played at a time.
 * 
 */
public class SingletonMediaPlayer extends MediaPlayer {

	/**
	 * Created lazily on the first getInstance call. Afterwards the same player is returned for
	 * every bean.
	 */
	private static SingletonMediaPlayer instance = null;
	
	private static String currentId = null;

	/**
	 * Get single instance.
	 */
	public static SingletonMediaPlayer getInstance(InteractivityBean interactive) {
		if (instance == null) {
			instance = new SingletonMediaPlayer();
		}
		// Every call sets the current id to the caller's interactivity id. The id therefore names
		// whoever asked last. The bean must not be null.
		currentId = interactive.getId();
		return instance;
	}

	/**
	 * Singleton Constructor.
	 */
	private SingletonMediaPlayer() {
	}

	/**
	 * Get media id (interactivity id) of the SingletonMediaPlayer.
	 */
	public static String getCurrentId() {
		return currentId;
	}

	/**
	 * Lets callers change the current id or clear it without fetching the player.
	 */
	public static void setCurrentId(String currentId) {
		SingletonMediaPlayer.currentId = currentId;
	}
	
}
