/*
 * Callback that receives a download's size as an int.
 */
package com.velsalia.carla.util.filedown;

public interface DownloadProgressListener {
	public void onDownloadSize(int size);
}
