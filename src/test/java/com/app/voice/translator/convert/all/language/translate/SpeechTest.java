/*
 * Drives the voice translation screen through recognizer callbacks and checks what each outcome
 * leaves behind: dialogs, toasts, the input and output fields, stored history rows, notifications
 * and the counters that time ads and rating prompts. Each test installs a recognizer and launches
 * the activity through AppTest helpers, then feeds results or errors and asserts on the screen and
 * the history database. Some tests point the translate.url system property at other local servers
 * to force failures, so what a heard phrase turns into depends on the server that property names
 * at that moment.
 */
package com.app.voice.translator.convert.all.language.translate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.speech.RecognizerIntent;
import android.speech.SpeechRecognizer;
import android.view.View;
import android.widget.ListView;

import com.app.voice.translator.convert.all.language.translate.history.HistoryDatabase;
import com.app.voice.translator.convert.all.language.translate.history.HistoryItem;
import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class SpeechTest extends AppTest {
    /**
     * Toast expected both when the server answers with a non-200 status and when it answers 200
     * with no translated segments; a refused connection shows the connectionfail string instead.
     */
    private static final String FAILED = "Error Translating, Please Try Again!";

    /**
     * Opens a new database helper on each call, so assertions see rows the activity wrote earlier
     * in the same test.
     */
    private static List<HistoryItem> history(Context context) {
        return new HistoryDatabase(context).getAllItems();
    }

    @Test
    public void speakListensInTheInputLanguageUntilTurnedOff() {
        installRecognizer();
        VoiceTransActivity activity = launch().get();
        SpeechRecognizer recognizer = startSpeaking(activity);
        // The shadow keeps the intent the activity passed to startListening; its extras fix the
        // input language code (English here), up to five hypotheses and the web search language
        // model.
        Intent listening = shadowOf(recognizer).getLastRecognizerIntent();
        assertEquals("en", listening.getStringExtra(RecognizerIntent.EXTRA_LANGUAGE));
        assertEquals(5, listening.getIntExtra(RecognizerIntent.EXTRA_MAX_RESULTS, 0));
        assertEquals(RecognizerIntent.LANGUAGE_MODEL_WEB_SEARCH, listening.getStringExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL));

        // Ready-for-speech opens the speaking dialog and the flvoid overlay, and end-of-speech
        // hides both, so the two triggers must come in this order.
        shadowOf(recognizer).triggerOnReadyForSpeech(new Bundle());
        assertTrue(activity.speakDialog.isShowing());
        assertEquals("English", ((android.widget.TextView) activity.speakDialog.findViewById(R.id.dialoglang)).getText().toString());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.flvoid).getVisibility());
        assertEquals("Let's Speak", ShadowToast.getTextOfLatestToast());
        shadowOf(recognizer).triggerOnEndOfSpeech();
        assertFalse(activity.speakDialog.isShowing());
        assertEquals(View.GONE, activity.findViewById(R.id.flvoid).getVisibility());

        // Unchecking the speak toggle is what destroys the recognizer.
        speakToggle(activity).setChecked(false);
        assertTrue(shadowOf(recognizer).isDestroyed());
    }

    @Test
    public void speakOfflineOnlySaysSo() {
        installRecognizer();
        VoiceTransActivity activity = launch().get();
        ConnectivityManager connectivity = (ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network makes the activity treat the device as offline, so switching the
        // toggle on only toasts and never builds speakDialog, which stays null.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        speakToggle(activity).setChecked(true);
        assertEquals("Check Your Internet Connection!!", ShadowToast.getTextOfLatestToast());
        assertEquals(null, activity.speakDialog);
    }

    @Test
    public void translateShowsStoresAndFlashesTheTranslation() {
        installRecognizer();
        VoiceTransActivity activity = launch().get();
        // Position 51 of the output spinner is Vietnamese, as the stored output language below
        // shows; idle() lets the selection listener run before any speech arrives.
        spinner(activity, R.id.spOut).setSelection(51);
        idle();
        hear(activity, "Hello world. How are you?");
        // The local endpoint splits q into sentences and prefixes each with the target code, so
        // "Hello world. How are you?" returns two segments, "[vi] Hello world. " and "[vi] How are
        // you?", which the app joins into this string.
        String translation = "[vi] Hello world. [vi] How are you?";
        assertEquals(translation, text(activity, R.id.txt_out_result).getText().toString());
        assertEquals("Hello world. How are you?", text(activity, R.id.txt_input).getText().toString());
        assertEquals(translation, ShadowToast.getTextOfLatestToast());
        // Only one phrase is heard in this test, so index 0 is the row it produced.
        HistoryItem stored = history(activity).get(0);
        assertEquals("English", stored.getInputLanguage());
        assertEquals("Vietnamese", stored.getOutputLanguage());
        assertEquals("Hello world. How are you?", stored.getInputText());
        assertEquals(translation, stored.getOutputText());
    }

    @Test
    public void severalHypothesesOpenThePickListAndOnlyAPickTranslates() {
        installRecognizer();
        VoiceTransActivity activity = launch().get();
        // Two hypotheses make the activity show a pick list instead of translating at once;
        // cancelling that list must translate and store nothing.
        hear(activity, "Hello.", "Yellow.");
        Dialog pickList = ShadowDialog.getLatestDialog();
        ListView hypotheses = pickList.findViewById(R.id.lv_result_speech);
        assertEquals(2, hypotheses.getCount());
        pickList.cancel();
        idle();
        assertEquals("", text(activity, R.id.txt_out_result).getText().toString());
        assertTrue(history(activity).isEmpty());

        hear(activity, "Hello.", "Yellow.");
        hypotheses = ShadowDialog.getLatestDialog().findViewById(R.id.lv_result_speech);
        // Clicking position 1 picks "Yellow." and translates it into the default output language,
        // whose code the endpoint writes as zh-CN.
        shadowOf(hypotheses).performItemClick(1);
        idle();
        assertEquals("[zh-CN] Yellow.", text(activity, R.id.txt_out_result).getText().toString());
    }

    @Test
    public void blankSpeechIsNeverSent() {
        installRecognizer();
        VoiceTransActivity activity = launch().get();
        // A result made only of blanks is dropped before any request: the input field stays empty,
        // nothing is stored, and the speak toggle stays visible for another try.
        hear(activity, "   ");
        assertEquals("", text(activity, R.id.txt_input).getText().toString());
        assertTrue(history(activity).isEmpty());
        assertEquals(View.VISIBLE, speakToggle(activity).getVisibility());
    }

    @Test
    public void errorsWhileListeningShowTheirMessageAndCodeThreeAsksForThePermission() {
        installRecognizer();
        VoiceTransActivity activity = launch().get();
        SpeechRecognizer recognizer = startSpeaking(activity);
        shadowOf(recognizer).triggerOnReadyForSpeech(new Bundle());
        // ERROR_NO_MATCH has its own toast and unchecks the toggle, ending this listening session.
        shadowOf(recognizer).triggerOnError(SpeechRecognizer.ERROR_NO_MATCH);
        assertEquals("I Don't Understand, Please Try Again", ShadowToast.getTextOfLatestToast());
        assertFalse(speakToggle(activity).isChecked());

        recognizer = startSpeaking(activity);
        shadowOf(recognizer).triggerOnReadyForSpeech(new Bundle());
        // ERROR_AUDIO, code 3, opens an alert instead of a toast; its positive button starts the
        // app details settings screen for the package named in the data URI.
        shadowOf(recognizer).triggerOnError(SpeechRecognizer.ERROR_AUDIO);
        AlertDialog permission = alertWith("Please Enable Micro Permission");
        permission.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        Intent settings = shadowOf(activity).getNextStartedActivity();
        assertEquals("android.settings.APPLICATION_DETAILS_SETTINGS", settings.getAction());
        assertEquals("package:com.google.android.googlequicksearchbox", settings.getDataString());
    }

    @Test
    public void anErrorBeforeListeningRestartsListeningOnce() {
        installRecognizer();
        VoiceTransActivity activity = launch().get();
        SpeechRecognizer recognizer = startSpeaking(activity);
        Intent listening = shadowOf(recognizer).getLastRecognizerIntent();
        // Starting again with a different intent before ready-for-speech lets the test see a
        // restart: after the first error the last intent is the original object again, the toggle
        // stays on and no toast appears.
        recognizer.startListening(new Intent("another"));
        shadowOf(recognizer).triggerOnError(SpeechRecognizer.ERROR_NETWORK);
        assertSame(listening, shadowOf(recognizer).getLastRecognizerIntent());
        assertTrue(speakToggle(activity).isChecked());
        assertEquals(0, ShadowToast.shownToastCount());

        // A second error before ready-for-speech is not retried: the toggle goes off and the
        // network message is shown, so the restart happens once.
        shadowOf(recognizer).triggerOnError(SpeechRecognizer.ERROR_NETWORK);
        assertFalse(speakToggle(activity).isChecked());
        assertEquals("Network Error, Please Check Your Internet", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void failedTranslationsSayWhyAndStoreNothing() throws Exception {
        installRecognizer();
        VoiceTransActivity activity = launch().get();
        // Binding to port 0 and closing the socket yields a port that was just freed, so the
        // request is expected to fail to connect and show the connectionfail string.
        try (ServerSocket closed = new ServerSocket(0)) {
            System.setProperty("translate.url", "http://127.0.0.1:" + closed.getLocalPort());
        }
        hear(activity, "Hello.");
        assertEquals(activity.getString(R.string.connectionfail), ShadowToast.getTextOfLatestToast());
        // The latest dialog has to be closed again after the failure as well.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        // Any path on the endpoint other than /translate_a/single gets 404 with an empty body,
        // which the app reports with FAILED.
        System.setProperty("translate.url", endpoint.baseUrl() + "/elsewhere");
        hear(activity, "Hello.");
        assertEquals(FAILED, ShadowToast.getTextOfLatestToast());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        // Answers 200 with an empty segment list in the endpoint's own shape, so the app gets a
        // well-formed reply with no translation and must still store nothing.
        HttpServer empty = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        empty.createContext("/", exchange -> {
            byte[] body = "[[],null,\"en\"]".getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        empty.start();
        System.setProperty("translate.url", "http://127.0.0.1:" + empty.getAddress().getPort());
        hear(activity, "Hello.");
        // Stopped once the phrase has been handled, so the port does not stay open for later
        // tests.
        empty.stop(0);
        assertEquals(FAILED, ShadowToast.getTextOfLatestToast());
        assertEquals("", text(activity, R.id.txt_out_result).getText().toString());
        assertTrue(history(activity).isEmpty());
    }

    @Test
    public void interstitialComesOnEveryFourthCount() {
        installRecognizer();
        VoiceTransActivity activity = launch().get();
        // Launching leaves voiceCount at 2; each heard phrase adds one, and the step past 4 wraps
        // it to 1: 2, 3, 4, then 1.
        assertEquals(2, AppGlobals.voiceCount);
        hear(activity, "One.");
        hear(activity, "Two.");
        assertEquals(4, AppGlobals.voiceCount);
        hear(activity, "Three.");
        assertEquals(1, AppGlobals.voiceCount);
    }

    @Test
    public void ratingComesEverySixthTranslationUntilRated() {
        installRecognizer();
        String rating = "Hi, if you love our app, please take a moment to rate it. Thank you!";
        // sorequest starts one short of a rating turn: one translation takes it from 5 to 6, a
        // multiple of six, and the rating alert appears.
        prefs().edit().putInt("sorequest", 5).putBoolean("newlang_fil", false).commit();
        ActivityController<VoiceTransActivity> controller = launch();
        hear(controller.get(), "Hello.");
        // The neutral button closes the alert without rating, so the prompt can come back on the
        // next sixth translation.
        alertWith(rating).getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        idle();
        close(controller);

        // From 11 the next translation reaches 12, the following rating turn.
        prefs().edit().putInt("sorequest", 11).commit();
        controller = launch();
        hear(controller.get(), "Hello.");
        // Alerts are counted across both launches; two copies show that the turn at 12 prompted
        // again after the neutral choice.
        assertEquals(2, Collections.frequency(alertMessages(), rating));
        // The positive button opens the store page for this package, and from then on the prompt
        // no longer appears.
        alertWith(rating).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals("market://details?id=" + controller.get().getPackageName(),
                shadowOf(controller.get()).getNextStartedActivity().getDataString());
        close(controller);

        prefs().edit().putInt("sorequest", 17).commit();
        hear(launch().get(), "Hello.");
        // At 18 no third alert appears, because the rating was accepted above.
        assertEquals(2, Collections.frequency(alertMessages(), rating));
    }

    @Test
    public void shareNotificationComesEveryEighthTranslation() {
        installRecognizer();
        // From 6, the first translation makes 7 and posts nothing; the second makes 8, an
        // eighth-translation turn, and posts the share notification.
        prefs().edit().putInt("sorequest", 6).putBoolean("newlang_fil", false).commit();
        VoiceTransActivity activity = launch().get();
        NotificationManager notifications = (NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE);
        hear(activity, "Hello.");
        assertTrue(shadowOf(notifications).getAllNotifications().isEmpty());
        hear(activity, "Hello.");
        Notification share = shadowOf(notifications).getNotification(0);
        assertEquals("Do You Love Voice Translator?", share.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Share it to your friends and learn more languages together.", share.extras.getString(Notification.EXTRA_TEXT));
        assertEquals("Share Now", share.actions[0].title.toString());
    }
}
