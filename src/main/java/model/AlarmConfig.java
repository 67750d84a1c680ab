/*
 * Holds one configuration block of the login answer as plain fields that Gson fills from matching
 * keys. Every field has a getter, and some also have setters. Colours, event codes, orders, retry
 * counts and timeouts stay strings and are parsed by whoever reads them, while levels and func*
 * values are ints and flags are booleans. Twelve extra buttons each take four parallel fields:
 * name, image, colour and order. There is no validation and no equals, so a missing key shows up
 * only as a null string, a 0 or false.
 */
package model;

import java.util.List;

/**
 * The configuration of a login answer (general, and the user's own overrides in smartPanic.config):
 * button names and colours, event codes (cid*), screen orders (numbers as text), extra buttons,
 * main functions.
 */
public class AlarmConfig {
    /**
     * The …Nombre and …Color values are kept as raw text. Nothing here checks a colour's format,
     * so a malformed one reaches its reader unchanged.
     */
    private String btnChatNombre, btnHomeAsistenciaColor, btnHomeEnCaminoColor, btnHomeEnCaminoNombre, btnHomeEstoyAquiColor, btnHomeEstoyAquiNombre;
    /**
     * Every field on this line and the line above has a setter. They can be replaced after
     * parsing, and the getters then return the new text.
     */
    private String btnHomeFuegoColor, btnHomePanicoColor, btnHomePanicoNombre, btnRequestServiceNombre, btnassist, btnfire;
    /**
     * Event codes stay strings, so leading zeros survive: "007" would become 7 if these were ints.
     */
    private String cideassist, cidefire, cidesos, cidesosdemorado, cidesosdemoradoi, cidesosdemoradomin;
    /**
     * The cidr* fields share five suffixes with the cide* ones above. The min and now variants
     * exist only on the cide side, and nothing ties a pair together.
     */
    private String cidesosdemoradonow, cidrassist, cidrfire, cidrsos, cidrsosdemorado, cidrsosdemoradoi;
    /**
     * readerPort is text, so its numeric value is not checked when parsing. cidtst, email, images,
     * readerAddress and smsTel are likewise unchecked strings.
     */
    private String cidtst, email, images, readerAddress, readerPort, smsTel;
    /**
     * telcra, homeLogo and homeBackground have setters. From btnExtrasNombre on, this line is
     * getter-only, so those fields keep what parsing gave them.
     */
    private String telcra, homeLogo, homeBackground, btnExtrasNombre, licenseVersion, mapsApiKey;
    /**
     * serverUrl, agreement, landingMobileUrl and sound are read-only, while alarmDelay and
     * audioTime have setters. Both of those are text, and no unit is recorded here.
     */
    private String serverUrl, agreement, landingMobileUrl, sound, alarmDelay, audioTime;
    /**
     * Orders hold positions as text. Comparing them as strings sorts "10" before "9", so they need
     * parsing to numbers before any ordering.
     */
    private String callOrder, cameraOrder, chatPosition, cueCount, enCaminoOrder, gridOrder;
    /**
     * loginTimeout, maxRetries and panicoMaxRetries are numeric settings stored as text. A null
     * means the key was absent.
     */
    private String loginTimeout, mapOrder, maxRetries, messageOrder, panicoMaxRetries, phoneOrder;
    /**
     * photoOrder through sosPriority have setters. alarmOrder, like every order on the next line,
     * is getter-only.
     */
    private String photoOrder, reportLevel, requestServiceOrder, serviceOrder, sosPriority, alarmOrder;
    /**
     * Nothing here rejects two order fields that hold the same position.
     */
    private String assistanceOrder, displayOrder, estoyAquiOrder, fuegoOrder, intercomOrder, phoneNumberOrder;
    /**
     * Each extra index from 1 to 12 has four parallel fields. extraNOrder is a number in text
     * form, like the orders above.
     */
    private String extra1Name, extra1Image, extra1Color, extra1Order, extra2Name, extra2Image;
    /**
     * An extra whose keys are all absent appears as four nulls. There is no count of defined
     * extras, so a reader has to check each index.
     */
    private String extra2Color, extra2Order, extra3Name, extra3Image, extra3Color, extra3Order;
    private String extra4Name, extra4Image, extra4Color, extra4Order, extra5Name, extra5Image;
    private String extra5Color, extra5Order, extra6Name, extra6Image, extra6Color, extra6Order;
    /**
     * None of the 48 extra fields has a setter, so the extras cannot be rewritten on this object
     * after parsing.
     */
    private String extra7Name, extra7Image, extra7Color, extra7Order, extra8Name, extra8Image;
    private String extra8Color, extra8Order, extra9Name, extra9Image, extra9Color, extra9Order;
    private String extra10Name, extra10Image, extra10Color, extra10Order, extra11Name, extra11Image;
    /**
     * extra12 is the last index. A thirteenth extra in the JSON has no field, and Gson skips
     * unknown keys by default.
     */
    private String extra11Color, extra11Order, extra12Name, extra12Image, extra12Color, extra12Order;
    /**
     * Ints default to 0 when their key is missing, so 0 cannot be told apart from an absent value.
     * alarmInterval, smartPanicLevel and sosRetryCount have setters, and the rest here do not.
     */
    private int alarmInterval, smartPanicLevel, sosRetryCount, accountLevel, funcMiEntorno, funcMiGrupo;
    /**
     * These func* values are ints, not booleans, so a JSON true or false for one of them fails to
     * parse.
     */
    private int funcMisAlarmas, funcMisAlertas, funcMisCamaras, funcMisCuentas, funcMisMoviles;
    /**
     * Missing flags read as false. autoConfig and extrasEnabled can be set later, but offlineMode
     * and autoSend cannot.
     */
    private boolean autoConfig, extrasEnabled, offlineMode, autoSend;
    /**
     * Stays null, not empty, when the key is absent. getFunctions hands out this same list, so
     * changes made through it alter this config.
     */
    private List<AlarmFunction> functions;
    /** The user's automatic recording during an alarm (as the device's Config holds it). */
    private String envioAudioAuto, envioVideoAuto;
    /** The user's tracking (as the device's Config holds it) and the type of the paired Bluetooth button. */
    private String trackingEnabled, trackingTime, trackingDistance, speedmax, battcontrol, bluetoothMode;

    /**
     * Gson writes the fields directly rather than calling these setters, so any logic added to a
     * setter would not run during parsing. Each getter returns the field exactly as stored, with
     * no defaulting, trimming or parsing.
     */
    public String getBtnChatNombre() { return btnChatNombre; }

    public void setBtnChatNombre(String btnChatNombre) { this.btnChatNombre = btnChatNombre; }

    public String getBtnHomeAsistenciaColor() { return btnHomeAsistenciaColor; }

    public void setBtnHomeAsistenciaColor(String btnHomeAsistenciaColor) { this.btnHomeAsistenciaColor = btnHomeAsistenciaColor; }

    public String getBtnHomeEnCaminoColor() { return btnHomeEnCaminoColor; }

    public void setBtnHomeEnCaminoColor(String btnHomeEnCaminoColor) { this.btnHomeEnCaminoColor = btnHomeEnCaminoColor; }

    public String getBtnHomeEnCaminoNombre() { return btnHomeEnCaminoNombre; }

    public void setBtnHomeEnCaminoNombre(String btnHomeEnCaminoNombre) { this.btnHomeEnCaminoNombre = btnHomeEnCaminoNombre; }

    public String getBtnHomeEstoyAquiColor() { return btnHomeEstoyAquiColor; }

    public void setBtnHomeEstoyAquiColor(String btnHomeEstoyAquiColor) { this.btnHomeEstoyAquiColor = btnHomeEstoyAquiColor; }

    public String getBtnHomeEstoyAquiNombre() { return btnHomeEstoyAquiNombre; }

    public void setBtnHomeEstoyAquiNombre(String btnHomeEstoyAquiNombre) { this.btnHomeEstoyAquiNombre = btnHomeEstoyAquiNombre; }

    public String getBtnHomeFuegoColor() { return btnHomeFuegoColor; }

    public void setBtnHomeFuegoColor(String btnHomeFuegoColor) { this.btnHomeFuegoColor = btnHomeFuegoColor; }

    public String getBtnHomePanicoColor() { return btnHomePanicoColor; }

    public void setBtnHomePanicoColor(String btnHomePanicoColor) { this.btnHomePanicoColor = btnHomePanicoColor; }

    public String getBtnHomePanicoNombre() { return btnHomePanicoNombre; }

    public void setBtnHomePanicoNombre(String btnHomePanicoNombre) { this.btnHomePanicoNombre = btnHomePanicoNombre; }

    public String getBtnRequestServiceNombre() { return btnRequestServiceNombre; }

    public void setBtnRequestServiceNombre(String btnRequestServiceNombre) { this.btnRequestServiceNombre = btnRequestServiceNombre; }

    public String getBtnassist() { return btnassist; }

    public void setBtnassist(String btnassist) { this.btnassist = btnassist; }

    public String getBtnfire() { return btnfire; }

    public void setBtnfire(String btnfire) { this.btnfire = btnfire; }

    /**
     * These getters return codes exactly as received. A null means the key was absent, not that
     * the code is empty.
     */
    public String getCideassist() { return cideassist; }

    public void setCideassist(String cideassist) { this.cideassist = cideassist; }

    public String getCidefire() { return cidefire; }

    public void setCidefire(String cidefire) { this.cidefire = cidefire; }

    public String getCidesos() { return cidesos; }

    public void setCidesos(String cidesos) { this.cidesos = cidesos; }

    public String getCidesosdemorado() { return cidesosdemorado; }

    public void setCidesosdemorado(String cidesosdemorado) { this.cidesosdemorado = cidesosdemorado; }

    public String getCidesosdemoradoi() { return cidesosdemoradoi; }

    public void setCidesosdemoradoi(String cidesosdemoradoi) { this.cidesosdemoradoi = cidesosdemoradoi; }

    public String getCidesosdemoradomin() { return cidesosdemoradomin; }

    public void setCidesosdemoradomin(String cidesosdemoradomin) { this.cidesosdemoradomin = cidesosdemoradomin; }

    public String getCidesosdemoradonow() { return cidesosdemoradonow; }

    public void setCidesosdemoradonow(String cidesosdemoradonow) { this.cidesosdemoradonow = cidesosdemoradonow; }

    public String getCidrassist() { return cidrassist; }

    public void setCidrassist(String cidrassist) { this.cidrassist = cidrassist; }

    public String getCidrfire() { return cidrfire; }

    public void setCidrfire(String cidrfire) { this.cidrfire = cidrfire; }

    public String getCidrsos() { return cidrsos; }

    public void setCidrsos(String cidrsos) { this.cidrsos = cidrsos; }

    public String getCidrsosdemorado() { return cidrsosdemorado; }

    public void setCidrsosdemorado(String cidrsosdemorado) { this.cidrsosdemorado = cidrsosdemorado; }

    public String getCidrsosdemoradoi() { return cidrsosdemoradoi; }

    public void setCidrsosdemoradoi(String cidrsosdemoradoi) { this.cidrsosdemoradoi = cidrsosdemoradoi; }

    /**
     * cidtst is one more event code, with no cide or cidr partner.
     */
    public String getCidtst() { return cidtst; }

    public void setCidtst(String cidtst) { this.cidtst = cidtst; }

    public String getEmail() { return email; }

    public void setEmail(String email) { this.email = email; }

    public String getImages() { return images; }

    public void setImages(String images) { this.images = images; }

    /**
     * readerAddress and readerPort are separate strings, and nothing here joins them into one
     * endpoint.
     */
    public String getReaderAddress() { return readerAddress; }

    public void setReaderAddress(String readerAddress) { this.readerAddress = readerAddress; }

    public String getReaderPort() { return readerPort; }

    public void setReaderPort(String readerPort) { this.readerPort = readerPort; }

    public String getSmsTel() { return smsTel; }

    public void setSmsTel(String smsTel) { this.smsTel = smsTel; }

    public String getTelcra() { return telcra; }

    public void setTelcra(String telcra) { this.telcra = telcra; }

    public String getHomeLogo() { return homeLogo; }

    public void setHomeLogo(String homeLogo) { this.homeLogo = homeLogo; }

    public String getHomeBackground() { return homeBackground; }

    public void setHomeBackground(String homeBackground) { this.homeBackground = homeBackground; }

    public String getBtnExtrasNombre() { return btnExtrasNombre; }

    public String getLicenseVersion() { return licenseVersion; }

    public String getMapsApiKey() { return mapsApiKey; }

    public String getServerUrl() { return serverUrl; }

    public String getAgreement() { return agreement; }

    public String getLandingMobileUrl() { return landingMobileUrl; }

    public String getSound() { return sound; }

    /**
     * setAlarmDelay stores the text as given, without checking that it is numeric.
     */
    public String getAlarmDelay() { return alarmDelay; }

    public void setAlarmDelay(String alarmDelay) { this.alarmDelay = alarmDelay; }

    public String getAudioTime() { return audioTime; }

    /**
     * envioAudioAuto and envioVideoAuto are read-only strings, so a caller compares their text
     * rather than testing a boolean.
     */
    public String getEnvioAudioAuto() { return envioAudioAuto; }

    public String getEnvioVideoAuto() { return envioVideoAuto; }

    public void setAudioTime(String audioTime) { this.audioTime = audioTime; }

    public String getCallOrder() { return callOrder; }

    public void setCallOrder(String callOrder) { this.callOrder = callOrder; }

    public String getCameraOrder() { return cameraOrder; }

    public void setCameraOrder(String cameraOrder) { this.cameraOrder = cameraOrder; }

    public String getChatPosition() { return chatPosition; }

    public void setChatPosition(String chatPosition) { this.chatPosition = chatPosition; }

    public String getCueCount() { return cueCount; }

    public void setCueCount(String cueCount) { this.cueCount = cueCount; }

    public String getEnCaminoOrder() { return enCaminoOrder; }

    public void setEnCaminoOrder(String enCaminoOrder) { this.enCaminoOrder = enCaminoOrder; }

    public String getGridOrder() { return gridOrder; }

    public void setGridOrder(String gridOrder) { this.gridOrder = gridOrder; }

    public String getLoginTimeout() { return loginTimeout; }

    public void setLoginTimeout(String loginTimeout) { this.loginTimeout = loginTimeout; }

    public String getMapOrder() { return mapOrder; }

    public void setMapOrder(String mapOrder) { this.mapOrder = mapOrder; }

    /**
     * maxRetries and panicoMaxRetries are separate settings. sosRetryCount below is a third one,
     * stored as an int instead of text.
     */
    public String getMaxRetries() { return maxRetries; }

    public void setMaxRetries(String maxRetries) { this.maxRetries = maxRetries; }

    public String getMessageOrder() { return messageOrder; }

    public void setMessageOrder(String messageOrder) { this.messageOrder = messageOrder; }

    public String getPanicoMaxRetries() { return panicoMaxRetries; }

    public void setPanicoMaxRetries(String panicoMaxRetries) { this.panicoMaxRetries = panicoMaxRetries; }

    public String getPhoneOrder() { return phoneOrder; }

    public void setPhoneOrder(String phoneOrder) { this.phoneOrder = phoneOrder; }

    public String getPhotoOrder() { return photoOrder; }

    public void setPhotoOrder(String photoOrder) { this.photoOrder = photoOrder; }

    public String getReportLevel() { return reportLevel; }

    public void setReportLevel(String reportLevel) { this.reportLevel = reportLevel; }

    public String getRequestServiceOrder() { return requestServiceOrder; }

    public void setRequestServiceOrder(String requestServiceOrder) { this.requestServiceOrder = requestServiceOrder; }

    public String getServiceOrder() { return serviceOrder; }

    public void setServiceOrder(String serviceOrder) { this.serviceOrder = serviceOrder; }

    public String getSosPriority() { return sosPriority; }

    public void setSosPriority(String sosPriority) { this.sosPriority = sosPriority; }

    public String getAlarmOrder() { return alarmOrder; }

    public String getAssistanceOrder() { return assistanceOrder; }

    public String getDisplayOrder() { return displayOrder; }

    public String getEstoyAquiOrder() { return estoyAquiOrder; }

    public String getFuegoOrder() { return fuegoOrder; }

    public String getIntercomOrder() { return intercomOrder; }

    public String getPhoneNumberOrder() { return phoneNumberOrder; }

    public String getExtra1Name() { return extra1Name; }

    public String getExtra1Image() { return extra1Image; }

    public String getExtra1Color() { return extra1Color; }

    public String getExtra1Order() { return extra1Order; }

    public String getExtra2Name() { return extra2Name; }

    public String getExtra2Image() { return extra2Image; }

    public String getExtra2Color() { return extra2Color; }

    public String getExtra2Order() { return extra2Order; }

    public String getExtra3Name() { return extra3Name; }

    public String getExtra3Image() { return extra3Image; }

    public String getExtra3Color() { return extra3Color; }

    public String getExtra3Order() { return extra3Order; }

    public String getExtra4Name() { return extra4Name; }

    public String getExtra4Image() { return extra4Image; }

    public String getExtra4Color() { return extra4Color; }

    public String getExtra4Order() { return extra4Order; }

    public String getExtra5Name() { return extra5Name; }

    public String getExtra5Image() { return extra5Image; }

    public String getExtra5Color() { return extra5Color; }

    public String getExtra5Order() { return extra5Order; }

    public String getExtra6Name() { return extra6Name; }

    public String getExtra6Image() { return extra6Image; }

    public String getExtra6Color() { return extra6Color; }

    public String getExtra6Order() { return extra6Order; }

    public String getExtra7Name() { return extra7Name; }

    public String getExtra7Image() { return extra7Image; }

    public String getExtra7Color() { return extra7Color; }

    public String getExtra7Order() { return extra7Order; }

    public String getExtra8Name() { return extra8Name; }

    public String getExtra8Image() { return extra8Image; }

    public String getExtra8Color() { return extra8Color; }

    public String getExtra8Order() { return extra8Order; }

    public String getExtra9Name() { return extra9Name; }

    public String getExtra9Image() { return extra9Image; }

    public String getExtra9Color() { return extra9Color; }

    public String getExtra9Order() { return extra9Order; }

    public String getExtra10Name() { return extra10Name; }

    public String getExtra10Image() { return extra10Image; }

    public String getExtra10Color() { return extra10Color; }

    public String getExtra10Order() { return extra10Order; }

    public String getExtra11Name() { return extra11Name; }

    public String getExtra11Image() { return extra11Image; }

    public String getExtra11Color() { return extra11Color; }

    public String getExtra11Order() { return extra11Order; }

    public String getExtra12Name() { return extra12Name; }

    public String getExtra12Image() { return extra12Image; }

    public String getExtra12Color() { return extra12Color; }

    public String getExtra12Order() { return extra12Order; }

    /**
     * The int setters accept any value, negatives included, and no range is enforced.
     */
    public int getAlarmInterval() { return alarmInterval; }

    public void setAlarmInterval(int alarmInterval) { this.alarmInterval = alarmInterval; }

    public int getSmartPanicLevel() { return smartPanicLevel; }

    public void setSmartPanicLevel(int smartPanicLevel) { this.smartPanicLevel = smartPanicLevel; }

    public int getSosRetryCount() { return sosRetryCount; }

    public void setSosRetryCount(int sosRetryCount) { this.sosRetryCount = sosRetryCount; }

    public int getAccountLevel() { return accountLevel; }

    public int getFuncMiEntorno() { return funcMiEntorno; }

    public int getFuncMiGrupo() { return funcMiGrupo; }

    public int getFuncMisAlarmas() { return funcMisAlarmas; }

    public int getFuncMisAlertas() { return funcMisAlertas; }

    public int getFuncMisCamaras() { return funcMisCamaras; }

    public int getFuncMisCuentas() { return funcMisCuentas; }

    public int getFuncMisMoviles() { return funcMisMoviles; }

    public boolean isAutoConfig() { return autoConfig; }

    public void setAutoConfig(boolean autoConfig) { this.autoConfig = autoConfig; }

    public boolean isExtrasEnabled() { return extrasEnabled; }

    public void setExtrasEnabled(boolean extrasEnabled) { this.extrasEnabled = extrasEnabled; }

    public boolean isOfflineMode() { return offlineMode; }

    public boolean isAutoSend() { return autoSend; }

    public List<AlarmFunction> getFunctions() { return functions; }

    /**
     * trackingEnabled is a string rather than a boolean, so callers compare text, and null means
     * the key was absent.
     */
    public String getTrackingEnabled() { return trackingEnabled; }

    public String getTrackingTime() { return trackingTime; }

    public String getTrackingDistance() { return trackingDistance; }

    /**
     * speedmax, battcontrol and bluetoothMode are likewise plain text, with no unit or range
     * stated here.
     */
    public String getSpeedmax() { return speedmax; }

    public String getBattcontrol() { return battcontrol; }

    public String getBluetoothMode() { return bluetoothMode; }
}
