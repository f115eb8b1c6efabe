// Stand-in for the closed sign-in and billing SDK: the channel that the stand-in signs in on.
package com.quicksdk;

public class Extend {
    private static final Extend instance = new Extend();

    public static Extend getInstance() {
        return instance;
    }

    public int getChannelType() {
        return 1;
    }
}
