package com.unity3d.player;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the Unity engine's UnityPlayer, which is not rebuilt here; a game brings its own.
 * It prints each message on one line, as "gameObject.methodName: message", and keeps those lines
 * in order in messages.
 */
public class UnityPlayer
{
	public static final List<String> messages = new ArrayList<>();

	/**
	 * Unity itself invokes the named method; this delivers nothing.
	 */
	public static void UnitySendMessage(String gameObject, String methodName, String message)
	{
		String line = gameObject + "." + methodName + ": " + message;
		System.out.println(line);
		messages.add(line);
	}
}
