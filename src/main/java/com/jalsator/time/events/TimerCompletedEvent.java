/*
 * Marker event with no payload, posted on Otto buses when a timer finishes. It implements
 * Parcelable but writes nothing, so the Parcel constructor and clone each just return a fresh
 * instance.
 */
package com.jalsator.time.events;

import android.os.Parcel;
import android.os.Parcelable;

public class TimerCompletedEvent implements Parcelable
{
	public TimerCompletedEvent() 
	{
    }
	
    public Object clone()
    {
        return new TimerCompletedEvent();
    }
    
    // Parceling
    
    public int describeContents() {
        return 0;
    }
    
    public void writeToParcel(Parcel dest, int flags) {
    }
    
    public static final Parcelable.Creator<TimerCompletedEvent> CREATOR = new Parcelable.Creator<TimerCompletedEvent>() {
        public TimerCompletedEvent createFromParcel(Parcel in) {
            return new TimerCompletedEvent(in);
        }
    
        public TimerCompletedEvent[] newArray(int size) {
            return new TimerCompletedEvent[size];
        }
    };
    
    private TimerCompletedEvent(Parcel in) {
    }
}
