/*
 * Uploads file packets to the configured server through FileUploadTask, rebuilding the URL from
 * host and port on each attempt.
 */
package app.net;

import android.annotation.SuppressLint;

import com.renvatro.android.smartpanicsNG.application.RenvaTroApplication;

import java.util.Locale;

public class UploadSender extends BasePacketSender {


    String urlPath;
    String token;

    public UploadSender(String urlPath,String token) {
        super();

        this.urlPath = urlPath;
        this.token = token;
    }

    @Override
    @SuppressLint("NewApi")
    public void send() {

        String url = "";

        // With no host, no task starts and the send counts as failed.
        if(RenvaTroApplication.Companion.getAppServerData().getHost() != null) {
            // Spaces are stripped and the host lower-cased: host "My Host", port 8080 and path
            // "/up" give "myhost:8080/up".
            url = RenvaTroApplication.Companion.getAppServerData().getHost().replace(" ","").toLowerCase(Locale.US) + ":" + RenvaTroApplication.Companion.getAppServerData().getPort() + urlPath ;

            // The token goes in as the task's description argument.
            task = new FileUploadTask(this,packet,url,token);

            task.execute();
        } else {
            // Goes through onResponse, so a missing host still uses up the retries, five seconds
            // apart, before failing.
            onResponse(false, "No host");
        }
    }
    

    
    
}
