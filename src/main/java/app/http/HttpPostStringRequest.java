/*
 * Sends an HTTP POST with a string body and reports the result to a ResultCallback. execute
 * appends the token to the URL and wraps the body with its content type minus any parameters. It
 * then enqueues the call through the Retrofit api for the chosen RequestMode and keeps the Call
 * for cancel. Success text is the 200 body as JSON, and failure text is the server's error body or
 * the exception message.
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

public class HttpPostStringRequest extends HttpRequest{

    String url;
    String body;
    String contentType;
    ResultCallback listener ;

    Call<Object> call;

    final String TAG = "HttpPostStringRequest";

    private final String METHOD = "POST";

    RequestMode mode = RequestMode.HYBRID;

    /**
     * Keeps only the part before the first ';', so "application/json; charset=utf-8" becomes
     * "application/json". A value without ';' is returned whole, and a null one throws.
     */
    static public String stripCharset(String contentType){
        return contentType.split(";")[0];

    }

    Callback callback = new Callback() {
        @Override
        public void onFailure(Call call, Throwable t) {

            Log.i(TAG, t.getMessage() == null ? "Ocurrió un error" : t.getMessage());
            if (listener != null) {
                boolean ok = false;
                // A failure whose message contains "End of input" is reported as success, passing
                // that message on.
                if (t.getMessage() != null && t.getMessage().contains("End of input"))
                    ok = true;
                listener.onResult(ok, t.getMessage() != null ? t.getMessage() : "Ocurrió un error");
            }
        }

        @Override
        public void onResponse(Call call, Response response) {
            Gson gson = new Gson();
            Log.d(TAG,"Post execute "+response.code());
            if (response.code() == 200) {
                Log.d(TAG,"Respuesta servidor "+response);
                String res = gson.toJson(response.body());
                Log.d(TAG,"Post execute "+res);

                if (listener != null)
                    listener.onResult(true, res);
            } else {

                String error;
                try {
                    // The raw error body is read as text; if reading fails, the exception message
                    // is used instead.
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

    /**
     * This form leaves mode at HYBRID.
     */
    public HttpPostStringRequest(String url, String contentType, String body, String p, ResultCallback listener){
        this.listener = listener;
        this.contentType = contentType;
        this.body = body;
        this.url = url;
        this.payload = p;
    }

    public HttpPostStringRequest(String url, String contentType, String body,  ResultCallback listener, RequestMode mode){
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
            // A malformed URL falls back to the plain one.
            endPoint = TokenStore.appendToken(url, "Oauth_Token");
        } catch (MalformedURLException e) {
            endPoint = url;
            e.printStackTrace();
        }

        // The local body shadows the field: it is the field's text wrapped as a request body.
        RequestBody body = RequestBody.create(MediaType.parse(HttpPostStringRequest.stripCharset(this.contentType)), this.body);

        this.call = ApiClient.getApi(this.mode).postUrl(endPoint, body);

        this.call.enqueue(this.callback);


    }



}
