// Stand-in for the ad SDK: the banner ad events; the app overrides the ones it wants.
package com.adtech.mobilesdk.publisher.view;

import com.adtech.mobilesdk.publisher.ErrorCause;

public class AdtechInterstitialViewCallback {
    public void onAdSuccess() {}
    public void onAdLeave() {}
    public void onAdDismiss() {}
    public void onAdFailure(ErrorCause cause) {}
    public void onCustomMediation() {}
    public void onAdFailureWithSignal(ErrorCause cause, int... signals) {}
    public void onAdSuccessWithSignal(int... signals) {}
}
