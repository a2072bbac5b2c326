/*
 * Downloads JSON text through plain URL streams and turns it into rows of two DBHelper tables,
 * ringtones and wallpapers. Callers pass their CallWS so that stage and progress messages go out
 * through myPublish. Each store method wipes its table before inserting, so a new list replaces
 * what was stored instead of adding to it.
 */
package com.refresh;

import android.app.Activity;

import com.database.DBHelper;
import com.preferences.Preferences;
import com.valtelor.process.CallWS;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * Fetches the lists from the server and stores them through DBHelper. The lists are JSON arrays
 * of objects keyed by DBHelper's column names.
 */
public class Refresh {
    Activity activity;
    DBHelper dbHelper;

    public Refresh(Activity activityInstance) {
        activity = activityInstance;
        dbHelper = new DBHelper(activity);
    }

    /**
     * Returns the text at url, read from the server that Preferences names, or "" when it can't
     * be fetched.
     */
    public String getJsonData(CallWS callWS, String url, int stage) {
        // The message names only the last path segment: "a/b/list.json" shows "Loading
        // list.json...". The stage is passed on as the progress value.
        callWS.myPublish(stage, "Loading " + url.substring(url.lastIndexOf('/') + 1) + "...");
        // Only URLs that start with the default server are rewritten. The default prefix is cut
        // off and the saved server is put in its place, so a saved server S turns DEFAULT_SERVER +
        // "list.json" into S + "list.json". With nothing saved, getServer returns the default and
        // the URL is unchanged.
        if (url.startsWith(Preferences.DEFAULT_SERVER)) {
            url = Preferences.getServer(activity) + url.substring(Preferences.DEFAULT_SERVER.length());
        }
        StringBuilder text = new StringBuilder();
        try (BufferedReader reader = new BufferedReader(
                new InputStreamReader(new URL(url).openStream(), StandardCharsets.UTF_8))) {
            String line;
            // readLine drops line ends, so each line gets '\n' back; trim then removes the last
            // one and any blanks at the edges.
            while ((line = reader.readLine()) != null) {
                text.append(line).append('\n');
            }
        } catch (IOException e) {
            e.printStackTrace();
            // Any connection or read failure, including an HTTP error status such as 404, gives
            // "", and the JSON parsers reject that.
            return "";
        }
        return text.toString().trim();
    }

    /**
     * Replaces the ringtone rows with the list. A list that can't be parsed leaves them as they are.
     */
    public void storeRingtoneList(String json) {
        try {
            // The whole array is parsed before deleteTable runs, so text that is not a JSON array
            // leaves the old rows in place.
            JSONArray list = new JSONArray(json);
            dbHelper.deleteTable(DBHelper.TABLE_NAME_RING);
            for (int i = 0; i < list.length(); i++) {
                JSONObject row = list.getJSONObject(i);
                // optString gives "" for a missing key and turns numbers into text, so ids may
                // arrive as JSON numbers or as strings.
                dbHelper.insert(row.optString(DBHelper.COLUMN_ID),
                        row.optString(DBHelper.COLUMN_CATEGORY),
                        row.optString(DBHelper.COLUMN_RINGTONE_TITLE),
                        row.optString(DBHelper.COLUMN_SIZE),
                        row.optString(DBHelper.COLUMN_TYPE),
                        row.optString(DBHelper.COLUMN_RAW_FILE_NAME));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Replaces the wallpaper rows with the list and shows how far it has got, from 0 to 100.
     */
    public void parseWallpaperURLs(CallWS callWS, String json) {
        try {
            JSONArray list = new JSONArray(json);
            dbHelper.deleteTable(DBHelper.TABLE_NAME_WALL);
            for (int i = 0; i < list.length(); i++) {
                JSONObject row = list.getJSONObject(i);
                dbHelper.insertWall(row.optString(DBHelper.COLUMN_ID),
                        row.optString(DBHelper.COLUMN_ALBUM),
                        row.optString(DBHelper.COLUMN_WALL_TITLE),
                        row.optString(DBHelper.COLUMN_SIZE),
                        row.optString(DBHelper.COLUMN_TYPE),
                        row.optString(DBHelper.COLUMN_RAW_FILE_NAME));
                // Progress is the share of rows stored so far, by integer division: with 3 rows it
                // reports 33, 66, then 100.
                callWS.myPublish(100 * (i + 1) / list.length(), "Storing Wallpapers...");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
