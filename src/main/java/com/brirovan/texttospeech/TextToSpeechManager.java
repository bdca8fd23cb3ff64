/*
 * Wraps Android TextToSpeech for Unity, reporting progress as UnitySendMessage calls to a game
 * object and method names given at construction. The constructor creates the engine bound to the
 * Google TTS package with this object as init listener, then installs an utterance listener.
 * Initialization finishes asynchronously and onInit reports success or error to the status method.
 * Unity then calls TryToSetLanguage, SetSpeechRate and Speak, which queues text under a message
 * ID. onDone echoes that ID to the completion method so Unity can match finished utterances.
 */
package com.brirovan.texttospeech;

import android.content.Context;
import android.speech.tts.TextToSpeech;
import android.speech.tts.UtteranceProgressListener;
import android.speech.tts.Voice;

import com.unity3d.player.UnityPlayer;

import java.util.List;
import java.util.Locale;

public class TextToSpeechManager implements TextToSpeech.OnInitListener
{
    /**
     * Package name of the Google engine; passed to the TextToSpeech constructor and matched
     * against installed engines.
     */
    private static final String GOOGLEENGINE = "com.google.android.tts";
    UtteranceProgressListener utteranceProgressListener = null;

    Context context;
    TextToSpeech tts;
    /**
     * The status method receives human-readable text, while the completion method receives only
     * the utterance ID.
     */
    String callbackGameObject;
    String callbackMethodStatus;
    String callbackMethodCompletion;

    public TextToSpeechManager(Context context, String callbackGameObject, String callbackMethodStatus, String callbackMethodCompletion)
    {
        this.context = context;
        this.callbackGameObject = callbackGameObject;
        this.callbackMethodStatus = callbackMethodStatus;
        this.callbackMethodCompletion = callbackMethodCompletion;

        //Creates a TextToSpeech with the 'Google' engine
        tts = new TextToSpeech(context, this, GOOGLEENGINE);

        // onStart and onError send descriptive text to the status method, and onDone sends the
        // bare utterance ID to the completion method.
        utteranceProgressListener = new UtteranceProgressListener()
        {
            @Override
            public void onStart(String utteranceId) {
                UnityPlayer.UnitySendMessage(callbackGameObject, callbackMethodStatus, "Utterance '" + utteranceId + "' start");
            }

            @Override
            public void onDone(String utteranceId) {
                UnityPlayer.UnitySendMessage(callbackGameObject, callbackMethodCompletion, utteranceId);
            }

            @Override
            public void onError(String utteranceId) {
                UnityPlayer.UnitySendMessage(callbackGameObject, callbackMethodStatus, "Error Utterance '" + utteranceId);
            }
        };

        // Must run after the listener field is assigned, because ConfigureTTS installs whatever
        // that field holds at the time of the call.
        ConfigureTTS();
    }

    public void ConfigureTTS()
    {
        tts.setOnUtteranceProgressListener(utteranceProgressListener);
    }

    /**
     * Tries to set the language to the given language tag.
     * Returns true on success; the outcome is also reported to the status callback.
     */
    public boolean TryToSetLanguage(String languageTag)
    {
        Locale loc = Locale.forLanguageTag(languageTag);

        // A failed setLanguage is reported, and the method returns false before any voice change
        // is attempted.
        if(!isLanguageSet(tts.setLanguage(loc)))
        {
            UnityPlayer.UnitySendMessage(callbackGameObject, callbackMethodStatus, "Language '" + languageTag + "' is not supported");

            return false;
        }

        // The mapping below yields null for every tag, so setVoice is skipped and the locale set
        // above stays in effect.
        Voice voice = preferedVoiceForLanguage(languageTag);

        if(voice != null)
        {
            UnityPlayer.UnitySendMessage(callbackGameObject, callbackMethodStatus, "Custom Voice set ");
            tts.setVoice(voice);
        }

        UnityPlayer.UnitySendMessage(callbackGameObject, callbackMethodStatus, "Language '" + languageTag + "' set");

        return true;
    }

    public void Shutdown()
    {
        tts.shutdown();
        UnityPlayer.UnitySendMessage(callbackGameObject, callbackMethodStatus, "Shutdown");
    }

    @Override
    public void onInit(int errorCode)
    {
        // TextToSpeech.ERROR is -1 and SUCCESS is 0, so any negative code counts as failure.
        if(errorCode < 0)
        {
            UnityPlayer.UnitySendMessage(callbackGameObject, callbackMethodStatus, "init: error");
        }
        else
        {
            UnityPlayer.UnitySendMessage(callbackGameObject, callbackMethodStatus, "init: success");
        }
    }

    Voice preferedVoiceForLanguage(String languageTag)
    {
        switch (languageTag)
        {
            case "zh-Hans":
                return null;

            default:
                return null;
        }
    }

    public void Speak(String textToSpeak, String messageID)
    {
        UnityPlayer.UnitySendMessage(callbackGameObject, callbackMethodStatus, "speaking "+messageID);
        // QUEUE_ADD appends after utterances still playing instead of interrupting them. messageID
        // becomes the utterance ID passed back to onStart, onDone and onError.
        tts.speak(textToSpeak, TextToSpeech.QUEUE_ADD, null, messageID);
    }

    public boolean SetSpeechRate(float rate)
    {
        // True only when the engine accepts the rate: 1.0 is normal speed and 2.0 is double.
        return tts.setSpeechRate(rate) == TextToSpeech.SUCCESS;
    }

    public void Stop()
    {
        // stop discards the current utterance and all queued ones; the result is reported instead
        // of returned.
        int result = tts.stop();

        UnityPlayer.UnitySendMessage(callbackGameObject, callbackMethodStatus, "Stop "+(result == TextToSpeech.SUCCESS ? "Success" : "Error"));
    }

    /**
     * Scans the installed engines for the Google package name and stops at the first match. An
     * empty engine list yields false.
     */
    boolean supportsGoogleTextToSpeechEngine()
    {
        TextToSpeech.EngineInfo googleEngine = null;
        final List<TextToSpeech.EngineInfo> engines = tts.getEngines();
        for(TextToSpeech.EngineInfo engine : engines)
        {
            if(engine.name.equals(GOOGLEENGINE))
            {
                googleEngine = engine;
                break;
            }
        }

        return googleEngine != null;
    }

    boolean isLanguageSet(int setLanguageResult)
    {
        if(setLanguageResult == TextToSpeech.LANG_MISSING_DATA)
            return false;
        if(setLanguageResult == TextToSpeech.LANG_NOT_SUPPORTED)
            return false;

        // LANG_AVAILABLE (0), LANG_COUNTRY_AVAILABLE (1) and LANG_COUNTRY_VAR_AVAILABLE (2) pass.
        // LANG_MISSING_DATA (-1) and LANG_NOT_SUPPORTED (-2) fail, so a result of 1 returns true.
        return setLanguageResult >= TextToSpeech.LANG_AVAILABLE;
    }
}
