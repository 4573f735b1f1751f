// Stand-in for the EasyNDK C++/Java message bridge: the game's C++ side is not here, so each
// message is handed to Android's log as one line, its name then its JSON.
package com.easyndk.classes;

import android.util.Log;

import org.json.JSONObject;

public class AndroidNDKHelper {

	public static void SetNDKReciever(Object receiver) {
		// No C++ side here calls back into the receiver.
	}

	public static void SendMessageWithParameters(String name, JSONObject params) {
		Log.d("AndroidNDKHelper", name + " " + params);
	}
}
