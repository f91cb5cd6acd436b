/*
 * A plain holder filled through setters. getThesaurus returns the grammar field and getRootWord
 * returns root; wordNok can be set but has no getter, so readers see only word.
 */
package app.thesaurus;

/**
 * A row of the AMN thesaurus: the word, its form without marks, grammar, root and definition.
 */
public class ThesaurusEntry {

	private int id;
	private String word;
	private String wordNok;
	private String grammar;
	private String root;
	private String definition;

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

	public void setWordNok(String wordNok) {
		this.wordNok = wordNok;
	}

	/**
	 * Despite its name, this returns the grammar value.
	 */
	public String getThesaurus() {
		return this.grammar;
	}

	public void setGrammar(String grammar) {
		this.grammar = grammar;
	}

	public String getRootWord() {
		return this.root;
	}

	public void setRoot(String root) {
		this.root = root;
	}

	public String getDefinition() {
		return this.definition;
	}

	public void setDefinition(String definition) {
		this.definition = definition;
	}
}
