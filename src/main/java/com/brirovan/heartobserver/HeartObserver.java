/*
 * Forwards heart-rate sensor readings and accuracy changes to Unity as UnitySendMessage calls
 * addressed to a fixed game object. The constructor looks up the default heart-rate sensor once.
 * Start registers this listener at normal delay, and Stop unregisters it from every sensor.
 */
package com.brirovan.heartobserver;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

import com.unity3d.player.UnityPlayer;

public class HeartObserver implements SensorEventListener 
{
	/**
	 * Unity game object that receives both callbacks; UnitySendMessage finds the target by this
	 * name, so it must match the object's name in the scene.
	 */
	private final String liveHeartRateObserver = "LiveHeartRateObserverAndroid";
	private SensorManager mSensorManager;
	private Sensor mHeartRateSensor;

	public HeartObserver(Context context) 
	{
		mSensorManager = (SensorManager)context.getSystemService(Context.SENSOR_SERVICE);

		// mHeartRateSensor stays null when either the sensor service or a heart-rate sensor is absent.
		if(mSensorManager != null)
		{
			mHeartRateSensor = mSensorManager.getDefaultSensor(Sensor.TYPE_HEART_RATE);
		}
	}

	public boolean HeartRateSensorAvailable() 
	{
		return mHeartRateSensor != null;
	}

	public void Start() 
	{
		mSensorManager.registerListener(this, mHeartRateSensor, SensorManager.SENSOR_DELAY_NORMAL);
	}

	public void Stop() 
	{
		mSensorManager.unregisterListener(this);
	}

	public String GetSensorName() 
	{
		// Returns an empty string instead of null when no sensor was found, so Unity always
		// receives a string.
		return mHeartRateSensor == null ? "" : mHeartRateSensor.getName();
	}

	public String GetSensorVendor() 
	{
		return mHeartRateSensor == null ? "" : mHeartRateSensor.getVendor();
	}

	@Override
    public void onSensorChanged(SensorEvent event) 
	{
		// For TYPE_HEART_RATE, values[0] is beats per minute; a reading of 72 arrives in Unity as
		// the text "72.0".
		UnityPlayer.UnitySendMessage(liveHeartRateObserver, "OnNewHeartRateCallback", Float.toString(event.values[0]));
    }

	@Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) 
	{
		UnityPlayer.UnitySendMessage(liveHeartRateObserver, "OnAccuracyChangedCallback", accuracyToString(accuracy));
    }

	/**
	 * Any value other than the four listed statuses yields "ERROR".
	 */
	private String accuracyToString(int accuracy) 
	{
		switch (accuracy) 
		{
			case SensorManager.SENSOR_STATUS_UNRELIABLE:
				return "UNRELIABLE";
				
			case SensorManager.SENSOR_STATUS_ACCURACY_LOW:
				return "LOW";
				
			case SensorManager.SENSOR_STATUS_ACCURACY_MEDIUM:
				return "MEDIUM";
				
			case SensorManager.SENSOR_STATUS_ACCURACY_HIGH:
				return "HIGH";
				
			default:
			{
				return "ERROR";
			}
		}	
	}	
}
