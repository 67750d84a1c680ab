package remote.api;

import java.util.List;

import ads.AdBannerDto;

import retrofit2.http.GET;

import io.reactivex.Observable;

/**
 * Interfaz Retrofit para la configuracion de banners remotos.
 */
public interface BannerConfigApi {

    /**
     * The leading slash resolves from the host root, dropping any base URL path.
     */
    @GET("/Gallery/SampleBrand/Banners/config.json")
    Observable<List<AdBannerDto>> getBanners();
}
