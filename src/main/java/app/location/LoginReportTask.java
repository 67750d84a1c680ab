/*
 * Writes a plain-text diagnostics report in the background and hands the file to a ReportCallback
 * on the main thread. doInBackground reads account, configuration, tracking and device data from
 * static RenvaTroApplication and TrackingSettings fields. It writes them along with the schedule
 * entries given to the constructor, and returns the file or null. onPostExecute maps that result
 * to onReportReady or onReportError(500). The listener is read only in onPostExecute, so with none
 * set the result is dropped.
 */
package app.location;

import android.os.AsyncTask;
import android.os.Build;

import app.schedule.ScheduleEntry;
import tracking.TrackingSettings;
import app.util.AppParams;
import app.util.HashUtils;

import com.renvatro.android.smartpanicsNG.application.RenvaTroApplication;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class LoginReportTask extends AsyncTask<Void, Void, File> {

    private ReportCallback listener;
    /**
     * The list reference is kept as passed and read on the background thread in doInBackground.
     */
    private List<ScheduleEntry> alarms;

    public LoginReportTask(List<ScheduleEntry> items){
        this.alarms = items;
    }

    // Only the last 200 alarms are written to the report
    private int getFirstAlarmIndex(List<ScheduleEntry> items)
    {
        if(items.size() > 200)
        {
            return  items.size() - 200;
        }

        return 0;
    }

    /**
     * Any exception while gathering or writing returns null, which is later reported as error 500.
     * The finally block closes the stream on both paths.
     */
    @Override
    protected File doInBackground(Void ... params){
        FileOutputStream writer = null;
        try{
            Calendar cal = Calendar.getInstance();
            Date date = cal.getTime();
            SimpleDateFormat dateFormat = new SimpleDateFormat(
                    "ddMMyyyy", Locale.US);
            String sDate = "";
            try {
                sDate = dateFormat.format(date);
            } catch (Exception e) {
                e.printStackTrace();
            }

            String cellReport = "";

            if(RenvaTroApplication.accountRecord.getPhoneNumber() != null)
                cellReport = RenvaTroApplication.accountRecord.getPhoneNumber();

            // Stamps have one-second resolution. Two reports for the same user in the same second
            // share a file name, and FileOutputStream truncates the earlier one.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd_HHmmss", new Locale("en_US"));

            String timeStamp = sdf.format(new Date());

            // The file is named <userId>_<yyyyMMdd_HHmmss>.txt in AppParams' storage directory.
            File smsFile = new File(AppParams.getStorageDirectory(),  RenvaTroApplication.appGlobalData.getUserId() + "_" + timeStamp + ".txt");

            writer = new FileOutputStream(smsFile);

            String fireDescription = "NO DATA";
            String coordinatesRequestDescription = "NO DATA";
            // Only a HashUtils digest of ip|port|name|phone|userId is written, under Additional.
            String additionalData = RenvaTroApplication.accountRecord.getIp() + "|" + RenvaTroApplication.accountRecord.getPort() + "|" + RenvaTroApplication.accountRecord.getName() + "|" + RenvaTroApplication.accountRecord.getPhoneNumber() + "|" + RenvaTroApplication.appGlobalData.getUserId();
            String hash = HashUtils.hash(additionalData.getBytes());

            // Null or empty descriptions are written as NO DATA.
            if(RenvaTroApplication.appConfigData.getFireDescription() != null && !RenvaTroApplication.appConfigData.getFireDescription().equals("")){
                fireDescription = RenvaTroApplication.appConfigData.getFireDescription();
            }

            if(RenvaTroApplication.appConfigData.getAssistanceDescription() != null && !RenvaTroApplication.appConfigData.getAssistanceDescription().equals("")){
                coordinatesRequestDescription = RenvaTroApplication.appConfigData.getAssistanceDescription();
            }

            // Lines end with a bare \r, and sections are separated by \r\r.
            writer.write("Login Data\r".getBytes());
            String trackingStatus = "";

            // 0, 1 and 2 map to NOT AVAILABLE, DISABLED and ENABLED; any other value writes an
            // empty status.
            if(TrackingSettings.getTrackingEnabled() == 0){
                trackingStatus = "NOT AVAILABLE";
            }
            else if(TrackingSettings.getTrackingEnabled() == 1){
                trackingStatus = "DISABLED";
            }
            else if(TrackingSettings.getTrackingEnabled() == 2){
                trackingStatus = "ENABLED";
            }

            // Values are joined by string concatenation, so a null value appears as the text null.
            writer.write(("IP Login: " + RenvaTroApplication.accountRecord.getIp() +
                    "\rPort Login: " + RenvaTroApplication.accountRecord.getPort() +
                    "\rName: " + RenvaTroApplication.accountRecord.getName() +
                    "\rPhone Number: " + RenvaTroApplication.accountRecord.getPhoneNumber() +
                    "\rIpReader Email: " + RenvaTroApplication.appConfigData.getIpReaderEmail() +
                    "\rAlarm Call Number: " + RenvaTroApplication.appConfigData.getCallPhone() +
                    "\rSos Alarm Code: " + RenvaTroApplication.appConfigData.getSosAlarmCode() +
                    "\rSos Cancel Alarm Code: " + RenvaTroApplication.appConfigData.getSosCancelAlarmCode() +
                    "\rAssistance Alarm Code: " + RenvaTroApplication.appConfigData.getAssistanceAlarmCode() +
                    "\rAssistance Cancel Alarm Code: " + RenvaTroApplication.appConfigData.getAssistanceCancelAlarmCode() +
                    "\rFire Alarm Code: " + RenvaTroApplication.appConfigData.getFireAlarmCode() +
                    "\rFire Cancel Alarm Code: " + RenvaTroApplication.appConfigData.getFireCancelAlarmCode() +
                    "\rTest Alarm Code: " + RenvaTroApplication.appConfigData.getTestAlarmCode() +
                    "\rFire Alarm Descripcion: " + fireDescription +
                    "\rAssistance Alarm Descripcion: " + coordinatesRequestDescription +
                    "\rDelayed ON MY WAY timer start: " + RenvaTroApplication.appConfigData.getSosDelayedTimerStartCode() +
                    "\rDelayed ON MY WAY timer cancel: " + RenvaTroApplication.appConfigData.getSosDelayedTimerCancelCode() +
                    "\rDelayed ON MY WAY fire now: " + RenvaTroApplication.appConfigData.getSosDelayedNowCode() +
                    "\rDelayed ON MY WAY set min: " + RenvaTroApplication.appConfigData.getSosDelayedMinCode() +
                    "\r\r" +
                    "TRACKER INFO: " +
                    "\rTracking Enabled: " + trackingStatus +
                                "\rTracking Distance: " + TrackingSettings.getTrackingDistance() + "m" +
                                "\rTracking Time: " + TrackingSettings.getTrackingTime() + "'" +
                    "\r\r" +
                    "Push Token: " + RenvaTroApplication.appGlobalData.getPushToken() +
                    "\r\r" +
                    "Additional: " + hash +
                    "\r\r").getBytes());

            // System version is the os.version system property, which on Android is the kernel
            // version.
            writer.write(("Device Model: " + Build.MODEL +
                    "\rSystem version: " + System.getProperty("os.version") +
                    "\rScreen resolution: " + RenvaTroApplication.appGlobalData.getScreenSize().width() + ", " + RenvaTroApplication.appGlobalData.getScreenSize().height() + "(" +
                                RenvaTroApplication.appGlobalData.getScreenDpi() + "dpi)" +
                    "\r\r").getBytes());

            writer.write(("Application Version: " + RenvaTroApplication.appGlobalData.getAppVersion() + "\r\r").getBytes());

            writer.write("Alarms Data\r".getBytes());

            // Each alarm becomes one line: day, hour, the action (or the name when the action is
            // empty), code and ack. With 250 entries, indices 50 to 249 are written.
            for(int i = getFirstAlarmIndex(alarms); i < alarms.size(); i++){
                writer.write((alarms.get(i).getDay() + " "
                            + alarms.get(i).getHour() + " "
                            + ((alarms.get(i).getAction().equals("")) ? alarms.get(i).getName(): alarms.get(i).getAction()) + " "
                            + alarms.get(i).getCode() + " "
                            + alarms.get(i).getAck() + "\r").getBytes());
            }

            return smsFile;
        }
        catch(Exception e){
            e.printStackTrace();
            return null;
        }
        finally{
            if(writer != null){
                try{
                    writer.close();
                }
                catch(Exception e){
                    e.printStackTrace();
                }
            }
        }

    }

    @Override
    protected void onPostExecute(File file) {
        if(listener != null){
            if(file != null){
                listener.onReportReady(file);

                // The early return keeps a successful report from also being reported as an error.
                return;
            }

            listener.onReportError(500);
        }
    }

    public void setListener(ReportCallback listener){
        this.listener = listener;
    }

}
