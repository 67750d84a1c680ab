package model;

/** The monitored account of a login answer (absent for an unknown user). */
public class LoginAccount {

    private long id;
    private String name;

    public long getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
