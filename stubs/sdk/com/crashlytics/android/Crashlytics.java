// Stand-in for the crash reporting SDK: the crash reporter kit. It reports nothing.
package com.crashlytics.android;

public class Crashlytics {
}
