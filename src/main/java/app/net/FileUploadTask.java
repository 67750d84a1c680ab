/*
 * Uploads the file named by a packet as a multipart POST and reports the outcome to its
 * PacketSender. execute opens the file at the packet's buildJson path, appends the OAuth token to
 * the URL and enqueues the Retrofit call; cancel stops that call. Only HTTP 200 counts as success,
 * with the response body re-serialized by Gson as the result text.
 */
package app.net;

import com.google.gson.Gson;

import app.location.TokenStore;
import app.packet.Packet;
import app.packet.PacketSender;
import app.packet.SendTask;
import app.network.RequestMode;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import remote.api.ApiClient;
import remote.api.RawRequestApi;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import java.io.File;
import java.net.MalformedURLException;

public class FileUploadTask extends SendTask {

    Call<Object> call;
    String url;
    String description;

    public FileUploadTask(PacketSender sender, Packet packet, String url, String description) {
        super(sender, packet);
        this.url = url;
        this.description = description;
    }

    @Override
    public void cancel() {
        if(call != null) {
            call.cancel();
        }
    }

    @Override
    public void execute() {

        File file = new File(packet.buildJson());
        String url = this.url;

        try {
            // If the URL cannot be parsed, the token is not appended and the plain URL is used.
            url = TokenStore.appendToken(this.url, "Oauth_Token");
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }

        //creating request body for file

        RawRequestApi rawRequestApi = ApiClient.getApi(RequestMode.HYBRID);

        RequestBody requestFile = RequestBody.create(MediaType.parse(packet.getContentType()), file);

        // The file goes in a single form part named filename, carrying the file's own name.
        call = rawRequestApi.uploadFile(url,MultipartBody.Part.createFormData("filename", file.getName(), requestFile));
        call.enqueue(callback);
    }
    
    
    /**
     * Created with the instance, so it exists before execute enqueues the call.
     */
    Callback callback = new Callback() {
        @Override
        public void onResponse(Call c, Response response) {
            Gson gson = new Gson();
            // Any status other than 200, other 2xx codes included, goes to the sender's retry
            // path.
            sender.onResponse(response.code() == 200, gson.toJson(response.body()));
        }

        @Override
        public void onFailure(Call c, Throwable throwable) {
            // A null exception message is replaced by a fixed error text so the sender always gets
            // a result string.
            sender.onResponse(false,throwable.getMessage() == null ? "Ocurrió un error" : throwable.getMessage());
        }
    };


}
