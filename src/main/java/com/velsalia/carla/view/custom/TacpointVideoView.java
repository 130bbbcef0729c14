/*
 * Keeps the path last given to setFilePath and plays it through the VideoView; setVideoFD stops
 * playback when the descriptor is null or invalid.
 */
package com.velsalia.carla.view.custom;

import android.content.Context;
import android.widget.VideoView;

import java.io.FileDescriptor;

/**
 * The video view of video items: plays a local file or a stream.
 */
public class TacpointVideoView extends VideoView {

	private String filePath;

	public TacpointVideoView(Context context) {
		super(context);
	}

	public void setFilePath(String filePath) {
		this.filePath = filePath;
		// The stored path is the one handed to the player, so getFilePath returns what was set to
		// play.
		setVideoPath(filePath);
	}

	public String getFilePath() {
		return filePath;
	}

	/**
	 * The descriptor is opened on the same file that setFilePath named; the player reads the file
	 * through that path, so the descriptor only confirms that the file can be read.
	 */
	public void setVideoFD(FileDescriptor fd) {
		if (fd == null || !fd.valid()) {
			stopPlayback();
		}
	}
}
