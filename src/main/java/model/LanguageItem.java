/*
 * Plain mutable bean for one list row: a code, a display name, a micCode and a favorite flag. No
 * field is checked, so favorite keeps any int a caller sets.
 */
package model;

/**
 * A row of the language lists. favorite is 1 when the language's model is on the device.
 */
public class LanguageItem {

    private String code;
    private String name;
    private String micCode;
    private int favorite;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getMicCode() {
        return micCode;
    }

    public void setMicCode(String micCode) {
        this.micCode = micCode;
    }

    public int getFavorite() {
        return favorite;
    }

    public void setFavorite(int favorite) {
        this.favorite = favorite;
    }
}
