// Stand-in for the closed sign-in and billing SDK's Application: nothing to set up here.
package com.quicksdk;

import android.app.Application;

public class QuickSdkApplication extends Application {
}
