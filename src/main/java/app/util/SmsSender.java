package app.util;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.telephony.SmsManager;
import android.telephony.SmsMessage;

import java.util.ArrayList;

/** Sends a text by SMS, split in parts when it is longer than one message. */
public class SmsSender {

    public static final String ACTION_SMS_SENT = "com.smartpanics.android.protegida.SMS_SENT";

    /** requestCode tags the broadcast ACTION_SMS_SENT that each sent part fires. */
    public static void sendSms(Context context, String number, String text, int requestCode) {
        SmsManager smsManager = SmsManager.getDefault();
        PendingIntent sentIntent = PendingIntent.getBroadcast(context, requestCode,
                new Intent(ACTION_SMS_SENT).setPackage(context.getPackageName()), PendingIntent.FLAG_IMMUTABLE);
        if (SmsMessage.calculateLength(text, false)[0] <= 1) {
            smsManager.sendTextMessage(number, null, text, sentIntent, null);
            return;
        }
        ArrayList<String> parts = smsManager.divideMessage(text);
        ArrayList<PendingIntent> sent = new ArrayList<>();
        for (int i = 0; i < parts.size(); i++) {
            sent.add(sentIntent);
        }
        smsManager.sendMultipartTextMessage(number, null, parts, sent, null);
    }
}
