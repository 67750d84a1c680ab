package contacts;

import android.content.Context;

import com.renvatro.android.smartpanicsNG.application.RenvaTroApplication;
import com.renvatro.android.smartpanicsNG.domain.SavedDevice;
import com.smartpanics.android.protegida.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The saved contacts that get an SMS when an alarm runs: those whose flag for that alarm type
 * (SOS, FIRE, ASSISTANCE, ON MY WAY) is 1.
 */
public class SmsContacts {

    public static List<SavedDevice> getContacts(String alarm) {
        List<SavedDevice> result = new ArrayList<>();
        for (SavedDevice contact : RenvaTroApplication.appGlobalData.getContacts()) {
            if (alarmFlag(contact, alarm) == 1) {
                result.add(contact);
            }
        }
        return result;
    }

    /** The SMS text: alarm name and position. */
    public static String buildMessage(String latitude, String longitude, String alarm, Context context) {
        return context.getString(R.string.sms_contacts_alarm, alarm, latitude, longitude);
    }

    private static int alarmFlag(SavedDevice contact, String alarm) {
        switch (alarm) {
            case "SOS":
                return contact.getSosAlarm();
            case "FIRE":
                return contact.getFireAlarm();
            case "ASSISTANCE":
                return contact.getEmergencyAlarm();
            case "ON MY WAY":
                return contact.getOnMyWayAlarm();
            default:
                return 0;
        }
    }
}
