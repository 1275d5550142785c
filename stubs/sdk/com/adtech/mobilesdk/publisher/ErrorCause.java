// Stand-in for the ad SDK: why an ad failed. The stand-in never fails, so it names no cause.
package com.adtech.mobilesdk.publisher;

public enum ErrorCause {
}
