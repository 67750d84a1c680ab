/*
 * Immutable record of one saved contact and the alarms it should get an SMS for. The constructor
 * sets all nine fields once and the getters only read them, so changing a contact means building a
 * new instance.
 */
package com.renvatro.android.smartpanicsNG.domain;

/** A contact saved on the phone, with the alarms (1 = yes) it gets an SMS for. */
public class SavedDevice {

    private final int id;
    private final String name;
    private final String number;
    private final int phoneCall;
    private final int sms;
    private final int sosAlarm;
    private final int fireAlarm;
    private final int emergencyAlarm;
    private final int onMyWayAlarm;

    /**
     * The argument order follows the field order: identity, then the call and SMS flags, then the
     * four alarm flags. Every flag is an int, so swapped flag arguments still compile and only
     * show up as wrong behaviour.
     */
    public SavedDevice(int id, String name, String number, int phoneCall, int sms, int sosAlarm,
                       int fireAlarm, int emergencyAlarm, int onMyWayAlarm) {
        this.id = id;
        this.name = name;
        this.number = number;
        this.phoneCall = phoneCall;
        this.sms = sms;
        this.sosAlarm = sosAlarm;
        this.fireAlarm = fireAlarm;
        this.emergencyAlarm = emergencyAlarm;
        this.onMyWayAlarm = onMyWayAlarm;
    }

    public int getId() { return id; }

    public String getName() { return name; }

    public String getNumber() { return number; }

    public int getSosAlarm() { return sosAlarm; }

    public int getFireAlarm() { return fireAlarm; }

    public int getEmergencyAlarm() { return emergencyAlarm; }

    public int getOnMyWayAlarm() { return onMyWayAlarm; }
}
