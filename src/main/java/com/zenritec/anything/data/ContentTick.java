package com.zenritec.anything.data;

/**
 * Progress of the content page, read by Gson from its tick call. Fractional, since the progress
 * bar divides time by duration.
 */
public class ContentTick
{
    public double time;
    public double duration;
}
