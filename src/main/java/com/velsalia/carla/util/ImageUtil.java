/*
 * Loads bitmaps into image views in two stages. When a view is empty, a placeholder is decoded on
 * the calling thread and shown at once. An AsyncTask then decodes the full image on a worker
 * thread and swaps it in on the UI thread. Every entry point ends in LoadImage or
 * LoadImageSwitcher, which pass optional width and height bounds to BitmapUtil. The boolean
 * results only report whether loading was started, not whether the image arrived, and errors are
 * logged rather than thrown.
 */
package com.velsalia.carla.util;

import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.util.Log;
import android.util.Pair;
import android.widget.ImageView;

import com.velsalia.carla.view.custom.MultistateImageSwitcher;

import java.util.List;
import java.util.Map;

public class ImageUtil {
	private static final String TAG = "ImageUtil";

	/**
	 * With no bounds, the background task decodes the large image at its own size through
	 * BitmapUtil.getBitmap.
	 */
	public static boolean setImageView(ImageView imageView, String thumbnailImage, String largeImage) {
		return setImageView(imageView, thumbnailImage, largeImage, null, null);
	}

	/**
	 * Returns false if any argument is null, if starting the task throws, or if the view is empty
	 * and the thumbnail cannot be decoded; in that last case the full load is never started. A
	 * view that already has a drawable keeps it until the large image replaces it.
	 */
	public static boolean setImageView(ImageView imageView, String thumbnailImage, String largeImage, Integer maxDisplayWidth,
			Integer maxDisplayHeight) {
		boolean toRet = false;
		if (thumbnailImage != null && largeImage != null && imageView != null) {
			try {
				if (imageView.getDrawable() == null) {
					final Bitmap thumbBitmap = BitmapUtil.getBitmap(thumbnailImage);
					if (thumbBitmap != null) {
						imageView.setImageBitmap(thumbBitmap);
					} else {
						return toRet;
					}
				}

				//get full size image async
				new LoadImage(imageView, maxDisplayWidth, maxDisplayHeight).execute(largeImage);
				toRet = true;
			} catch (Exception e) {
				Log.w(TAG, "Errors loading image view.\n" + LogUtil.getStackTraceAsString(e));
			}
		}
		return toRet;
	}

	/**
	 * Same two-stage load, but the placeholder is a scaled-down decode of the large source itself.
	 * Arguments are not null-checked, so any resulting exception is logged and gives false.
	 */
	public static boolean setImageView(ImageView imageView, String largeImage, Integer maxDisplayWidth, Integer maxDisplayHeight) {
		boolean toRet = false;
		try {
			if (imageView.getDrawable() == null) {
				final Bitmap thumbBitmap = BitmapUtil.getScaleDownBitmap(largeImage);
				if (thumbBitmap != null) {
					imageView.setImageBitmap(thumbBitmap);
				} else {
					return toRet;
				}
			}

			//get full size image async
			new LoadImage(imageView, maxDisplayWidth, maxDisplayHeight).execute(largeImage);
			toRet = true;
		} catch (Exception e) {
			Log.w(TAG, "Errors loading image view.\n" + LogUtil.getStackTraceAsString(e));
		}
		return toRet;
	}

	/**
	 * No placeholder is shown, so the view keeps its current content until decoding finishes. The
	 * result is false only if starting the task throws.
	 */
	public static boolean setImageViewWithoutThumbnail(ImageView imageView, String imageSrc, Integer maxDisplayWidth, Integer maxDisplayHeight) {
		boolean toRet = true;
		try {
			//get full size image async
			new LoadImage(imageView, maxDisplayWidth, maxDisplayHeight).execute(imageSrc);
		} catch (Exception e) {
			Log.w(TAG, "Errors loading image view.\n" + LogUtil.getStackTraceAsString(e));
			toRet = false;
		}
		return toRet;
	}

	/**
	 * These tasks run on AsyncTask.SERIAL_EXECUTOR, so successive calls decode one at a time and
	 * apply their images in call order.
	 */
	public static boolean setImageView(MultistateImageSwitcher imageSwitcher, String imageSrc, Integer maxDisplayWidth, Integer maxDisplayHeight) {
		boolean toRet = true;
		try {
			//get full size image async
			new LoadImageSwitcher(imageSwitcher, maxDisplayWidth, maxDisplayHeight).executeOnExecutor(AsyncTask.SERIAL_EXECUTOR,imageSrc);
		} catch (Exception e) {
			Log.w(TAG, "Errors loading image view.\n" + LogUtil.getStackTraceAsString(e));
			toRet = false;
		}
		return toRet;
	}

	/**
	 * Pairs the i-th view with the i-th key of info in key-set order. Both passes walk the same
	 * unchanged map, so the pairing agrees between them. Nothing happens if either argument is
	 * null or the sizes differ, e.g. three views and two entries.
	 */
	public static void setImageViews(List<ImageView> imageView, Map<String, Pair<Integer, Integer>> info) {
		if(imageView == null || info == null || imageView.size() != info.size()){
			return;
		}
		int count = 0;
		try {
			for(String src:info.keySet()){
				if(imageView.get(count).getDrawable() == null){
					final Bitmap thumbBitmap = BitmapUtil.getScaleDownBitmap(src);
					if (thumbBitmap != null) {
						imageView.get(count).setImageBitmap(thumbBitmap);
					} else {
						// The index must advance even when a placeholder fails, or every later
						// view would get the wrong source. Unlike the single-view methods, the
						// full load for this view is still started.
						count++;
						continue;
					}
				}
				count++;
			}
			count = 0;
			// Each pair gives the width (first) and height (second) bounds for that source; an
			// exception here stops the remaining loads from starting.
			for(String src:info.keySet()){
				Pair<Integer, Integer> p = info.get(src);
				new LoadImage(imageView.get(count), p.first, p.second).execute(src);
				count++;
			}
			
		} catch (Exception e) {
			Log.w(TAG, "Errors loading image view.\n" + LogUtil.getStackTraceAsString(e));
		}
	}

	/**
	 * Decodes on the calling thread and blocks until done; returns null on failure.
	 */
	public static final Bitmap getBitmapInSync(String imageSrc) {
		Bitmap toRet = null;
		try {
			//get full size image
			toRet = BitmapUtil.getBitmap(imageSrc);
		} catch (Exception e) {
			Log.w(TAG, "Errors loading image view.\n" + LogUtil.getStackTraceAsString(e));
		}
		return toRet;
	}

	private static class LoadImage extends AsyncTask<String, Void, Bitmap> {
		private ImageView imageView;
		private Integer width;
		private Integer height;

		public LoadImage(ImageView imageView, Integer width, Integer height) {
			this.imageView = imageView;
			this.width = width;
			this.height = height;
		}

		@Override
		protected Bitmap doInBackground(String... args) {
			Bitmap bitmap = null;
			if (this.imageView != null) {
				try {

					// Bounds apply only when both are given; a single bound is ignored and the
					// image decodes at full size.
					if (width != null && height != null) {
						bitmap = BitmapUtil.getBitmap(args[0], width, height);
					} else {
						bitmap = BitmapUtil.getBitmap(args[0]);
					}

				} catch (Exception e) {
					Log.w(TAG, "Errors loading image view.\n" + LogUtil.getStackTraceAsString(e));
				}
			}
			return bitmap;
		}

		@Override
		protected void onPostExecute(Bitmap bitmap) {
			// A null result from a failed decode leaves whatever the view already shows, such as
			// the thumbnail.
			if (bitmap != null) {
				if (this.imageView == null) {
					bitmap.recycle();
				} else {
					this.imageView.setImageBitmap(bitmap);
				}
			}
		}
	}

	/**
	 * Same flow as LoadImage, but the target is a MultistateImageSwitcher.
	 */
	private static class LoadImageSwitcher extends AsyncTask<String, Void, Bitmap> {
		private MultistateImageSwitcher imageView;
		private Integer width;
		private Integer height;

		public LoadImageSwitcher(MultistateImageSwitcher imageView, Integer width, Integer height) {
			this.imageView = imageView;
			this.width = width;
			this.height = height;
		}

		@Override
		protected Bitmap doInBackground(String... args) {
			Bitmap bitmap = null;
			if (this.imageView != null) {
				try {

					if (width != null && height != null) {
						bitmap = BitmapUtil.getBitmap(args[0], width, height);
					} else {
						bitmap = BitmapUtil.getBitmap(args[0]);
					}

				} catch (Exception e) {
					Log.w(TAG, "Errors loading image view.\n" + LogUtil.getStackTraceAsString(e));
				}
			}
			return bitmap;
		}

		@Override
		protected void onPostExecute(Bitmap bitmap) {
			if (bitmap != null) {
				if (this.imageView == null) {
					bitmap.recycle();
				} else {
					this.imageView.setImageBitmap(bitmap);
				}
			}
		}
	}
}
