/*
 * Checks the remote catalog version in the background and, when it differs from the stored one,
 * reloads the ringtone and wallpaper lists through Refresh while a progress dialog shows each
 * stage. AsyncTask fixes the order: onPreExecute builds the dialog on the UI thread,
 * doInBackground fetches and stores the data, and onProgressUpdate and onPostExecute run back on
 * the UI thread. Progress reaches the dialog through myPublish, which sets the message before
 * publishing the stage value. At the end the new version is saved and a RingtoneList host is
 * redrawn, or an alert reports that there are no updates.
 */
package com.valtelor.process;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.AsyncTask;

import com.Utility.Utils;
import com.database.DBHelper;
import com.preferences.Preferences;
import com.refresh.Refresh;
import com.ringtones.RingtoneList;

public class CallWS extends AsyncTask<Void, Integer, Void>{

    Activity activity;
    ProgressDialog mProgressDialog;
    /**
     * Written by myPublish on the worker thread and read on the UI thread in onProgressUpdate, so
     * the dialog shows whichever message was set last.
     */
    String msgForProgress;
    Refresh refresh;
    DBHelper dbHelper;
    /**
     * Set in doInBackground and read in onPostExecute.
     */
    String curVersion;

    public CallWS(Activity activityInstance) {
        super();
        activity = activityInstance;
        refresh = new Refresh(activity);
        dbHelper = new DBHelper(activity);
        msgForProgress = "Checking List...";
    }

    @Override
    protected void onProgressUpdate(Integer... values) {
        super.onProgressUpdate(values);
        mProgressDialog.setMessage(msgForProgress);
        // values[0] is the currentStage passed to myPublish, shown against a maximum of 100.
        mProgressDialog.setProgress(values[0]);
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        mProgressDialog = new ProgressDialog(activity);
        mProgressDialog.setMessage(msgForProgress);
        mProgressDialog.setIndeterminate(false);
        mProgressDialog.setMax(100);
        mProgressDialog.setProgress(0);
        mProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        // Not cancelable, so the dialog stays until onPostExecute dismisses it.
        mProgressDialog.setCancelable(false);
        mProgressDialog.show();
    }

    @Override
    protected Void doInBackground(Void... params) {
        curVersion = refresh.getJsonData(this,"https://apps.example/AndroidApps/Ringtone/raw/" +
                "Tamil/cur_version.txt", 1);
        // Versions are compared as doubles, so "2" and "2.0" count as equal. A non-numeric value
        // skips the reload and counts as no update, since onPostExecute parses curVersion again.
        try{
            // only reload the lists when the server version differs from the stored one
            if(Double.parseDouble(Preferences.getVersion(activity))
                    != Double.parseDouble(curVersion)){
                refresh.storeRingtoneList(refresh.getJsonData(this,"https://apps.example/"
                        + "AndroidApps/Ringtone/WS/Tamil_Ringtone_List.txt",2));
                refresh.parseWallpaperURLs(this,refresh.getJsonData(this,
                        "https://apps.example/AndroidApps/Ringtone/WS/Common_HD_Wall_URL_List.txt", 3));
            }
        }catch(NumberFormatException nfe){
            nfe.printStackTrace();
            curVersion = Preferences.getVersion(activity);
        }
        return null;
    }

    @Override
    protected void onPostExecute(Void result) {
        super.onPostExecute(result);
        if(mProgressDialog != null){
            mProgressDialog.dismiss();
            mProgressDialog = null;
            // The new version is saved only here, after the reload has finished, so a run that
            // stops early leaves the old version stored.
            if(Double.parseDouble(Preferences.getVersion(activity))
                    != Double.parseDouble(curVersion)){
                Preferences.saveVersion(activity, curVersion);
                // Only a RingtoneList host is redrawn here, with its drawer and the first
                // category.
                if(activity instanceof RingtoneList){
                    ((RingtoneList) activity).setNavDrawerItems();
                    ((RingtoneList)this.activity).displayView(
                            dbHelper.getFirstCategory(),0);
                }
            }else {
                Utils.showAlertOK(this.activity,
                        "Version Alert", "No Updates Available.");
            }
        }
    }

    /**
     * Meant for the worker thread: publishProgress queues onProgressUpdate on the UI thread with
     * currentStage.
     */
    public void myPublish(int currentStage, String stageName){
        msgForProgress = stageName;
        publishProgress(currentStage);
    }
}
