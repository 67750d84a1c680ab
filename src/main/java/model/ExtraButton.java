package model;

/**
 * An extra button of the login configuration: its name, its image (or, for an alert button, the
 * format of what it opens), its url (or colour) and its target (or order).
 */
public class ExtraButton {
    private final String name;
    private final String format;
    private final String url;
    private final int target;

    public ExtraButton(String name, String format, String url, int target) {
        this.name = name;
        this.format = format;
        this.url = url;
        this.target = target;
    }

    public String getButtonName() {
        return name;
    }

    public String getFormat() {
        return format;
    }

    public String getImageName() {
        return format;
    }

    public String getUrl() {
        return url;
    }

    public int getTarget() {
        return target;
    }
}
