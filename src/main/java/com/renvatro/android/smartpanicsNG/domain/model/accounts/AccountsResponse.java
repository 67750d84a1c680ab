package com.renvatro.android.smartpanicsNG.domain.model.accounts;

import java.util.List;

/**
 * Answer of the dealer's account search: its rows.
 */
public class AccountsResponse {

    private List<Account> rows;

    public List<Account> getRows() {
        return rows;
    }
}
