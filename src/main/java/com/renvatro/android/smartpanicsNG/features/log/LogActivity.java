/*
 * Lists stored alarm log entries and lets the user email a text report built from them. On
 * creation it asks LogFetcher for records starting 30 days back, then loads entries through
 * RemoteLoader and binds them to the list. The send button loads entries again and hands them to a
 * background SendLogTask, which writes login, configuration, tracking, device and version details
 * plus one line per entry to a file in the cache directory. When it finishes, the loading view is
 * hidden and a share chooser opens with the file attached through a FileProvider.
 */
package com.renvatro.android.smartpanicsNG.features.log;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.AppCompatButton;
import androidx.core.content.FileProvider;

import com.smartpanics.android.protegida.R;
import com.renvatro.android.smartpanicsNG.application.RenvaTroApplication;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import base.BaseActivity;
import callback.LoadCallback;
import loader.RemoteLoader;
import app.log.LogAdapter;
import app.schedule.ScheduleEntry;
import storage.LogFetcher;
import tracking.TrackingSettings;
import app.util.HashUtils;
import app.util.DeviceUtils;

public class LogActivity extends BaseActivity {

    private static final String TAG = "LogActivity";
    /**
     * Guards the LogFetcher call so it runs at most once per activity instance.
     */
    private boolean firstLoad = true;
    private AppCompatButton sendButton;
    private ListView listView;
    /**
     * Set from the RemoteLoader result in loadLogs; stays null if that load fails or its result is
     * not a List.
     */
    private List<ScheduleEntry> logs;
    private RelativeLayout loadingView;
    /**
     * Kept so onDestroy can cancel a send that is still running.
     */
    private SendLogTask task;

    public void bindViews() {
        loadingView = findViewById(R.id.view_loading);
        listView = findViewById(R.id.listLog);
        sendButton = findViewById(R.id.buttonSendLog);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_log);
        Log.d(TAG, "onCreate");
        setupToolbar();

        // bindViews must run before loadLogs, because the load callbacks call refreshList, which
        // uses listView and sendButton.
        bindViews();
        loadLogs();
    }

    /**
     * Rebinds the list to a new LogAdapter over the current logs and sets the send listener; each
     * call replaces the previous listener rather than adding one.
     */
    protected void refreshList() {
        listView.setDividerHeight(0);
        listView.setAdapter(new LogAdapter(this, logs));
        sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The loading view stays visible until SendLogTask.onPostExecute hides it.
                setLoading(true);
                RemoteLoader rl = new RemoteLoader();
                rl.load(new LoadCallback() {
                    @Override
                    public void onSuccess(Object data) {
                        try {
                            // The unchecked cast happens here; any exception while creating or
                            // starting the task is ignored, and no file is produced.
                            task = new SendLogTask((List<ScheduleEntry>) data);
                            task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                        } catch (Exception ex) {
                        }
                        // Rebinds the list with the logs field, not with the entries just loaded
                        // for sending.
                        LogActivity.this.refreshList();
                    }

                    @Override
                    public void onFailure() {
                        LogActivity.this.refreshList();
                    }
                }, -1);
            }
        });
    }

    public void setLoading(boolean loading) {
        loadingView.setVisibility(loading ? View.VISIBLE : View.GONE);
    }

    private void loadLogs() {
        if (firstLoad) {
            Calendar instance = Calendar.getInstance();
            // Moves back 30 days from now; formatted as an eight-digit yyyyMMdd string, this
            // becomes the value passed to fetch.
            instance.add(Calendar.DAY_OF_YEAR, -30);
            Date todaysDate = instance.getTime();
            DateFormat df = new SimpleDateFormat("yyyyMMdd");
            LogFetcher logFetcher = new LogFetcher(this);
            logFetcher.fetch(df.format(todaysDate));
            firstLoad = false;
        }

        RemoteLoader rl = new RemoteLoader();
        rl.load(new LoadCallback() {
            @Override
            public void onSuccess(Object data) {
                try {
                    // A raw cast; if data is not a List, the ClassCastException is caught and logs
                    // keeps its earlier value.
                    logs = (List) data;

                } catch (Exception ex) {
                }
                // Both outcomes rebind the list, so the send button gets its listener even when
                // loading fails.
                refreshList();
            }

            @Override
            public void onFailure() {
                refreshList();
            }
        }, 100);
    }

    @Override
    protected void onDestroy() {
        // A cancelled AsyncTask does not deliver onPostExecute, so no chooser is started for a
        // destroyed activity.
        if (task != null) {
            task.cancel(true);
        }
        super.onDestroy();
    }

    /**
     * Inner class so it can reach the activity's getCacheDir, getWindowManager, setLoading and
     * startActivity; it returns the written file, or null on failure.
     */
    class SendLogTask extends AsyncTask<Void, Void, File> {

        List<ScheduleEntry> entries;

        public SendLogTask(List<ScheduleEntry> entries) {
            this.entries = entries;
        }

        @Override
        protected File doInBackground(Void... params) {
            FileOutputStream outputStream = null;
            try {
                Date todaysDate = Calendar.getInstance().getTime();
                // If formatting fails, date stays empty and the file name ends in "_.txt".
                String date = "";
                SimpleDateFormat df = new SimpleDateFormat("ddMMyyyy", Locale.US);
                try {
                    date = df.format(todaysDate);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }

                // With no phone number the file name has nothing between "SP-Logs-Android-" and
                // the underscore before the date.
                String deviceName = RenvaTroApplication.loginData.getPhoneNumber() != null ? RenvaTroApplication.loginData.getPhoneNumber() : "";

                // An existing file of the same name in the cache directory is overwritten; the
                // FileProvider in onPostExecute must be able to expose this directory.
                File sdCard = new File(getCacheDir(), "SP-Logs-Android-" + deviceName + "_" + date + ".txt");
                outputStream = new FileOutputStream(sdCard);

                // Null or empty button names are written as "NO DATA".
                String txtFire = RenvaTroApplication.appConfigData.getFireButtonName() != null && !RenvaTroApplication.appConfigData.getFireButtonName().equals("") ? RenvaTroApplication.appConfigData.getFireButtonName() : "NO DATA";
                String txtAsistencia = RenvaTroApplication.appConfigData.getAssistName() != null && !RenvaTroApplication.appConfigData.getAssistName().equals("") ? RenvaTroApplication.appConfigData.getAssistName() : "NO DATA";

                // Joins the login fields and the device id with "|"; only the result of
                // HashUtils.hash on these bytes is written, under "Additional".
                String hashTesting = RenvaTroApplication.loginData.getIp() + "|" + RenvaTroApplication.loginData.getPort() + "|" + RenvaTroApplication.loginData.getUserName() + "|" + RenvaTroApplication.loginData.getPhoneNumber() + "|" + DeviceUtils.getDeviceId(LogActivity.this);
                String hash = HashUtils.hash(hashTesting.getBytes());

                outputStream.write("Login Data\r".getBytes());

                String trackingStatus = "";
                // Maps modes 0, 1 and 2 to text; any other value leaves the status empty.
                if(TrackingSettings.getTrackingMode() == 0) {
                    trackingStatus = "NOT AVAILABLE";
                } else if(TrackingSettings.getTrackingMode() == 1) {
                    trackingStatus = "DISABLED";
                } else if(TrackingSettings.getTrackingMode() == 2) {
                    trackingStatus = "ENABLED";
                }


                // Each line of the report ends with a lone carriage return, not a line feed.
                // Getter values are concatenated as they are, so a null prints as "null".
                outputStream.write(
                        ("IP Login: " + RenvaTroApplication.loginData.getIp() + "\r"
                                + "Port Login: " + RenvaTroApplication.loginData.getPort() + "\r"
                                + "Name: " + RenvaTroApplication.loginData.getUserName() + "\r"
                                + "Phone Number: " + RenvaTroApplication.loginData.getPhoneNumber() + "\r"
                                + "IpReader Email: " + RenvaTroApplication.appConfigData.getIpReaderEmail() + "\r"
                                + "Alarm Call Number: " + RenvaTroApplication.appConfigData.getCallPhone() + "\r"
                                + "Sos Alarm Code: " + RenvaTroApplication.appConfigData.getSosAlarmCode() + "\r"
                                + "Sos Cancel Alarm Code: " + RenvaTroApplication.appConfigData.getSosCancelAlarmCode() + "\r"
                                + "Assistance Alarm Code: " + RenvaTroApplication.appConfigData.getAssistanceAlarmCode() + "\r"
                                + "Assistance Cancel Alarm Code: " + RenvaTroApplication.appConfigData.getAssistanceCancelAlarmCode() + "\r"
                                + "Fire Alarm Code: " + RenvaTroApplication.appConfigData.getFireAlarmCode() + "\r"
                                + "Fire Cancel Alarm Code: " + RenvaTroApplication.appConfigData.getFireCancelAlarmCode() + "\r"
                                + "Test Alarm Code: " + RenvaTroApplication.appConfigData.getTestAlarmCode() + "\r"
                                + "Fire Alarm Descripcion: " + txtFire + "\r"
                                + "Assistance Alarm Descripcion: " + txtAsistencia + "\r"
                                + "Delayed ON MY WAY timer start: " + RenvaTroApplication.appConfigData.getSosDelayedTimerStartCode() + "\r"
                                + "Delayed ON MY WAY timer cancel: " + RenvaTroApplication.appConfigData.getSosDelayedTimerCancelCode() + "\r"
                                + "Delayed ON MY WAY fire now: " + RenvaTroApplication.appConfigData.getSosDelayedNowCode() + "\r"
                                + "Delayed ON MY WAY set min: " + RenvaTroApplication.appConfigData.getSosDelayedMinCode() + "\r"
                                + "\r"
                                + "TRACKER INFO: \r"
                                + "Tracking Enabled: " + trackingStatus + "\r"
                                + "Tracking Distance: " + TrackingSettings.getTrackingDistance() + "m\r"
                                + "Tracking Time: " + TrackingSettings.getTrackingTime() + "'\r"
                                + "\r"
                                + "Push Token: " + RenvaTroApplication.appGlobalData.getPushToken() + "\r"
                                + "\r"
                                + "Additional: " + hash + "\r"
                                + "\r").getBytes()
                );
                DisplayMetrics metrics = new DisplayMetrics();

                // metrics is used only for densityDpi; width and height come from the Display's
                // own getWidth and getHeight.
                getWindowManager().getDefaultDisplay().getMetrics(metrics);
                outputStream.write(
                        ("Device Model: " + Build.MODEL + "\r"
                                + "System version: " + System.getProperty("os.version") + "\r"
                                + "Screen resolution: " + getWindowManager().getDefaultDisplay().getWidth() + ", " + getWindowManager().getDefaultDisplay().getHeight() + "(" + metrics.densityDpi + "dpi)\r"
                                + "\r").getBytes()
                );

                PackageManager pm = getPackageManager();
                String packageName = getPackageName();

                String versionName = "";
                // Looks up this app's own package; if the lookup throws, the catch makes the task
                // return null.
                versionName = pm.getPackageInfo(packageName, 0).versionName;

                outputStream.write(("Application Version: " + versionName + "\r\r").getBytes());
                outputStream.write(("Alarms Data\r").getBytes());
                // Each entry becomes "day hour label code ack", where label is the action, or the
                // name when the action is an empty string.
                for (int i = 0; i < entries.size(); i++) {
                    outputStream.write(
                            (entries.get(i).getDay() + " " + entries.get(i).getHour() + " " + (entries.get(i).getAction().equals("") ? entries.get(i).getName() : entries.get(i).getAction()) + " " + entries.get(i).getCode() + " " + entries.get(i).getAck() + "\r").getBytes()
                    );
                }

                // Closing here flushes the file before returning it; the close in finally then
                // runs on an already closed stream.
                outputStream.close();
                return sdCard;
            } catch (Exception ex) {
                ex.printStackTrace();
                // Any failure, I/O or otherwise, returns null so onPostExecute skips sharing.
                return null;
            } finally {
                if (outputStream != null) {
                    try {
                        outputStream.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }

        @Override
        protected void onPostExecute(File entries) {
            super.onPostExecute(entries);
            // Loading is hidden whether or not a file was produced.
            setLoading(false);
            if (entries != null) {
                // The authority must match a provider declared for this app, or getUriForFile
                // throws; the content URI lets the receiving app read the cached file.
                Uri u = FileProvider.getUriForFile(
                        getApplicationContext(),
                        "com.smartpanics.android.protegida.provider",
                        entries);
                Intent intent = new Intent(Intent.ACTION_SEND);
                // Prefills the recipient with the configured IpReader email; the chooser lets the
                // user pick which app sends it.
                intent.putExtra(Intent.EXTRA_EMAIL, new String[]{RenvaTroApplication.appConfigData.getIpReaderEmail()});
                intent.putExtra(Intent.EXTRA_SUBJECT, "Log SmartPanics");
                intent.putExtra(Intent.EXTRA_TEXT, "");
                intent.putExtra(Intent.EXTRA_STREAM, u);
                intent.setType("text/plain");


                startActivity(Intent.createChooser(intent, "SmartPanics Logs"));
            }
        }
    }

}
