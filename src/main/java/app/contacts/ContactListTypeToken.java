/*
 * Carries the generic type of a list of AwccContact so Gson can parse a JSON array into that list.
 */
package app.contacts;

import com.google.gson.reflect.TypeToken;

import com.renvatro.android.smartpanicsNG.domain.awcc.AwccContact;

import java.util.ArrayList;

public final class ContactListTypeToken extends TypeToken<ArrayList<AwccContact>> {
    ContactListTypeToken() {}
}
