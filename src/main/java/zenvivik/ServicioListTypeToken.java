/*
 * Gson type token for a FilterOption list, used when parsing filter JSON.
 */
package zenvivik;

import com.google.gson.reflect.TypeToken;

import java.util.List;

import unnamed.FilterOption;

public final class ServicioListTypeToken extends TypeToken<List<? extends FilterOption>> {
    ServicioListTypeToken() {}
}
