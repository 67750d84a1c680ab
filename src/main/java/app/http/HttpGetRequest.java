/*
 * Sends an HTTP GET through the Retrofit api for the chosen RequestMode and passes the result to a
 * ResultCallback. execute builds the tokenized endpoint, stores the Call so cancel can reach it,
 * and enqueues it. The outcome arrives later through the callback field, and with a null listener
 * nobody is told.
 */
package app.http;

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

public class HttpGetRequest extends HttpRequest {

    final String TAG = "HttpGetRequest";


    Call<Object> call = null;

    ResultCallback listener ;

    String url;
    RequestMode mode = RequestMode.HYBRID;

    Callback callback = new Callback() {
        @Override
        public void onFailure(Call call, Throwable t) {

            Log.i(TAG,"httpGetRequest error "+t.getMessage());
            if(listener!=null){
                boolean ok = false;
                String message = "Error";
                // An EOFException is taken as success with "OK"; other failures give "Error".
                if(t instanceof EOFException){
                    ok = true;
                    message = "OK";
                }
                listener.onResult(ok, message);
            }

        }

        @Override
        public void onResponse(Call call, Response response) {
            // Any status other than 200 is a failure carrying the reason phrase.
            if(response.code() == 200){
                Gson gson= new Gson();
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


    /**
     * Leaves mode at HYBRID.
     */
    public HttpGetRequest(String url, String p, ResultCallback listener){
        this.listener = listener;
        this.url = url;
    }

    public HttpGetRequest(String url, ResultCallback listener, RequestMode mode){
        this.listener = listener;
        this.url = url;
        this.mode = mode;
    }

    private Call<Object> buildCall(){

        String endPoint = null;
        try {
            endPoint = TokenStore.appendToken(url, "Oauth_Token");
        } catch (MalformedURLException e) {
            endPoint = url;
            e.printStackTrace();
        }

        // Falls back to the bare URL when appendToken fails or returns null.
        if(endPoint==null) endPoint = url;


        return ApiClient.getApi(this.mode).getUrl(endPoint);
    }

    public void cancel(){
        // Before execute there is no call, so cancel does nothing. After a cancel, Retrofit
        // reports the call through onFailure.
        if(call!=null){
            call.cancel();
        }
    }

    public void execute(){
        this.call = this.buildCall();
        this.call.enqueue(callback);
    }
}
