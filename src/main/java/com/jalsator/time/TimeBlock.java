/*
 * Describes a daily window between two Time values (hour and minutes) and resolves it against the
 * current clock into concrete Calendar instants. getStart picks the day on which the window's
 * start falls, and getEnd derives the end from that start. isWithin and the getTime methods build
 * on both and read the clock afresh on each call. The two Time fields are written to and read from
 * a Parcel in the same order, end first.
 */
package com.jalsator.time;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.format.DateUtils;

import java.util.Calendar;

public class TimeBlock implements Parcelable
{
    public static final Creator<TimeBlock> CREATOR = new Creator<TimeBlock>() {

        @Override
        public TimeBlock createFromParcel(Parcel source) {
            return new TimeBlock(source);
        }

        @Override
        public TimeBlock[] newArray(int size) {
            return new TimeBlock[size];
        }
    };
    
    public Time end, start;
    
    public TimeBlock() {
    }
    
    public TimeBlock(Time start, Time end) {
        this.start = start;
        this.end = end;
    }
    
    public Calendar getEnd() {
        Calendar out = (Calendar) this.getStart().clone();
        
        // Crossing midnight is judged on hours alone; for a 22:00–06:00 block the end lands on the
        // day after the start. Seconds and milliseconds stay zero, as getStart set them.
        boolean crossesMidnight = start.hour > end.hour;
        
        if (crossesMidnight) {
            out.setTimeInMillis(out.getTimeInMillis() + DateUtils.DAY_IN_MILLIS);
        }
        
        out.set(Calendar.HOUR_OF_DAY, end.hour);
        out.set(Calendar.MINUTE, end.minutes);
        
        return out; 
    }
    
    public Calendar getStart() {
        Calendar now = Calendar.getInstance();
        Calendar out = Calendar.getInstance();
        
        boolean crossesMidnight = start.hour > end.hour;
        
        // Anchors the start to the current or next block. For 22:00–06:00 at 03:00 the start is
        // yesterday 22:00. For 09:00–17:00 at 18:00, at or past the end, it is tomorrow 09:00.
        // Otherwise it is today.
        if (crossesMidnight && 
            (now.get(Calendar.HOUR_OF_DAY) < end.hour || 
                (now.get(Calendar.HOUR_OF_DAY) == end.hour && now.get(Calendar.MINUTE) <= end.minutes))) {
            out.setTimeInMillis(out.getTimeInMillis() - DateUtils.DAY_IN_MILLIS);
        }else if (!crossesMidnight &&
                (now.get(Calendar.HOUR_OF_DAY) > end.hour || 
                (now.get(Calendar.HOUR_OF_DAY) == end.hour && now.get(Calendar.MINUTE) >= end.minutes))) {
            out.setTimeInMillis(out.getTimeInMillis() + DateUtils.DAY_IN_MILLIS);
        }
        
        out.set(Calendar.HOUR_OF_DAY, start.hour);
        out.set(Calendar.MINUTE, start.minutes);
        out.set(Calendar.SECOND, 0);
        out.set(Calendar.MILLISECOND, 0);
        
        return out; 
    }
    
    public long getTimeUntilStart() {
        if (isWithin()) {
            return 0;
        }
        // Whole seconds, truncated toward zero.
        return (getStart().getTimeInMillis() - Calendar.getInstance().getTimeInMillis()) / 1000;
    }
    
    public long getTimeUntilEnd() {
        if (isWithin())
            return (getEnd().getTimeInMillis() - Calendar.getInstance().getTimeInMillis()) / 1000;
        
        return 0;
    }
    
    public long getTimeSinceStart() {
        if (isWithin())
            return (Calendar.getInstance().getTimeInMillis() - getStart().getTimeInMillis()) / 1000;
        
        return 0;
    }
    
    public boolean isWithin() {
        return isWithin(Calendar.getInstance());
    }
    
    public boolean isWithin(Calendar inputTime) {
        // Start is inclusive and end exclusive, so at exactly the end time this returns false.
        return getStart().compareTo(inputTime) <= 0 && getEnd().compareTo(inputTime) > 0;
    }
    
    @Override
    public Object clone() {
        TimeBlock out = new TimeBlock();
        out.end = end;
        out.start = start;
        return out;
    }
    
	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(end, flags);
        dest.writeParcelable(start, flags);
	}

	private TimeBlock(Parcel source) {
	    this.end = source.readParcelable(Time.class.getClassLoader());
        this.start = source.readParcelable(Time.class.getClassLoader());
	}
}
