/*
 * Holds the text of one parameter row's valor field.
 */
package com.renvatro.android.smartpanicsNG.domain.model;

/** One parameter value. */
public class ConfigValue {

    private String valor;

    public String getValor() { return valor; }
}
