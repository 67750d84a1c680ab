package com.renvatro.android.smartpanicsNG.service.impl;

import com.renvatro.android.smartpanicsNG.application.RenvaTroApplication;

import app.packet.PacketCallback;

import java.util.List;

/**
 * Only SMS requests are acted on. Responses and errors are ignored, so nothing is retried here.
 */
class SendMyLocationListener implements PacketCallback {
    SendMyLocationListener(SendMyLocationService service) {
    }

    @Override
    public void onSmsRequired(List<String> phones, String message) {
        RenvaTroApplication.instance.getSmsQueue().sendSms(phones, message, true);
    }

    @Override
    public void onResponse(String id, long startTime, String payload) {

    }

    @Override
    public void onError(String id, long startTime) {

    }
}
