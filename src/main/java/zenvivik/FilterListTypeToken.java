package zenvivik;

import com.google.gson.reflect.TypeToken;

import java.util.List;

import unnamed.FilterOption;

/**
 * Tipo de la lista de filtros, usado para copiarla con Gson.
 */
public final class FilterListTypeToken extends TypeToken<List<? extends FilterOption>> {
    /**
     * Package-private, so only code in zenvivik creates the token.
     */
    FilterListTypeToken() {}
}
