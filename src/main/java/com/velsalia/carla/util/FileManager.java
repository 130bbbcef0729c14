/*
 * Copies asset files into CommandBean.rootPath by walking asset folders recursively, and writes
 * bitmaps to disk; unzipping and recursive deletion are handed to FileUtil.
 */
package com.velsalia.carla.util;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 檔案管理元件
 *
 * Copies the chrome's pages into CommandBean.rootPath, unpacks issues and saves images.
 *
 */
public class FileManager {

	/**
	 * The chrome's pages in the assets, copied into rootPath by copyInitData.
	 */
	private static final String[] INIT_DATA = { "home", "library.html", "store.html", "bookmark.html", "info-htmls" };

	private Context context;

	public FileManager(Context context) {
		this.context = context;
	}

	/**
	 * Copies the chrome's pages from the assets into rootPath. A file already there is kept, so
	 * the cached home page stays.
	 */
	public void copyInitData() {
		AssetManager assets = context.getAssets();
		for (String name : INIT_DATA) {
			try {
				// Each top-level name is tried on its own, so one failed copy is logged and the
				// rest still run.
				copyAsset(assets, name);
			} catch (IOException e) {
				Log.e("FileManager", "Unable to copy " + name, e);
			}
		}
	}

	private void copyAsset(AssetManager assets, String name) throws IOException {
		// AssetManager.list gives a folder's entries and an empty array for a file, which is how
		// the two are told apart; an empty folder is therefore taken as a file, and opening it
		// fails.
		String[] children = assets.list(name);
		if (children != null && children.length > 0) {
			for (String child : children) {
				copyAsset(assets, name + "/" + child);
			}
			return;
		}
		// Plain concatenation, so rootPath must end with a separator: a rootPath of /data/x/ and
		// the name home/a.html give /data/x/home/a.html.
		File target = new File(CommandBean.rootPath + name);
		if (target.exists()) {
			return;
		}
		// Parent folders are made first, so nested asset paths land in folders created on demand.
		checkPath(target.getParent());
		InputStream in = assets.open(name);
		OutputStream out = new FileOutputStream(target);
		try {
			byte[] buffer = new byte[1024];
			int length;
			while ((length = in.read(buffer)) > 0) {
				out.write(buffer, 0, length);
			}
		} finally {
			out.close();
			in.close();
		}
	}

	/**
	 * 解壓縮 zip檔
	 *
	 * @param zipFile
	 *            zip檔路徑
	 * @param destDir
	 *            解壓縮後放置的路徑
	 * @throws Exception
	 */
	public void upZipFile(String zipFile, String destDir) throws Exception {
		FileUtil.unzip(zipFile, destDir);
	}

	/**
	 * 儲存圖檔
	 *
	 * The image is written as PNG when path ends with ".png", as JPEG otherwise.
	 *
	 * @param bitmap
	 *            圖
	 * @param dir
	 *            目錄 (created when missing)
	 * @param path
	 *            檔案路徑
	 * @throws IOException
	 */
	public void saveBitmap(Bitmap bitmap, String dir, String path) throws IOException {
		checkPath(dir);
		// The suffix is tested on the lower-cased path, so .PNG also writes PNG.
		Bitmap.CompressFormat format = path.toLowerCase().endsWith(".png") ? Bitmap.CompressFormat.PNG
				: Bitmap.CompressFormat.JPEG;
		FileOutputStream out = new FileOutputStream(path);
		try {
			// Quality 100 matters only for JPEG; PNG is lossless and ignores it.
			bitmap.compress(format, 100, out);
			out.flush();
		} finally {
			out.close();
		}
	}

	/**
	 * 建立目錄 (with its parents)
	 *
	 * @param path
	 *            目錄路徑
	 */
	public void checkPath(String path) {
		File file = new File(path);
		if (!file.exists()) {
			// The result of mkdirs is not checked; a folder that could not be made shows up later,
			// when its file is opened.
			file.mkdirs();
		}
	}

	/**
	 * 刪除目錄 (with everything in it)
	 *
	 * @param path
	 *            目錄路徑
	 */
	public static void deleteDir(String path) {
		FileUtil.deleteDirectory(new File(path));
	}
}
