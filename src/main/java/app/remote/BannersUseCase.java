/*
 * Supplies the banner list request to BaseLoader, which runs it on the executor and UI schedulers
 * given to the constructor.
 */
package app.remote;

import ads.AdBannerDto;

import remote.api.ApiClient;
import remote.api.BannerConfigApi;

import base.BaseLoader;

import io.reactivex.Observable;
import io.reactivex.Scheduler;

import java.util.List;

/**
 *
 * Loads banners from server
 *
 */
public final class BannersUseCase extends BaseLoader<List<? extends AdBannerDto>> {

    private BannerConfigApi bannersService;

    public BannersUseCase(Scheduler executorThread, Scheduler uiThread) {
        super(executorThread, uiThread);
    }

    @Override
    protected Observable<List<? extends AdBannerDto>> buildRequest() {
        // The API is fetched on the first build and cached in the field for later requests.
        if (bannersService == null) {
            bannersService = ApiClient.getBannerConfigApi();
        }
        BannerConfigApi service = this.bannersService;
        Observable banners = service.getBanners();
        return banners;
    }
}
