/*
 * Drives a HeartObserver and a TextToSpeechManager through the calls a game would make, in that
 * order. The heart-rate sensor is registered with the shadow sensor manager before the observer is
 * built. Readings and an accuracy change are pushed only between Start and Stop. The speech
 * engine's init answer is fired by hand before languages are set and text is queued.
 */
package com.brirovan;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Looper;
import android.speech.tts.TextToSpeech;

import com.brirovan.heartobserver.HeartObserver;
import com.brirovan.texttospeech.TextToSpeechManager;

import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.util.ReflectionHelpers;

/**
 * The project's start: plays Unity's part for both plug-ins, with the application as the context.
 * The device's heart-rate sensor and the speech engine come from Robolectric's shadows; what
 * reaches Unity is printed by the UnityPlayer stand-in as it arrives. It asserts nothing.
 */
@RunWith(RobolectricTestRunner.class)
public class UnityExample
{
	@Test
	public void run()
	{
		Context context = RuntimeEnvironment.getApplication();
		// The shadow lets the run add sensors and push the events that a real device would
		// produce.
		ShadowSensorManager device = shadowOf((SensorManager)context.getSystemService(Context.SENSOR_SERVICE));
		Sensor sensor = ShadowSensor.newInstance(Sensor.TYPE_HEART_RATE);
		shadowOf(sensor).setName("Heart Rate Sensor");
		// The vendor is written straight into the Sensor's private field so that GetSensorVendor
		// has a value to print.
		ReflectionHelpers.setField(sensor, "mVendor", "Robolectric");
		// This must come before HeartObserver is built: an observer built earlier finds no sensor.
		device.addSensor(sensor);

		HeartObserver heart = new HeartObserver(context);
		System.out.println("HeartRateSensorAvailable(): " + heart.HeartRateSensorAvailable());
		System.out.println("GetSensorName(): " + heart.GetSensorName());
		System.out.println("GetSensorVendor(): " + heart.GetSensorVendor());
		heart.Start();
		for (float bpm : new float[] {72f, 75f, 78f})
		{
			device.sendSensorEventToListeners(SensorEventBuilder.newBuilder(sensor, new float[] {bpm}).build());
		}
		// Accuracy changes are not pushed by the shadow here, so each registered listener is
		// called directly.
		for (SensorEventListener listener : device.getListeners())
		{
			listener.onAccuracyChanged(sensor, SensorManager.SENSOR_STATUS_ACCURACY_HIGH);
		}
		heart.Stop();
		System.out.println("Stop(), then a reading of 80 that no one receives");
		device.sendSensorEventToListeners(SensorEventBuilder.newBuilder(sensor, new float[] {80f}).build());

		// Only US English is made available to the shadow engine, so en-US is accepted and fr-FR
		// refused.
		ShadowTextToSpeech.addLanguageAvailability(Locale.US);
		TextToSpeechManager speech = new TextToSpeechManager(context, "SpeechReceiver", "OnStatus", "OnUtteranceDone");
		// The shadow engine does not answer by itself; firing onInit with SUCCESS plays the
		// engine's answer, which the manager reports to Unity.
		shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance()).getOnInitListener().onInit(TextToSpeech.SUCCESS);
		System.out.println("TryToSetLanguage(\"en-US\"): " + speech.TryToSetLanguage("en-US"));
		System.out.println("TryToSetLanguage(\"fr-FR\"): " + speech.TryToSetLanguage("fr-FR"));
		speech.Speak("Your heart rate is 72.", "first");
		speech.Speak("Keep going.", "second");
		// Idling the main looper lets the shadow engine run both queued utterances, so their start
		// and done callbacks reach Unity at this point.
		shadowOf(Looper.getMainLooper()).idle();
		System.out.println("SetSpeechRate(1.5): " + speech.SetSpeechRate(1.5f));
		speech.Stop();
		speech.Shutdown();
	}
}
