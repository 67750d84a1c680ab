/*
 * Holds the server's address, port, user name and phone as four string fields, each readable under
 * several getter names. The account id and the menu functions are not stored here. They are read
 * from RenvaTroApplication.mAppConfigData on every call.
 */
package core;

import com.renvatro.android.smartpanicsNG.application.RenvaTroApplication;

import java.util.List;

import model.AlarmFunction;

/**
 * The monitoring server the app logs in to: its address (with protocol, e.g. "https://host"),
 * port, and the name and phone the user logs in with (the "server" table).
 */
public class AppServer {
    /**
     * Holds the full address with protocol. setIp and setUrl both write it, and every
     * address-style getter below returns it unchanged.
     */
    private String ip;
    /**
     * Kept as text although the server table stores port as INTEGER; getPort, getPortLogin,
     * getServerPort and serverPort return it.
     */
    private String port;
    /**
     * Returned by getName and all the user-name getters.
     */
    private String name;
    /**
     * Returned by getPhone and the other phone-named getters.
     */
    private String phone;

    /** The menu entries of the login configuration. */
    public static class MenuConfig {
        /**
         * Reads the app config each time rather than keeping a list, so it follows later config
         * changes.
         */
        public List<AlarmFunction> getMenuItems() {
            return RenvaTroApplication.mAppConfigData.getFunctions();
        }
    }

    public String getIp() {
        return ip;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    public String getHost() {
        return ip;
    }

    public String getUrl() {
        return ip;
    }

    public void setUrl(String url) {
        this.ip = url;
    }

    public String getAddress() {
        return ip;
    }

    public String getServerAddress() {
        return ip;
    }

    public String getServerUrl() {
        return ip;
    }

    public String getServerHost() {
        return ip;
    }

    public String getServer() {
        return ip;
    }

    public String getPortLogin() {
        return port;
    }

    public String getIpLogin() {
        return ip;
    }

    public String serverIp() {
        return ip;
    }

    public String getPort() {
        return port;
    }

    public void setPort(String port) {
        this.port = port;
    }

    public String getValue() {
        return ip;
    }

    public String getServerPort() {
        return port;
    }

    public String serverPort() {
        return port;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getUser() {
        return name;
    }

    public String getUsername() {
        return name;
    }

    public String getUserName() {
        return name;
    }

    public String getAppServerName() {
        return name;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getPassword() {
        return phone;
    }

    public String getUserPhone() {
        return phone;
    }

    public String getPhoneNumber() {
        return phone;
    }

    public String getAppServerPhone() {
        return phone;
    }

    public String getAccountId() {
        return RenvaTroApplication.mAppConfigData.getAccountId();
    }

    /**
     * A new MenuConfig each call; it holds no state of its own.
     */
    public MenuConfig getMenuConfig() {
        return new MenuConfig();
    }
}
