/*
 * Checks HeartObserver against Robolectric's shadow sensor manager: whether it finds a heart-rate
 * sensor, that readings reach Unity only between Start and Stop, and how accuracy codes are named.
 * Each test reads what the observer sent from UnityPlayer.messages.
 */
package com.brirovan.heartobserver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

import com.unity3d.player.UnityPlayer;

import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class HeartObserverTest
{
	/**
	 * Every message starts with this game object name and the dot that UnityPlayer puts before the
	 * method name.
	 */
	private static final String OBSERVER = "LiveHeartRateObserverAndroid.";
	private final Context context = RuntimeEnvironment.getApplication();
	private final ShadowSensorManager device = shadowOf((SensorManager)context.getSystemService(Context.SENSOR_SERVICE));
	private final Sensor sensor = ShadowSensor.newInstance(Sensor.TYPE_HEART_RATE);

	@Before
	public void setUp()
	{
		// messages is static and outlives each test; without clearing it, one test's lines would
		// show up in the next one's assertions.
		UnityPlayer.messages.clear();
		shadowOf(sensor).setName("Heart Rate");
		ReflectionHelpers.setField(sensor, "mVendor", "Acme");
	}

	@Test
	public void findsTheHeartRateSensorOrNone()
	{
		// Built before addSensor, this observer never sees the sensor, which shows the lookup
		// happens when the observer is built.
		HeartObserver without = new HeartObserver(context);
		device.addSensor(sensor);
		HeartObserver with = new HeartObserver(context);

		assertTrue(with.HeartRateSensorAvailable());
		assertEquals("Heart Rate", with.GetSensorName());
		assertEquals("Acme", with.GetSensorVendor());
		assertFalse(without.HeartRateSensorAvailable());
		// With no sensor, name and vendor come back as empty strings rather than null.
		assertEquals("", without.GetSensorName());
		assertEquals("", without.GetSensorVendor());
	}

	@Test
	public void forwardsReadingsBetweenStartAndStop()
	{
		device.addSensor(sensor);
		HeartObserver observer = new HeartObserver(context);

		observer.Start();
		device.sendSensorEventToListeners(SensorEventBuilder.newBuilder(sensor, new float[] {72f}).build());
		observer.Stop();
		device.sendSensorEventToListeners(SensorEventBuilder.newBuilder(sensor, new float[] {80f}).build());

		// The reading of 72 is sent as a float and arrives as the text "72.0"; the 80 sent after
		// Stop adds nothing.
		assertEquals(Arrays.asList(OBSERVER + "OnNewHeartRateCallback: 72.0"), UnityPlayer.messages);
	}

	@Test
	public void namesEachAccuracyAndAnyOtherAsError()
	{
		device.addSensor(sensor);
		// The observer is not kept; after Start its listener stays registered, which is all the
		// loop below needs.
		new HeartObserver(context).Start();

		// NO_CONTACT stands for a code outside the four named levels, and the observer reports it
		// as ERROR.
		for (int accuracy : new int[] {SensorManager.SENSOR_STATUS_UNRELIABLE, SensorManager.SENSOR_STATUS_ACCURACY_LOW,
				SensorManager.SENSOR_STATUS_ACCURACY_MEDIUM, SensorManager.SENSOR_STATUS_ACCURACY_HIGH, SensorManager.SENSOR_STATUS_NO_CONTACT})
		{
			for (SensorEventListener listener : device.getListeners())
			{
				listener.onAccuracyChanged(sensor, accuracy);
			}
		}

		String callback = OBSERVER + "OnAccuracyChangedCallback: ";
		assertEquals(Arrays.asList(callback + "UNRELIABLE", callback + "LOW", callback + "MEDIUM", callback + "HIGH", callback + "ERROR"),
				UnityPlayer.messages);
	}
}
