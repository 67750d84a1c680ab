/*
 * Gson type token for ArrayList<AwccUsuario>, used to parse the server's user list response into
 * typed elements.
 */
package app.users;

import com.google.gson.reflect.TypeToken;
import com.renvatro.android.smartpanicsNG.domain.awcc.AwccUsuario;

import java.util.ArrayList;

public final class UsersResponseTypeToken extends TypeToken<ArrayList<AwccUsuario>> {
    UsersResponseTypeToken() {
    }
}
