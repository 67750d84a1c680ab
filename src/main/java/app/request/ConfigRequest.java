package app.request;

import com.google.gson.Gson;
import com.renvatro.android.smartpanicsNG.application.RenvaTroApplication;

/** Login body with the stored server's name and phone (the login again at start). */
public class ConfigRequest {

    private final String name;
    private final String phone;

    public ConfigRequest() {
        this.name = RenvaTroApplication.Companion.getAppServerData().getName();
        this.phone = RenvaTroApplication.Companion.getAppServerData().getPhone();
    }

    @Override
    public String toString() {
        return new Gson().toJson(this);
    }
}
