/*
 * A PacketCallback for the location packets of SendMyLocationService that forwards SMS reported by
 * a send to the application's SMS queue, ignores both success and failure, and does not keep its
 * constructor argument.
 */
package com.renvatro.android.smartpanicsNG.service.impl;

import com.renvatro.android.smartpanicsNG.application.RenvaTroApplication;

import app.packet.PacketCallback;

import java.util.List;

class SendMyLocationListener implements PacketCallback {
    SendMyLocationListener(SendMyLocationService service) {
    }

    @Override
    public void onSmsSent(List<String> phones, String message) {
        RenvaTroApplication.instance.getSmsQueue().addAll(phones, message, true);
    }

    @Override
    public void onPacketSent(String id, long startTime, String payload) {

    }

    @Override
    public void onPacketFailed(String id, long startTime) {


    }
}
