/*
 * One translation record whose fields are fixed at construction, except the id, which setId can
 * change later. The constructor's parameter order matches the column order HistoryDatabase reads
 * back. Locale strings are kept in Locale.toString() form such as "zh_CN", which HistoryAdapter
 * splits to choose the speaking voice.
 */
package com.app.voice.translator.convert.all.language.translate.history;

/**
 * One stored translation: both language names, both texts, and both locale strings (the output
 * locale picks the voice that reads the translation aloud).
 */
public class HistoryItem {
    /**
     * Not final, unlike the other fields; getAllItems fills it from the row's id column.
     */
    private long id;
    private final String inputLanguage;
    private final String outputLanguage;
    private final String inputText;
    private final String outputText;
    private final String inputLocale;
    private final String outputLocale;

    public HistoryItem(long id, String inputLanguage, String outputLanguage, String inputText,
                       String outputText, String inputLocale, String outputLocale) {
        this.id = id;
        this.inputLanguage = inputLanguage;
        this.outputLanguage = outputLanguage;
        this.inputText = inputText;
        this.outputText = outputText;
        this.inputLocale = inputLocale;
        this.outputLocale = outputLocale;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getInputLanguage() {
        return inputLanguage;
    }

    public String getOutputLanguage() {
        return outputLanguage;
    }

    public String getInputText() {
        return inputText;
    }

    public String getOutputText() {
        return outputText;
    }

    public String getInputLocale() {
        return inputLocale;
    }

    public String getOutputLocale() {
        return outputLocale;
    }
}
