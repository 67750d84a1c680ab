/*
 * Converts a banner DTO into the domain banner, passing url first and image second to its
 * constructor.
 */
package ads;

import com.renvatro.android.smartpanicsNG.domain.RenvatroAdBanner;

import kotlin.jvm.internal.Intrinsics;

public final class AdBannerMapper {
    public static final RenvatroAdBanner toDomain(AdBannerDto dto) {
        // A null DTO throws here before the constructor is reached.
        Intrinsics.checkNotNullParameter(dto, "<this>");

        return new RenvatroAdBanner(dto.getUrl(), dto.getImage());
    }
}
