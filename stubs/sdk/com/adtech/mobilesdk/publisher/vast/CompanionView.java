// Stand-in for the ad SDK: a companion banner shown beside a video ad. The stand-in has none to show.
package com.adtech.mobilesdk.publisher.vast;

public class CompanionView {
}
