/*
 * Immutable snapshot of one history row. HistoryDatabase.getAllRecords fills it from the row's _id
 * and four text columns in table order, and deleteRecord takes getId's value back as a string.
 */
package model;

/**
 * A saved translation: both language names and both texts.
 */
public class Record {

    private final long id;
    private final String lang1;
    private final String lang2;
    private final String text1;
    private final String text2;

    public Record(long id, String lang1, String lang2, String text1, String text2) {
        this.id = id;
        this.lang1 = lang1;
        this.lang2 = lang2;
        this.text1 = text1;
        this.text2 = text2;
    }

    public long getId() {
        return id;
    }

    public String getLang1() {
        return lang1;
    }

    public String getLang2() {
        return lang2;
    }

    public String getText1() {
        return text1;
    }

    public String getText2() {
        return text2;
    }
}
