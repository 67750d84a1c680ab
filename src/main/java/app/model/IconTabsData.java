/*
 * Holds the image URL of each of the seven home menu tabs, one string per tab, set and read
 * independently of the others.
 */
package app.model;

/** Image URLs of the home menu tabs (rows of the panel's ICONTABS module). */
public class IconTabsData {

    /**
     * No initial values: a tab that was never set returns null, unlike the "" defaults of
     * AlarmCodes, so readers must handle null.
     */
    private String alerts, accounts, extras, groups, mobiles, cameras, environment;

    public String getAlerts() { return alerts; }

    public void setAlerts(String alerts) { this.alerts = alerts; }

    public String getAccounts() { return accounts; }

    public void setAccounts(String accounts) { this.accounts = accounts; }

    public String getExtras() { return extras; }

    public void setExtras(String extras) { this.extras = extras; }

    public String getGroups() { return groups; }

    public void setGroups(String groups) { this.groups = groups; }

    public String getMobiles() { return mobiles; }

    public void setMobiles(String mobiles) { this.mobiles = mobiles; }

    public String getCameras() { return cameras; }

    public void setCameras(String cameras) { this.cameras = cameras; }

    public String getEnvironment() { return environment; }

    public void setEnvironment(String environment) { this.environment = environment; }
}
