package com.renvatro.android.smartpanicsNG.domain;

import com.renvatro.android.smartpanicsNG.domain.awcc.MobileDevice;
import com.renvatro.android.smartpanicsNG.domain.model.AccountModel;

/** One entry of the group list/map: a group device (type 2) or a tracked account (type 3). */
public class DeviceItem {

    private final int type;
    private Device cuenta;
    private AccountModel cuentasegumiento;
    private MobileDevice pet;

    public DeviceItem(Device cuenta) {
        this.type = 2;
        this.cuenta = cuenta;
    }

    public DeviceItem(AccountModel cuentasegumiento) {
        this.type = 3;
        this.cuentasegumiento = cuentasegumiento;
    }

    public int getType() { return type; }

    public Device getCuenta() { return cuenta; }

    public AccountModel getCuentasegumiento() { return cuentasegumiento; }

    /** The mobile device of a pet entry (type 1); no entry of this list is one. */
    public MobileDevice getPet() { return pet; }
}
