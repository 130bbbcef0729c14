package com.velsalia.carla.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import com.velsalia.carla.controller.CarlaApplication;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

public class BitmapUtil {
	
	private static final String TAG = "BitmapDecoder";
	
	
	/**
	 * Get bitmap for special file path
	 * @param filePath the file path to get bitmap ( The whole path includes file name )
	 * @return the bitmap for the special path
	 * @throws Exception
	 */
	public static final Bitmap getBitmap(final String filePath) 
			throws Exception {
		if (filePath == null) { return null; }
		
		// The cache is keyed by the full path. Only successful decodes are stored, so a path that
		// fails is decoded again on every call.
		Bitmap bitmap = CarlaApplication.getInstance().getBitmapCache().get(filePath);
		
		if (bitmap == null) {
			bitmap = decodeBitmapFromPath(filePath);
			if ( bitmap != null ) {
				CarlaApplication.getInstance().getBitmapCache().put( filePath, bitmap );
			}
		} else {
			Log.i(TAG, "From cache: " + filePath);
		}
		
		return bitmap;
	}
	
	/**
	 * Decode the bitmap for special file path
	 * @throws Exception
	 */
	public static final Bitmap decodeBitmapFromPath(final String filePath) 
			throws Exception {
		return decodeBitmapFromPath(filePath, new BitmapFactory.Options());
	}
	
	/**
	 * Decode the bitmap for special file path with option
	 * @throws Exception
	 */
	public static final Bitmap decodeBitmapFromPath(final String filePath, final BitmapFactory.Options options) 
			throws Exception {

		boolean outOfMemory = false;
		Bitmap bitmap = null;
		try {
			// Turns off density scaling so the bitmap keeps the file's pixel size. This is written
			// into the caller's options object.
			options.inScaled = false;
			bitmap = BitmapFactory.decodeFile( filePath , options );
			
		} catch ( final OutOfMemoryError e ) {
			if (outOfMemory) {
				bitmap.recycle();
			}
			
			// retry with purgeable, shareable memory via the file descriptor
			options.inDither = false;
			options.inPurgeable = true;
			options.inInputShareable = true;
			// 32 * 1024 = 32768-byte scratch buffer for the decoder.
			options.inTempStorage = new byte[32 * 1024];

			final File file = new File(filePath);
			// A missing file throws FileNotFoundException here, which this method passes on to its
			// caller.
			final FileInputStream fs = new FileInputStream(file);
			
			if(fs != null){
				bitmap = BitmapFactory.decodeFileDescriptor(fs.getFD(), null, options);
				fs.close();
			}
		}

		return bitmap;
	}
	
	/**
	 * Get bitmap in the FileInputStream's path
	 * @param path the bitmap file path
	 * @return the corresponding bitmap
	 * @throws FileNotFoundException
	 */
    public static Bitmap getBitmap(final String path, final int width, final int height ) throws FileNotFoundException {
		
    	// Bounds-only pass: fills outWidth and outHeight without allocating pixels.
    	final BitmapFactory.Options options = new BitmapFactory.Options();    
        options.inJustDecodeBounds = true; 
        final FileInputStream bounds = new FileInputStream(path);
        BitmapFactory.decodeStream(bounds, null, options);
        try { bounds.close(); } catch (IOException e) { /* Nothing we can do */ }
        options.inSampleSize = calculateInSampleSize(options, width, height);
        
        Log.i(TAG, "long: width,height: " + width + "," + height );
        
        options.inJustDecodeBounds = false;
        Bitmap bitmap = null;
		try {
			bitmap = decodeBitmapFromPath( path, options );
		} catch (Exception e) {
			Log.w(TAG, LogUtil.getStackTraceAsString(e));
		}
            
        return bitmap;
    }
    
    public static Bitmap getScaleDownBitmap(final String path) throws FileNotFoundException {
    	return getScaleDownBitmap(path, null, null);
    }
    
    public static Bitmap getScaleDownBitmap(final String path, final Integer width, final Integer height) 
    		throws FileNotFoundException {
    	
    	final BitmapFactory.Options options = new BitmapFactory.Options();    
        options.inJustDecodeBounds = true; 
        final FileInputStream bounds = new FileInputStream(path);
        BitmapFactory.decodeStream(bounds, null, options);
        try { bounds.close(); } catch (IOException e) { /* Nothing we can do */ }
        // The target is a fifth of the given size or, when that is null, of the image's own size.
        // E.g. 1000 px wide gives 200.
        final int targetWidth = (int)( 0.2f * ( width == null ? options.outWidth : width ) );
        final int targetHeight = (int)( 0.2f * ( height == null ? options.outHeight : height ) ); 
        options.inSampleSize = calculateInSampleSize(options, targetWidth, targetHeight);
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile( path, options );
    }
    
    /**
     * Returns 1 when the image already fits the request. Otherwise it returns the smaller of the
     * rounded height and width ratios, e.g. 2000x1000 against 500x500 gives min(4, 2) = 2. A zero
     * request gives an infinite ratio, which Math.round clamps to Integer.MAX_VALUE.
     */
    private static int calculateInSampleSize(final BitmapFactory.Options options, final int reqWidth, final int reqHeight) {  
        // Raw height and width of image  
        final int height = options.outHeight;  
        final int width = options.outWidth;  
        int inSampleSize = 1;   
        
        if (height > reqHeight || width > reqWidth) {  
      
            // Calculate ratios of height and width to requested height and
            // width    
        	final int heightRatio = Math.round((float) height / (float) reqHeight);
        	final int widthRatio = Math.round((float) width / (float) reqWidth);
      
            // Choose the smallest ratio as inSampleSize value, this will
            // guarantee a final image    
            // with both dimensions larger than or equal to the requested
            // height and width.    
            inSampleSize = heightRatio < widthRatio ? heightRatio : widthRatio;    
		}
		
		return inSampleSize;
	}
}
