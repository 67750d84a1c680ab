package app.request;

import com.google.gson.Gson;

/** Login body of a device joining an account (and group) given by a scanned connection. */
public class DeviceRequest {

    private final String name;
    private final String phone;
    private final String accountId;
    private final String grupoId;

    public DeviceRequest(String name, String phone, String accountId, String grupoId) {
        this.name = name;
        this.phone = phone;
        this.accountId = accountId;
        this.grupoId = grupoId;
    }

    @Override
    public String toString() {
        return new Gson().toJson(this);
    }
}
