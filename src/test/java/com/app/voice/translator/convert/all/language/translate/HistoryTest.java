/*
 * Drives speech through to the history screen. Two phrases are translated on the main screen, the
 * app is closed and launched again, and history is opened through the button's own intent. The
 * test then checks newest-first order, that each row's speaker uses its stored text and locale,
 * and that closing history shuts the engine down.
 */
package com.app.voice.translator.convert.all.language.translate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.speech.tts.TextToSpeech;
import android.widget.ListView;

import com.app.voice.translator.convert.all.language.translate.history.HistoryActivity;
import com.app.voice.translator.convert.all.language.translate.history.HistoryItem;

import java.util.Locale;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowTextToSpeech;

public class HistoryTest extends AppTest {
    /** Opens the history screen from the main screen's history button. */
    private static ActivityController<HistoryActivity> openHistory(VoiceTransActivity activity) {
        activity.findViewById(R.id.ic_history).performClick();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(HistoryActivity.class.getName(), started.getComponent().getClassName());
        // Building from the captured intent, not a fresh one, checks that the button's intent is
        // what starts the history screen.
        ActivityController<HistoryActivity> controller = Robolectric.buildActivity(HistoryActivity.class, started).setup();
        idle();
        return controller;
    }

    private static void speakRow(ListView rows, int position) {
        // Binds a fresh row for that position and presses its speaker, so the adapter's click
        // wiring runs as it does in the list.
        rows.getAdapter().getView(position, null, rows).findViewById(R.id.history_speak).performClick();
    }

    @Test
    public void historyListsTranslationsNewestFirstAndSpeaksThem() {
        installRecognizer();
        ActivityController<VoiceTransActivity> main = launch();
        hear(main.get(), "Good morning.");
        // Output position 51 is the last of the 52 output languages, Vietnamese, so the second
        // phrase comes back as "[vi] Good night.".
        spinner(main.get(), R.id.spOut).setSelection(51);
        idle();
        hear(main.get(), "Good night.");
        close(main);

        ActivityController<HistoryActivity> history = openHistory(launch().get());
        ListView rows = history.get().findViewById(R.id.lv_history);
        assertEquals(2, rows.getCount());
        assertEquals("[vi] Good night.", ((HistoryItem) rows.getItemAtPosition(0)).getOutputText());
        assertEquals("[zh-CN] Good morning.", ((HistoryItem) rows.getItemAtPosition(1)).getOutputText());

        speakRow(rows, 0);
        TextToSpeech tts = ShadowTextToSpeech.getLastTextToSpeechInstance();
        // The engine's init is fired by hand; until then the first press only parks the item, and
        // this call speaks it.
        shadowOf(tts).getOnInitListener().onInit(TextToSpeech.SUCCESS);
        assertEquals("[vi] Good night.", shadowOf(tts).getLastSpokenText());
        assertEquals(new Locale("vi"), shadowOf(tts).getCurrentLanguage());
        // The engine now exists, so this press speaks at once; its stored "zh_CN" gives
        // Locale.SIMPLIFIED_CHINESE.
        speakRow(rows, 1);
        assertEquals("[zh-CN] Good morning.", shadowOf(tts).getLastSpokenText());
        assertEquals(Locale.SIMPLIFIED_CHINESE, shadowOf(tts).getCurrentLanguage());

        history.pause().stop().destroy();
        assertTrue(shadowOf(tts).isShutdown());
    }
}
