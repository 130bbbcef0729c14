package com.velsalia.carla.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.util.Log;
import android.view.View;

import com.velsalia.carla.controller.CarlaApplication;
import com.velsalia.carla.model.ArticleBean;
import com.velsalia.carla.model.PageAsset;
import com.velsalia.carla.model.PageBean;
import com.velsalia.carla.type.OrientationType;
import com.velsalia.carla.type.PageType;

import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * <p>A function utility class that provides screenshot functionality. </p>
 */
public class ScreenshotUtil {
    /**
     * Tag used for every error logged by this class.
     */
    private static final String TAG = "ScreenshotUtil";
    
    /**
     * <p>Get screenshot image in bitmap format.</p>
     * 
     * @return
     *      the screenshot bitmap
     */
	public static Bitmap getScreenShotInBitmap(View view, 
            int currentArticleIndex, int currentPageIndex) {
	    Bitmap toRet = null;
        
        try {
            // The drawing cache must be enabled before getDrawingCache can return a bitmap. It can
            // still return null, for example when the view has not been laid out, and the branch
            // below handles that case.
            view.setDrawingCacheEnabled(true);
            Bitmap temp = view.getDrawingCache();
            
            if (temp != null) {
                // Copy the cache bitmap, because disabling the cache below releases the view's own
                // bitmap.
                toRet = Bitmap.createBitmap(temp);
            } else {
                // Without a rendered view, the page's image from the model stands in for the
                // screenshot.
                toRet = getCurrentPageBgImage(currentArticleIndex, currentPageIndex);
            }
            view.setDrawingCacheEnabled(false);
        } catch (Exception e) {
            // Any failure is only logged, and null is returned.
            Log.e(TAG, LogUtil.getStackTraceAsString(e));
        }

        return toRet;
	}
	
    /**
     * <p>Get current screenshot image in bitmap format.</p>
     * 
     * @return
     *      the current screenshot as bitmap
     */
	public static Bitmap getCurrentPageBgImage(int currentArticleIndex, 
	        int currentPageIndex) {
	    Bitmap toRet = null;
        
        try {
            ArticleBean ab = null;
            
            // Both indexes refer to the list for the current orientation, so the same indexes can
            // name a different article in the other orientation.
            boolean isPortrait = 
                (CarlaApplication.getInstance().getScreenOrientation() == OrientationType.PORTRAIT);
            
            List<ArticleBean> abList = null;
            if (isPortrait) {
                abList = CarlaApplication.getInstance().getModel().getPortraitList();
            } else {
                abList = CarlaApplication.getInstance().getModel().getLandscapeList();
            }
            ab = abList.get(currentArticleIndex);
            
            if (ab.getPages().get(currentPageIndex).getType().longValue() == PageType.PAGE_LONG.getType()) {
            // all png/jpg/jpeg images will be combined into one long image if page is long page
                PageBean pb = ab.getPages().get(currentPageIndex);
                toRet = getLongPageBitmapImage(pb);
            } else {
                String imgPath = ab.getPages().get(currentPageIndex).getImage();
                // Only .jpg, .png and .jpeg paths are decoded. An .html page uses its thumbnail
                // instead, and any other extension returns null.
                if (isImageExtension(imgPath)) {
                    toRet = BitmapFactory.decodeFile(imgPath);
                } else if (isHtmlExtension(imgPath)) {
                    String thumbnailImagePath = ab.getPages().get(currentPageIndex)
                            .getThumbnailImage();
                    if (thumbnailImagePath != null) {
                        toRet = BitmapFactory.decodeFile(thumbnailImagePath);
                    }
                }
            }
        } catch (Exception e) {
            Log.e(TAG, LogUtil.getStackTraceAsString(e));
        }
        
        return toRet;
	}
	
    /**
     * <p>Concatenate all images in a page into one long image, return the long image in bitmap.</p>
     *  
     * @param pb
     *      an instance of pagebean
     * @return
     *      the long image of a page in bitmap format
     */
    private static Bitmap getLongPageBitmapImage(PageBean pb) {
        // all images are stacked vertically, using the width of the first asset
        ArrayList<Bitmap> bitmaps = new ArrayList<Bitmap>();
        int height = 0;
        int width = 0;
        
        List<PageAsset> pageAssets = pb.getPageAssets();
        // The first asset sets the canvas width. With an empty asset list this throws, and the
        // caller's catch turns that into null.
        width = pageAssets.get(0).getRect().getWidth();
        for (PageAsset pageAsset : pageAssets) {
            // The height sums the rect of every asset, including assets that are not images and
            // are never drawn. For example, rects of 800 and 600 give a 1400-pixel canvas.
            height += pageAsset.getRect().getHeight();
            String imgPath = pageAsset.getImage();
            if (isImageExtension(imgPath)) {
                Bitmap bm = BitmapFactory.decodeFile(imgPath);
                bitmaps.add(bm);
            }
        }
        return combineBitmaps(width, height, bitmaps);
    }

    /**
     * <p>
     * Concatenate all the image bitmaps into one long one, vertically.
     * </p>
     * 
     * @param width
     *            width of the combined bitmap
     * @param height
     *            height of the combined bitmap
     * @param bitmaps
     *            the bitmaps to combine
     * @return Bitmap returns the combined bitmap
     */
    private static Bitmap combineBitmaps(int width, int height, ArrayList<Bitmap> bitmaps) {
        // ARGB_8888 takes 4 bytes per pixel, so 1024 x 1400 needs 5,734,400 bytes.
        Bitmap combinedBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas combinedImage = new Canvas(combinedBitmap);
        int top = 0;
        for (Bitmap bitmap : bitmaps) {
            combinedImage.drawBitmap(bitmap, 0, top, null);
            // Each image starts where the previous decoded image ends, not at its rect offset.
            // Anything wider than the canvas is clipped.
            top += bitmap.getHeight();
        }
        return combinedBitmap;
    }
	
    /**
     * <p>Get thumbnail image of a page.</p>
     * 
     * @return
     *      the thumbnail image in bitmap format
     */
    public static Bitmap getCurrentPageThumbnailImage(int currentArticleIndex, int currentPageIndex) {
        Bitmap toRet = null;
        
        try {
            ArticleBean ab = null;
            
            boolean isPortrait = 
                (CarlaApplication.getInstance().getScreenOrientation() == OrientationType.PORTRAIT);
            
            List<ArticleBean> abList = null;
            if (isPortrait) {
                abList = CarlaApplication.getInstance().getModel().getPortraitList();
            } else {
                abList = CarlaApplication.getInstance().getModel().getLandscapeList();
            }
            ab = abList.get(currentArticleIndex);
            
            String thumbnailImagePath = ab.getPages().get(currentPageIndex).getThumbnailImage();
            // Thumbnails without an image extension return null.
            if (isImageExtension(thumbnailImagePath)) {
                File file = new File(thumbnailImagePath);
                FileInputStream fis = new FileInputStream(file);
                try {
                    toRet = BitmapFactory.decodeStream(fis);
                } finally {
                    fis.close();
                }
            }
        } catch (Exception e) {
            Log.e(TAG, LogUtil.getStackTraceAsString(e));
        }
        return toRet;
    }
    
    /**
     * <p>Check if an image is image file.</p>
     * 
     * @param imgPath
     *            path of the image
     * @return boolean returns true if the image is of the type specified
     */
    private static boolean isImageExtension(String imgPath) {
        boolean result = false;
        // A null or empty path is false. The extension check ignores case.
        if ((imgPath != null) && (imgPath.length() != 0)) {
            String imgPathToLowcase = imgPath.toLowerCase();
            if (imgPathToLowcase.endsWith(".jpg")
                    || imgPathToLowcase.endsWith(".png")
                    || imgPathToLowcase.endsWith(".jpeg")) {
                result = true;
            }
        }
        return result;
    }
    
    /**
     * <p>Check if an image is html file.</p>
     * 
     * @param imgPath
     *            path of the image
     * @return boolean returns true if the image is of the type specified
     */
    private static boolean isHtmlExtension(String imgPath) {
        boolean result = false;
        if ((imgPath != null) && (imgPath.length() != 0)) {
            // Unlike isImageExtension, this match is case-sensitive, so ".HTML" is not recognized.
            if (imgPath.endsWith(".html")) {
                result = true;
            }
        }
        return result;
    }
}
