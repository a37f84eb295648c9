package com.app.voice.translator.convert.all.language.translate;

/** One language row of the spinners, shown by its display name. */
public class LanguageItem {
    private final String name;

    public LanguageItem(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return name;
    }
}
