/*
 * Checks TextToSpeechManager through Robolectric's shadow of the engine held in its tts field. It
 * covers the init answer, setting language and rate, queued speaking with its progress callbacks,
 * and stop and shutdown. Every outcome goes to the game object named at construction, so the tests
 * compare UnityPlayer.messages, which setUp clears because it is static.
 */
package com.brirovan.texttospeech;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.speech.tts.TextToSpeech;

import com.unity3d.player.UnityPlayer;

import java.util.Arrays;
import java.util.Locale;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowTextToSpeech;

@RunWith(RobolectricTestRunner.class)
public class TextToSpeechManagerTest
{
    private static final String STATUS = "Speaker.OnStatus: ";
    private final Context context = RuntimeEnvironment.getApplication();
    private TextToSpeechManager manager;
    private ShadowTextToSpeech engine;

    @Before
    public void setUp()
    {
        UnityPlayer.messages.clear();
        manager = new TextToSpeechManager(context, "Speaker", "OnStatus", "OnDone");
        // The shadow wraps the manager's first engine; replacing tts later does not change what
        // this shadow points to.
        engine = shadowOf(manager.tts);
    }

    @Test
    public void reportsTheEnginesInitAnswer()
    {
        engine.getOnInitListener().onInit(TextToSpeech.SUCCESS);
        // Each onInit call is reported, so a second answer after the first is not dropped.
        engine.getOnInitListener().onInit(TextToSpeech.ERROR);

        assertEquals(Arrays.asList(STATUS + "init: success", STATUS + "init: error"), UnityPlayer.messages);
    }

    @Test
    public void setsOnlyALanguageTheEngineTakes()
    {
        ShadowTextToSpeech.addLanguageAvailability(Locale.US);

        assertTrue(manager.TryToSetLanguage("en-US"));
        assertEquals(Locale.US, engine.getCurrentLanguage());
        assertFalse(manager.TryToSetLanguage("fr-FR"));
        // An engine that answers LANG_MISSING_DATA shows that this answer is also reported as not
        // supported.
        manager.tts = new TextToSpeech(context, null)
        {
            @Override
            public int setLanguage(Locale loc)
            {
                return LANG_MISSING_DATA;
            }
        };
        assertFalse(manager.TryToSetLanguage("de-DE"));

        assertEquals(Arrays.asList(STATUS + "Language 'en-US' set", STATUS + "Language 'fr-FR' is not supported",
                STATUS + "Language 'de-DE' is not supported"), UnityPlayer.messages);
    }

    @Test
    public void speaksInQueueAndReportsEachUtterance()
    {
        manager.Speak("Hello", "1");
        manager.Speak("World", "2");
        // Idling the main looper runs the queued utterances, so the start and done callbacks
        // follow both "speaking" lines.
        shadowOf(Looper.getMainLooper()).idle();
        // The error callback is fired by hand with an id that was never queued, and it is still
        // forwarded.
        engine.getUtteranceProgressListener().onError("3");

        // QUEUE_ADD means the second Speak waits behind the first instead of flushing it.
        assertEquals(TextToSpeech.QUEUE_ADD, engine.getQueueMode());
        assertEquals(Arrays.asList("Hello", "World"), engine.getSpokenTextList());
        // Done callbacks go to the OnDone method rather than OnStatus, and carry only the
        // utterance id.
        assertEquals(Arrays.asList(STATUS + "speaking 1", STATUS + "speaking 2", STATUS + "Utterance '1' start",
                STATUS + "Utterance '2' start", "Speaker.OnDone: 1", "Speaker.OnDone: 2", STATUS + "Error Utterance '3"),
                UnityPlayer.messages);
    }

    @Test
    public void setsOnlyARateTheEngineTakes()
    {
        assertTrue(manager.SetSpeechRate(1.5f));
        assertFalse(manager.SetSpeechRate(0f));
    }

    @Test
    public void stopsAndShutsTheEngineDown()
    {
        manager.Stop();
        manager.Shutdown();

        // These flags show that both calls reached the engine; each is also reported to Unity.
        assertTrue(engine.isStopped());
        assertTrue(engine.isShutdown());
        assertEquals(Arrays.asList(STATUS + "Stop Success", STATUS + "Shutdown"), UnityPlayer.messages);
    }
}
