/*
 * Performs one blocking HTTP request on the calling thread. The URL is rewritten through
 * HttpClientProvider, and its host is resolved on a helper thread with a five-second limit. Only
 * then is a connection opened, with ten-second connect and read timeouts. With readBody false the
 * result is the status code as text. With readBody true, the body is returned only for status 200,
 * otherwise null, and any exception also yields null.
 */
package app.http;

import android.annotation.SuppressLint;
import android.util.Log;

import app.util.AppConstants;
import http.HttpClientProvider;
import okhttp3.HttpUrl;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.URL;

import javax.net.ssl.HttpsURLConnection;

public class SyncHttpRequest extends HttpRequest {

    final String TAG = "HttpGetRequest";

    String url;
    boolean readBody;


    public SyncHttpRequest(String url, boolean readBody){
        this.url = url;
        this.readBody = readBody;
    }

    /**
     * join waits at most timeOut ms. If the lookup is still running, getAddress returns null and
     * the helper thread is left to finish on its own.
     */
    private InetAddress resolveAddress(URL url){
        int timeOut = 5000;
        AddressResolver addressResolver = new AddressResolver(
                url.getHost());

        Thread thread = new Thread(addressResolver);
        thread.start();

        try {
            thread.join(timeOut);
        } catch (InterruptedException e) {
            return null;
        }

        InetAddress address = addressResolver.getAddress();

        return address;
    }

    @SuppressLint("NewApi")
    public String execute() {

        HttpURLConnection connection=null;
        StringBuffer response = new StringBuffer();

        try {

            // The "HOSTS" setting applies here as on the shared client.
            URL inputUrl = HttpClientProvider.rewrite(HttpUrl.get(url)).url();

            // The resolved address is only checked for null; the connection still opens by URL.
            InetAddress address  = this.resolveAddress(inputUrl);

            if(address==null){
                Log.d(TAG,"DNS timeout");
                return null;
            }


            // Both branches open the same way, and only the cast differs.
            String scheme = inputUrl.getProtocol();

            if(scheme.equals(AppConstants.SCHEME_HTTPS))
                connection =(HttpsURLConnection)inputUrl.openConnection();
            else
                connection =(HttpURLConnection)inputUrl.openConnection();

            Log.d(TAG,this.url);

            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);

            connection.setUseCaches(false);
            if(this.readBody){
                // For error statuses getInputStream throws, so with readBody set those end in the
                // catch and return null.
                BufferedReader in = new BufferedReader( new InputStreamReader(connection.getInputStream()));


                String inputLine;

                // readLine drops line breaks, so the lines are joined without separators.
                while ((inputLine = in.readLine()) != null) {
                    response.append(inputLine);
                }
                in.close();
                Log.d(TAG,"Post execute "+response.toString());
            }



            int status = connection.getResponseCode();

// handle the response
            Log.d(TAG, "Status: " + status);

            // For example, a 404 gives "404".
            if(!this.readBody){
                return String.valueOf(status);
            }


            String body=null;

            if(status==200)
                body = response.toString();

            return body;

        } catch (Exception e) {
            Log.e(TAG,"Error in http connection "+e.toString());


        }finally {
            if(connection!=null)
                connection.disconnect();

        }
        return null;
    }
}
