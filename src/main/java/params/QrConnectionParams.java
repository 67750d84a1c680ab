package params;

import java.util.HashMap;

import app.util.FileUtils;

/**
 * The connection data carried by a QR code or deep link, read with the same parser as the deep
 * link (FileUtils.parseServerUrl). A field the code lacks is "".
 */
public class QrConnectionParams {

    private final String protocol;
    private final String ip;
    private final String port;
    private final String name;
    private final String phone;
    private final String accountId;
    private final String grupoId;

    private QrConnectionParams(HashMap<String, String> fields) {
        protocol = fields.get("protocol");
        ip = fields.get("ip");
        port = fields.get("port");
        name = fields.get("name");
        phone = fields.get("phone");
        accountId = fields.get("accountId");
        grupoId = fields.get("grupoId");
    }

    public static QrConnectionParams parse(String code) {
        return new QrConnectionParams(FileUtils.parseServerUrl(code));
    }

    public String getProtocol() {
        return protocol;
    }

    public String getIp() {
        return ip;
    }

    public String getPort() {
        return port;
    }

    public String getName() {
        return name;
    }

    public String getPhone() {
        return phone;
    }

    public String getAccountId() {
        return accountId;
    }

    public String getGrupoId() {
        return grupoId;
    }
}
