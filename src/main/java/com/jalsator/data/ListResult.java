/*
 * Holds a list of items plus a separate total count; the default constructor starts empty with
 * total zero.
 */
package com.jalsator.data;

import java.util.ArrayList;

public class ListResult<T>
{
	public int total;
	public ArrayList<T> items;
	
	public ListResult()
	{
		this.items = new ArrayList<>();
	}
	
	public ListResult(ArrayList<T> items, int total)
	{
		this.items = items;
		this.total = total;
	}
}
