package com.velsalia.carla.util.filedown;

import android.content.Context;
import android.util.Log;

import com.velsalia.carla.util.DBConnection;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * 多執行緒下載元件
 *
 * Downloads one file in parts, one part for each thread, through HTTP range requests. The
 * bytes each thread has written are kept in the filedownlog table under the key and the
 * file's URL, so a download broken off goes on where it stopped. A finished download keeps its
 * rows: the caller deletes them before the file is downloaded again.
 *
 */
public class FileDownloader {

	private static final String TAG = "FileDownloader";

	/**
	 * How often (ms) the progress is reported and saved
	 */
	private static final int REPORT_INTERVAL = 200;

	private Context context;
	private String downloadUrl;
	private File saveFile;
	private int threadNum;

	/**
	 * The file's length; 0 when it could not be had
	 */
	private int fileSize = 0;

	/**
	 * Why the length could not be had
	 */
	private Exception sizeError;

	/**
	 * Bytes written so far, counting those of an earlier try
	 */
	private int downloadSize = 0;

	/**
	 * Asks the server for the file's length; nothing is downloaded yet.
	 *
	 * @param context
	 * @param downloadUrl
	 *            網址
	 * @param fileSaveDir
	 *            存檔目錄 (created when missing)
	 * @param threadNum
	 *            執行緒數
	 * @param fileName
	 *            檔名
	 */
	public FileDownloader(Context context, String downloadUrl, File fileSaveDir, int threadNum, String fileName) {
		this.context = context;
		this.downloadUrl = downloadUrl;
		this.threadNum = threadNum;
		if (!fileSaveDir.exists()) {
			fileSaveDir.mkdirs();
		}
		this.saveFile = new File(fileSaveDir, fileName);
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(downloadUrl).openConnection();
			try {
				conn.setRequestMethod("HEAD");
				if (conn.getResponseCode() != HttpURLConnection.HTTP_OK || conn.getContentLength() < 0) {
					throw new IOException("No file at " + downloadUrl + ": " + conn.getResponseCode());
				}
				fileSize = conn.getContentLength();
			} finally {
				conn.disconnect();
			}
		} catch (Exception e) {
			Log.e(TAG, "Unable to get the size of " + downloadUrl, e);
			sizeError = e;
		}
	}

	/**
	 * The file's length in bytes; 0 when it could not be had
	 */
	public int getFileSize() {
		return fileSize;
	}

	private synchronized void append(int size) {
		downloadSize += size;
	}

	private synchronized int getDownloadSize() {
		return downloadSize;
	}

	/**
	 * 開始下載
	 *
	 * Returns when the whole file is written.
	 *
	 * @param listener
	 *            told the bytes written so far, now and then and once at the end
	 * @param key
	 *            the key, for filedownlog
	 * @throws Exception
	 *             when the length could not be had or a part fails
	 */
	public void download(DownloadProgressListener listener, String key) throws Exception {
		if (sizeError != null) {
			throw sizeError;
		}
		DBConnection db = new DBConnection(context);
		String[] logKey = { key, downloadUrl };
		int[] done = new int[threadNum];
		ArrayList<HashMap<String, Object>> rows = db.query(
				"select threadid, downlength from filedownlog where key = ? and downpath = ?", logKey);
		if (rows != null && rows.size() == threadNum) {
			for (HashMap<String, Object> row : rows) {
				done[Integer.parseInt(row.get("threadid").toString())] = Integer.parseInt(row.get("downlength").toString());
			}
		} else {
			// no earlier try, or one with another number of threads: start again
			db.Delete("filedownlog", "key = ? and downpath = ?", logKey);
			for (int i = 0; i < threadNum; i++) {
				db.Insert("filedownlog", new String[] { "key", "downpath", "threadid", "downlength" },
						new String[] { key, downloadUrl, String.valueOf(i), "0" });
			}
		}

		RandomAccessFile file = new RandomAccessFile(saveFile, "rw");
		file.setLength(fileSize);
		file.close();

		int block = (fileSize + threadNum - 1) / threadNum;
		DownloadThread[] threads = new DownloadThread[threadNum];
		downloadSize = 0;
		for (int i = 0; i < threadNum; i++) {
			downloadSize += done[i];
			threads[i] = new DownloadThread(i, block * i, Math.min(block * (i + 1), fileSize), done[i]);
			threads[i].start();
		}

		Exception error = null;
		boolean finished = false;
		while (!finished) {
			Thread.sleep(REPORT_INTERVAL);
			finished = true;
			for (DownloadThread thread : threads) {
				if (thread.isAlive()) {
					finished = false;
				} else if (thread.error != null && error == null) {
					error = thread.error;
				}
			}
			if (error != null) {
				// the other parts stop at their next read
				for (DownloadThread thread : threads) {
					thread.interrupt();
					thread.join();
				}
				finished = true;
			}
			for (DownloadThread thread : threads) {
				db.Update("filedownlog", new String[] { "downlength" }, new String[] { String.valueOf(thread.getDone()) },
						"key = ? and downpath = ? and threadid = ?",
						new String[] { key, downloadUrl, String.valueOf(thread.threadId) });
			}
			if (error == null && listener != null) {
				listener.onDownloadSize(getDownloadSize());
			}
		}
		if (error != null) {
			throw error;
		}
	}

	/**
	 * Writes the bytes [start, end) of the file, less the first done ones written before
	 */
	private class DownloadThread extends Thread {
		private int threadId;
		private int start;
		private int end;
		private int done;
		private volatile Exception error;

		DownloadThread(int threadId, int start, int end, int done) {
			this.threadId = threadId;
			this.start = start;
			this.end = end;
			this.done = done;
		}

		synchronized int getDone() {
			return done;
		}

		@Override
		public void run() {
			if (start + done >= end) {
				return;
			}
			HttpURLConnection conn = null;
			RandomAccessFile file = null;
			try {
				conn = (HttpURLConnection) new URL(downloadUrl).openConnection();
				conn.setRequestProperty("Range", "bytes=" + (start + done) + "-" + (end - 1));
				if (conn.getResponseCode() != HttpURLConnection.HTTP_PARTIAL) {
					throw new IOException("No part of " + downloadUrl + ": " + conn.getResponseCode());
				}
				InputStream in = conn.getInputStream();
				file = new RandomAccessFile(saveFile, "rw");
				file.seek(start + done);
				byte[] buffer = new byte[8192];
				int len;
				while (start + done < end && (len = in.read(buffer, 0, Math.min(buffer.length, end - start - done))) != -1) {
					if (isInterrupted()) {
						throw new InterruptedException("Download stopped");
					}
					file.write(buffer, 0, len);
					synchronized (this) {
						done += len;
					}
					append(len);
				}
				if (start + done < end) {
					throw new IOException("Part of " + downloadUrl + " ended early");
				}
			} catch (Exception e) {
				Log.e(TAG, "Part " + threadId + " of " + downloadUrl + " failed", e);
				error = e;
			} finally {
				if (file != null) {
					try {
						file.close();
					} catch (IOException e) {
					}
				}
				if (conn != null) {
					conn.disconnect();
				}
			}
		}
	}
}
