/*
 * A WorkManager worker that uploads log report files and announces each upload with an event
 * packet. doWork creates an upload queue (fileTransferId) and an event queue (startTime). It then
 * loads schedule entries with RemoteLoader and hands them to a LoginReportTask on AsyncTask's
 * thread pool, with this worker as its ReportCallback. Each file passed to onReportReady is queued
 * as a FilePacket. When the upload's reply parses as a JSON array, sendLogEvent queues a "PLOG"
 * EventPacket carrying the file key. doWork returns success immediately and does not wait for
 * loading or uploads.
 */
package com.renvatro.android.smartpanicsNG.service.impl;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import androidx.work.ListenableWorker;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import app.location.LoginReportTask;
import app.location.ReportCallback;

import com.renvatro.android.smartpanicsNG.application.RenvaTroApplication;

import app.log.Logger;

import app.packet.Packet;
import app.packet.PacketCallback;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Date;
import java.util.List;

import app.net.EventPacket;
import app.net.FilePacket;
import app.net.HybridSender;
import app.net.PacketQueueManager;
import app.net.UploadSender;
import app.schedule.ScheduleEntry;
import loader.RemoteLoader;
import callback.LoadCallback;

import org.json.JSONArray;
import org.json.JSONException;

import app.util.DeviceUtils;
import app.util.FileUtils;

public class SendLogsService extends Worker implements ReportCallback {
    private final String TAG = "@_SendLogsService";
    /**
     * Holds the id of the event queue created in doWork(), not a time.
     */
    long startTime;
    int batchCount;
    /**
     * Id of the upload queue that onReportReady sends each FilePacket on.
     */
    long fileTransferId;
    /**
     * Id of the last log event packet queued by sendLogEvent; onReportReady clears it to null
     * before each new file.
     */
    private String requestId;
    private LoginReportTask logBatch;

    public SendLogsService(Context context, WorkerParameters params) {
        super(context, params);
    }

    /**
     * The upload reply is only checked here, not sent. If it is not a JSON array, the
     * JSONException is swallowed and no event is sent for that file.
     */
    private void sendLogEvent(String payload, final String fileKey) {
        try {
            new JSONArray(payload);

            Packet logPacket = new EventPacket(new PacketCallback() {
                @Override
                public void onSmsSent(List<String> phones, String message) {
                    RenvaTroApplication.instance.getSmsQueue().addAll(phones, message, true);
                }

                @Override
                public void onPacketSent(String id, long startTime, String payload) {
                    new Logger().debug("Log enviado via DSS");
                    Log.d(TAG, "Log enviado via DSS");
                }

                @Override
                public void onPacketFailed(String id, long startTime) {
                    new Logger().debug("Error al enviar log via DSS");
                    Log.d(TAG, "Error al enviar log via DSS");
                }
            }, new Date().getTime(),
                    "",
                    0,
                    RenvaTroApplication.appGlobalData.getAccountId(),
                    "PLOG",
                    RenvaTroApplication.appGlobalData.getUserName(),
                    "0",
                    "0",
                    "0",
                    "NULL",
                    Math.round(DeviceUtils.getBatteryLevel(RenvaTroApplication.instance)),
                    0,
                    "",
                    fileKey,
                    "",
                    "","","");
            // The event goes on the queue whose id is kept in startTime. Among its arguments are
            // "PLOG", the user name, the rounded battery level and fileKey.
            requestId = logPacket.getId();
            PacketQueueManager.getInstance().sendPacket(logPacket, startTime);
        } catch (JSONException e) {

        }
    }

    @Override
    public void onReportReady(File file) {
        String filename = file.getName();

        // Everything from the first dot on is dropped, and then every "<userName>_" occurrence is
        // removed. For example, user "u1" and file "u1_report7.txt" give "u1_report7" and then the
        // key "report7".
        if (filename.contains("."))
            filename = filename.split("\\.")[0];

        requestId = null;
        final String fileKey = filename.replace(RenvaTroApplication.appGlobalData.getUserName() + "_", "");
        Log.d(TAG, "Sending file: " + fileKey);

        // The file is uploaded as text/plain. On success the server payload is passed to
        // sendLogEvent; a failure is only logged and is not retried here.
        FilePacket logPacket = new FilePacket(new PacketCallback() {
            @Override
            public void onSmsSent(List<String> phones, String message) {
                RenvaTroApplication.instance.getSmsQueue().addAll(phones, message, true);
            }

            @Override
            public void onPacketSent(String id, long startTime, String payload) {
                sendLogEvent(payload, fileKey);
                Log.d(TAG, "File sended ok: " + id);
            }

            @Override
            public void onPacketFailed(String id, long startTime) {
                new Logger().debug("Error al enviar log via DSS: " + id);
            }
        }, file.getAbsolutePath(), "text/plain");

        // fileTransferId is created in doWork() before loading starts, so it is set when reports
        // arrive.
        PacketQueueManager.getInstance().sendPacket(logPacket, fileTransferId);
    }

    @Override
    public void onReportError(int error) {
        // Report errors are only logged; other files of the batch are unaffected by this callback.
        Log.d(TAG, "onError :" + String.valueOf(error));
    }

    @Override
    public ListenableWorker.Result doWork() {
        try {
            String path = "sharedimages\\postimages";
            String dstPath = URLEncoder.encode(path, "UTF-8");
        } catch (UnsupportedEncodingException e) {
        }

        String token = RenvaTroApplication.appConfigData.getToken();
        // Both queues are created before loading starts, so their ids are set by the time any
        // report or upload callback uses them.
        fileTransferId = PacketQueueManager.getInstance().createQueue(new UploadSender("/rest/upload/new?search=renvatroMiscFile&path=sharedimages/postimages/", token));
        startTime = PacketQueueManager.getInstance().createQueue(new HybridSender("/handler/SmartPanicsAlarmHandler" + FileUtils.getCacheBusterParam(true)));
        batchCount = RenvaTroApplication.instance.getAndUpdateLocalPacketId();

        RemoteLoader remoteLoader = new RemoteLoader();
        remoteLoader.load(new LoadCallback() {
            @Override
            public void onSuccess(Object data) {
                try {
                    // An unexpected data type throws, and the exception is caught and logged, so
                    // no reports are built for this run.
                    List<ScheduleEntry> logFiles = (List<ScheduleEntry>) data;
                    logBatch = new LoginReportTask(logFiles);
                    logBatch.setListener(SendLogsService.this);
                    // Reports are built on the thread pool instead of the worker thread. Results
                    // come back through onReportReady and onReportError.
                    logBatch.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                } catch (Exception ex) {
                    Log.d(TAG, ex.getMessage());
                    ex.printStackTrace();
                }
            }

            @Override
            public void onFailure() {
                Log.d(TAG, "LogServiceImpl error");
            }
        }, -1);

        // Success is reported as soon as loading has started, so WorkManager treats the work as
        // finished while uploads may still be running.
        return ListenableWorker.Result.success();

    }
}
