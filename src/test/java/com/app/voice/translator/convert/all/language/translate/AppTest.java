package com.app.voice.translator.convert.all.language.translate;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.speech.RecognitionService;
import android.speech.SpeechRecognizer;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.ToggleButton;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowSpeechRecognizer;

import translate.TranslateEndpoint;

/** The app started as the launcher starts it, with the translate stand-in behind the setting. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    TranslateEndpoint endpoint;

    @Before
    public void startEndpoint() throws Exception {
        AppGlobals.voiceCount = 1;
        shadowOf(app()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        endpoint = new TranslateEndpoint(0);
        System.setProperty("translate.url", endpoint.baseUrl());
        // The request runs where execute() is called; its result still comes through the looper.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    @After
    public void stopEndpoint() {
        endpoint.stop();
    }

    static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    static SharedPreferences prefs() {
        return app().getSharedPreferences("quanly_request", 0);
    }

    /** Runs what the main looper has due, and a second of frames (layout, selections, animations). */
    static void idle() {
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    static TextView text(VoiceTransActivity activity, int id) {
        return activity.findViewById(id);
    }

    static Spinner spinner(VoiceTransActivity activity, int id) {
        return activity.findViewById(id);
    }

    /** Messages of the alert dialogs shown so far. */
    static List<CharSequence> alertMessages() {
        List<CharSequence> messages = new ArrayList<>();
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog instanceof AlertDialog) messages.add(shadowOf((AlertDialog) dialog).getMessage());
        }
        return messages;
    }

    /** The newest alert dialog shown with that message. */
    static AlertDialog alertWith(String message) {
        AlertDialog found = null;
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog instanceof AlertDialog && message.equals(shadowOf((AlertDialog) dialog).getMessage().toString())) {
                found = (AlertDialog) dialog;
            }
        }
        if (found == null) throw new AssertionError("no dialog: " + message);
        return found;
    }

    /** Installs the recognition service that VoiceTransActivity binds to. */
    static void installRecognizer() {
        ComponentName service = new ComponentName("com.google.android.googlequicksearchbox",
                "com.google.android.voicesearch.serviceapi.GoogleRecognitionService");
        shadowOf(app().getPackageManager()).addServiceIfNotPresent(service);
        shadowOf(app().getPackageManager()).addIntentFilterForService(service,
                new IntentFilter(RecognitionService.SERVICE_INTERFACE));
    }

    static ActivityController<VoiceTransActivity> launch() {
        ActivityController<VoiceTransActivity> controller = Robolectric.buildActivity(VoiceTransActivity.class).setup();
        idle();
        return controller;
    }

    /** Closes the app as a user leaves it, so that onPause saves its state. */
    static void close(ActivityController<VoiceTransActivity> controller) {
        controller.pause().stop().destroy();
    }

    static ToggleButton speakToggle(VoiceTransActivity activity) {
        return activity.findViewById(R.id.imgspeak);
    }

    /** Presses the speak toggle: the recognizer starts listening. */
    static SpeechRecognizer startSpeaking(VoiceTransActivity activity) {
        speakToggle(activity).setChecked(true);
        idle();
        return ShadowSpeechRecognizer.getLatestSpeechRecognizer();
    }

    /** The recognizer hears the hypotheses given; the app handles them. */
    static void hear(VoiceTransActivity activity, String... hypotheses) {
        SpeechRecognizer recognizer = startSpeaking(activity);
        shadowOf(recognizer).triggerOnReadyForSpeech(new Bundle());
        Bundle results = new Bundle();
        results.putStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION, new ArrayList<>(Arrays.asList(hypotheses)));
        shadowOf(recognizer).triggerOnResults(results);
        idle();
    }
}
