/*
 * Stand-in for the Unity engine's player view. Unity is not rebuilt here: this view only remembers
 * the activity that shows it and prints each message sent to the Unity side.
 */
package com.unity3d.player;

import android.app.Activity;
import android.widget.FrameLayout;

public class UnityPlayer extends FrameLayout {
    public static Activity currentActivity;

    public UnityPlayer(Activity activity) {
        super(activity);
        currentActivity = activity;
    }

    /**
     * Unity calls the named method on the named GameObject, whereas this only prints the message.
     */
    public static void UnitySendMessage(String gameObject, String method, String message) {
        System.out.println("UnitySendMessage " + gameObject + " " + method + " " + message);
    }
}
