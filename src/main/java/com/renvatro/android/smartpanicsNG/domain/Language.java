package com.renvatro.android.smartpanicsNG.domain;

/** A language the app can show: its name and code (e.g. "es", "en-us"). */
public class Language {

    private final String language;
    private final String code;

    public Language(String language, String code) {
        this.language = language;
        this.code = code;
    }

    public String getLanguage() { return language; }

    public String getCode() { return code; }
}
