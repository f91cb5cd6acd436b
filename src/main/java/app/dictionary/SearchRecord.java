/*
 * Holds one row of the search table as mapped by getFavourites and getHistory in
 * DictionaryDatabase; only id, term and definition carry Gson's @Expose and @SerializedName, so a
 * Gson set to honour @Expose writes just those three fields.
 */
package app.dictionary;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class SearchRecord {

	@Expose
	@SerializedName(value="id")
	private int id;

	@Expose
	@SerializedName(value="term")
	private String term;

	@Expose
	@SerializedName(value="definition")
	private String definition;
	
	private int favourite;

	/**
	 * Has a setter but no getter.
	 */
	private int history;

	public String getDefinition() {
		return this.definition;
	}

	public int getFavourite() {
		return this.favourite;
	}

	public String getTerm() {
		return this.term;
	}

	public void setDefinition(String definition) {
		this.definition = definition;
	}

	public void setFavourite(int favourite) {
		this.favourite = favourite;
	}

	public void setHistory(int history) {
		this.history = history;
	}

	public void setId(int id) {
		this.id = id;
	}
	
	public void setTerm(String term) {
		this.term = term;
	}
	
}
