/*
 * Declares Retrofit endpoints for saving an SMS, triggering a command, reading command and panel
 * records, and posting and listing IP commands. All six return an RxJava Observable and take a
 * long `_dc` query value.
 */
package remote.api;

import com.google.gson.JsonObject;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

import com.renvatro.android.smartpanicsNG.domain.model.commands.OutgoingCommand;

import io.reactivex.Observable;

/**
 * Interfaz Retrofit para APIs de comandos, panel remoto y envio de SMS.
 */
public interface CommandApi {

    /**
     * All SMS fields go as GET query parameters; no body is sent.
     */
    @GET("rest/search/savesms")
    Observable<String> saveSms(@Query("iCuenta") String cuenta,
                        @Query("iModemSMS") String iModemSMS,
                        @Query("cMessageMerge") String cMessageMerge,
                        @Query("cDestinoSMS") String cDestinoSMS,
                        @Query("idCmd") String idCmd,
                        @Query("_dc") long dc);

    @POST("handler/IRS_SENDCOMMAND_handler")
    Observable<String> sendCommand(@Query("id") String id,
                            @Query("_dc") long dc);

    /**
     * Both IDs are boxed Integers, and Retrofit skips a query parameter whose value is null, so
     * either one can be left out.
     */
    @GET("rest/Search/TGComandos")
    Observable<JsonObject> getCommands(@Query("tcm_iid") Integer tcmIid,
                                @Query("id") Integer id,
                                @Query("_dc") long dc);

    @GET("rest/panel/")
    Observable<JsonObject> getPanel(@Query("filter") String filter,
                             @Query("_dc") long dc);

    @POST("rest/p_comandos_ip/")
    Observable<OutgoingCommand> postIpCommand(@Body OutgoingCommand command,
                                       @Query("_dc") long dc);

    /**
     * The sort order, newest cmd_tfechahora first, is fixed in the path; filter and `_dc` are
     * appended after it.
     */
    @GET("rest/search/p_comandos_ip?sort=[{\"property\":\"cmd_tfechahora\",\"direction\":\"DESC\"}]")
    Observable<JsonObject> getIpCommands(@Query("filter") String filter,
                                  @Query("_dc") long dc);
}
