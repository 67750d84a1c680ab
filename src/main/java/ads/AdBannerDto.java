/*
 * Holds one ad banner's image and url as Gson reads them from the JSON keys of the same names,
 * with value equality over both fields.
 */
package ads;

import com.google.gson.annotations.SerializedName;

import kotlin.jvm.internal.Intrinsics;

public final class AdBannerDto {
    @SerializedName("image")
    private String image;
    @SerializedName("url")
    private String url;

    public final String getImage() {
        return image;
    }

    public final String getUrl() {
        return url;
    }

    @Override
    public boolean equals(Object other) {
        if(this == other) return true;
        if(!(other instanceof AdBannerDto)) return false;

        AdBannerDto otherItem = (AdBannerDto) other;

        // areEqual compares null-safely, so two banners whose fields are both null count as equal.
        if(!Intrinsics.areEqual(this.url, otherItem.url)) return false;
        if(!Intrinsics.areEqual(this.image, otherItem.image)) return false;

        return true;
    }

    @Override
    public int hashCode() {
        int result;

        // A null field hashes as 0, so equal objects get equal hashes; the result is the url hash
        // times 31 plus the image hash.
        result = this.url == null ? 0 : this.url.hashCode();
        result = result * 31 + (this.image == null ? 0 : this.image.hashCode());

        return result;
    }

    @Override
    public String toString() {
        return ("RenvatroAdBannerDto(url=" + url + ", image=" + image + ")");
    }
}
