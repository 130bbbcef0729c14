/*
 * Downloads a resource named by the page into a local folder under the app's root path and tells
 * the page where the copy is. process maps the URL onto a file and refuses paths that land outside
 * that folder. It then reuses an existing file or copies the URL on a background AsyncTask. Either
 * way, the success callback is then called with the original URL and the file's absolute path. A
 * failed download produces no callback.
 */
package com.velsalia.carla.afapi;

import android.app.Activity;
import android.os.AsyncTask;
import android.util.Log;

import com.velsalia.carla.CarlaChromeApplication;
import com.velsalia.carla.view.WebViewLayout;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.util.HashMap;

public class Utils {

    
    
    /**
     * This is computed once, at class initialisation, so the command bean's root path must be set
     * before this class is first used.
     */
    private static final String resourceSavingLocation = CarlaChromeApplication
            .getCommandBeanInstance().rootPath + "downloadResource/";
    
   
    public static class DownloadResource implements Processor {

        private static Object lockObj = new Object();

        @Override
        public void process(WebViewLayout webViewLayout, HashMap<String, String> request, Activity activity) {
            final String url = request.get("url");
            
            // strip off the protocol part
            String urlPath = url.substring(url.indexOf("://")+1);
            final String fileName = resourceSavingLocation + urlPath;
            final File file = new File(fileName);
            // Canonical paths are compared, so ".." segments that climb out of the download folder
            // are refused before any file is touched.
            if (!isInsideDownloadFolder(file)) {
                Log.e("lazyLoading", "Resource path is outside the download folder: " + url);
                return;
            }
            
            final String jsCallBack = request.get("success");
            final WebViewLayout layout = webViewLayout;
            
            // download in background
            if (!file.exists()) { // download if not saved locally
                new AsyncTask<Void, Void, Void>() {

                    @Override
                    protected Void doInBackground(Void... params) {
                        InputStream in = null;
                        OutputStream out = null;
                        // The static lock serialises directory creation between concurrent
                        // download tasks.
                        synchronized (lockObj) {
                            file.getParentFile().mkdirs();
                        }
                        try {
                            URL urlCon = new URL(url);
                            // get the inputStream
                            in = urlCon.openStream();
                            out = new FileOutputStream(file);
                            byte[] b = new byte[2048];
                            int length;
                            while ((length = in.read(b)) != -1) {
                                out.write(b, 0, length);
                            }
                        } catch (Exception e) {
                            Log.e("lazyLoading", "Unable to download lazyloading images.", e);
                            // a partial file is not kept, so it is neither handed on nor taken as saved
                            file.delete();
                        } finally {
                            // Close errors are ignored, including for a stream that was never
                            // opened because an earlier step failed.
                            try {
                                in.close();
                            } catch (Exception e) {
                            }
                            try {
                                out.close();
                            } catch (Exception e) {
                            }
                        }
                        return null;
                    }
                    
                    @Override
                    protected void onPostExecute(Void result) {
                        // This runs on the main thread; the existence check keeps a failed,
                        // deleted download from reaching the page.
                        if (file.exists())
                            jsLoadImage(url, file, layout, jsCallBack);
                    }

                }.execute();
            } else { // if the image file is stored locally, load it
                jsLoadImage(url, file, layout, jsCallBack);
            }
        }
        
        private static boolean isInsideDownloadFolder(File file) {
            try {
                // The trailing separator keeps a sibling such as ".../downloadResourceX/" from
                // passing the prefix test. Any IOException counts as outside.
                String base = new File(resourceSavingLocation).getCanonicalPath() + File.separator;
                return file.getCanonicalPath().startsWith(base);
            } catch (IOException e) {
                return false;
            }
        }
        
        private synchronized void jsLoadImage(String imageURL, File imagePath, WebViewLayout layout, String callback) {
            String callBackString = "javascript:" + AFApiFactory.callbackName(callback) + "('" + literal(imageURL) + "', '"
                    + literal(imagePath.getAbsolutePath()) + "')";
            Log.d("lazyLoading", "callback: " + callBackString);
            layout.loadPage(callBackString);
        }
        
        /** The text as it goes between single quotes in a javascript: URL, which is decoded once. */
        private static String literal(String text) {
            // Backslashes are doubled first so that those added before quotes are not doubled
            // again. "%" becomes "%25" so URL decoding gives it back instead of reading "%27" as a
            // quote; e.g. a'b%20 becomes a\'b%2520.
            return text.replace("\\", "\\\\").replace("'", "\\'").replace("%", "%25");
        }
        
    }
    
}
