/*
 * Holds one record that Gson parses from a flat JSON object, with each key bound to a String field
 * through @SerializedName. The class does no conversion of its own, so numbers and dates arrive as
 * text. Callers read the data through the getters, and the setters let code build or adjust a
 * record by hand. The one derived value is the display time. getFechaHora builds it on first use
 * from the ISO timestamp field through FileUtils.formatDateTime and caches it in a field with no
 * @Expose or @SerializedName.
 */
package com.renvatro.android.smartpanicsNG.domain.model.commands;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.text.ParseException;

import app.util.FileUtils;

/**
 * There is no explicit constructor, so Gson and callers use the implicit no-argument one. Every
 * field starts null until JSON or a setter fills it.
 */
public class CommandRecord {
  @Expose
  @SerializedName("cmd_cObservaciones") private String cmdCObservaciones;
  /**
   * A key that is missing from the JSON, or present as null, leaves its field null. Any getter
   * below may therefore return null, and callers must check before parsing the text.
   */
  @Expose @SerializedName("cmd_cValores") private String cmdCValores;
  @Expose @SerializedName("cmd_iComando") private String cmdIComando;
  @Expose @SerializedName("cmd_iOperador") private String cmdIOperador;
  @Expose @SerializedName("cmd_idCuenta") private String cmdIdCuenta;
  @Expose @SerializedName("cmd_idReceptor") private String cmdIdReceptor;
  /**
   * Gson's String adapter reads numeric JSON values into these fields as their literal text, so a
   * value of 42 arrives as "42" and callers parse it themselves.
   */
  @Expose @SerializedName("cmd_iid") private String cmdIid;
  @Expose @SerializedName("cmd_nEstado") private String cmdNEstado;
  @Expose @SerializedName("cmd_tEnvioFechaHora") private String cmdTEnvioFechaHora;
  @Expose @SerializedName("cmd_tfechahora") private String cmdTfechahora;
  /**
   * This is the only field the class reads itself: getFechaHora passes it to
   * FileUtils.formatDateTime to build the display text.
   */
  @Expose @SerializedName("cmd_tfechahoraiso") private String cmdTfechahoraiso;
  /**
   * The cue_ keys sit in the same flat object as the cmd_ and tcm_ keys. No nested type is needed
   * because each key maps straight to a field of this class.
   */
  @Expose @SerializedName("cue_cIMEI") private String cueCIMEI;
  @Expose @SerializedName("cue_cIdExtendido") private String cueCIdExtendido;
  @Expose @SerializedName("cue_cLatLng") private String cueCLatLng;
  @Expose @SerializedName("cue_cPartitionInfo") private String cueCPartitionInfo;
  @Expose @SerializedName("cue_ccalle") private String cueCcalle;
  @Expose @SerializedName("cue_ccallecorreo") private String cueCcallecorreo;
  @Expose @SerializedName("cue_cclave") private String cueCclave;
  @Expose @SerializedName("cue_ccodigopostal") private String cueCcodigopostal;
  @Expose @SerializedName("cue_ccodigopostalcorreo") private String cueCcodigopostalcorreo;
  @Expose @SerializedName("cue_cemail") private String cueCemail;
  @Expose @SerializedName("cue_cfoto") private String cueCfoto;
  @Expose @SerializedName("cue_cinstalador") private String cueCinstalador;
  @Expose @SerializedName("cue_clinea") private String cueClinea;
  @Expose @SerializedName("cue_clocalidad") private String cueClocalidad;
  @Expose @SerializedName("cue_clocalidadcorreo") private String cueClocalidadcorreo;
  @Expose @SerializedName("cue_cnombre") private String cueCnombre;
  @Expose @SerializedName("cue_cobservacion") private String cueCobservacion;
  @Expose @SerializedName("cue_cpermiso") private String cueCpermiso;
  @Expose @SerializedName("cue_cprovincia") private String cueCprovincia;
  @Expose @SerializedName("cue_cprovinciacorreo") private String cueCprovinciacorreo;
  @Expose @SerializedName("cue_ctelefono") private String cueCtelefono;
  @Expose @SerializedName("cue_ctipo") private String cueCtipo;
  @Expose @SerializedName("cue_cubicacion") private String cueCubicacion;
  @Expose @SerializedName("cue_dfechaalta") private String cueDfechaalta;
  @Expose @SerializedName("cue_dservicio") private String cueDservicio;
  @Expose @SerializedName("cue_iZonaHoraria") private String cueIZonaHoraria;
  @Expose @SerializedName("cue_iid") private String cueIid;
  @Expose @SerializedName("cue_nAutoMonitoreo") private String cueNAutoMonitoreo;
  @Expose @SerializedName("cue_nEfectiva") private String cueNEfectiva;
  @Expose @SerializedName("cue_nPrioridad") private String cueNPrioridad;
  @Expose @SerializedName("cue_ncuenta") private String cueNcuenta;
  @Expose @SerializedName("cue_nllaveul") private String cueNllaveul;
  @Expose @SerializedName("cue_nmostrar") private String cueNmostrar;
  @Expose @SerializedName("cue_nparticion") private String cueNparticion;
  @Expose @SerializedName("cue_nsonidoul") private String cueNsonidoul;
  /**
   * Cache for getFechaHora, null until the first successful format. A Gson instance that excludes
   * unexposed fields skips it, but a default Gson would still read and write it under its own
   * field name.
   */
  private String fechaHoraFormatted;
  @Expose @SerializedName("RowNumber") private String rowNumber;
  @Expose @SerializedName("tcm_cComando") private String tcmCComando;
  @Expose @SerializedName("tcm_cValores") private String tcmCValores;
  @Expose @SerializedName("tcm_cdescripcion") private String tcmCdescripcion;
  @Expose @SerializedName("tcm_cinterno") private String tcmCinterno;
  /**
   * Gson fills this private field by reflection even though the class offers no getter or setter
   * for it.
   */
  @Expose @SerializedName("tcm_iEsCustom") private String tcmIEsCustom;
  @Expose @SerializedName("tcm_iReceptor") private String tcmIReceptor;
  @Expose @SerializedName("tcm_iid") private String tcmIid;
  @Expose @SerializedName("tcm_nEsGPS") private String tcmNEsGPS;
  @Expose @SerializedName("tcm_nParametros") private String tcmNParametros;
  @Expose @SerializedName("username") private String username;

  /**
   * Getters return the stored text as is, without trimming or parsing, so empty strings and nulls
   * pass straight through to callers.
   */
  public String getCmdCObservaciones() {
    return cmdCObservaciones;
  }

  public String getCmdCValores() {
    return cmdCValores;
  }

  public String getCmdIComando() {
    return cmdIComando;
  }

  public String getCmdIOperador() {
    return cmdIOperador;
  }

  public String getCmdIdCuenta() {
    return cmdIdCuenta;
  }

  public String getCmdIdReceptor() {
    return cmdIdReceptor;
  }

  public String getCmdIid() {
    return cmdIid;
  }

  public String getCmdNEstado() {
    return cmdNEstado;
  }

  public String getCmdTEnvioFechaHora() {
    return cmdTEnvioFechaHora;
  }

  public String getCmdTfechahora() {
    return cmdTfechahora;
  }

  public String getCmdTfechahoraiso() {
    return cmdTfechahoraiso;
  }

  public String getCueCIMEI() {
    return cueCIMEI;
  }

  public String getCueCIdExtendido() {
    return cueCIdExtendido;
  }

  public String getCueCLatLng() {
    return cueCLatLng;
  }

  public String getCueCPartitionInfo() {
    return cueCPartitionInfo;
  }

  public String getCueCcalle() {
    return cueCcalle;
  }

  public String getCueCcallecorreo() {
    return cueCcallecorreo;
  }

  public String getCueCclave() {
    return cueCclave;
  }

  public String getCueCcodigopostal() {
    return cueCcodigopostal;
  }

  public String getCueCcodigopostalcorreo() {
    return cueCcodigopostalcorreo;
  }

  public String getCueCemail() {
    return cueCemail;
  }

  public String getCueCfoto() {
    return cueCfoto;
  }

  public String getCueCinstalador() {
    return cueCinstalador;
  }

  public String getCueClinea() {
    return cueClinea;
  }

  public String getCueClocalidad() {
    return cueClocalidad;
  }

  public String getCueClocalidadcorreo() {
    return cueClocalidadcorreo;
  }

  public String getCueCnombre() {
    return cueCnombre;
  }

  public String getCueCobservacion() {
    return cueCobservacion;
  }

  public String getCueCpermiso() {
    return cueCpermiso;
  }

  public String getCueCprovincia() {
    return cueCprovincia;
  }

  public String getCueCprovinciacorreo() {
    return cueCprovinciacorreo;
  }

  public String getCueCtelefono() {
    return cueCtelefono;
  }

  public String getCueCtipo() {
    return cueCtipo;
  }

  public String getCueCubicacion() {
    return cueCubicacion;
  }

  public String getCueDfechaalta() {
    return cueDfechaalta;
  }

  public String getCueDservicio() {
    return cueDservicio;
  }

  /**
   * getFechaHora does not read this value. The formatted time depends only on the ISO timestamp
   * and on FileUtils.formatDateTime.
   */
  public String getCueIZonaHoraria() {
    return cueIZonaHoraria;
  }

  public String getCueIid() {
    return cueIid;
  }

  public String getCueNAutoMonitoreo() {
    return cueNAutoMonitoreo;
  }

  public String getCueNEfectiva() {
    return cueNEfectiva;
  }

  public String getCueNPrioridad() {
    return cueNPrioridad;
  }

  public String getCueNcuenta() {
    return cueNcuenta;
  }

  public String getCueNllaveul() {
    return cueNllaveul;
  }

  public String getCueNmostrar() {
    return cueNmostrar;
  }

  public String getCueNparticion() {
    return cueNparticion;
  }

  public String getCueNsonidoul() {
    return cueNsonidoul;
  }

  /**
   * Formats lazily: the first call converts the ISO field and stores the result, and later calls
   * return the stored text without parsing again.
   */
  public String getFechaHora() {
    // A null cache means either that no attempt has been made or that the last attempt failed, so
    // a failed parse is retried on every call.
    if (fechaHoraFormatted == null) {
      try {
        // Reads through the getter rather than the field, so the value parsed is whatever
        // setCmdTfechahoraiso or Gson last stored.
        fechaHoraFormatted = FileUtils.formatDateTime(getCmdTfechahoraiso());
      } catch (ParseException e) {
        // The ParseException is only printed. The cache stays null and the method returns null, so
        // callers must handle a missing display time.
        e.printStackTrace();
      }
    }
    return fechaHoraFormatted;
  }

  public String getRowNumber() {
    return rowNumber;
  }

  public String getTcmCComando() {
    return tcmCComando;
  }

  public String getTcmCValores() {
    return tcmCValores;
  }

  public String getTcmCdescripcion() {
    return tcmCdescripcion;
  }

  public String getTcmCinterno() {
    return tcmCinterno;
  }

  public String getTcmIReceptor() {
    return tcmIReceptor;
  }

  public String getTcmIid() {
    return tcmIid;
  }

  public String getTcmNEsGPS() {
    return tcmNEsGPS;
  }

  public String getTcmNParametros() {
    return tcmNParametros;
  }

  public String getUsername() {
    return username;
  }

  /**
   * Setters only assign the given value. None of them touches fechaHoraFormatted.
   */
  public void setCmdCObservaciones(String cmdCObservaciones) {
    this.cmdCObservaciones = cmdCObservaciones;
  }

  public void setCmdCValores(String cmdCValores) {
    this.cmdCValores = cmdCValores;
  }

  public void setCmdIComando(String cmdIComando) {
    this.cmdIComando = cmdIComando;
  }

  public void setCmdIOperador(String cmdIOperador) {
    this.cmdIOperador = cmdIOperador;
  }

  public void setCmdIdCuenta(String cmdIdCuenta) {
    this.cmdIdCuenta = cmdIdCuenta;
  }

  public void setCmdIdReceptor(String cmdIdReceptor) {
    this.cmdIdReceptor = cmdIdReceptor;
  }

  public void setCmdIid(String cmdIid) {
    this.cmdIid = cmdIid;
  }

  public void setCmdNEstado(String cmdNEstado) {
    this.cmdNEstado = cmdNEstado;
  }

  public void setCmdTEnvioFechaHora(String cmdTEnvioFechaHora) {
    this.cmdTEnvioFechaHora = cmdTEnvioFechaHora;
  }

  public void setCmdTfechahora(String cmdTfechahora) {
    this.cmdTfechahora = cmdTfechahora;
  }

  /**
   * Changing the ISO timestamp after getFechaHora has cached a value does not refresh the cache.
   * The old formatted text keeps being returned for this object.
   */
  public void setCmdTfechahoraiso(String cmdTfechahoraiso) {
    this.cmdTfechahoraiso = cmdTfechahoraiso;
  }

  public void setCueCIMEI(String cueCIMEI) {
    this.cueCIMEI = cueCIMEI;
  }

  public void setCueCIdExtendido(String cueCIdExtendido) {
    this.cueCIdExtendido = cueCIdExtendido;
  }

  public void setCueCLatLng(String cueCLatLng) {
    this.cueCLatLng = cueCLatLng;
  }

  public void setCueCPartitionInfo(String cueCPartitionInfo) {
    this.cueCPartitionInfo = cueCPartitionInfo;
  }

  public void setCueCcalle(String cueCcalle) {
    this.cueCcalle = cueCcalle;
  }

  public void setCueCcallecorreo(String cueCcallecorreo) {
    this.cueCcallecorreo = cueCcallecorreo;
  }

  public void setCueCclave(String cueCclave) {
    this.cueCclave = cueCclave;
  }

  public void setCueCcodigopostal(String cueCcodigopostal) {
    this.cueCcodigopostal = cueCcodigopostal;
  }

  public void setCueCcodigopostalcorreo(String cueCcodigopostalcorreo) {
    this.cueCcodigopostalcorreo = cueCcodigopostalcorreo;
  }

  public void setCueCemail(String cueCemail) {
    this.cueCemail = cueCemail;
  }

  public void setCueCfoto(String cueCfoto) {
    this.cueCfoto = cueCfoto;
  }

  public void setCueCinstalador(String cueCinstalador) {
    this.cueCinstalador = cueCinstalador;
  }

  public void setCueClinea(String cueClinea) {
    this.cueClinea = cueClinea;
  }

  public void setCueClocalidad(String cueClocalidad) {
    this.cueClocalidad = cueClocalidad;
  }

  public void setCueClocalidadcorreo(String cueClocalidadcorreo) {
    this.cueClocalidadcorreo = cueClocalidadcorreo;
  }

  public void setCueCnombre(String cueCnombre) {
    this.cueCnombre = cueCnombre;
  }

  public void setCueCobservacion(String cueCobservacion) {
    this.cueCobservacion = cueCobservacion;
  }

  public void setCueCpermiso(String cueCpermiso) {
    this.cueCpermiso = cueCpermiso;
  }

  public void setCueCprovincia(String cueCprovincia) {
    this.cueCprovincia = cueCprovincia;
  }

  public void setCueCprovinciacorreo(String cueCprovinciacorreo) {
    this.cueCprovinciacorreo = cueCprovinciacorreo;
  }

  public void setCueCtelefono(String cueCtelefono) {
    this.cueCtelefono = cueCtelefono;
  }

  public void setCueCtipo(String cueCtipo) {
    this.cueCtipo = cueCtipo;
  }

  public void setCueCubicacion(String cueCubicacion) {
    this.cueCubicacion = cueCubicacion;
  }

  public void setCueDfechaalta(String cueDfechaalta) {
    this.cueDfechaalta = cueDfechaalta;
  }

  public void setCueDservicio(String cueDservicio) {
    this.cueDservicio = cueDservicio;
  }

  public void setCueIZonaHoraria(String cueIZonaHoraria) {
    this.cueIZonaHoraria = cueIZonaHoraria;
  }

  public void setCueIid(String cueIid) {
    this.cueIid = cueIid;
  }

  public void setCueNAutoMonitoreo(String cueNAutoMonitoreo) {
    this.cueNAutoMonitoreo = cueNAutoMonitoreo;
  }

  public void setCueNEfectiva(String cueNEfectiva) {
    this.cueNEfectiva = cueNEfectiva;
  }

  public void setCueNPrioridad(String cueNPrioridad) {
    this.cueNPrioridad = cueNPrioridad;
  }

  public void setCueNcuenta(String cueNcuenta) {
    this.cueNcuenta = cueNcuenta;
  }

  public void setCueNllaveul(String cueNllaveul) {
    this.cueNllaveul = cueNllaveul;
  }

  public void setCueNmostrar(String cueNmostrar) {
    this.cueNmostrar = cueNmostrar;
  }

  public void setCueNparticion(String cueNparticion) {
    this.cueNparticion = cueNparticion;
  }

  public void setCueNsonidoul(String cueNsonidoul) {
    this.cueNsonidoul = cueNsonidoul;
  }

  public void setRowNumber(String rowNumber) {
    this.rowNumber = rowNumber;
  }

  public void setTcmCComando(String tcmCComando) {
    this.tcmCComando = tcmCComando;
  }

  public void setTcmCValores(String tcmCValores) {
    this.tcmCValores = tcmCValores;
  }

  public void setTcmCdescripcion(String tcmCdescripcion) {
    this.tcmCdescripcion = tcmCdescripcion;
  }

  public void setTcmCinterno(String tcmCinterno) {
    this.tcmCinterno = tcmCinterno;
  }

  public void setTcmIReceptor(String tcmIReceptor) {
    this.tcmIReceptor = tcmIReceptor;
  }

  public void setTcmIid(String tcmIid) {
    this.tcmIid = tcmIid;
  }

  public void setTcmNEsGPS(String tcmNEsGPS) {
    this.tcmNEsGPS = tcmNEsGPS;
  }

  public void setTcmNParametros(String tcmNParametros) {
    this.tcmNParametros = tcmNParametros;
  }

  /**
   * No setter exists for fechaHoraFormatted, so the cache is only ever written inside getFechaHora
   * (or by a Gson instance that maps unexposed fields).
   */
  public void setUsername(String username) {
    this.username = username;
  }
}
