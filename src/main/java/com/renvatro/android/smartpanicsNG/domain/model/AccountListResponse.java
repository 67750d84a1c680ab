package com.renvatro.android.smartpanicsNG.domain.model;

import java.util.ArrayList;
import java.util.List;

/**
 * Answer of the group tracking-accounts search: the rows of the group's members.
 */
public class AccountListResponse {
    private List<AccountModel> rows = new ArrayList<>();

    public List<AccountModel> getRows() {
        return rows;
    }
}
