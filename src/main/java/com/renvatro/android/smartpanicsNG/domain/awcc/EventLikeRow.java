package com.renvatro.android.smartpanicsNG.domain.awcc;

import com.google.gson.annotations.SerializedName;

/**
 * A like or report record of an event: which event, by which user, checked or not, and its type
 * (0 = like, other = report).
 */
public class EventLikeRow {
    @SerializedName("Id")
    private String id;
    @SerializedName("evi_iRecId")
    private int iRecId;
    @SerializedName("evi_iCheck")
    private int iCheck;
    @SerializedName("evi_iCheckType")
    private int iCheckType;
    @SerializedName("evi_iUsuario")
    private int iUsuario;

    public String getId() { return id; }

    public int getiRecId() { return iRecId; }

    public int getiCheck() { return iCheck; }

    public int getiCheckType() { return iCheckType; }

    public int getiUsuario() { return iUsuario; }
}
