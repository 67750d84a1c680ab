package com.renvatro.android.smartpanicsNG.domain.model.commands;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * The alarm panel of an account: its receiver, the number commands are sent to by SMS, its
 * command configuration (JSON text) and the commands parsed from it.
 */
public class Pan {

    @SerializedName("pan_ireceptor")
    private Integer panIreceptor;
    @SerializedName("pan_csender")
    private String panCsender;
    @SerializedName("pan_cconfig")
    private String panCconfig;
    private transient List<Command> comandoList;

    public Integer getPanIreceptor() {
        return panIreceptor;
    }

    public String getPanCsender() {
        return panCsender;
    }

    public String getPanCconfig() {
        return panCconfig;
    }

    public List<Command> getComandoList() {
        return comandoList;
    }

    public void setComandoList(List<Command> comandoList) {
        this.comandoList = comandoList;
    }
}
