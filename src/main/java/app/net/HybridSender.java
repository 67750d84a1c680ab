/*
 * Sends each packet as a hybrid-mode JSON POST to a fixed path, making a new JsonPostTask per
 * attempt so cancel reaches the latest one.
 */
package app.net;

import android.annotation.SuppressLint;

import app.network.RequestMode;

public class HybridSender extends BasePacketSender {

    String urlPath;


    public HybridSender(String urlPath) {
        super();
        this.urlPath = urlPath;
    }

    @Override
    @SuppressLint("NewApi")
    public void send() {

        task = new JsonPostTask(this,packet,urlPath, RequestMode.HYBRID);
        task.execute();
    }
}
