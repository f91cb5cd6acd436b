/*
 * Value type wrapping a language code; equality and hashing use only the code, so the code must be
 * non-null before equals or hashCode is called.
 */
package model;

import java.util.Locale;

/**
 * A translation language, known by its code. Two languages are equal when their codes are.
 */
public class Language {

    private final String code;

    public Language(String code) {
        this.code = code;
    }

    public String getCode() {
        return code;
    }

    public String getDisplayName() {
        // The code is used as a Locale language, and its name is given in English.
        return new Locale(code).getDisplayName(Locale.ENGLISH);
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof Language && code.equals(((Language) other).code);
    }

    @Override
    public int hashCode() {
        return code.hashCode();
    }
}
