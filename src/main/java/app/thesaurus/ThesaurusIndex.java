/*
 * Holds a row's ids, set through setters; only id can be read back, and MainActivity uses it to
 * look up the English word.
 */
package app.thesaurus;

/**
 * The ids of an MWD thesaurus row: _id is the ewords id, _ida the awords id.
 */
public class ThesaurusIndex {

	private int id;
	private int arabicId;
	private String roman;

	public int getId() {
		return this.id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public void setArabicId(int arabicId) {
		this.arabicId = arabicId;
	}

	public void setRoman(String roman) {
		this.roman = roman;
	}
}
