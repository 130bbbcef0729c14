/*
 * Issue jump-to action: looks up the key of the requested issue and volume in the MagazineInfo
 * table. When a key is found, the issue opens in a CarlaChromeReader; otherwise it falls back to
 * the store page, as the Store action does.
 */
package com.velsalia.carla.jumpto;

import android.app.Activity;
import android.content.Intent;

import com.velsalia.carla.CarlaChrome;
import com.velsalia.carla.CarlaChromeReader;
import com.velsalia.carla.util.CommandBean;
import com.velsalia.carla.util.DBConnection;
import com.velsalia.carla.view.WebViewLayout;

public class Issue {
    
    public static class OpenIssue implements JumpToProcessor {

        private String issue = null;
        private String issueVolume = null;

        public OpenIssue(String issue, String issueVolume) {
            this.issue = issue;
            this.issueVolume = issueVolume;
        }

        @Override
        public void process(WebViewLayout layout, Activity act) {
            DBConnection db = new DBConnection(act);

            // Both values are escaped before they go inside the quoted SQL literals; a null issue
            // or volume becomes the text null in the query.
            String sql = "select key from MagazineInfo where issue= '" + escape(issue) + "' and volume= '"
                    + escape(issueVolume) + "'";
            String issueId = db.queryString(sql);
            if (issueId != null) {
                Intent myIntent = new Intent(act.getBaseContext(), CarlaChromeReader.class);
                // The reader gets the key three ways: as a folder under CommandBean.rootPath, as
                // the database file name, and as is. For example, key 42 gives the folder 42/ and
                // the file 42.db.
                myIntent.putExtra("zipPath", CommandBean.rootPath + issueId + "/");
                myIntent.putExtra("dbPath", issueId + ".db");
                myIntent.putExtra("key", issueId);
                act.startActivity(myIntent);
            } else {
                ((CarlaChrome) act).setJsDownloadProgressCallback(null);
                layout.loadPage(layout.getStorePage());
            }
        }

        // Doubles single quotes so the value stays inside its SQL string literal
        private static String escape(String value) {
            return value == null ? null : value.replace("'", "''");
        }
    }
}
