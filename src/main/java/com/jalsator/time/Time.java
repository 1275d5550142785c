package com.jalsator.time;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Hour (0-23) and minutes of a day.
 */
public class Time implements Parcelable
{
    public static final Creator<Time> CREATOR = new Creator<Time>() {

        @Override
        public Time createFromParcel(Parcel source) {
            // Arguments are evaluated left to right: hour, then minutes, as written.
            return new Time(source.readInt(), source.readInt());
        }

        @Override
        public Time[] newArray(int size) {
            return new Time[size];
        }
    };

    public int hour, minutes;

    public Time(int hour, int minutes) {
        this.hour = hour;
        this.minutes = minutes;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(hour);
        dest.writeInt(minutes);
    }
}
