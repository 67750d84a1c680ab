package com.renvatro.android.smartpanicsNG.domain.model.commands;

/**
 * One remote command of a panel's configuration: its command type, its name, the alarm it
 * generates, its values (JSON text filling the template's placeholders) and how it is sent.
 */
public class Command {

    private Integer tipo;
    private String name;
    private String alarma;
    private String config;
    private ComandoConfig comandoConfig;

    public Integer getTipo() {
        return tipo;
    }

    public String getName() {
        return name;
    }

    public String getAlarma() {
        return alarma;
    }

    public String getConfig() {
        return config;
    }

    public ComandoConfig getComandoConfig() {
        return comandoConfig;
    }

    /**
     * modem -1 sends the command over IP; any other modem id sends the generic text by SMS.
     */
    public static class ComandoConfig {
        private int modem;
        private String generico;

        public int getModem() {
            return modem;
        }

        public String getGenerico() {
            return generico;
        }
    }
}
