/*
 * A plain holder filled through setters. Several getters return fields under other names: getBody
 * returns definition, getPronunciation returns roman, getExample returns examples, and
 * getFavouriteCount returns favourite.
 */
package app.thesaurus;

/**
 * One dictionary row as DictionaryDatabase reads it. Which columns fill it depends on the query.
 */
public class ThesaurusDetail {

	private int id;
	private String word;
	private String meaning;
	private String definition;
	private String roman;
	private String antonyms;
	private String examples;
	/**
	 * Holds whatever int the row gives; getFavouriteCount returns it unchanged.
	 */
	private int favourite;

	public int getId() {
		return this.id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getWord() {
		return this.word;
	}

	public void setWord(String word) {
		this.word = word;
	}

	public String getMeaning() {
		return this.meaning;
	}

	public void setMeaning(String meaning) {
		this.meaning = meaning;
	}

	/**
	 * Callers reading the definition must use this getter, since there is no getDefinition.
	 */
	public String getBody() {
		return this.definition;
	}

	public void setDefinition(String definition) {
		this.definition = definition;
	}

	public String getPronunciation() {
		return this.roman;
	}

	public void setRoman(String roman) {
		this.roman = roman;
	}

	public String getAntonyms() {
		return this.antonyms;
	}

	public void setAntonyms(String antonyms) {
		this.antonyms = antonyms;
	}

	public String getExample() {
		return this.examples;
	}

	public void setExamples(String examples) {
		this.examples = examples;
	}

	public int getFavouriteCount() {
		return this.favourite;
	}

	public void setFavourite(int favourite) {
		this.favourite = favourite;
	}
}
