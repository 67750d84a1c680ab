/*
 * Holds outgoing SMS messages in arrival order and sends one per sendNext call through SmsSender.
 * add and addAll append messages for one number, and with isTest set they also broadcast
 * ACTION_ADD_SMS with no extras. sendNext on an empty queue does nothing.
 */
package app.net;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.renvatro.android.smartpanicsNG.application.RenvaTroApplication;
import com.renvatro.android.smartpanicsNG.domain.SmsMessage;

import java.util.ArrayList;
import java.util.List;

import app.util.SmsSender;

public class SmsQueue {
    private final static String logTag = "@-" + SmsQueue.class.getSimpleName();

    public static String ACTION_ADD_SMS = "com.smartpanics.android.protegida.addsmstoqueue";

    private ArrayList<SmsMessage> messages;

    private long queueId;

    public SmsQueue(long queueId) {
        super();

        this.queueId = queueId;

        messages = new ArrayList<SmsMessage>();

    }

    public void add(String message, String number, boolean isTest) {
        Log.d(logTag,"Added One sms to "+number);
        SmsMessage smsMessage = new SmsMessage(message, number);
        messages.add(smsMessage);

        if(isTest) {
            Intent smsIntent = new Intent(ACTION_ADD_SMS);
            RenvaTroApplication.instance.sendBroadcast(smsIntent);
        }
    }

    public void addAll(List<String> list, String number, boolean isTest) {
        Log.d(logTag,"Added "+list.size()+"  sms to "+number);

        for (String message : list) {
            SmsMessage smsMessage = new SmsMessage(message, number);
            messages.add(smsMessage);
        }
        // One broadcast covers the whole list, however many messages it added; an empty list still
        // broadcasts when isTest is set.
        if(isTest) {
            Intent smsIntent = new Intent(ACTION_ADD_SMS);
            RenvaTroApplication.instance.sendBroadcast(smsIntent);
        }
    }


    public int size() {
        return messages.size();
    }


    public void sendNext(Context activity) {
        Log.d(logTag,"send sms from "+messages.size());
        if(messages.size() == 0) {
            return;
        }

        String msg = messages.get(0).getMessage();
        // The head is sent before it is removed, so if sendSms throws, the message stays queued
        // for the next call.
        SmsSender.sendSms(activity, messages.get(0).getSmsNumber(),msg,1);

        messages.remove(0);
    }

}
