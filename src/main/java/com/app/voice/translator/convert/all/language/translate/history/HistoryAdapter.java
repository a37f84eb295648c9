/*
 * Binds each HistoryItem to a history_row view, reusing a recycled row when given one, and wires
 * the row's speaker button to speak(). Speech goes through one TextToSpeech made on first use: the
 * pressed item is parked in pendingItem, and speakPending() plays it either at once or from the
 * engine's init callback. Only the latest press is kept, so pressing two rows before the engine is
 * ready speaks only the second. The owner calls release() when done, as HistoryActivity does in
 * onDestroy.
 */
package com.app.voice.translator.convert.all.language.translate.history;

import android.content.Context;
import android.speech.tts.TextToSpeech;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.app.voice.translator.convert.all.language.translate.R;

import java.util.ArrayList;
import java.util.Locale;

/**
 * The history rows. Each row's speaker reads its translation aloud in the row's stored output
 * locale. The speech engine is made on the first press; release() stops and shuts it down.
 */
public class HistoryAdapter extends ArrayAdapter<HistoryItem> {
    private TextToSpeech tts;
    /**
     * Set only by the init callback; after a failed init it stays false, so that engine speaks
     * nothing.
     */
    private boolean ttsReady;
    private HistoryItem pendingItem;

    public HistoryAdapter(Context context, ArrayList<HistoryItem> items) {
        super(context, R.layout.history_row, items);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = convertView;
        if (row == null) {
            row = LayoutInflater.from(getContext()).inflate(R.layout.history_row, parent, false);
        }
        final HistoryItem item = getItem(position);
        ((TextView) row.findViewById(R.id.history_lang_in)).setText(item.getInputLanguage());
        ((TextView) row.findViewById(R.id.history_text_in)).setText(item.getInputText());
        ((TextView) row.findViewById(R.id.history_lang_out)).setText(item.getOutputLanguage());
        ((TextView) row.findViewById(R.id.history_text_out)).setText(item.getOutputText());
        // A new listener is set on every bind, so a recycled row speaks the item now at this
        // position, not the one it first showed.
        row.findViewById(R.id.history_speak).setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                speak(item);
            }
        });
        return row;
    }

    private void speak(HistoryItem item) {
        pendingItem = item;
        if (tts == null) {
            tts = new TextToSpeech(getContext(), new TextToSpeech.OnInitListener() {
                public void onInit(int status) {
                    ttsReady = status == TextToSpeech.SUCCESS;
                    speakPending();
                }
            });
        } else {
            speakPending();
        }
    }

    /** Speaks the last pressed row once the engine is ready. */
    private void speakPending() {
        if (!ttsReady || pendingItem == null) return;
        // The locale is stored as Locale.toString(): language, then country after "_".
        String[] parts = pendingItem.getOutputLocale().split("_", 2);
        // Example: "zh_CN" splits into zh and CN, giving the simplified Chinese locale; "vi" has
        // no underscore and gives a language-only locale.
        tts.setLanguage(parts.length > 1 ? new Locale(parts[0], parts[1]) : new Locale(parts[0]));
        tts.speak(pendingItem.getOutputText(), TextToSpeech.QUEUE_FLUSH, null);
        // Cleared so a later init callback or call does not repeat the same text.
        pendingItem = null;
    }

    public void release() {
        if (tts != null) {
            tts.stop();
            tts.shutdown();
            tts = null;
            ttsReady = false;
        }
    }
}
