/*
 * Sends an HTTP DELETE through the Retrofit api for the chosen RequestMode and reports the outcome
 * to a ResultCallback. execute appends the token to the URL, enqueues the call and returns at
 * once. The callback runs later, and the listener may be null.
 */
package app.http;

import android.annotation.SuppressLint;
import android.util.Log;

import app.location.TokenStore;
import app.network.RequestMode;

import com.google.gson.Gson;

import remote.api.ApiClient;

import java.io.EOFException;
import java.net.MalformedURLException;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class HttpDeleteRequest extends HttpRequest{

    private String payload;


    final String TAG = "HttpDeleteRequest";

    ResultCallback listener ;

    String url;
    Call<Object> call = null;
    /**
     * The constructor taking a payload leaves this at HYBRID.
     */
    RequestMode mode = RequestMode.HYBRID;

    Callback callback = new Callback() {
        @Override
        public void onFailure(Call call, Throwable t) {

            Log.i(TAG,"httpGetRequest error "+t.getMessage());
            if(listener!=null){
                boolean ok = false;
                String message = "Error";
                // An EOFException counts as success and reports "OK"; any other failure reports
                // "Error".
                if(t instanceof EOFException){
                    ok = true;
                    message = "OK";
                }
                listener.onResult(ok, message);
            }

        }

        @Override
        public void onResponse(Call call, Response response) {
            // Only status 200 is success. Any other code, 204 included, reports false with the
            // HTTP reason phrase.
            if(response.code() == 200){
                Gson gson= new Gson();
                // The parsed body is turned back into JSON text for the listener.
                String msg = gson.toJson(response.body());

                Log.d(TAG,"Respuesta servidor "+msg);
                if(listener!=null)
                    listener.onResult(true, msg);
            }else{

                Log.i(TAG,"httpGetRequest error "+response.message());

                if(listener!=null)
                    listener.onResult(false, response.message());
            }
        }
    };


    public HttpDeleteRequest(String url, String p,  ResultCallback listener){
        this.listener = listener;
        this.url = url;
        this.payload = p;
    }

    public HttpDeleteRequest(String url, ResultCallback listener, RequestMode mode){
        this.listener = listener;
        this.url = url;
        this.mode = mode;
    }

    private Call<Object> buildCall(){
        String endPoint = null;

        try {
            // If the URL cannot be parsed, or appendToken gives null, the plain URL is used.
            endPoint = TokenStore.appendToken(url, "Oauth_Token");
        } catch (MalformedURLException e) {
            endPoint = url;
            e.printStackTrace();
        }

        if(endPoint==null) endPoint = url;

        return ApiClient.getApi(mode).deleteUrl(endPoint);
    }

    @SuppressLint("NewApi")
    public void execute(){
       // Each call builds a new Call, so the object may be executed more than once.
       call =  this.buildCall();
       call.enqueue(callback);
    }
}
