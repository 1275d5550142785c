package com.jalsator.app;

/**
 * Screen-size class of the device.
 */
public enum ScreenType
{
    PHONE, TABLET_LARGE
}
