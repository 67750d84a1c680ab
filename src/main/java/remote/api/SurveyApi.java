/*
 * Fetches answered surveys into a QueryResult; the leading slash makes the path resolve from the
 * host root.
 */
package remote.api;

import retrofit2.http.GET;
import retrofit2.http.Query;

import survey.QueryResult;

import io.reactivex.Observable;

/**
 * Interfaz Retrofit para consulta de encuestas respondidas.
 */
public interface SurveyApi {

    @GET("/rest/search/p_encuesta_respondidasSearch")
    Observable<QueryResult> getAnsweredSurveys(@Query("filter") String filter,
                                        @Query("_dc") long dc);
}
