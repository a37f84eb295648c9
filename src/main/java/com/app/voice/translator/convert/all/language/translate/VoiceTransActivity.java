/*
 * Runs a voice translation screen. The user picks a spoken language and a target language from two
 * spinners, then presses a toggle that starts the platform speech recognizer, and the recognized
 * text goes to a web translation endpoint on a background task. SpeechListener receives the
 * recognizer callbacks and passes one hypothesis to translateSpokenText, either directly or
 * through a suggestion dialog; translateText then builds the request and starts TranslateTask.
 * TranslateTask parses the JSON reply, shows it, stores it in the history database and adapter,
 * and counts translations to pace the share, rate and interstitial prompts. Spinner positions and
 * counters are read from shared preferences in onCreate and written back in onPause, while two
 * handler loops move a sound-level value toward the latest microphone reading.
 */
package com.app.voice.translator.convert.all.language.translate;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;
import android.content.DialogInterface.OnKeyListener;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Vibrator;
import android.provider.MediaStore;
import android.provider.Settings;
import android.speech.RecognitionListener;
import android.speech.RecognizerIntent;
import android.speech.SpeechRecognizer;
import android.speech.tts.TextToSpeech;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager.LayoutParams;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.NotificationCompat;
import androidx.core.app.TaskStackBuilder;
import androidx.core.content.FileProvider;

import com.app.voice.translator.convert.all.language.translate.history.HistoryActivity;
import com.app.voice.translator.convert.all.language.translate.history.HistoryAdapter;
import com.app.voice.translator.convert.all.language.translate.history.HistoryDatabase;
import com.app.voice.translator.convert.all.language.translate.history.HistoryItem;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.Random;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.StatusLine;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;

public class VoiceTransActivity extends AppCompatActivity {
    /**
     * Request code sent with the gallery chooser in openGallery. It is also the value a result for
     * that pick would carry into onActivityResult.
     */
    private static final int REQUEST_PICK_IMAGE = 11;
    /**
     * Request code sent with the camera capture intent in openCamera.
     */
    private static final int REQUEST_CAPTURE_IMAGE = 10;
    /**
     * Loaded from asset font files in onCreate, then applied to the header, the input text, the
     * listening dialog labels and the suggestion list title.
     */
    Typeface boldTypeface, mediumTypeface;
    TextView headerView;
    ImageView copyButton;
    /**
     * Text of the latest parsed translation reply, set in TranslateTask.onPostExecute even when it
     * is empty, and sent by both share buttons. It stays null until the first reply arrives.
     */
    private String translatedText;
    /**
     * Phrase picked for translation, also saved as the source text of each history entry.
     * buildSuggestionDialog resets it to an empty string, so cancelling the picker without a
     * choice leaves it empty.
     */
    private String selectedText;
    private TextView inputText;
    private TextView outputText;
    private ImageView deleteButton;
    /**
     * Display names from string arrays. The input switch covers positions 0 to 52 with auto-detect
     * at 0, and the output switch covers 0 to 51, so input position p and output position p - 1
     * name the same language; for example, input 10 and output 9 are both English.
     * noVoiceLanguages lists input names for which the speak toggle is hidden.
     */
    private String[] inputLanguages;
    private String[] outputLanguages;
    private String[] noVoiceLanguages;
    private Spinner inputSpinner;
    private Spinner outputSpinner;
    /**
     * Intent given to the recognizer on the last speak press. onError reuses it for its one
     * restart.
     */
    private Intent recognizerIntent;
    private SpeechRecognizer speechRecognizer;
    /**
     * Set once in onCreate. When it is false no recognizer is created, and each toggle change
     * shows the install dialog instead of touching speechRecognizer.
     */
    private boolean recognitionAvailable = false;
    /**
     * These four fields are set only by the two spinner listeners. speechLanguage and
     * translationLanguage become the sl and tl query values in translateText, and both locales are
     * stored as strings in each history entry.
     */
    private Locale speechLocale;
    private Locale translateLocale;
    private LanguageCode translationLanguage;
    private LanguageCode speechLanguage;
    private Vibrator vibrator;
    private ToggleButton speakToggle;
    private ImageView swapButton;
    private ProgressBar progressBar;
    private ArrayList<HistoryItem> historyItems = new ArrayList<>();
    private HistoryDatabase historyDatabase;
    private HistoryAdapter historyAdapter;
    private ProgressDialog translatingDialog;
    private AdView adView;
    private FrameLayout voiceOverlay;
    /**
     * Meter values on a scale of rmsdB * 1000. rmsLevel is the last accepted reading, peakLevel is
     * the target last set, and volumeLevel moves toward it in steps of 100 every 10 ms.
     */
    private int volumeLevel = 0;
    private int peakLevel = 0;
    private int rmsLevel = 0;
    /**
     * Becomes true on onReadyForSpeech, on any onRmsChanged call, or when onError starts its
     * single restart; onResults and the message branch of onError set it back to false.
     */
    private boolean isListening = false;
    /**
     * Both handlers are created on the thread that builds the activity, so the runnables run on
     * the UI thread. Each tick re-reads rmsLevel, so the target follows the newest reading.
     */
    private Handler growHandler = new Handler();
    private Runnable growRunnable = new GrowRunnable();
    private Handler decayHandler = new Handler();
    private Runnable decayRunnable = new DecayRunnable();
    private TextToSpeech tts;
    /**
     * Rechecked in every onResume. While it is false, an install prompt appears on each resume and
     * after each successful translation.
     */
    private boolean ttsInstalled = true;
    /**
     * Only the microphone permission is requested, at start and again before each speak.
     */
    private String[] requiredPermissions = new String[]{Manifest.permission.RECORD_AUDIO};
    private ArrayList<String> ungrantedPermissions;
    /**
     * The "quanly_request" file stores the counters and spinner positions. onCreate reads them and
     * onPause writes them back under the same keys.
     */
    private SharedPreferences appPrefs;
    private SharedPreferences.Editor prefsEditor;
    /**
     * Drawn from 0..25 at start and again after an empty translation. In the shown code it is only
     * logged.
     */
    private int randomIndex;
    /**
     * Persisted as "sorequest". TranslateTask raises it after each non-empty translation; a
     * multiple of 8 posts the share notification and a multiple of 6 opens the rate dialog while
     * rated is false.
     */
    private int translationCount; /**Trigger Rate or Share After A Number of Time Translations*/
    private boolean rated; /**Whether The User Already Chose To Rate The App*/
    /**
     * Per-permission flags read by shouldAskPermission. A missing key reads as true, so that
     * permission is requested.
     */
    private SharedPreferences permissionPrefs;
    /**
     * Read from "newlang_fil" with a default of true. onCreate clears it after one pass, and
     * onPause stores false from then on.
     */
    private boolean newLanguagesPending; /**Specifies Newer Languages Should Be Added*/
    /**
     * These three values are read in onCreate and written back unchanged in onPause; this class
     * does not otherwise change them.
     */
    private boolean newUpdate;
    private String latestAppVersion;
    private String remindVersion="";
    /**
     * Spinner positions, read with defaults of 10 and 5. In the listeners these positions select
     * ENGLISH as the spoken language and CHINESE_SIMPLIFIED as the target.
     */
    private int inputLanguageIndex;
    private int outputLanguageIndex;
    /**
     * Input position held before the latest change. It falls back to 4 when the previous position
     * was 0, auto-detect, so the speak path always has a concrete language to go back to.
     */
    private int lastInputLanguageIndex;
    /**
     * Passed as EXTRA_LANGUAGE. It is usually speechLanguage.toString(), but the two Chinese
     * entries and Filipino get explicit region tags instead.
     */
    private String recognizerLanguageTag;
    private InterstitialAd interstitialAd;
    /**
     * It is only cancelled in onDestroy, and only if it is showing, so the activity does not close
     * with its window still open.
     */
    private Dialog activeDialog;
    /**
     * Attached to the recognizer right after each startListening call in the toggle listener.
     */
    private RecognitionListener recognitionListener = new SpeechListener();
    /**
     * Built in onCreate from LanguageCode strings. Languages that have a java.util.Locale constant
     * (English, French, German, Italian, Japanese, Korean, Chinese) use that constant instead of a
     * field.
     */
    private Locale vietnameseLocale;
    private Locale thaiLocale;
    private Locale russianLocale;
    private Locale spanishLocale;
    private Locale arabicLocale;
    private Locale turkishLocale;
    private Locale hindiLocale;
    private Locale portugueseLocale;
    private Locale malayLocale;
    private Locale danishLocale;
    private Locale dutchLocale;
    private Locale indonesianLocale;
    private Locale ukrainianLocale;
    private Locale greekLocale;
    private Locale polishLocale;
    private Locale persianLocale;
    private Locale hebrewLocale;
    private Locale filipinoLocale;
    private Locale bengaliLocale;
    private Locale urduLocale;
    private Locale gujaratiLocale;
    private Locale teluguLocale;
    private Locale tamilLocale;
    private Locale marathiLocale;
    private Locale punjabiLocale;
    private Locale kannadaLocale;
    private Locale malayalamLocale;
    private Locale burmeseLocale;
    private Locale nepaliLocale;
    private Locale khmerLocale;
    private Locale bulgarianLocale;
    private Locale catalanLocale;
    private Locale czechLocale;
    private Locale estonianLocale;
    private Locale finnishLocale;
    private Locale haitianLocale;
    private Locale hungarianLocale;
    private Locale latvianLocale;
    private Locale lithuanianLocale;
    private Locale norwegianLocale;
    private Locale romanianLocale;
    private Locale slovakLocale;
    private Locale slovenianLocale;
    private Locale swedishLocale;
    /**
     * One toast handle shared by both toast helpers, onBackPressed and onPause, so a new message
     * or leaving the screen cancels the one on display.
     */
    private Toast toast;
    /**
     * Listening dialog. A new instance is built on each toggle change while online and shown by
     * onReadyForSpeech. Several methods call isShowing on it, so they depend on a toggle change
     * having already created it.
     */
    Dialog speakDialog;

    /**
     * Returns a value from min to max inclusive: nextInt(max - min + 1) yields 0..max-min, and
     * adding min shifts that range. For example, (0, 25) gives one of 26 values. A max below min
     * makes the bound zero or negative, and nextInt then throws IllegalArgumentException.
     */
    public static int randomInRange(int min, int max) {
        Random rand = new Random();
        return rand.nextInt((max - min) + 1) + min;
    }

    /**
     * Only one toast is kept. The previous one is cancelled, so rapid messages replace each other
     * instead of queueing. An empty string only cancels. duration is Toast.LENGTH_SHORT or
     * Toast.LENGTH_LONG. message must be non-null, because equalsIgnoreCase is called on it.
     */
    void showBottomToast(String message, int duration) {
        if (toast != null) {
            toast.cancel();
        }

        if (message.equalsIgnoreCase("")) {
            if (toast != null) toast.cancel();
            return;
        }

        toast = Toast.makeText(VoiceTransActivity.this, message, duration);
        // Centred horizontally and lifted 100 pixels above the bottom edge.
        toast.setGravity(Gravity.BOTTOM | Gravity.CENTER, 0, 100);
        toast.show();

    }

    /**
     * Follows the same cancel-and-replace rules as showBottomToast. With CENTER gravity, the
     * 100-pixel y offset places the toast that far below the middle of the screen. TranslateTask
     * uses it to flash the translated text.
     */
    void showCenterToast(String message, int duration) {
        if (toast != null) {
            toast.cancel();
        }

        if (message.equalsIgnoreCase("")) {
            if (toast != null) toast.cancel();
            return;
        }

        toast = Toast.makeText(VoiceTransActivity.this, message, duration);
        toast.setGravity(Gravity.CENTER, 0, 100);
        toast.show();

    }

    /**
     * Builds, but does not show, a picker over the recognizer hypotheses and closes the listening
     * dialog first. Whatever is chosen, or an empty string if nothing is chosen, reaches
     * translateSpokenText through the cancel listener, which therefore runs exactly once per
     * dialog.
     */
    private Dialog buildSuggestionDialog(ArrayList<String> list) {
        if (speakDialog.isShowing()) {
            speakDialog.dismiss();
        }
        final Dialog dialog = new Dialog(this);
        dialog.setContentView(R.layout.voice_speech_result_list);
        dialog.setCancelable(true);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setCanceledOnTouchOutside(true);
        TextView suggestionTitle = dialog.findViewById(R.id.txtsuggestion);
        suggestionTitle.setTypeface(mediumTypeface);
        final ListView listView = dialog.findViewById(R.id.lv_result_speech);
        // Cleared before the list appears, so a back press or an outside touch passes an empty
        // string. translateSpokenText then only makes the toggle visible again.
        selectedText = "";
        ArrayAdapter<String> adapter = new ArrayAdapter<>(dialog.getContext(), R.layout.voice_row_list_result, R.id.tv_list_result, list);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                selectedText = ((String) listView.getItemAtPosition(position)).trim();
                // cancel, not dismiss, is used so that the cancel listener below runs and
                // translates the trimmed pick.
                dialog.cancel();
            }
        });
        dialog.setOnCancelListener(new OnCancelListener() {
            @Override
            public void onCancel(DialogInterface canceledDialog) {
                translateSpokenText(selectedText);
            }
        });
        return dialog;
    }

    /**
     * Posts a notification whose tap and "Share Now" action both fire the same plain-text share
     * intent with the app's store link. The fixed id 0 makes each new post replace the earlier one
     * rather than stack.
     */
    private void showShareNotification(String title, String content) {
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this);

        builder.setSmallIcon(R.drawable.logo_small);
        builder.setContentTitle(title);
        builder.setContentText(content);

        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_SUBJECT,
                "Voice Translator \n Quick Record Voice And Translate");
        intent.putExtra(Intent.EXTRA_TEXT,
                "http://play.google.com/store/apps/details?id=" + getPackageName());

        TaskStackBuilder stackBuilder = TaskStackBuilder.create(this);
        stackBuilder.addNextIntent(intent);

        // Request code 0 with FLAG_UPDATE_CURRENT reuses one pending intent and refreshes its
        // extras on each post.
        PendingIntent pendingIntent = stackBuilder.getPendingIntent(0, PendingIntent.FLAG_UPDATE_CURRENT);

        builder.setContentIntent(pendingIntent);
        builder.addAction(R.drawable.abc_ic_go, "Share Now", pendingIntent);
        NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        manager.notify(0, builder.build());
    }

    /**
     * Keeps a permission only when it is not yet granted and its flag in permissionPrefs is true
     * or absent. An empty result means onCreate and the speak toggle skip requestPermissions.
     */
    private ArrayList<String> filterRequestablePermissions(ArrayList<String> permissions) {
        ArrayList<String> requestable = new ArrayList<String>();
        for (String permission : permissions) {
            if (!isPermissionGranted(permission) && shouldAskPermission(permission)) {
                requestable.add(permission);
            }
        }
        return requestable;
    }

    /**
     * Runs once per DecayRunnable tick, every 10 ms. From volumeLevel 4600 toward target 2000, it
     * steps down 100 at a time and stops on the tick that reaches 1900, after 27 steps. It then
     * fixes peakLevel at the target so the next reading is compared against it.
     */
    private void decayVolume(int targetLevel) {
        // decay 100 RMS per animation
        volumeLevel -= 100;
        if (volumeLevel < targetLevel) {
            decayHandler.removeCallbacks(decayRunnable);
            // peakLevel is pinned to the target here so the decision in onRmsChanged between
            // growing and decaying uses the level just reached.
            peakLevel = targetLevel;
        } else {
            decayHandler.postDelayed(decayRunnable, 10);
        }
    }

    /**
     * Runs once per GrowRunnable tick, every 10 ms. From volumeLevel 0 toward target 4500, it
     * stops on the tick that reaches 4600, after 46 steps, so it overshoots the target by less
     * than one step.
     */
    private void growVolume(int targetLevel) {
        // grow 100 RMS per animation
        volumeLevel += 100;
        if (volumeLevel > targetLevel) {
            growHandler.removeCallbacks(growRunnable);
        } else {
            growHandler.postDelayed(growRunnable, 10);
        }
    }

    /**
     * Targets a fixed file in external storage, shared through the FileProvider authority named
     * here, so the camera app can write there. photoUri keeps the address of that file.
     */
    private void openCamera() {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        File photo = new File(Environment.getExternalStorageDirectory(), "picture.jpg");
        photoUri = FileProvider.getUriForFile(this,"com.app.voice.translator.convert.all.language.translate.provider",photo);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
        startActivityForResult(intent, REQUEST_CAPTURE_IMAGE);
    }

    /**
     * Opens the system chooser for any image picker; a pick returns under REQUEST_PICK_IMAGE.
     */
    private void openGallery() {
        Intent intent = new Intent();
        intent.setType("image/*");
        intent.setAction(Intent.ACTION_GET_CONTENT);
        startActivityForResult(Intent.createChooser(intent, "Select Picture"), REQUEST_PICK_IMAGE);
    }

    /**
     * Offers to install the speech recognizer package. The Install button closes this activity and
     * opens the store listing. The market scheme is tried first, and ActivityNotFoundException,
     * raised when no app handles it, falls back to the web listing. Cancel only closes the dialog.
     */
    private AlertDialog buildInstallVoiceDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("Install Google Voice For Voice Translate");
        builder.setPositiveButton("Install Now!", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                try {
                    finish();
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.google.android.googlequicksearchbox")));
                } catch (ActivityNotFoundException e) {
                    finish();
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=com.google.android.googlequicksearchbox")));
                }
            }
        });
        builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        return builder.create();
    }

    /**
     * Same flow as buildInstallVoiceDialog, but for the text-to-speech engine package that
     * onResume checks for.
     */
    private AlertDialog buildInstallTtsDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("Install Google TTS For Best Voice Speaker");
        builder.setPositiveButton("Install Now!", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                try {
                    finish();
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.google.android.tts")));
                } catch (ActivityNotFoundException e) {
                    finish();
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=com.google.android.tts")));
                }
            }
        });
        builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        return builder.create();
    }

    /**
     * Asks for a store rating. Choosing RATE NOW sets rated, which onPause persists and which
     * stops later prompts; Remind me later leaves it false, so the dialog comes back at the next
     * multiple of 6 translations.
     */
    private AlertDialog buildRateDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("Hi, if you love our app, please take a moment to rate it. Thank you!");
        builder.setTitle("Rate Our App");
        builder.setIcon(R.drawable.logo_small);
        builder.setPositiveButton("RATE NOW!", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
                rated = true;
                try {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getPackageName())));
                } catch (ActivityNotFoundException e) {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + getPackageName())));
                }
            }
        });
        builder.setNeutralButton("Remind me later", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });
        // Not cancelable, so back and outside touches are ignored and one of the two buttons must
        // be pressed.
        builder.setCancelable(false);
        return builder.create();
    }

    /**
     * Shown by onError when ERROR_AUDIO arrives on API 23 or later. Its single button leads to
     * openAppSettings.
     */
    private AlertDialog buildMicPermissionDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("Please Enable Micro Permission");
        builder.setTitle("Setting Permissions");
        builder.setPositiveButton("Go To Setting", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
                openAppSettings();
            }
        });
        return builder.create();
    }

    // Opens the system settings page of the Google app
    private void openAppSettings() {
        // FLAG_ACTIVITY_NEW_TASK starts the settings screen in its own task rather than on this
        // activity's back stack.
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.parse("package:com.google.android.googlequicksearchbox"));
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    /**
     * Maps a SpeechRecognizer error code to the toast text shown by onError; codes not listed here
     * get the generic default message. It is static and reads no activity state.
     */
    public static String errorMessageFor(int errorCode) {
        String message;
        switch (errorCode) {
            case SpeechRecognizer.ERROR_AUDIO:
                message = "Audio Error, Please Try Again";
                break;
            case SpeechRecognizer.ERROR_RECOGNIZER_BUSY:
                message = "Reconizer Busy, Please Try Later";
                break;
            case SpeechRecognizer.ERROR_SERVER:
                message = "I Can not Connect To Server";
                break;
            case SpeechRecognizer.ERROR_NETWORK:
                message = "Network Error, Please Check Your Internet";
                break;
            case SpeechRecognizer.ERROR_NETWORK_TIMEOUT:
                message = "Network timeout";
                break;
            case SpeechRecognizer.ERROR_NO_MATCH:
                message = "I Don't Understand, Please Try Again";
                break;
            case SpeechRecognizer.ERROR_INSUFFICIENT_PERMISSIONS:
                message = "Không có quyền truy cập";
                break;
            // Speech timeout and client error share the same message.
            case SpeechRecognizer.ERROR_SPEECH_TIMEOUT:
            case SpeechRecognizer.ERROR_CLIENT:
                message = "I Can't Hear You, Please Try Again";
                break;
            default:
                message = "Didn't understand, please try again.";
                break;
        }
        return message;
    }

    /**
     * Starts an asynchronous translation of text from speechLanguage into translationLanguage. The
     * input view is filled right away, and the result arrives later in
     * TranslateTask.onPostExecute.
     */
    public void translateText(String text)
            throws UnsupportedEncodingException {
        String encodedText = URLEncoder.encode(text, "UTF-8");
        // The host comes from the system property "translate.url" when it is set. The query
        // carries the source and target codes from the LanguageCode values, dt=t to request
        // translated segments, UTF-8 in and out, and the encoded text.
        new TranslateTask().execute(System.getProperty("translate.url", "https://translate.googleapis.com") + "/translate_a/single?client=gtx&sl=" + this.speechLanguage + "&tl=" + this.translationLanguage + "&dt=t&ie=UTF-8&oe=UTF-8&q=" + encodedText);
        this.inputText.setText(text);
    }

    /**
     * Runs on TranslateTask's background thread and returns the whole body with line breaks
     * removed. A non-200 status returns an empty string, which the JSONArray parse in
     * onPostExecute rejects, leading to the error toast.
     */
    public String fetchUrl(String url) {
        StringBuilder builder = new StringBuilder();
        HttpClient httpClient = new DefaultHttpClient();
        try {
            HttpGet httpGet = new HttpGet(url);
            HttpResponse response = httpClient.execute(httpGet);
            StatusLine statusLine = response.getStatusLine();
            if (statusLine.getStatusCode() == 200) {
                HttpEntity httpEntity = response.getEntity();
                InputStream stream = httpEntity.getContent();
                BufferedReader reader = new BufferedReader(new InputStreamReader(stream));
                for (String line = reader.readLine(); line != null; line = reader.readLine()) {
                    builder.append(line);
                }
                stream.close();
            } else {
                Log.d("JSON", "Failed to download file");
            }
        } catch (Exception e) {
            Log.d("readJSONFeed", e.getLocalizedMessage());
            // The sentinel that onPostExecute checks to show the connection-failure message.
            builder.append("[\"ERROR\"]");
        } finally {
            // This also closes the connection of a stream left open by an exception.
            httpClient.getConnectionManager().shutdown();
        }
        return builder.toString();
    }

    /**
     * Returns false when there is no active network or when the active one is not connected.
     */
    public boolean isNetworkConnected() {
        NetworkInfo networkInfo = ((ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        return (networkInfo != null) && (networkInfo.isConnected());
    }

    /**
     * Uses getPackageInfo as a presence test; NameNotFoundException means the package is absent.
     */
    private boolean isPackageInstalled(String packageName) {
        try {
            getPackageManager().getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
            return true;
        } catch (NameNotFoundException e) {
            return false;
        }
    }

    /**
     * Entry point from both the single-result path and the picker. The toggle is made visible
     * first, so it reappears even when nothing is translated.
     */
    public void translateSpokenText(String text) {
        speakToggle.setVisibility(View.VISIBLE);
        // Blank or whitespace-only text is dropped. Otherwise the untrimmed text is passed on.
        // UTF-8 is a charset every Java platform must support, so the catch block is not expected
        // to run.
        if (!text.trim().equals("")) {
            try {
                translateText(text);
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Callers reach this only on API 23 or later, behind an SDK check.
     */
    @TargetApi(Build.VERSION_CODES.M)
    private boolean isPermissionGranted(String permission) {
        return checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Reads the per-permission flag with a default of true.
     */
    private boolean shouldAskPermission(String permission) {
        return permissionPrefs.getBoolean(permission, true);
    }

    /**
     * Content address of the camera output file, set in openCamera.
     */
    private Uri photoUri;

    /**
     * The super call comes first, so normal touch delivery is unchanged and its result is returned
     * as is.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        View v = getCurrentFocus();
        boolean handled = super.dispatchTouchEvent(ev);

        if (v instanceof EditText) {
            View w = getCurrentFocus();
            int[] screenCoords = new int[2];

            if (w != null) w.getLocationOnScreen(screenCoords);
            float x = ev.getRawX() + (w != null ? w.getLeft() : 0) - screenCoords[0];
            float y = ev.getRawY() + (w != null ? w.getTop() : 0) - screenCoords[1];

            if (ev.getAction() == MotionEvent.ACTION_UP
                    && (x < (w != null ? w.getLeft() : 0) || x >= (w != null ? w.getRight() : 0)
                    || y < (w != null ? w.getTop() : 0) || y > (w != null ? w.getBottom() : 0))) {
                // touch released outside the focused field: nothing is done
            }
        }
        return handled;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    /**
     * Cancels any pending toast so it does not stay on screen after the activity closes.
     */
    @Override
    public void onBackPressed() {
        if (toast != null) toast.cancel();
        super.onBackPressed();
    }

    /**
     * Sets up the screen. The language arrays, history store, preferences and locale fields must
     * exist before the spinner listeners are attached, because those listeners first run on a
     * later layout pass and read the locale fields and arrays. The last block moves saved
     * positions once and then clears newLanguagesPending.
     */
    @TargetApi(Build.VERSION_CODES.M)
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Opened first because the saved counters and spinner positions below are read from this
        // file.
        appPrefs = getSharedPreferences("quanly_request", MODE_PRIVATE);
        getWindow().addFlags(LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_voice_main);

        // An interstitial load starts here. showInterstitialIfDue also counts this start toward
        // the shared display count.
        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(getResources().getString(R.string.am_interstitial_ad));
        loadInterstitialAd();
        showInterstitialIfDue();

        adView = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);

        // Both fonts must exist before any view or dialog applies them.
        boldTypeface = Typeface.createFromAsset(getApplicationContext().getAssets(), "avenir_heavy.otf");
        mediumTypeface = Typeface.createFromAsset(getApplicationContext().getAssets(), "AvenirLTStd-Medium.otf");
        headerView = findViewById(R.id.txtheader);
        headerView.setTypeface(boldTypeface);

        Resources res = getResources();
        inputLanguages = res.getStringArray(R.array.string_language_in);
        outputLanguages = res.getStringArray(R.array.string_language_out);
        noVoiceLanguages = res.getStringArray(R.array.noVoiceSpeech);

        // Loads all saved history into the list that the adapter wraps; TranslateTask inserts new
        // entries at position 0.
        historyDatabase = new HistoryDatabase(this);
        historyItems = historyDatabase.getAllItems();
        historyAdapter = new HistoryAdapter(this, historyItems);

        // Colored status and navigation bars
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.addFlags(LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(getResources().getColor(R.color.maincolor));
            window.setNavigationBarColor(getResources().getColor(R.color.maincolor));
        }

        // This must be assigned before filterRequestablePermissions runs, because
        // shouldAskPermission reads it. The request uses code 200.
        permissionPrefs = getSharedPreferences("request_permissions", MODE_PRIVATE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            ungrantedPermissions = filterRequestablePermissions(new ArrayList<String>(Arrays.asList(requiredPermissions)));
            if (ungrantedPermissions.size() > 0) {
                requestPermissions(ungrantedPermissions.toArray(new String[ungrantedPermissions.size()]), 200);
            }
        }

        // Shares the latest translation as plain text through ACTION_SEND without a chooser.
        findViewById(R.id.imgcopy2).setOnClickListener(new OnClickListener() {
            public void onClick(View view) {
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_SEND);
                intent.setType("text/plain");
                intent.putExtra(Intent.EXTRA_TEXT, translatedText);
                startActivity(intent);
            }
        });

        // Opens the history screen.
        findViewById(R.id.ic_history).setOnClickListener(new OnClickListener() {
            public void onClick(View view) {
                startActivity(new Intent(VoiceTransActivity.this, HistoryActivity.class));
            }
        });

        // Shares the latest translation only through the single package named in the check; when
        // that package is missing, a toast is shown instead.
        findViewById(R.id.imgcopy1).setOnClickListener(new OnClickListener() {
            public void onClick(View view) {
                if (isPackageInstalled("com.whatsapp")) {
                    Intent intent = new Intent();
                    intent.setAction(Intent.ACTION_SEND);
                    intent.setType("text/plain");
                    intent.setPackage("com.whatsapp");
                    intent.putExtra(Intent.EXTRA_TEXT, translatedText);
                    startActivity(intent);
                } else {
                    Toast.makeText(VoiceTransActivity.this, "App Not Found.!", Toast.LENGTH_SHORT).show();
                }
            }
        });

        findViewById(R.id.back).setOnClickListener(new OnClickListener() {
            public void onClick(View view) {
                onBackPressed();
            }
        });

        inputText = findViewById(R.id.txt_input);
        inputText.setTypeface(mediumTypeface);
        outputText = findViewById(R.id.txt_out_result);
        copyButton = findViewById(R.id.imgcopy);
        // Copies the visible output text to the clipboard. Empty output only produces a toast.
        copyButton.setOnClickListener(new OnClickListener() {
            public void onClick(View view) {
                String outputTextString = outputText.getText().toString();
                Toast copyToast;
                if (!outputTextString.isEmpty()) {
                    ClipboardManager clipboard = (ClipboardManager) getSystemService(Activity.CLIPBOARD_SERVICE);
                    ClipData clip = ClipData.newPlainText("Copy text successfully!", outputTextString);
                    clipboard.setPrimaryClip(clip);
                    copyToast = Toast.makeText(getApplicationContext(), "Copy text successfully!", Toast.LENGTH_SHORT);
                } else {
                    copyToast = Toast.makeText(getApplicationContext(), "No Text!!", Toast.LENGTH_SHORT);
                }
                copyToast.show();
            }
        });

        // A folder is created under external storage when it does not exist yet and is made
        // writable for all users.
        File directory = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/VoiceTranslator/");

        if (!directory.isDirectory()) {
            directory.mkdir();
            directory.setWritable(true, false);
        }

        deleteButton = findViewById(R.id.img_deleteText);
        // Position 10 is read back as English. The + 1 in the swap below turns output 9 (English)
        // into input 10, so the input list keeps its extra auto-detect entry at 0.
        randomIndex = randomInRange(0, 25);
        vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
        speakToggle = findViewById(R.id.imgspeak);

        /**
         * Stop Button*/
        ImageView cancelView = findViewById(R.id.imgvoid);
        // The stop view asks the recognizer to end capture.
        cancelView.setOnClickListener(new StopListeningClickListener());
        voiceOverlay = findViewById(R.id.flvoid);
        swapButton = findViewById(R.id.imghoandoi);
        progressBar = findViewById(R.id.progressBarText);
        outputSpinner = findViewById(R.id.spOut);
        inputSpinner = findViewById(R.id.spIn);

        // One row item is built per display name. The output spinner gets its adapter before the
        // input spinner.
        List<LanguageItem> itemIn = new ArrayList<LanguageItem>();
        List<LanguageItem> itemOut = new ArrayList<LanguageItem>();

        LanguageAdapter inputAdapter = new LanguageAdapter(this, R.layout.voice_row, R.layout.voice_row_dropdown, R.id.namelanguage, itemIn);

        for (int i = 0; i < inputLanguages.length; i++) {
            itemIn.add(new LanguageItem(inputLanguages[i]));
        }

        LanguageAdapter outputAdapter = new LanguageAdapter(this, R.layout.voice_row, R.layout.voice_row_dropdown, R.id.namelanguage, itemOut);
        for (int i = 0; i < outputLanguages.length; i++) {
            itemOut.add(new LanguageItem(outputLanguages[i]));
        }

        outputSpinner.setAdapter(outputAdapter);
        inputSpinner.setAdapter(inputAdapter);
        translationCount = appPrefs.getInt("sorequest", 0);
        rated = appPrefs.getBoolean("rated", false);
        newLanguagesPending = appPrefs.getBoolean("newlang_fil", true);
        inputLanguageIndex = appPrefs.getInt("LanguageIn", 10);  //Input Tiếng Anh
        outputLanguageIndex = appPrefs.getInt("LanguageOut", 5); // - Ouput Tiếng Trung

        // The same fallback rule as the input listener: position 0 (auto-detect) is not kept as
        // the last concrete language, so 4 is used.
        if (inputLanguageIndex > 0) lastInputLanguageIndex = inputLanguageIndex;
        else lastInputLanguageIndex = 4;

        newUpdate = appPrefs.getBoolean("newupdate", false);
        latestAppVersion = appPrefs.getString("latestVersion", "");
        remindVersion = appPrefs.getString("remindVersion", "");
        // Editor used by onPause, which replaces it with a fresh one before writing.
        prefsEditor = this.getSharedPreferences("quanly_request", MODE_PRIVATE).edit();
        // These selections fire the listeners on a later layout pass, after the listeners below
        // are attached.
        outputSpinner.setSelection(outputLanguageIndex);
        inputSpinner.setSelection(inputLanguageIndex);

        // The recognizer is bound to the component named in the string. When no recognition
        // service is available, the install prompt is shown, and speechRecognizer stays null.
        recognitionAvailable = SpeechRecognizer.isRecognitionAvailable(getBaseContext());
        if (recognitionAvailable) {
            speechRecognizer = SpeechRecognizer.createSpeechRecognizer(this,
                    ComponentName
                            .unflattenFromString("com.google.android.googlequicksearchbox/com.google.android.voicesearch.serviceapi.GoogleRecognitionService"));
        } else {
            buildInstallVoiceDialog().show();
        }
        // Each field wraps the string form of its LanguageCode. Languages without a
        // java.util.Locale constant use these fields.
        vietnameseLocale = new Locale(LanguageCode.VIETNAMESE.toString());
        thaiLocale = new Locale(LanguageCode.THAI.toString());
        russianLocale = new Locale(LanguageCode.RUSSIAN.toString());
        spanishLocale = new Locale(LanguageCode.SPANISH.toString());
        arabicLocale = new Locale(LanguageCode.ARABIC.toString());
        turkishLocale = new Locale(LanguageCode.TURKISH.toString());
        hindiLocale = new Locale(LanguageCode.HINDI.toString());
        portugueseLocale = new Locale(LanguageCode.PORTUGUESE.toString());
        malayLocale = new Locale(LanguageCode.MALAY.toString());
        danishLocale = new Locale(LanguageCode.DANISH.toString());
        dutchLocale = new Locale(LanguageCode.DUTCH.toString());
        indonesianLocale = new Locale(LanguageCode.INDONESIAN.toString());
        ukrainianLocale = new Locale(LanguageCode.UKRAINIAN.toString());
        greekLocale = new Locale(LanguageCode.GREEK.toString());
        polishLocale = new Locale(LanguageCode.POLISH.toString());
        persianLocale = new Locale(LanguageCode.PERSIAN.toString());
        hebrewLocale = new Locale(LanguageCode.HEBREW.toString());
        filipinoLocale = new Locale(LanguageCode.FILIPINO.toString());
        bengaliLocale = new Locale(LanguageCode.BENGALI.toString());
        urduLocale = new Locale(LanguageCode.URDU.toString());
        gujaratiLocale = new Locale(LanguageCode.GUJARATI.toString());
        teluguLocale = new Locale(LanguageCode.TELUGU.toString());
        tamilLocale = new Locale(LanguageCode.TAMIL.toString());
        marathiLocale = new Locale(LanguageCode.MARATHI.toString());
        punjabiLocale = new Locale(LanguageCode.PUNJABI.toString());
        kannadaLocale = new Locale(LanguageCode.KANNADA.toString());
        malayalamLocale = new Locale(LanguageCode.MALAYALAM.toString());
        burmeseLocale = new Locale(LanguageCode.BURMESE.toString());
        nepaliLocale = new Locale(LanguageCode.NEPALI.toString());
        khmerLocale = new Locale(LanguageCode.KHMER.toString());
        bulgarianLocale = new Locale(LanguageCode.BULGARIAN.toString());
        catalanLocale = new Locale(LanguageCode.CATALAN.toString());
        czechLocale = new Locale(LanguageCode.CZECH.toString());
        estonianLocale = new Locale(LanguageCode.ESTONIAN.toString());
        finnishLocale = new Locale(LanguageCode.FINNISH.toString());
        haitianLocale = new Locale(LanguageCode.HAITIAN_CREOLE.toString());
        hungarianLocale = new Locale(LanguageCode.HUNGARIAN.toString());
        latvianLocale = new Locale(LanguageCode.LATVIAN.toString());
        lithuanianLocale = new Locale(LanguageCode.LITHUANIAN.toString());
        norwegianLocale = new Locale(LanguageCode.NORWEGIAN.toString());
        romanianLocale = new Locale(LanguageCode.ROMANIAN.toString());
        slovakLocale = new Locale(LanguageCode.SLOVAK.toString());
        slovenianLocale = new Locale(LanguageCode.SLOVENIAN.toString());
        swedishLocale = new Locale(LanguageCode.SWEDISH.toString());

        // Maps each output position to a LanguageCode and locale, and records the position for
        // onPause. A position outside 0..51 leaves the earlier code and locale in place but still
        // updates outputLanguageIndex.
        outputSpinner.setOnItemSelectedListener(new OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                switch (position) {
                    case 0:
                        translationLanguage = LanguageCode.ARABIC;
                        translateLocale = arabicLocale;
                        break;
                    case 1:
                        translationLanguage = LanguageCode.BENGALI;
                        translateLocale = bengaliLocale;
                        break;
                    case 2:
                        translationLanguage = LanguageCode.BULGARIAN;
                        translateLocale = bulgarianLocale;
                        break;
                    case 3:
                        translationLanguage = LanguageCode.BURMESE;
                        translateLocale = burmeseLocale;
                        break;
                    case 4:
                        translationLanguage = LanguageCode.CATALAN;
                        translateLocale = catalanLocale;
                        break;
                    case 5:
                        translationLanguage = LanguageCode.CHINESE_SIMPLIFIED;
                        translateLocale = Locale.SIMPLIFIED_CHINESE;
                        break;
                    case 6:
                        translationLanguage = LanguageCode.CZECH;
                        translateLocale = czechLocale;
                        break;
                    case 7:
                        translationLanguage = LanguageCode.DANISH;
                        translateLocale = danishLocale;
                        break;
                    case 8:
                        translationLanguage = LanguageCode.DUTCH;
                        translateLocale = dutchLocale;

                        break;
                    case 9:
                        translationLanguage = LanguageCode.ENGLISH;
                        translateLocale = Locale.ENGLISH;
                        break;
                    case 10:
                        translationLanguage = LanguageCode.ESTONIAN;
                        translateLocale = estonianLocale;
                        break;
                    case 11:
                        translationLanguage = LanguageCode.FRENCH;
                        translateLocale = Locale.FRENCH;
                        break;
                    case 12:
                        translationLanguage = LanguageCode.FILIPINO;
                        translateLocale = filipinoLocale;
                        break;
                    case 13:
                        translationLanguage = LanguageCode.FINNISH;
                        translateLocale = finnishLocale;
                        break;
                    case 14:
                        translationLanguage = LanguageCode.GERMAN;
                        translateLocale = Locale.GERMAN;
                        break;
                    case 15:
                        translationLanguage = LanguageCode.GREEK;
                        translateLocale = greekLocale;
                        break;
                    case 16:
                        translationLanguage = LanguageCode.GUJARATI;
                        translateLocale = gujaratiLocale;
                        break;
                    case 17:
                        translationLanguage = LanguageCode.HAITIAN_CREOLE;
                        translateLocale = haitianLocale;
                        break;
                    case 18:
                        translationLanguage = LanguageCode.HEBREW;
                        translateLocale = hebrewLocale;
                        break;
                    case 19:
                        translationLanguage = LanguageCode.HINDI;
                        translateLocale = hindiLocale;
                        break;
                    case 20:
                        translationLanguage = LanguageCode.HUNGARIAN;
                        translateLocale = hungarianLocale;
                        break;
                    case 21:
                        translationLanguage = LanguageCode.INDONESIAN;
                        translateLocale = indonesianLocale;
                        break;
                    case 22:
                        translationLanguage = LanguageCode.ITALIAN;
                        translateLocale = Locale.ITALIAN;
                        break;
                    case 23:
                        translationLanguage = LanguageCode.JAPANESE;
                        translateLocale = Locale.JAPANESE;
                        break;
                    case 24:
                        translationLanguage = LanguageCode.KANNADA;
                        translateLocale = kannadaLocale;
                        break;
                    case 25:
                        translationLanguage = LanguageCode.KHMER;
                        translateLocale = khmerLocale;
                        break;
                    case 26:
                        translationLanguage = LanguageCode.KOREAN;
                        translateLocale = Locale.KOREAN;
                        break;
                    case 27:
                        translationLanguage = LanguageCode.LATVIAN;
                        translateLocale = latvianLocale;
                        break;
                    case 28:
                        translationLanguage = LanguageCode.LITHUANIAN;
                        translateLocale = lithuanianLocale;
                        break;
                    case 29:
                        translationLanguage = LanguageCode.MALAY;
                        translateLocale = malayLocale;
                        break;
                    case 30:
                        translationLanguage = LanguageCode.MALAYALAM;
                        translateLocale = malayalamLocale;
                        break;
                    case 31:
                        translationLanguage = LanguageCode.MARATHI;
                        translateLocale = marathiLocale;
                        break;
                    case 32:
                        translationLanguage = LanguageCode.NEPALI;
                        translateLocale = nepaliLocale;
                        break;
                    case 33:
                        translationLanguage = LanguageCode.NORWEGIAN;
                        translateLocale = norwegianLocale;
                        break;
                    case 34:
                        translationLanguage = LanguageCode.PERSIAN;
                        translateLocale = persianLocale;
                        break;
                    case 35:
                        translationLanguage = LanguageCode.POLISH;
                        translateLocale = polishLocale;
                        break;
                    case 36:
                        translationLanguage = LanguageCode.PORTUGUESE;
                        translateLocale = portugueseLocale;
                        break;
                    case 37:
                        translationLanguage = LanguageCode.PUNJABI;
                        translateLocale = punjabiLocale;
                        break;
                    case 38:
                        translationLanguage = LanguageCode.ROMANIAN;
                        translateLocale = romanianLocale;
                        break;
                    case 39:
                        translationLanguage = LanguageCode.RUSSIAN;
                        translateLocale = russianLocale;
                        break;
                    case 40:
                        translationLanguage = LanguageCode.SLOVAK;
                        translateLocale = slovakLocale;
                        break;
                    case 41:
                        translationLanguage = LanguageCode.SLOVENIAN;
                        translateLocale = slovenianLocale;
                        break;
                    case 42:
                        translationLanguage = LanguageCode.SPANISH;
                        translateLocale = spanishLocale;
                        break;
                    case 43:
                        translationLanguage = LanguageCode.SWEDISH;
                        translateLocale = swedishLocale;
                        break;
                    case 44:
                        translationLanguage = LanguageCode.CHINESE_TRADITIONAL;
                        translateLocale = Locale.TRADITIONAL_CHINESE;
                        break;
                    case 45:
                        translationLanguage = LanguageCode.TAMIL;
                        translateLocale = tamilLocale;
                        break;
                    case 46:
                        translationLanguage = LanguageCode.TELUGU;
                        translateLocale = teluguLocale;
                        break;
                    case 47:
                        translationLanguage = LanguageCode.TURKISH;
                        translateLocale = turkishLocale;
                        break;
                    case 48:
                        translationLanguage = LanguageCode.THAI;
                        translateLocale = thaiLocale;
                        break;
                    case 49:
                        translationLanguage = LanguageCode.UKRAINIAN;
                        translateLocale = ukrainianLocale;
                        break;
                    case 50:
                        translationLanguage = LanguageCode.URDU;
                        translateLocale = urduLocale;
                        break;
                    case 51:
                        translationLanguage = LanguageCode.VIETNAMESE;
                        translateLocale = vietnameseLocale;
                        break;
                }
                Log.d("Language Out ", "Position " + position);
                outputLanguageIndex = position;
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        inputSpinner.setOnItemSelectedListener(new OnItemSelectedListener() {
            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Maps each input position to the spoken locale, the translation source code and
                // the recognizer tag. Position 0 means auto-detect, with English as its locale.
                switch (position) {
                    case 0:
                        speechLocale = Locale.ENGLISH;
                        speechLanguage = LanguageCode.AUTO_DETECT;
                        recognizerLanguageTag = speechLanguage.toString();
                        break;
                    case 1:
                        speechLocale = arabicLocale;
                        speechLanguage = LanguageCode.ARABIC;
                        recognizerLanguageTag = speechLanguage.toString();
                        break;
                    case 2:
                        speechLocale = bengaliLocale;
                        speechLanguage = LanguageCode.BENGALI;
                        recognizerLanguageTag = speechLanguage.toString();
                        break;
                    case 3:
                        speechLocale = bulgarianLocale;
                        speechLanguage = LanguageCode.BULGARIAN;
                        recognizerLanguageTag = speechLanguage.toString();
                        break;
                    case 4:
                        speechLocale = burmeseLocale;
                        speechLanguage = LanguageCode.BURMESE;
                        recognizerLanguageTag = speechLanguage.toString();
                        break;
                    case 5:
                        speechLocale = catalanLocale;
                        speechLanguage = LanguageCode.CATALAN;
                        recognizerLanguageTag = speechLanguage.toString();
                        break;
                    case 6:
                        speechLocale = Locale.SIMPLIFIED_CHINESE;
                        speechLanguage = LanguageCode.CHINESE_SIMPLIFIED;
                        // The recognizer gets an explicit script-and-region tag here instead of
                        // the translation code.
                        recognizerLanguageTag = "cmn-Hans-CN";
                        break;
                    case 7:
                        speechLocale = czechLocale;
                        speechLanguage = LanguageCode.CZECH;
                        recognizerLanguageTag = speechLanguage.toString();
                        break;
                    case 8:
                        speechLocale = danishLocale;
                        speechLanguage = LanguageCode.DANISH;
                        recognizerLanguageTag = speechLanguage.toString();
                        break;
                    case 9:
                        speechLocale = dutchLocale;
                        speechLanguage = LanguageCode.DUTCH;
                        recognizerLanguageTag = speechLanguage.toString();
                        break;
                    case 10:
                        speechLocale = Locale.ENGLISH;
                        speechLanguage = LanguageCode.ENGLISH;
                        recognizerLanguageTag = speechLanguage.toString();
                        break;
                    case 11:
                        speechLocale = estonianLocale;
                        speechLanguage = LanguageCode.ESTONIAN;
                        recognizerLanguageTag = speechLanguage.toString();
                        break;
                    case 12:
                        speechLocale = Locale.FRENCH;
                        speechLanguage = LanguageCode.FRENCH;
                        recognizerLanguageTag = speechLanguage.toString();
                        break;
                    case 13:
                        speechLocale = filipinoLocale;
                        speechLanguage = LanguageCode.FILIPINO;
                        // The recognizer gets an explicit region tag for Filipino instead of the
                        // translation code.
                        recognizerLanguageTag = "fil-PH";
                        break;
                    case 14:
                        speechLocale = finnishLocale;
                        speechLanguage = LanguageCode.FINNISH;
                        recognizerLanguageTag = speechLanguage.toString();
                        break;
                    case 15:
                        speechLocale = Locale.GERMAN;
                        speechLanguage = LanguageCode.GERMAN;
                        recognizerLanguageTag = speechLanguage.toString();
                        break;
                    case 16:
                        speechLocale = greekLocale;
                        speechLanguage = LanguageCode.GREEK;
                        recognizerLanguageTag = speechLanguage.toString();
                        break;
                    case 17:
                        speechLocale = gujaratiLocale;
                        speechLanguage = LanguageCode.GUJARATI;
                        recognizerLanguageTag = speechLanguage.toString();
                        break;
                    case 18:
                        speechLocale = haitianLocale;
                        speechLanguage = LanguageCode.HAITIAN_CREOLE;
                        recognizerLanguageTag = speechLanguage.toString();
                        break;
                    case 19:
                        speechLocale = hebrewLocale;
                        speechLanguage = LanguageCode.HEBREW;
                        recognizerLanguageTag = speechLanguage.toString();
                        break;
                    case 20:
                        speechLocale = hindiLocale;
                        speechLanguage = LanguageCode.HINDI;
                        recognizerLanguageTag = speechLanguage.toString();
                        break;
                    case 21:
                        speechLocale = hungarianLocale;
                        speechLanguage = LanguageCode.HUNGARIAN;
                        recognizerLanguageTag = speechLanguage.toString();
                        break;
                    case 22:
                        speechLocale = indonesianLocale;
                        speechLanguage = LanguageCode.INDONESIAN;
                        recognizerLanguageTag = speechLanguage.toString();
                        break;
                    case 23:
                        speechLocale = Locale.ITALIAN;
                        speechLanguage = LanguageCode.ITALIAN;
                        recognizerLanguageTag = speechLanguage.toString();
                        break;
                    case 24:
                        speechLocale = Locale.JAPANESE;
                        speechLanguage = LanguageCode.JAPANESE;
                        recognizerLanguageTag = speechLanguage.toString();
                        break;
                    case 25:
                        speechLocale = kannadaLocale;
                        speechLanguage = LanguageCode.KANNADA;
                        recognizerLanguageTag = speechLanguage.toString();
                        break;
                    case 26:
                        speechLocale = khmerLocale;
                        speechLanguage = LanguageCode.KHMER;
                        recognizerLanguageTag = speechLanguage.toString();
                        break;
                    case 27:
                        speechLocale = Locale.KOREAN;
                        speechLanguage = LanguageCode.KOREAN;
                        recognizerLanguageTag = speechLanguage.toString();
                        break;
                    case 28:
                        speechLocale = latvianLocale;
                        speechLanguage = LanguageCode.LATVIAN;
                        recognizerLanguageTag = speechLanguage.toString();
                        break;
                    case 29:
                        speechLocale = lithuanianLocale;
                        speechLanguage = LanguageCode.LITHUANIAN;
                        recognizerLanguageTag = speechLanguage.toString();
                        break;
                    case 30:
                        speechLocale = malayLocale;
                        speechLanguage = LanguageCode.MALAY;
                        recognizerLanguageTag = speechLanguage.toString();
                        break;
                    case 31:
                        speechLocale = malayalamLocale;
                        speechLanguage = LanguageCode.MALAYALAM;
                        recognizerLanguageTag = speechLanguage.toString();
                        break;
                    case 32:
                        speechLocale = marathiLocale;
                        speechLanguage = LanguageCode.MARATHI;
                        recognizerLanguageTag = speechLanguage.toString();
                        break;
                    case 33:
                        speechLocale = nepaliLocale;
                        speechLanguage = LanguageCode.NEPALI;
                        recognizerLanguageTag = speechLanguage.toString();
                        break;
                    case 34:
                        speechLocale = norwegianLocale;
                        speechLanguage = LanguageCode.NORWEGIAN;
                        recognizerLanguageTag = speechLanguage.toString();
                        break;
                    case 35:
                        speechLocale = persianLocale;
                        speechLanguage = LanguageCode.PERSIAN;
                        recognizerLanguageTag = speechLanguage.toString();
                        break;
                    case 36:
                        speechLocale = polishLocale;
                        speechLanguage = LanguageCode.POLISH;
                        recognizerLanguageTag = speechLanguage.toString();
                        break;
                    case 37:
                        speechLocale = portugueseLocale;
                        speechLanguage = LanguageCode.PORTUGUESE;
                        recognizerLanguageTag = speechLanguage.toString();
                        break;
                    case 38:
                        speechLocale = punjabiLocale;
                        speechLanguage = LanguageCode.PUNJABI;
                        recognizerLanguageTag = speechLanguage.toString();
                        break;
                    case 39:
                        speechLocale = romanianLocale;
                        speechLanguage = LanguageCode.ROMANIAN;
                        recognizerLanguageTag = speechLanguage.toString();
                        break;
                    case 40:
                        speechLocale = russianLocale;
                        speechLanguage = LanguageCode.RUSSIAN;
                        recognizerLanguageTag = speechLanguage.toString();
                        break;
                    case 41:
                        speechLocale = slovakLocale;
                        speechLanguage = LanguageCode.SLOVAK;
                        recognizerLanguageTag = speechLanguage.toString();
                        break;
                    case 42:
                        speechLocale = slovenianLocale;
                        speechLanguage = LanguageCode.SLOVENIAN;
                        recognizerLanguageTag = speechLanguage.toString();
                        break;
                    case 43:
                        speechLocale = spanishLocale;
                        speechLanguage = LanguageCode.SPANISH;
                        recognizerLanguageTag = speechLanguage.toString();
                        break;
                    case 44:
                        speechLocale = swedishLocale;
                        speechLanguage = LanguageCode.SWEDISH;
                        recognizerLanguageTag = speechLanguage.toString();
                        break;
                    case 45:
                        speechLocale = Locale.TRADITIONAL_CHINESE;
                        speechLanguage = LanguageCode.CHINESE_TRADITIONAL;
                        recognizerLanguageTag = "cmn-Hant-TW";
                        break;
                    case 46:
                        speechLocale = tamilLocale;
                        speechLanguage = LanguageCode.TAMIL;
                        recognizerLanguageTag = speechLanguage.toString();
                        break;
                    case 47:
                        speechLocale = teluguLocale;
                        speechLanguage = LanguageCode.TELUGU;
                        recognizerLanguageTag = speechLanguage.toString();
                        break;
                    case 48:
                        speechLocale = turkishLocale;
                        speechLanguage = LanguageCode.TURKISH;
                        recognizerLanguageTag = speechLanguage.toString();
                        break;
                    case 49:
                        speechLocale = thaiLocale;
                        speechLanguage = LanguageCode.THAI;
                        recognizerLanguageTag = speechLanguage.toString();
                        break;
                    case 50:
                        speechLocale = ukrainianLocale;
                        speechLanguage = LanguageCode.UKRAINIAN;
                        recognizerLanguageTag = speechLanguage.toString();
                        break;
                    case 51:
                        speechLocale = urduLocale;
                        speechLanguage = LanguageCode.URDU;
                        recognizerLanguageTag = speechLanguage.toString();
                        break;
                    case 52:
                        speechLocale = vietnameseLocale;
                        speechLanguage = LanguageCode.VIETNAMESE;
                        recognizerLanguageTag = speechLanguage.toString();
                        break;
                }
                Log.d("Language in ", "Position " + position);
                // Saves the position held before this change, or 4 if it was auto-detect, so the
                // speak toggle can return to a concrete language.
                if (inputLanguageIndex > 0) lastInputLanguageIndex = inputLanguageIndex;
                else lastInputLanguageIndex = 4;
                inputLanguageIndex = position;
                // The lookup uses the display name at the new position, so speaking is offered
                // only for names absent from noVoiceLanguages.
                if (!Arrays.asList(noVoiceLanguages).contains(inputLanguages[inputLanguageIndex])) {
                    speakToggle.setVisibility(View.VISIBLE);
                } else {
                    speakToggle.setVisibility(View.INVISIBLE);
                }
                // Any input change hides the listening overlay.
                voiceOverlay.setVisibility(View.INVISIBLE);
            }
        });
        // Swaps languages when the rotate animation starts. Because the input list has auto-detect
        // at 0, output o becomes input o + 1 and input i becomes output i - 1; an input at 0 maps
        // to output 3. For example, input 10 (English) with output 5 (Simplified Chinese) becomes
        // input 6 (Simplified Chinese) and output 9 (English).
        swapButton.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                Animation anim = AnimationUtils.loadAnimation(v.getContext(), R.anim.anim_rotate);
                anim.setAnimationListener(new AnimationListener() {

                    @Override
                    public void onAnimationStart(Animation animation) {
                        vibrator.vibrate(50);
                        int input = inputSpinner.getSelectedItemPosition();
                        int output = outputSpinner.getSelectedItemPosition();
                        output += 1;
                        if (input > 0) input -= 1;
                        else  input = 3;
                        inputSpinner.setSelection(output);
                        outputSpinner.setSelection(input);
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                    }
                });
                swapButton.startAnimation(anim);
            }
        });
        // Fires on every check change, including setChecked(false) from onResults, onError,
        // onPause and the offline branch below. When online, each change first builds a new
        // speakDialog and re-requests the microphone permission; checking starts listening, and
        // unchecking destroys the recognizer.
        speakToggle.setOnCheckedChangeListener(new OnCheckedChangeListener() {
            public void onCheckedChanged(CompoundButton button, boolean isChecked) {
                if (!isNetworkConnected()) {
                    showBottomToast("Check Your Internet Connection!!", Toast.LENGTH_SHORT);
                } else {
                    // The new dialog replaces the earlier one and shows the current input language
                    // name; onReadyForSpeech shows it.
                    speakDialog = new Dialog(VoiceTransActivity.this);
                    LayoutInflater inflater = LayoutInflater.from(getApplicationContext());
                    View view = inflater.inflate(R.layout.speackdilog, null);
                    speakDialog.setContentView(view);
                    TextView txtspeak = view.findViewById(R.id.txtspeak);
                    TextView txtdialoglang = view.findViewById(R.id.dialoglang);

                    txtdialoglang.setText(inputLanguages[inputLanguageIndex]);
                    txtdialoglang.setTypeface(mediumTypeface);
                    txtspeak.setTypeface(mediumTypeface);

                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        ungrantedPermissions = filterRequestablePermissions(new ArrayList<String>(Arrays.asList(requiredPermissions)));
                        if (ungrantedPermissions.size() > 0) {
                            requestPermissions(ungrantedPermissions.toArray(new String[ungrantedPermissions.size()]), 200);
                        }
                    }
                    // Checking starts a session only when a recognizer exists and the network
                    // check passes again. Otherwise the toggle is reset with a toast, or the
                    // install prompt is shown.
                    if (isChecked) {

                        if (recognitionAvailable) {
                            if (isNetworkConnected()) {
                                // The recognizer is given recognizerLanguageTag, which has no
                                // concrete language under auto-detect. So the spinner is moved
                                // back to the last concrete input position. The spinner calls its
                                // listener only on a later layout, so the listener, which sets
                                // speechLanguage and recognizerLanguageTag, is run here at once.
                                if (speechLanguage.equals(LanguageCode.AUTO_DETECT)) {
                                    inputSpinner.setSelection(lastInputLanguageIndex);
                                    inputSpinner.getOnItemSelectedListener().onItemSelected(inputSpinner, null, inputSpinner.getSelectedItemPosition(), inputSpinner.getSelectedItemId());
                                }

                                try {
                                    if (vibrator.hasVibrator()) {
                                        vibrator.vibrate(40);
                                    }
                                    // This sets the web-search language model, at most 5
                                    // hypotheses, and a minimum utterance length of 3000 ms.
                                    Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
                                    intent.putExtra(
                                            RecognizerIntent.EXTRA_LANGUAGE_MODEL,
                                            RecognizerIntent.LANGUAGE_MODEL_WEB_SEARCH);
                                    intent.putExtra(
                                            RecognizerIntent.EXTRA_CALLING_PACKAGE, getPackageName());
                                    intent.putExtra(RecognizerIntent.EXTRA_MAX_RESULTS, 5);
                                    intent.putExtra(
                                            RecognizerIntent.EXTRA_SPEECH_INPUT_MINIMUM_LENGTH_MILLIS,
                                            3000);
                                    // Carries the concrete tag that the auto-detect handling above
                                    // guarantees.
                                    intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE, recognizerLanguageTag);
                                    recognizerIntent = intent;
                                    // The intent is saved first so onError can restart with it.
                                    // The listener is attached right after the start call.
                                    speechRecognizer.startListening(intent);
                                    speechRecognizer.setRecognitionListener(recognitionListener);
                                } catch (Exception e) {
                                    showBottomToast(e.getMessage(), Toast.LENGTH_LONG);
                                }

                            } else {
                                // This branch runs when the network drops between the outer check
                                // and this one. The toggle is unchecked, and that re-enters this
                                // listener on the unchecked path.
                                if (speakDialog.isShowing()) {
                                    speakDialog.dismiss();
                                }
                                speakToggle.setChecked(false);
                                showBottomToast("Opps! No Internet Access, Please Try Again", Toast.LENGTH_LONG);
                            }
                        } else {
                            buildInstallVoiceDialog().show();
                        }
                        Log.d("tgvoid", "onTrue");

                    } else {

                        // Unchecking destroys the recognizer that onCreate created.
                        if (recognitionAvailable) {
                            speechRecognizer.destroy();
                        } else {
                            buildInstallVoiceDialog().show();
                        }
                        Log.d("tgvoid", "onFalse");
                    }

                }
            }
        });

        // Clears both the source and output text views. The stored history and translatedText are
        // not changed.
        deleteButton.setOnClickListener(new OnClickListener() {
            public void onClick(View view) {
                outputText.setText("");
                inputText.setText("");
            }
        });
        // Saved indexes are moved forward only for users who have already translated. A fresh
        // install keeps its defaults, and both branches clear the flag. Worked through: a saved
        // input of 10 becomes 12 inside the guarded block and 13 after the increment below, and a
        // saved output of 9 becomes 10. Indexes of 4 or less, and the last index, skip the guarded
        // steps. The input index still gets the single increment, so 3 becomes 4.
        if (newLanguagesPending && translationCount > 0) {
            if (outputLanguageIndex > 4 && outputLanguageIndex < outputLanguages.length - 1)
                outputLanguageIndex++;

            if (inputLanguageIndex > 4 && inputLanguageIndex < inputLanguages.length - 1) {
                inputLanguageIndex += 2;
                outputSpinner.setSelection(outputLanguageIndex);
                inputSpinner.setSelection(inputLanguageIndex);
            }
            inputLanguageIndex++;

            outputSpinner.setSelection(outputLanguageIndex);
            inputSpinner.setSelection(inputLanguageIndex);
            newLanguagesPending = false;
        } else {
            newLanguagesPending = false;
        }
    }

    /**
     * Inflates the menu whose items onOptionsItemSelected handles.
     */
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main_menu, menu);
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Releases resources in this order: speech engine, history database, adapter, recognizer, and
     * any dialog still open, before the super call.
     */
    protected void onDestroy() {
        if (tts != null) {
            tts.stop();
            tts.shutdown();
        }
        historyDatabase.close();
        historyAdapter.release();
        if (speechRecognizer != null) {
            speechRecognizer.destroy();
        }
        if ((activeDialog != null) && (activeDialog.isShowing())) {
            activeDialog.cancel();
        }
        Log.d("MainActivity", "onDestroy");
        super.onDestroy();
    }


    /**
     * Each menu id is checked on its own: rate opens the store listing, share sends the store link
     * as text, and more opens the developer's store page. Every item is also passed to super.
     */
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        int itemId = menuItem.getItemId();
        if (itemId == R.id.rateus) {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + getPackageName())));
        }
        if (itemId == R.id.shareapp) {
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_SEND);
            intent.setType("text/plain");
            intent.putExtra(Intent.EXTRA_TEXT, "Get Free App at here : \nhttps://play.google.com/store/apps/details?id=" + getPackageName());
            startActivity(intent);
        }
        if (itemId == R.id.moreapp) {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/developer?id=Example+Studio")));
        }
        return super.onOptionsItemSelected(menuItem);
    }

    /**
     * Ends an active session by closing the listening dialog and unchecking the toggle, which runs
     * the toggle listener's unchecked branch. It then saves counters, flags and spinner positions
     * under the keys onCreate reads.
     */
    protected void onPause() {
        if (speakToggle.isChecked()) {
            try {
                if (speakDialog.isShowing()) speakDialog.dismiss();
            } catch (Exception e) {
                e.printStackTrace();
            }
            speakToggle.setChecked(false);
        }
        if (toast != null) {
            toast.cancel();
        }
        prefsEditor = this.getSharedPreferences("quanly_request", MODE_PRIVATE).edit();
        prefsEditor.putInt("sorequest", this.translationCount);
        prefsEditor.putBoolean("rated", rated);
        prefsEditor.putBoolean("newlang_fil", newLanguagesPending);
        prefsEditor.putInt("LanguageIn", this.inputLanguageIndex);
        prefsEditor.putInt("LanguageOut", this.outputLanguageIndex);
        prefsEditor.putBoolean("newupdate", newUpdate);
        prefsEditor.putString("latestVersion", latestAppVersion);
        prefsEditor.putString("remindVersion", remindVersion);
        // apply writes in the background, so pausing is not delayed by disk access.
        prefsEditor.apply();
        Log.d("MainActivity", "onPause");
        super.onPause();

    }

    /**
     * Handles only request codes 20 (gallery) and 21 (camera). A grant opens the matching picker,
     * and a denial shows a toast. The code 200 used for the microphone request matches neither
     * case, so its result only reaches super.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case 20:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    openGallery();
                    break;
                }
                Toast.makeText(this, "Permission Denied!", Toast.LENGTH_SHORT).show();
                return;
            case 21:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    openCamera();
                    break;
                }
                Toast.makeText(this, "Permission Denied!", Toast.LENGTH_SHORT).show();
                return;
        }

    }

    /**
     * Reapplies the saved spinner positions and checks again for the text-to-speech engine,
     * showing the install prompt whenever it is missing.
     */
    protected void onResume() {
        this.outputSpinner.setSelection(this.outputLanguageIndex);
        this.inputSpinner.setSelection(this.inputLanguageIndex);
        Log.d("MainActivity", "onResume");
        this.ttsInstalled = isPackageInstalled("com.google.android.tts");
        if (!this.ttsInstalled) {
            buildInstallTtsDialog().show();
        }
        super.onResume();
    }

    protected void onStop() {
        super.onStop();
        Log.d("MainActivity", "onStop");
    }

    /**
     * Starts a fresh interstitial load with an empty request.
     */
    private void loadInterstitialAd() {
        interstitialAd.loadAd(new AdRequest.Builder().build());

    }

    /**
     * Paces interstitials with the static AppGlobals.voiceCount, which is shared across activity
     * instances. It is called in onCreate and after each parsed reply. If the count stands at 1,
     * three calls raise it to 4, the fourth call shows the ad and sets it back to 1, and that
     * cycle repeats.
     */
    private void showInterstitialIfDue() {
        if (!interstitialAd.isLoaded()) {
            loadInterstitialAd();
        }
        if (AppGlobals.voiceCount > 3) {
            AppGlobals.voiceCount = 1;
            interstitialAd.show();
            // The listener set here starts a new load once the shown ad is closed, so the next due
            // call has an ad ready.
            interstitialAd.setAdListener(new AdListener() {
                @Override
                public void onAdClosed() {
                    if (!interstitialAd.isLoaded()) {
                        loadInterstitialAd();
                    }
                }
            });
            Log.d("Global.voicecount", "....." + AppGlobals.voiceCount);
        } else {
            AppGlobals.voiceCount++;
            if (!interstitialAd.isLoaded()) {
                loadInterstitialAd();
            }
        }
    }

    /**
     * One grow tick. It reads rmsLevel at run time, so a newer reading changes the target between
     * ticks.
     */
    class GrowRunnable implements Runnable {
        public void run() {
            growVolume(rmsLevel);
        }
    }

    /**
     * One decay tick, which also reads the current rmsLevel as its target.
     */
    class DecayRunnable implements Runnable {
        public void run() {
            decayVolume(rmsLevel);
        }
    }

    /**
     * Carries one translation request. onPreExecute shows the progress dialog on the UI thread,
     * doInBackground fetches the URL off it, and onPostExecute parses, displays, stores and counts
     * on the UI thread.
     */
    private class TranslateTask extends AsyncTask<String, Void, String> {
        protected String doInBackground(String... parameters) {
            return fetchUrl(parameters[0]);
        }

        protected void onPostExecute(String response) {
            // fetchUrl returns exactly this sentinel when its request throws, which means a
            // connection failure.
            if (response.equals("[\"ERROR\"]")) {
                Toast.makeText(getBaseContext(), getResources().getString(R.string.connectionfail), Toast.LENGTH_LONG).show();
                translatingDialog.dismiss();
                progressBar.setVisibility(View.GONE);

            } else {
                try {
                    // Joins the first string of each entry in the first array. For example,
                    // [[["Hola ","Hello "],["mundo","world"]]] gives "Hola mundo". A reply of
                    // another shape throws, and the catch block at the end shows the error toast.
                    JSONArray result = new JSONArray(response);
                    String translation = "";
                    for (int i = 0; i < result.getJSONArray(0).length(); i++) {
                        JSONArray segment = result.getJSONArray(0).getJSONArray(i);
                        translation = translation + segment.getString(0);
                    }
                    Log.d("speechtotext", "onTraslate with server " + randomIndex);
                    vibrator.vibrate(100);
                    translatedText = translation;

                    // An empty join counts as a failed translation: nothing is shown, stored or
                    // counted.
                    if (translatedText.isEmpty()) {
                        showBottomToast("Error Translating, Please Try Again!", Toast.LENGTH_LONG);
                        randomIndex = randomInRange(0, 25);
                    } else {
                        outputText.setText(translation);
                        vibrator.vibrate(100);
                        showCenterToast(translation, Toast.LENGTH_SHORT);
                        // The placeholder id 0 is replaced by the row id that the database
                        // returns, before the item goes to the top of the history adapter.
                        HistoryItem historyItem = new HistoryItem(0, inputLanguages[inputLanguageIndex], outputLanguages[outputLanguageIndex], selectedText, translatedText, speechLocale.toString(), translateLocale.toString());
                        long rowId = historyDatabase.addItem(historyItem);
                        historyItem.setId(rowId);
                        historyAdapter.insert(historyItem, 0);
                        Log.d("ID OF ITEM ADD", String.valueOf(historyItem.getId()));
                        // With count 24, both checks below pass, and while rated is false the
                        // share notification and the rate dialog appear together.
                        translationCount++;
                        if (translationCount % 8 == 0) {
                            showShareNotification("Do You Love Voice Translator?", "Share it to your friends and learn more languages together.");
                        }
                        if ((translationCount % 6 == 0) && (!rated)) {
                            buildRateDialog().show();
                        }
                    }

                    // The progress dialog and spinner are hidden on both the empty and the
                    // non-empty path, before the ad and engine checks.
                    translatingDialog.dismiss();
                    progressBar.setVisibility(View.GONE);
                    showInterstitialIfDue();
                    if (!ttsInstalled) {
                        buildInstallTtsDialog().show();
                    }
                } catch (Exception e) {
                    Log.d("JSONFeedTask", e.getLocalizedMessage());
                    showBottomToast("Error Translating, Please Try Again!", Toast.LENGTH_LONG);
                    translatingDialog.dismiss();
                    progressBar.setVisibility(View.GONE);
                }
            }
        }

        /**
         * Runs on the UI thread before the fetch. It closes the listening dialog and shows a modal
         * "Translating..." dialog.
         */
        protected void onPreExecute() {
            if (speakDialog.isShowing()) speakDialog.dismiss();
            translatingDialog = ProgressDialog.show(VoiceTransActivity.this, "", "Translating...");
            translatingDialog.setOnKeyListener(new OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface arg0, int keyCode, KeyEvent event) {
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        translatingDialog.dismiss();
                    }
                    // Returning true consumes every key. Back closes the dialog while the request
                    // keeps running, and onPostExecute still updates the screen.
                    return true;
                }
            });
        }
    }

    /**
     * Recognizer callbacks for the session started by the speak toggle. They drive the listening
     * dialog, the overlay, the one-time restart, the sound-level meter and the hand-off of results
     * to translation.
     */
    class SpeechListener implements RecognitionListener {
        public void onBeginningOfSpeech() {
            Log.d("speechtotext", "onBeginningOfSpeech");
        }

        public void onBufferReceived(byte[] buffer) {
            Log.d("speechtotext", "onBufferReceiverd");
        }

        /**
         * When speech ends, the dialog and overlay are hidden while the recognizer is still
         * producing results.
         */
        public void onEndOfSpeech() {
            if (speakDialog.isShowing()) speakDialog.dismiss();
            voiceOverlay.setVisibility(View.GONE);
            Log.d("speechtotext", "onEndOfSpeech");
        }

        /**
         * isListening tells apart errors that arrive before listening began from those that end a
         * session. Before onReadyForSpeech or onRmsChanged has set it, the error is swallowed once:
         * the restart with the saved intent sets it, so a further error ends the session. After
         * that, the toggle is unchecked and a message is shown. ERROR_AUDIO (3) on API 23 and above
         * opens the microphone permission dialog instead, and isListening is not reset there.
         */
        public void onError(int errorCode) {
            vibrator.vibrate(40);
            if (isListening) {
                if (speakDialog.isShowing()) speakDialog.dismiss();
                speakToggle.setChecked(false);
                speakToggle.setVisibility(View.VISIBLE);
                if ((errorCode == SpeechRecognizer.ERROR_AUDIO) && (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)) {
                    buildMicPermissionDialog().show();
                } else {
                    if (speakDialog.isShowing()) speakDialog.dismiss();
                    String message = VoiceTransActivity.errorMessageFor(errorCode);
                    Log.d("speechtotext", "FAILED " + message);
                    showBottomToast(message, Toast.LENGTH_LONG);
                    isListening = false;
                }
            } else {
                // recognizerIntent is the intent saved by the last press of the speak toggle. This
                // retry runs once: the next error, before or after listening begins, ends the
                // session.
                isListening = true;
                speechRecognizer.startListening(recognizerIntent);
                Log.d("speechtotext", "bị Repeat nè .....");
            }
        }

        /**
         * Recognizer events and partial results are not used; only final results are handled.
         */
        public void onEvent(int i, Bundle bundle) {
        }

        public void onPartialResults(Bundle bundle) {
        }

        /**
         * The recognizer is ready, so the overlay and listening dialog are shown, and isListening
         * is set so a later error ends the session.
         */
        public void onReadyForSpeech(Bundle bundle) {
            Log.d("speechtotext", "onReadyForSpeech");
            voiceOverlay.setVisibility(View.VISIBLE);
            isListening = true;
            speakDialog.show();
            showBottomToast("Let's Speak", Toast.LENGTH_LONG);
        }

        /**
         * Ends the session, then translates the single hypothesis directly or offers more than one
         * (at most 5 were requested) in the picker. Unchecking the toggle re-enters the toggle
         * listener on its unchecked path.
         */
        public void onResults(Bundle bundle) {
            Log.d("speechtotext", "onResults");
            if (speakDialog.isShowing()) speakDialog.dismiss();
            isListening = false;
            speakToggle.setChecked(false);
            ArrayList<String> results = bundle.getStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION);
            int resultCount = 0;
            if (results != null) {
                resultCount = results.size();
            }

            // With exactly one hypothesis, it is stored as selectedText so the history entry
            // records it, and then translated.
            if (resultCount == 1) {
                selectedText = results.get(0);
                translateSpokenText(selectedText);
            } else {
                Dialog suggestionDialog = buildSuggestionDialog(results);
                suggestionDialog.show();
            }
        }

        /**
         * Turns each sound reading into a meter target. A rise cancels decay and starts growth; a
         * drop cancels growth and starts decay. In both cases peakLevel takes the new level.
         */
        public void onRmsChanged(float rmsdB) {
            isListening = true;
            Log.i("speechtotext", "onRmsChanged: " + rmsdB);
            // A negative reading is treated as 2.0, which gives a level of 2000.
            if (rmsdB < 0) rmsdB = 2.0f;
            // (rmsdB * 10000 / 10) is rmsdB * 1000, so rmsdB = 4.5 gives 4500.
            int level = (int) (rmsdB * 10000 / 10);
            // Readings that repeat the current level are ignored, and so are readings above 10000,
            // which is rmsdB above 10.
            if ((rmsLevel != level) && (level <= 10000)) {
                rmsLevel = level;
                if (rmsLevel > peakLevel) {
                    decayHandler.removeCallbacks(decayRunnable);
                    peakLevel = rmsLevel;
                    growHandler.post(growRunnable);
                } else {
                    growHandler.removeCallbacks(growRunnable);
                    peakLevel = rmsLevel;
                    decayHandler.post(decayRunnable);
                }
            }
        }
    }

    /**
     * Asks the recognizer to stop capturing. Results or an error then arrive through
     * SpeechListener.
     */
    class StopListeningClickListener implements View.OnClickListener {
        public void onClick(View view) {
            speechRecognizer.stopListening();
        }
    }
}
