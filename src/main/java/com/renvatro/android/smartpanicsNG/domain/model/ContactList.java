package com.renvatro.android.smartpanicsNG.domain.model;

import java.util.List;

/**
 * Answer of the system parameters query (t_parametros): rows of code and value.
 */
public class ContactList {
    public List<Row> rows;

    public static class Row {
        public String codigo;
        public String valor;
    }
}
