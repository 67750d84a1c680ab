package ads;

import com.renvatro.android.smartpanicsNG.domain.AdBanner;

import kotlin.jvm.internal.Intrinsics;

public final class AdBannerMapper {
    /**
     * Argument order is url, then image; a null dto throws.
     */
    public static final AdBanner toDomain(AdBannerDto dto) {
        Intrinsics.checkNotNullParameter(dto, "<this>");

        return new AdBanner(dto.getUrl(), dto.getImage());
    }
}
