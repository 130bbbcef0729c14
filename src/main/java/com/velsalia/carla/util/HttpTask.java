/*
 * Runs one web request on a background thread and hands the result to the caller's callback on the
 * UI thread. doInBackground takes the first ConditionBean, fills its path and asks JSONConnection
 * for an image, a file or a JSON response; onPostExecute reads the same bean, kept in a field, for
 * the callback key and parameters.
 */
package com.velsalia.carla.util;

import android.os.AsyncTask;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 與網頁連結的AsyncTask
 *
 */
public class HttpTask extends AsyncTask<ConditionBean, Integer, Object> {
    /**
     * Set in doInBackground and read in onPostExecute, which AsyncTask runs only after
     * doInBackground returns.
     */
    ConditionBean info;

    /*
         * (non-Javadoc)
         *
         * @see android.os.AsyncTask#doInBackground(Params[])
         */

    @Override
    protected Object doInBackground(ConditionBean... params) {
        Object obj = null;
        try {
            info = params[0];
            String path = info.getPath();
            if (info.getGetParam() != null) {
                String[] ary = info.getGetParam();
                for (int i = 0; i < ary.length; i++) {
                    // Each "#" is replaced in turn by the next GET parameter: "item/#/page/#" with
                    // {"5","2"} becomes "item/5/page/2".
                    path = path.replaceFirst("#", ary[i]);
                }
            }
            if (info.getReturnType() != null
                    && info.getReturnType().equals("image")) {
                obj = JSONConnection.getInstance().getImage(path);
            } else if (info.getReturnType() != null
                    && info.getReturnType().equals("file")) {

                obj = JSONConnection.getInstance().getFile(path,
                        info.getFilepath());
            } else {
                obj = JSONConnection.getInstance().getConnection(path,
                        info.getPostParam());
            }
        } catch (Exception e) {
            // Any exception leaves obj null, which then reaches the callback as the result.
            e.printStackTrace();
        }
        return obj;
    }

    /*
     * (non-Javadoc)
     *
     * @see android.os.AsyncTask#onCancelled()
     */

    @Override
    protected void onCancelled() {
        super.onCancelled();
    }

    /*
     * (non-Javadoc)
     *
     * @see android.os.AsyncTask#onPostExecute(java.lang.Object)
     */

    @Override
    protected void onPostExecute(Object result) {

        InternetCallBack callback = info.getCallback();

        // Image and file results pass straight to the callback with no error check.
        if (info.getReturnType() != null) {

            callback.callBack(result, info.getCallbackkey().toString(), info.getCallbackparams());
        } else {

            try {
                // error_code 1 turns into a "TimeOut" callback with an empty result; null, other
                // codes and objects without error_code go through unchanged.
                if (result == null || ((JSONObject) result).getInt("error_code") != 1) {
                    callback.callBack(result, info.getCallbackkey().toString(), info.getCallbackparams());
                } else {
                    callback.callBack("", "TimeOut", null);
                }
            } catch (JSONException e) {
                callback.callBack(result, info.getCallbackkey().toString(), info.getCallbackparams());
            }
        }

    }

    /*
     * (non-Javadoc)
     *
     * @see android.os.AsyncTask#onPreExecute()
     */

    @Override
    protected void onPreExecute() {

    }

    /*
     * (non-Javadoc)
     *
     * @see android.os.AsyncTask#onProgressUpdate(Progress[])
     */

    @Override
    protected void onProgressUpdate(Integer... values) {

    }

}
