/*
 * Sends an HTTP PUT with a string body and reports the result to a ResultCallback. It works like
 * the POST request and reuses that class's stripCharset, but it calls updateWithBody, and every
 * transport failure is reported as false. execute builds the call and enqueues it, and cancel
 * stops the stored call if one exists.
 */
package app.http;

import android.annotation.SuppressLint;
import android.util.Log;

import app.location.TokenStore;
import app.network.RequestMode;

import com.google.gson.Gson;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import remote.api.ApiClient;

import java.io.IOException;
import java.net.MalformedURLException;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class HttpPutStringRequest extends HttpRequest {

    String url;
    String body;
    String contentType;
    ResultCallback listener ;

    final String TAG = "HttpPutStringRequest";

    private final String METHOD = "PUT";

    Call<Object> call;
    RequestMode mode = RequestMode.HYBRID;

    Callback callback = new Callback() {
        @Override
        public void onFailure(Call call, Throwable t) {

            // A null exception message is replaced by a fixed fallback text, both in the log and
            // for the listener.
            Log.i(TAG, t.getMessage() == null ? "Ocurrió un error" : t.getMessage());
            if (listener != null) {
                listener.onResult(false, t.getMessage() != null ? t.getMessage() : "Ocurrió un error");
            }
        }

        @Override
        public void onResponse(Call call, Response response) {
            Gson gson = new Gson();
            Log.d(TAG,"Post execute "+response.code());
            // Only 200 counts as success, and the body is serialised back to JSON text.
            if (response.code() == 200) {
                Log.d(TAG,"Respuesta servidor "+response);
                String res = gson.toJson(response.body());
                Log.d(TAG,"Post execute "+res);

                if (listener != null)
                    listener.onResult(true, res);
            } else {

                String error;
                try {
                    // For other codes the error body text is returned; a read failure falls back
                    // to its exception message.
                    error = response.errorBody().string();
                } catch (IOException e) {
                    error = e.getMessage() != null ? e.getMessage() : "Ocurrió un error";
                }

                Log.i(TAG, "Error " + error);

                if (listener != null)
                    listener.onResult(false, error);
            }

        }};

    private String payload;

    public HttpPutStringRequest(String url, String contentType, String body, String p, ResultCallback listener){
        this.listener = listener;
        this.contentType = contentType;
        this.body = body;
        this.url = url;
        this.payload = p;
    }

    /**
     * Unlike the payload form, this one sets the RequestMode; the other keeps HYBRID.
     */
    public HttpPutStringRequest(String url, String contentType, String body,  ResultCallback listener, RequestMode mode){
        this.listener = listener;
        this.contentType = contentType;
        this.body = body;
        this.url = url;
        this.mode = mode;
    }

    public void cancel(){
        if(this.call !=null){
            this.call.cancel();
        }
    }

    @SuppressLint("NewApi")
    public void execute() {

        String endPoint = null;
        try {
            // If the URL cannot be parsed, the token is skipped and the plain URL is sent.
            endPoint = TokenStore.appendToken(url, "Oauth_Token");
        } catch (MalformedURLException e) {
            endPoint = url;
            e.printStackTrace();
        }

        // The media type loses any parameters such as charset before the body is built.
        RequestBody body = RequestBody.create(MediaType.parse(HttpPostStringRequest.stripCharset(this.contentType)), this.body);


       this.call = ApiClient.getApi(this.mode).updateWithBody(endPoint, body);
       // The callback runs later, so execute returns before any result.
       this.call.enqueue(this.callback);
    }
}
