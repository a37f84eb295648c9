/*
 * Checks how spinner positions map to language codes, recognizer tags, stored names and locales,
 * and when the speak toggle shows. It also covers how the swap button moves positions between the
 * two lists, and how positions and the request counter are saved to shared preferences and
 * restored on relaunch. The input list has Auto Detect at position 0, so input position i+1 and
 * output position i name the same language throughout.
 */
package com.app.voice.translator.convert.all.language.translate;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.speech.RecognizerIntent;
import android.view.View;
import android.widget.Spinner;

import com.app.voice.translator.convert.all.language.translate.history.HistoryDatabase;
import com.app.voice.translator.convert.all.language.translate.history.HistoryItem;

import java.util.Locale;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowSpeechRecognizer;

public class LanguagesTest extends AppTest {
    /** The endpoint's codes in the order of string_language_out. */
    private static final String[] CODES = ("ar bn bg my ca zh-CN cs da nl en et fr tl fi de el gu ht iw"
            + " hi hu id it ja kn km ko lv lt ms ml mr ne no fa pl pt pa ro ru sk sl es sv zh-TW ta te"
            + " tr th uk ur vi").split(" ");

    private static void select(VoiceTransActivity activity, int input, int output) {
        spinner(activity, R.id.spIn).setSelection(input);
        spinner(activity, R.id.spOut).setSelection(output);
        idle();
    }

    /**
     * Expected stored locale: zh codes keep their country, "zh-CN" becoming "zh_CN"; every other
     * code is whatever Locale gives for that language alone.
     */
    private static String locale(String code) {
        return code.startsWith("zh") ? code.replace('-', '_') : new Locale(code).toString();
    }

    @Test
    public void eachPositionSetsItsCodeAndLocale() {
        installRecognizer();
        VoiceTransActivity activity = launch().get();
        String[] inputNames = activity.getResources().getStringArray(R.array.string_language_in);
        String[] outputNames = activity.getResources().getStringArray(R.array.string_language_out);
        HistoryDatabase history = new HistoryDatabase(activity);
        for (int i = 0; i < CODES.length; i++) {
            // Pairs input i+1 with output i so both lists name the same language; at i = 0 that is
            // input 1 and output 0, both Arabic, stored as "[ar] Hi.".
            select(activity, i + 1, i);
            hear(activity, "Hi.");
            String code = CODES[i];
            // The recognizer tag equals the code except for the two Chinese variants and Filipino,
            // which get their own tags.
            String tag = code.equals("zh-CN") ? "cmn-Hans-CN" : code.equals("zh-TW") ? "cmn-Hant-TW"
                    : code.equals("tl") ? "fil-PH" : code;
            assertEquals(tag, shadowOf(ShadowSpeechRecognizer.getLatestSpeechRecognizer())
                    .getLastRecognizerIntent().getStringExtra(RecognizerIntent.EXTRA_LANGUAGE));
            HistoryItem row = history.getAllItems().get(0);
            assertEquals("[" + code + "] Hi.", row.getOutputText());
            assertEquals(inputNames[i + 1], row.getInputLanguage());
            assertEquals(outputNames[i], row.getOutputLanguage());
            assertEquals(locale(code), row.getInputLocale());
            assertEquals(locale(code), row.getOutputLocale());
        }
    }

    @Test
    public void speakIsHiddenForInputsWithoutSpeech() {
        VoiceTransActivity activity = launch().get();
        // Input 18 is Haitian Creole and input 17 is Gujarati; output 5 stays Chinese Simplified
        // in both cases.
        select(activity, 18, 5);
        assertEquals("Haitian Creole", spinner(activity, R.id.spIn).getSelectedItem().toString());
        assertEquals(View.INVISIBLE, speakToggle(activity).getVisibility());
        select(activity, 17, 5);
        assertEquals(View.VISIBLE, speakToggle(activity).getVisibility());
    }

    @Test
    public void swapExchangesTheLanguagesAcrossTheAutoDetectOffset() {
        VoiceTransActivity activity = launch().get();
        Spinner input = spinner(activity, R.id.spIn);
        Spinner output = spinner(activity, R.id.spOut);
        View swap = activity.findViewById(R.id.imghoandoi);
        swap.performClick();
        idle();
        // From the defaults, input 10 (English) and output 5 (Chinese Simplified), output 5
        // becomes input 6 and input 10 becomes output 9: the one-place Auto Detect offset applied
        // each way.
        assertEquals(6, input.getSelectedItemPosition());
        assertEquals(9, output.getSelectedItemPosition());
        assertEquals(1, shadowOf(swap).getAnimations().size());

        select(activity, 0, 7);
        swap.performClick();
        idle();
        // With Auto Detect as input, output 7 still moves to input 8, while output lands on
        // position 3.
        assertEquals(8, input.getSelectedItemPosition());
        assertEquals(3, output.getSelectedItemPosition());
    }

    @Test
    public void positionsAndCountersSurviveARestart() {
        installRecognizer();
        ActivityController<VoiceTransActivity> controller = launch();
        select(controller.get(), 20, 30);
        hear(controller.get(), "Hi.");
        close(controller);
        // One heard phrase leaves the saved counter at 1.
        assertEquals(1, prefs().getInt("sorequest", 0));

        VoiceTransActivity activity = launch().get();
        assertEquals(20, spinner(activity, R.id.spIn).getSelectedItemPosition());
        assertEquals(30, spinner(activity, R.id.spOut).getSelectedItemPosition());
    }

    @Test
    public void newerLanguagesShiftSavedPositionsOnce() {
        // Saved positions 10 and 9 with counter 1 come back as 13 and 10. The second pass starts
        // from what close saved and yields the same, so the shift is applied only once.
        prefs().edit().putInt("LanguageIn", 10).putInt("LanguageOut", 9).putInt("sorequest", 1).commit();
        for (int start = 0; start < 2; start++) {
            ActivityController<VoiceTransActivity> controller = launch();
            assertEquals(13, spinner(controller.get(), R.id.spIn).getSelectedItemPosition());
            assertEquals(10, spinner(controller.get(), R.id.spOut).getSelectedItemPosition());
            close(controller);
        }
    }
}
