/*
 * Marker event with no payload, posted on each timer tick. Its Parcelable form writes and reads
 * nothing, so every unparceled copy or clone is a new empty instance, and subscribers tell events
 * apart only by their class.
 */
package com.jalsator.time.events;

import android.os.Parcel;
import android.os.Parcelable;

public class TimerUpdatedEvent implements Parcelable
{
	public TimerUpdatedEvent() 
	{
    }
	
    public Object clone()
    {
        return new TimerUpdatedEvent();
    }
    
    // Parceling
    
    public int describeContents() {
        return 0;
    }
    
    public void writeToParcel(Parcel dest, int flags) {
    }
    
    public static final Parcelable.Creator<TimerUpdatedEvent> CREATOR = new Parcelable.Creator<TimerUpdatedEvent>() {
        public TimerUpdatedEvent createFromParcel(Parcel in) {
            return new TimerUpdatedEvent(in);
        }
    
        public TimerUpdatedEvent[] newArray(int size) {
            return new TimerUpdatedEvent[size];
        }
    };
    
    private TimerUpdatedEvent(Parcel in) {
    }
}
