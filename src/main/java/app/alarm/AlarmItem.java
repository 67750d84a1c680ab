package app.alarm;

/**
 * One alarm button of the "My alarms" grid. type: 1 SOS, 2 fire, 3 assistance, 4 on my way,
 * 5 I am here. The login settings of a button (delay, message, sound, note, extra) give it a flow
 * of its own instead of a plain alarm request (getState): extra = phone to call (1), note = page
 * to open (2), message = alert code to compose (3), delay = stop code (4); none = 0. The id
 * (button order) and the sound are not read.
 */
public class AlarmItem {
    private final int type;
    private final String name;
    private final int icon;
    private final int color;
    private final String iconResource;
    private final int delay;
    private final String message;
    private final String note;
    private final String extra;

    public AlarmItem(int type, String name, int icon, int color, int id, String iconResource,
                     int delay, String message, String sound, String note, String extra) {
        this.type = type;
        this.name = name;
        this.icon = icon;
        this.color = color;
        this.iconResource = iconResource;
        this.delay = delay;
        this.message = message;
        this.note = note;
        this.extra = extra;
    }

    public AlarmItem(int type, String name, int icon, int color, int id, String iconResource) {
        this(type, name, icon, color, id, iconResource, 0, "", "", "", "");
    }

    public int getType() {
        return type;
    }

    public int getState() {
        if (!isEmpty(extra)) return 1;
        if (!isEmpty(note)) return 2;
        if (!isEmpty(message)) return 3;
        if (delay > 0) return 4;
        return 0;
    }

    public int getStopCode() {
        return delay;
    }

    public String getPhone() {
        return extra;
    }

    public String getUrl() {
        return note;
    }

    public String getAlertCode() {
        return message;
    }

    public String getName() {
        return name;
    }

    public int getIcon() {
        return icon;
    }

    public int getColor() {
        return color;
    }

    public String getIconResource() {
        return iconResource;
    }

    private static boolean isEmpty(String value) {
        return value == null || value.isEmpty();
    }
}
