/*
 * Gson fills the four string fields by their JSON keys, and @Expose lets them through when Gson
 * requires exposed fields. There are no setters, so the values come only from Gson.
 */
package app.thesaurus;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * One sense of a CZN entry, read by Gson from the JSON list in the arabic or english column.
 */
public class ThesaurusSense {

	@Expose
	@SerializedName(value="partOfSpeech")
	private String partOfSpeech;

	@Expose
	@SerializedName(value="meaning")
	private String meaning;

	@Expose
	@SerializedName(value="synonyms")
	private String synonyms;

	@Expose
	@SerializedName(value="antonyms")
	private String antonyms;

	public String getPartOfSpeech() {
		return this.partOfSpeech;
	}

	public String getMeaning() {
		return this.meaning;
	}

	public String getSynonyms() {
		return this.synonyms;
	}

	public String getAntonyms() {
		return this.antonyms;
	}
}
