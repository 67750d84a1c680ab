package com.renvatro.android.smartpanicsNG.domain.model;

import java.util.List;

/** Rows of the parameters table (rest/search/t_parametros). */
public class ConfigResponse {

    private List<ConfigValue> rows;

    public List<ConfigValue> getRows() { return rows; }
}
