package app.remote;

import ads.AdBannerDto;

import remote.api.ApiClient;
import remote.api.BannerConfigApi;

import base.BaseLoader;

import fi.e_2;
import fi.h_2;

import java.util.List;

/**
 *
 * Loads banners from server
 *
 */
public final class BannersUseCase extends BaseLoader<List<? extends AdBannerDto>> {

    private BannerConfigApi bannersService;

    public BannersUseCase(h_2 executorThread, h_2 uiThread) {
        super(executorThread, uiThread);
    }

    @Override
    protected e_2<List<? extends AdBannerDto>> buildRequest() {
        // The constructor leaves the service unset, so it is created on the first request and
        // reused for later ones.
        if (bannersService == null) {
            bannersService = ApiClient.getBannerConfigApi();
        }
        BannerConfigApi service = this.bannersService;
        e_2 banners = service.getBanners();
        return banners;
    }
}
