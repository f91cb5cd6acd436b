/*
 * Mutable record of one translated utterance: the spoken text, its translation, the two language
 * codes and which side spoke. The setters store values unchecked, so direction holds whatever int
 * a caller passes.
 */
package model;

/**
 * One exchange of the conversation. direction is 0 for the first speaker, 1 for the second.
 */
public class ConversationEntry {

    private int direction;
    private String sourceText;
    private String translatedText;
    private String sourceCode;
    private String targetCode;

    public int getDirection() {
        return direction;
    }

    public void setDirection(int direction) {
        this.direction = direction;
    }

    public String getSourceText() {
        return sourceText;
    }

    public void setSourceText(String sourceText) {
        this.sourceText = sourceText;
    }

    public String getTranslatedText() {
        return translatedText;
    }

    public void setTranslatedText(String translatedText) {
        this.translatedText = translatedText;
    }

    public void setSourceCode(String sourceCode) {
        this.sourceCode = sourceCode;
    }

    public void setTargetCode(String targetCode) {
        this.targetCode = targetCode;
    }
}
