package com.renvatro.android.smartpanicsNG.domain;

/** A text waiting to go by SMS to a number. */
public class SmsMessage {

    private final String message;
    private final String smsNumber;

    public SmsMessage(String message, String smsNumber) {
        this.message = message;
        this.smsNumber = smsNumber;
    }

    public String getMessage() { return message; }

    public String getSmsNumber() { return smsNumber; }
}
