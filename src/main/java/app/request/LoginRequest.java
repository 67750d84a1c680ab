package app.request;

import com.google.gson.Gson;

/** Login body: the server finds the user by name and phone. */
public class LoginRequest {

    private final String name;
    private final String phone;

    public LoginRequest(String name, String phone) {
        this.name = name;
        this.phone = phone;
    }

    @Override
    public String toString() {
        return new Gson().toJson(this);
    }
}
