/*
 * Holds the data for a command that Gson serialises to JSON through the annotated fields. The
 * constructor pre-fills the timestamp, the account id from the application config and a state of
 * 1, so callers only set the command-specific values. Id, Name and the two object-type fields
 * carry fixed defaults that are written unless replaced through their setters.
 */
package com.renvatro.android.smartpanicsNG.domain.model.commands;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.renvatro.android.smartpanicsNG.application.RenvaTroApplication;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Setters can override any pre-filled value after construction. cmdIEsCustom has a setter but no
 * getter, so its value shows up only in the serialised JSON.
 */
public class OutgoingCommand {
  @Expose @SerializedName("cmd_cAlarmaGenerar") private String cmd_cAlarmaGenerar;
  @Expose @SerializedName("cmd_cObservaciones") private String cmdCObservaciones;
  @Expose @SerializedName("cmd_cValores") private String cmdCValores;
  /**
   * Numeric fields are boxed Integers, so an unset one stays null. By default Gson leaves null
   * fields out of the JSON instead of writing null.
   */
  @Expose @SerializedName("cmd_iComando") private Integer cmdIComando;
  @Expose @SerializedName("cmd_iEsCustom") private String cmdIEsCustom;
  @Expose @SerializedName("cmd_idCuenta") private Integer cmdIdCuenta;
  @Expose @SerializedName("cmd_idReceptor") private Integer cmdIdReceptor;
  @Expose @SerializedName("cmd_nEstado") private Integer cmdNEstado;
  @Expose @SerializedName("cmd_tfechahora") private String cmdTfechahora;
  /**
   * Field initialisers run before the constructor body, so every instance starts with these values
   * until a setter replaces them.
   */
  @Expose @SerializedName("Id") private Integer id = 0;
  @Expose @SerializedName("Name") private String name = "";
  @Expose @SerializedName("ObjectTypeId") private Integer objectTypeId = 3065;
  @Expose @SerializedName("ObjectTypeName") private String objectTypeName = "p_comandos_ip";

  public OutgoingCommand() {
    // The timestamp is fixed when the object is built, not when it is serialised, so a command
    // held before sending keeps its creation time.
    cmdTfechahora = getCurrentTimeEpochAPI();
    // RenvaTroApplication.appConfigData must be set before any command is built. A null or
    // non-numeric account id makes Integer.parseInt throw NumberFormatException from this
    // constructor.
    cmdIdCuenta = Integer.parseInt(RenvaTroApplication.appConfigData.getAccountId());
    cmdNEstado = 1; // cmd_nEstado
  }

  // Builds a "/Date(<millis><offset>)/" timestamp
  private String getCurrentTimeEpochAPI() {

    // The GMT calendar only supplies the current instant. getTimeInMillis returns the same number
    // in any zone.
    Calendar mCalendar = Calendar.getInstance(TimeZone.getTimeZone("GMT"), Locale.getDefault());
    Date mDate = mCalendar.getTime();
    // The formatter uses the device's default time zone, not the calendar's, so the offset is
    // local. For example, with millis 1000 and a zone of UTC-3 the result is /Date(1000-0300)/.
    String tmpTimeZone = new SimpleDateFormat("Z").format(mDate);

    return new StringBuilder().append("/Date(")
        .append(mCalendar.getTimeInMillis())
        .append(tmpTimeZone)
        .append(")/")
        .toString();
  }

  public String getCmdAlarmaGenerar() {
    return cmd_cAlarmaGenerar;
  }

  public String getCmdCObservaciones() {
    return cmdCObservaciones;
  }

  public String getCmdCValores() {
    return cmdCValores;
  }

  public Integer getCmdIComando() {
    return cmdIComando;
  }

  public Integer getCmdIdCuenta() {
    return cmdIdCuenta;
  }

  public Integer getCmdIdReceptor() {
    return cmdIdReceptor;
  }

  public Integer getCmdNEstado() {
    return cmdNEstado;
  }

  public String getCmdTfechahora() {
    return cmdTfechahora;
  }

  public Integer getId() {
    return id;
  }

  public String getName() {
    return name;
  }

  public Integer getObjectTypeId() {
    return objectTypeId;
  }

  public String getObjectTypeName() {
    return objectTypeName;
  }

  public void setCmdAlarmaGenerar(String cmd_cAlarmaGenerar) {
    this.cmd_cAlarmaGenerar = cmd_cAlarmaGenerar;
  }

  public void setCmdCObservaciones(String cmdCObservaciones) {
    this.cmdCObservaciones = cmdCObservaciones;
  }

  public void setCmdCValores(String cmdCValores) {
    this.cmdCValores = cmdCValores;
  }

  public void setCmdIComando(Integer cmdIComando) {
    this.cmdIComando = cmdIComando;
  }

  public void setCmdIEsCustom(String cmdIEsCustom) {
    this.cmdIEsCustom = cmdIEsCustom;
  }

  public void setCmdIdCuenta(Integer cmdIdCuenta) {
    this.cmdIdCuenta = cmdIdCuenta;
  }

  public void setCmdIdReceptor(Integer cmdIdReceptor) {
    this.cmdIdReceptor = cmdIdReceptor;
  }

  public void setCmdNEstado(Integer cmdNEstado) {
    this.cmdNEstado = cmdNEstado;
  }

  public void setCmdTfechahora(String cmdTfechahora) {
    this.cmdTfechahora = cmdTfechahora;
  }

  public void setId(Integer id) {
    this.id = id;
  }

  public void setName(String name) {
    this.name = name;
  }

  public void setObjectTypeId(Integer objectTypeId) {
    this.objectTypeId = objectTypeId;
  }

  public void setObjectTypeName(String objectTypeName) {
    this.objectTypeName = objectTypeName;
  }
}
