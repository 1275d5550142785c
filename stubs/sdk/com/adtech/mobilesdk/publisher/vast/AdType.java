// Stand-in for the ad SDK: the kinds of linear video ad.
package com.adtech.mobilesdk.publisher.vast;

public enum AdType {
    PRE_ROLL
}
