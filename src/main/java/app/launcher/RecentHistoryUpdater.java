/*
 * Records a visit to a screen with the server. The constructor reads login and endpoint strings
 * from the activity's intent extras and the tab lookup list from the main screen. When that list
 * exists it calls updateHistory, which turns the view and tab names into ids and sends an
 * UpdateRecentHistory call on a new thread.
 */
package app.launcher;

import app.core.AppUtils;
import app.core.XmlParam;
import crypto.WebServiceClient;

import android.app.Activity;
import android.os.Bundle;

import java.util.List;

public class RecentHistoryUpdater {

    private WebServiceClient service;
    private String username;
    private String password;
    private String urlString;
    private String viewId = "";
    private String tabId = "";
    private List<XmlParam> entries;

    public RecentHistoryUpdater(Activity activity, String view, String tab, final String entityIdentityGu, final String entityOrPersonName) {
        service = new WebServiceClient(activity);
        // The launching intent must carry extras; otherwise getExtras returns null and the next
        // line throws.
        Bundle data = activity.getIntent().getExtras();
        username = data.getString("username");
        password = data.getString("password");
        urlString = data.getString("urlstring");
        entries = AppUtils.getMainScreen().getRecentHistoryTabLookups();
        if (entries != null) {
            updateHistory( view, tab, entityIdentityGu, entityOrPersonName );
        }
    }

    public void updateHistory( String view, String tab, final String extraGU, final String entityOrPersonName ) {
        String targetView = view;
        if (targetView.equalsIgnoreCase("Student Incident")) {
            // Student Incident is reported under Student Discipline.
            targetView = "Student Discipline";
        }

        // Each entry maps an id (name) to a display value. Matching ignores case, the last match
        // wins, and with no match the id keeps its earlier value, which is empty at first.
        for (XmlParam param : entries) {
            if (param.getValue().equalsIgnoreCase(targetView)) {
                viewId = param.getName();
            }
            if (param.getValue().equalsIgnoreCase(tab)) {
                tabId = param.getName();
            }
        }
        // The network call runs off the calling thread and its result is ignored, so updateHistory
        // returns at once.
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                String extraParams = "<Parms><ViewGU>" + viewId + "</ViewGU><TabGU>" + tabId + "</TabGU><EntityIdentityGU>" +
                        escapeXml(extraGU) + "</EntityIdentityGU><EntityOrPersonName>" + escapeXml(entityOrPersonName) + "</EntityOrPersonName></Parms>";
                service.callServiceWithUrl(username, password, urlString, extraParams, "UpdateRecentHistory");
            }
        });

        thread.start();
    }

    // escapes XML special characters; null is written as "null"
    private static String escapeXml(String value) {
        if (value == null) {
            return "null";
        }
        // "&" must be replaced first so the entities made by the later replacements are not
        // escaped again: "<" becomes "&lt;", not "&amp;lt;".
        return value.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")
                .replace("\"", "&quot;").replace("'", "&apos;");
    }
}
