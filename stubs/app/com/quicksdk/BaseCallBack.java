// Stand-in for the closed sign-in and billing SDK: the answer to a request such as the privacy prompt.
package com.quicksdk;

public interface BaseCallBack {
    void onSuccess(Object... objects);

    void onFailed(Object... objects);
}
