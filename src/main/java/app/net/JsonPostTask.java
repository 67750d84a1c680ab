/*
 * Posts a packet's buildJson text to the configured server and forwards the result to its sender.
 * execute reads host and port from the app server data on every call, so a changed server takes
 * effect on the next attempt, and cancel stops the request it started.
 */
package app.net;

import android.util.Log;

import app.http.HttpPostStringRequest;
import app.http.ResultCallback;
import app.packet.Packet;
import app.packet.PacketSender;
import app.packet.SendTask;
import app.network.RequestMode;

import com.renvatro.android.smartpanicsNG.application.RenvaTroApplication;

public class JsonPostTask extends SendTask {

	String path;
	HttpPostStringRequest request;
    String host;
    String port;
    String suffix = "";
    RequestMode sendMode = RequestMode.USER;

    public JsonPostTask(PacketSender sender, Packet packet, String path,RequestMode sendMode) {
        super(sender, packet);
        this.path = path;
        this.sendMode = sendMode;
    }

    @Override
	public void cancel() {
		if(request != null)
			request.cancel();
	}

	@Override
	public void execute() {
        port = String.valueOf(RenvaTroApplication.Companion.getAppServerData().getPort());
        host = RenvaTroApplication.Companion.getAppServerData().getHost();

        // Host "H", port 8080 and path "/events" give "H:8080/events".
        String url = host + ":" + port + path;

        RenvaTroApplication.appConfigData.applyLoginResponse();

		Log.i("JsonPostSendTask",url);
		Log.i("JsonPostSendTask",packet.buildJson());

		// buildJson runs again here, so an event packet that stamps the current time may send a
		// slightly later time than the one logged above.
		request = new HttpPostStringRequest(url, packet.getContentType(), packet.buildJson(), new ResultCallback() {
			@Override
			public void onResult(boolean success, String result) {
				Log.i("JsonPostSendTask","Response " + result);
				sender.onResponse(success, result);
			}
		},sendMode);

		request.execute();
	}


	
}
