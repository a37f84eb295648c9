/*
 * Exercises the main screen's controls end to end: first-launch state and install prompts, copy,
 * share, sending to a messaging app, clearing, back, the options menu, the install dialogs'
 * buttons, permission results for gallery and camera, and two static helpers. Results are read
 * through Robolectric shadows: started intents, toasts, dialogs, the clipboard and package manager
 * contents. Several tests start from translatedHello, where the default English to Chinese
 * Simplified pair turns "Hello." into "[zh-CN] Hello.".
 */
package com.app.voice.translator.convert.all.language.translate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.provider.MediaStore;
import android.speech.SpeechRecognizer;
import android.widget.Spinner;

import com.google.android.gms.ads.AdView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

public class ScreenTest extends AppTest {
    /**
     * Application id, expected in store links and in the camera file provider's authority.
     */
    private static final String PACKAGE = "com.app.voice.translator.convert.all.language.translate";

    /** The main screen after "Hello." was heard and translated. */
    private static VoiceTransActivity translatedHello() {
        // Installed first, because hear() takes the recognizer that the speak toggle creates.
        installRecognizer();
        VoiceTransActivity activity = launch().get();
        hear(activity, "Hello.");
        return activity;
    }

    @Test
    public void startShowsTheScreenWithBothLanguageListsAndItsPrompts() {
        // With audio permission denied and neither the recognizer nor the speech package
        // installed, launch asks for the permission with code 200 and shows both install prompts.
        shadowOf(app()).denyPermissions(Manifest.permission.RECORD_AUDIO);
        VoiceTransActivity activity = launch().get();
        assertTrue(activity.getSupportActionBar().isShowing());
        Spinner input = spinner(activity, R.id.spIn);
        Spinner output = spinner(activity, R.id.spOut);
        // 53 inputs are Auto Detect plus the 52 output languages; Vietnamese is last in both
        // lists.
        assertEquals(53, input.getCount());
        assertEquals("Auto Detect", input.getItemAtPosition(0).toString());
        assertEquals("Vietnamese", input.getItemAtPosition(52).toString());
        assertEquals(52, output.getCount());
        assertEquals("English", input.getSelectedItem().toString());
        assertEquals("Chinese Simplified", output.getSelectedItem().toString());
        assertSame(activity.boldTypeface, activity.headerView.getTypeface());
        assertTrue(activity.findViewById(R.id.adView) instanceof AdView);
        // The @Before sets voiceCount to 1, so 2 means a single launch added one.
        assertEquals(2, AppGlobals.voiceCount);
        assertEquals(200, shadowOf(activity).getLastRequestedPermission().requestCode);
        assertTrue(alertMessages().contains("Install Google Voice For Voice Translate"));
        assertTrue(alertMessages().contains("Install Google TTS For Best Voice Speaker"));
    }

    @Test
    public void noPromptsWhenTheRecognizerAndSpeechEngineAreThere() {
        installRecognizer();
        PackageInfo tts = new PackageInfo();
        tts.packageName = "com.google.android.tts";
        // A package entry carrying only the speech package's name is enough to suppress its
        // prompt.
        shadowOf(app().getPackageManager()).installPackage(tts);
        launch();
        assertTrue(alertMessages().isEmpty());
    }

    @Test
    public void copyPutsTheTranslationOnTheClipboard() {
        VoiceTransActivity activity = launch().get();
        activity.findViewById(R.id.imgcopy).performClick();
        // An empty result gives only the "No Text!!" toast; nothing is asserted about the
        // clipboard at this point.
        assertEquals("No Text!!", ShadowToast.getTextOfLatestToast());
        text(activity, R.id.txt_out_result).setText("Xin chao");
        activity.findViewById(R.id.imgcopy).performClick();
        ClipboardManager clipboard = (ClipboardManager) app().getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("Xin chao", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("Copy text successfully!", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void shareSendsTheTranslation() {
        // imgcopy2 shares the heard translation through a plain ACTION_SEND intent.
        VoiceTransActivity activity = translatedHello();
        activity.findViewById(R.id.imgcopy2).performClick();
        Intent sent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, sent.getAction());
        assertEquals("[zh-CN] Hello.", sent.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void whatsAppGetsTheTranslationOnlyWhenInstalled() {
        VoiceTransActivity activity = translatedHello();
        activity.findViewById(R.id.imgcopy1).performClick();
        // Before the package is installed, the press only toasts and starts nothing.
        assertEquals("App Not Found.!", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());

        PackageInfo whatsApp = new PackageInfo();
        whatsApp.packageName = "com.whatsapp";
        shadowOf(app().getPackageManager()).installPackage(whatsApp);
        activity.findViewById(R.id.imgcopy1).performClick();
        Intent sent = shadowOf(activity).getNextStartedActivity();
        // The send intent is pinned to the installed package instead of going to a chooser.
        assertEquals("com.whatsapp", sent.getPackage());
        assertEquals("[zh-CN] Hello.", sent.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void clearEmptiesBothTexts() {
        VoiceTransActivity activity = translatedHello();
        // Clearing right after a translation checks that both the heard input and its result are
        // emptied.
        activity.findViewById(R.id.img_deleteText).performClick();
        assertEquals("", text(activity, R.id.txt_input).getText().toString());
        assertEquals("", text(activity, R.id.txt_out_result).getText().toString());
    }

    @Test
    public void backClosesTheScreen() {
        VoiceTransActivity activity = launch().get();
        // The back view finishes the activity instead of navigating anywhere else.
        activity.findViewById(R.id.back).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void menuOpensStoreShareAndDeveloperPages() {
        VoiceTransActivity activity = launch().get();
        // Inflating into a RoboMenu lets each item be passed straight to onOptionsItemSelected
        // without a real menu.
        RoboMenu menu = new RoboMenu(activity);
        activity.onCreateOptionsMenu(menu);
        activity.onOptionsItemSelected(menu.findItem(R.id.rateus));
        assertEquals("http://play.google.com/store/apps/details?id=" + PACKAGE,
                shadowOf(activity).getNextStartedActivity().getDataString());
        activity.onOptionsItemSelected(menu.findItem(R.id.shareapp));
        Intent share = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith("details?id=" + PACKAGE));
        activity.onOptionsItemSelected(menu.findItem(R.id.moreapp));
        assertEquals("https://play.google.com/store/apps/developer?id=Example+Studio",
                shadowOf(activity).getNextStartedActivity().getDataString());
    }

    @Test
    public void installNowClosesTheScreenForTheStoreAndCancelOnlyCloses() {
        String store = "market://details?id=com.google.android.tts";
        String web = "http://play.google.com/store/apps/details?id=com.google.android.googlequicksearchbox";
        // Only the speech package's market page and the voice package's web page resolve; once
        // checkActivities is on, starting any other view intent throws ActivityNotFoundException.
        shadowOf(app().getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(store)), new ResolveInfo());
        shadowOf(app().getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(web)), new ResolveInfo());
        VoiceTransActivity activity = launch().get();
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);

        // alertWith returns the newest dialog with this message, so the re-show below acts on the
        // same instance.
        AlertDialog voice = alertWith("Install Google Voice For Voice Translate");
        // Cancel dismisses the dialog and leaves the activity running.
        voice.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        assertFalse(voice.isShowing());
        assertFalse(activity.isFinishing());

        // No store app takes the voice package's market page: its web page opens.
        voice.show();
        // Install finishes the activity as well as opening the page.
        voice.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(activity.isFinishing());
        assertEquals(web, shadowOf(activity).getNextStartedActivity().getDataString());
        // The speech prompt's market page resolves, so it opens directly with no web fallback.
        alertWith("Install Google TTS For Best Voice Speaker").getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(store, shadowOf(activity).getNextStartedActivity().getDataString());
    }

    @Test
    public void permissionResultsOpenGalleryOrCameraOrSayDenied() {
        VoiceTransActivity activity = launch().get();
        String[] storage = {Manifest.permission.WRITE_EXTERNAL_STORAGE};
        // Code 20 with a grant opens a chooser for result code 11; code 21 opens the camera for
        // result code 10, with an output file URI from the app's provider.
        activity.onRequestPermissionsResult(20, storage, new int[]{PackageManager.PERMISSION_GRANTED});
        ShadowActivity.IntentForResult gallery = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_CHOOSER, gallery.intent.getAction());
        assertEquals(11, gallery.requestCode);
        activity.onRequestPermissionsResult(21, storage, new int[]{PackageManager.PERMISSION_GRANTED});
        ShadowActivity.IntentForResult camera = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        assertEquals(10, camera.requestCode);
        // EXTRA_OUTPUT carries the file URI the camera writes to; its authority ties it to the
        // app's provider.
        Uri photo = camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        assertEquals(PACKAGE + ".provider", photo.getAuthority());

        // A denial and an empty results array both give the denied toast; the reset makes the
        // second check see a new toast rather than the first one.
        activity.onRequestPermissionsResult(20, storage, new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals("Permission Denied!", ShadowToast.getTextOfLatestToast());
        ShadowToast.reset();
        activity.onRequestPermissionsResult(21, storage, new int[0]);
        assertEquals("Permission Denied!", ShadowToast.getTextOfLatestToast());
        // Neither denied result started anything.
        assertNull(shadowOf(activity).getNextStartedActivityForResult());
    }

    @Test
    public void randomInRangeIncludesBothBounds() {
        // Equal bounds must return that bound, which shows the upper bound is inclusive.
        assertEquals(5, VoiceTransActivity.randomInRange(5, 5));
        boolean[] seen = new boolean[2];
        // 200 draws of 0 or 1: if both were equally likely, missing one has odds of about 2 in
        // 2^200, so a failure means one bound is never produced.
        for (int i = 0; i < 200; i++) seen[VoiceTransActivity.randomInRange(0, 1)] = true;
        assertTrue(seen[0] && seen[1]);
    }

    @Test
    public void errorMessagesOnePerCodeAndADefault() {
        // Timeout and network errors get separate messages, while client and speech-timeout errors
        // share one.
        assertEquals("Network timeout", VoiceTransActivity.errorMessageFor(SpeechRecognizer.ERROR_NETWORK_TIMEOUT));
        assertEquals("Network Error, Please Check Your Internet", VoiceTransActivity.errorMessageFor(SpeechRecognizer.ERROR_NETWORK));
        assertEquals("Audio Error, Please Try Again", VoiceTransActivity.errorMessageFor(SpeechRecognizer.ERROR_AUDIO));
        assertEquals("I Can not Connect To Server", VoiceTransActivity.errorMessageFor(SpeechRecognizer.ERROR_SERVER));
        assertEquals("I Can't Hear You, Please Try Again", VoiceTransActivity.errorMessageFor(SpeechRecognizer.ERROR_CLIENT));
        assertEquals("I Can't Hear You, Please Try Again", VoiceTransActivity.errorMessageFor(SpeechRecognizer.ERROR_SPEECH_TIMEOUT));
        assertEquals("I Don't Understand, Please Try Again", VoiceTransActivity.errorMessageFor(SpeechRecognizer.ERROR_NO_MATCH));
        assertEquals("Reconizer Busy, Please Try Later", VoiceTransActivity.errorMessageFor(SpeechRecognizer.ERROR_RECOGNIZER_BUSY));
        assertEquals("Không có quyền truy cập", VoiceTransActivity.errorMessageFor(SpeechRecognizer.ERROR_INSUFFICIENT_PERMISSIONS));
        // 42 matches no recognizer error code, so it gets the default message.
        assertEquals("Didn't understand, please try again.", VoiceTransActivity.errorMessageFor(42));
    }
}
