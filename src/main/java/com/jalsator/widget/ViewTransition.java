/*
 * Pairs two animation resource ids: `in` for the arriving view and `out` for the leaving one, with
 * -1 meaning none. Being `Parcelable`, it writes `in` then `out` and reads them back in that
 * order.
 */
package com.jalsator.widget;

import android.os.Parcel;
import android.os.Parcelable;

public class ViewTransition implements Parcelable
{
	
	//vars
	
	public static final Parcelable.Creator<ViewTransition> CREATOR = new Parcelable.Creator<ViewTransition>() 
    {
        public ViewTransition createFromParcel(Parcel source) 
        {
            return new ViewTransition(source);
        }
        public ViewTransition[] newArray(int size) 
        {
            return new ViewTransition[size];
        }
    };
	
	public int in;
	public int out;
	
	//construct
	
	public ViewTransition() 
	{ 
		// Both -1, which `UIViewStack` treats as an instant swap.
		this.in = this.out = -1;
	}
	public ViewTransition(int in, int out)
	{
		this.in = in;
		this.out = out;
	}
	
	//overrides
	
	@Override
	public int describeContents() 
	{
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags)
	{
		dest.writeInt(this.in);
		dest.writeInt(this.out);
	}
	
	//parcel
	
	private ViewTransition(Parcel source)
	{
		// Read order must mirror `writeToParcel`, or `in` and `out` would be swapped.
		this.in = source.readInt();
		this.out = source.readInt();
	}
	
}
