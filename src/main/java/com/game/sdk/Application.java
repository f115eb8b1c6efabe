/*
 * Application class that adds nothing to QuickSdkApplication and inherits all its behaviour.
 */
package com.game.sdk;

import com.quicksdk.QuickSdkApplication;

public class Application extends QuickSdkApplication {
}
