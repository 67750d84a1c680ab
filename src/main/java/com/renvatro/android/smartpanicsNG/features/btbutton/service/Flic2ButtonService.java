package com.renvatro.android.smartpanicsNG.features.btbutton.service;

import flic1.Flic1Button;
import flic1.Flic1Manager;

/**
 * Foreground service for the Flic buttons paired through Flic1Manager: a hold raises the
 * button's alarm.
 */
public class Flic2ButtonService extends ButtonService {

    private final Flic1Button.Listener listener = (button, wasQueued, isClick, isHold) -> {
        if (isHold) {
            onButtonHold(wasQueued);
        }
    };

    @Override
    protected void startListening() {
        for (Flic1Button button : Flic1Manager.getInstance().getButtons()) {
            button.addListener(listener);
        }
    }

    @Override
    protected void stopListening() {
        for (Flic1Button button : Flic1Manager.getInstance().getButtons()) {
            button.removeListener(listener);
        }
    }
}
