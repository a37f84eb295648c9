/*
 * Renders one phone-sized frame in native graphics mode, so the picture holds real pixels. The
 * endpoint runs and translate.url is set before the activity is built, so any translate request
 * during startup goes to the local server.
 */
package com.app.voice.translator.convert.all.language.translate;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import translate.TranslateEndpoint;

/**
 * The start (README): does the host's part only. It starts the translate stand-in, points the
 * translate.url setting at it, launches VoiceTransActivity through its whole start lifecycle, and
 * draws the screen into target/voice-translator.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {
    @Test
    public void start() throws Exception {
        TranslateEndpoint endpoint = new TranslateEndpoint(0);
        System.setProperty("translate.url", endpoint.baseUrl());
        // setup() runs create, start, post-create, resume and visible, so the window has a decor
        // view to draw.
        VoiceTransActivity activity = Robolectric.buildActivity(VoiceTransActivity.class).setup().get();
        View decor = activity.getWindow().getDecorView();
        // Exact specs force a 1080 by 1920 measure, and layout must follow with the same bounds
        // before draw, or the views keep zero size and the bitmap stays blank.
        decor.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        decor.layout(0, 0, 1080, 1920);
        Bitmap bitmap = Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        File picture = new File("target/voice-translator.png");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            // PNG is lossless, so quality 100 has no effect; the target directory must already
            // exist, or the stream constructor throws.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Picture of the screen: " + picture.getAbsolutePath());
        // Stops the HTTP server so its port is released.
        endpoint.stop();
    }
}
