/*
 * Builds image URLs on the app server's gallery path from the host and port held in
 * RenvaTroApplication's server data. The image name comes from the model: an explicit image name
 * when one is set, otherwise <usuiIdCuenta>_<usuiId>.jpg built from two account identifiers.
 * buildCuentaImageUrl chooses among a pet photo, a tracking account and a regular account.
 * buildSmartPanicImageUrl does the same for a Device through buildAccountImageUrl and
 * buildGalleryUrl.
 */
package app.location;

import com.renvatro.android.smartpanicsNG.application.RenvaTroApplication;
import com.renvatro.android.smartpanicsNG.domain.Device;
import com.renvatro.android.smartpanicsNG.domain.DeviceItem;

import java.util.Date;

import kotlin.jvm.internal.Intrinsics;

public final class ImageUrlBuilder {
    public static final ImageUrlBuilder instance = new ImageUrlBuilder();

    private ImageUrlBuilder() {
    }

    /**
     * Selection order: type 1 uses the pet's photo. Otherwise a tracking account's image name is
     * used, or its two ids. Failing that, no regular account means an empty name; otherwise the
     * account's image or its two ids are used. If no case yields a name, it stays empty and the
     * path ends at /gallery/ before the query.
     */
    public static final String buildCuentaImageUrl(DeviceItem cuentaModel) {
        Intrinsics.checkNotNullParameter(cuentaModel, "cuentaModel");
        RenvaTroApplication.Companion companion = RenvaTroApplication.companion;
        String portAsString = String.valueOf(companion.getAppServerData().getPort());
        String host = companion.getAppServerData().getHost();

        String imageUrl = "";

        if (cuentaModel.getType() == 1) {
            imageUrl = cuentaModel.getPet().getPhoto();
        } else if (cuentaModel.getCuentasegumiento() != null) {
            CharSequence trackingImageName = cuentaModel.getCuentasegumiento().getImageName();
            if (trackingImageName != null && trackingImageName.length() != 0) {
                imageUrl = cuentaModel.getCuentasegumiento().getImageName();
                Intrinsics.checkNotNullExpressionValue(imageUrl, "cuentaModel.cuentasegumiento.imageName");
            } else {
                CharSequence trackingUsuiIdCuenta = cuentaModel.getCuentasegumiento().getUsuiIdCuenta();
                if (trackingUsuiIdCuenta.length() != 0) {
                    CharSequence trackingUsuiId = cuentaModel.getCuentasegumiento().getUsuiId();
                    if (trackingUsuiId.length() != 0) {
                        String cuentaIdCuenta = cuentaModel.getCuentasegumiento().getUsuiIdCuenta();
                        String cuentaId = cuentaModel.getCuentasegumiento().getUsuiId();
                        StringBuilder imageUrlBuilder = new StringBuilder();
                        // For example, usuiIdCuenta "12" and usuiId "7" give "12_7.jpg".
                        imageUrl = imageUrlBuilder.append(cuentaIdCuenta).append("_").append(cuentaId).append(".jpg").toString();
                    }
                }
            }
        } else if (cuentaModel.getCuenta() == null) {
            imageUrl = "";
        } else {
            CharSequence accountImage = cuentaModel.getCuenta().getUsucImagen();
            if (accountImage != null && accountImage.length() > 0) {
                imageUrl = cuentaModel.getCuenta().getUsucImagen();
                Intrinsics.checkNotNull(imageUrl);
            } else {
                CharSequence accountUsuiIdCuenta = cuentaModel.getCuenta().getUsuiIdCuenta();
                if (accountUsuiIdCuenta != null && accountUsuiIdCuenta.length() > 0) {
                    CharSequence accountUsuiId = cuentaModel.getCuenta().getUsuiId();
                    if (accountUsuiId != null && accountUsuiId.length() > 0) {
                        String cuentaIdCuenta = cuentaModel.getCuenta().getUsuiIdCuenta();
                        String cuentaId = cuentaModel.getCuenta().getUsuiId();
                        StringBuilder imageUrlBuilder = new StringBuilder();
                        imageUrl = imageUrlBuilder.append(cuentaIdCuenta).append("_").append(cuentaId).append(".jpg").toString();
                    }
                }
            }
        }

        // The _dc query carries the current epoch milliseconds, so each call returns a different
        // URL. For example, host h, port 8080 and name 12_7.jpg give
        // h:8080/gallery/12_7.jpg?_dc=<millis>. The host is used as given, with no scheme added
        // here.
        return host + ":" + portAsString + "/gallery/" + imageUrl + "?_dc=" + (new Date()).getTime();
    }

    /**
     * Uses the device's image name when it is not empty. Otherwise cuentaId and usuiId must both
     * be non-null, or checkNotNull throws. Unlike buildCuentaImageUrl, these URLs carry no _dc
     * query.
     */
    public final String buildSmartPanicImageUrl(Device smartPanic) {
        Intrinsics.checkNotNullParameter(smartPanic, "smartPanic");
        CharSequence usucImagen = smartPanic.getUsucImagen();
        String imageUrl;
        if (usucImagen != null && usucImagen.length() != 0) {
            String imageName = smartPanic.getUsucImagen();
            Intrinsics.checkNotNull(imageName);
            imageUrl = buildGalleryUrl(imageName);
        } else {
            String cuentaId = smartPanic.getCuentaId();
            Intrinsics.checkNotNull(cuentaId);
            String usuiId = smartPanic.getUsuiId();
            Intrinsics.checkNotNull(usuiId);
            imageUrl = buildAccountImageUrl(cuentaId, usuiId);
        }

        return imageUrl;
    }

    public final String buildGalleryUrl(String imageName) {
        Intrinsics.checkNotNullParameter(imageName, "imageName");
        RenvaTroApplication.Companion companion = RenvaTroApplication.companion;
        String portAsString = String.valueOf(companion.getAppServerData().getPort());
        return companion.getAppServerData().getHost() + ":" + portAsString + "/gallery/" + imageName;
    }

    public final String buildAccountImageUrl(String cuentaId, String usuiId) {
        Intrinsics.checkNotNullParameter(cuentaId, "cuentaId");
        Intrinsics.checkNotNullParameter(usuiId, "usuiId");
        return buildGalleryUrl(cuentaId + "_" + usuiId + ".jpg");
    }
}
