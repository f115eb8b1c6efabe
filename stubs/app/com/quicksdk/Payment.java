// Stand-in for the closed billing service. It takes no money, so every order answers unpaid;
// only a test's own call to setPaid makes it answer paid.
package com.quicksdk;

import android.app.Activity;
import android.util.Log;

import com.quicksdk.entity.GameRoleInfo;
import com.quicksdk.entity.OrderInfo;

public class Payment {
    private static final Payment instance = new Payment();
    private boolean paid;
    private int orders;

    public static Payment getInstance() {
        return instance;
    }

    public void setPaid(boolean paid) {
        this.paid = paid;
    }

    public void pay(Activity activity, OrderInfo orderInfo, GameRoleInfo roleInfo) {
        Log.i("QuickSDK", "order " + orderInfo + " for " + roleInfo);
        if (paid) {
            QuickSDK.getInstance().payNotifier.onSuccess("sdk" + (++orders), orderInfo.getCpOrderID(), orderInfo.getExtrasParams());
        } else {
            QuickSDK.getInstance().payNotifier.onFailed(orderInfo.getCpOrderID(), "-1", "unpaid");
        }
    }
}
