package alarms;

/** Outcome of the alarm countdown dialogs: the alarm of this type is to be sent. */
public interface CancelListener {
    void onAlarmConfirmed(String alarmType);
}
