package com.app.voice.translator.convert.all.language.translate;

import android.content.Context;
import android.widget.ArrayAdapter;

import java.util.List;

/**
 * The spinner adapter: rows show the language name in textViewId, the open list uses the dropdown
 * layout. The list is kept, not copied, so items added after construction show.
 */
public class LanguageAdapter extends ArrayAdapter<LanguageItem> {
    public LanguageAdapter(Context context, int rowLayout, int dropDownLayout, int textViewId, List<LanguageItem> items) {
        super(context, rowLayout, textViewId, items);
        setDropDownViewResource(dropDownLayout);
    }
}
