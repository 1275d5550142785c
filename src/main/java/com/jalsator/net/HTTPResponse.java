/*
 * Serializable record of one HTTP response's status, headers and body bytes, stamped with its
 * creation time in milliseconds.
 */
package com.jalsator.net;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.Date;

import org.apache.http.Header;

public class HTTPResponse implements Serializable
{
	private static final long serialVersionUID = 1446734104275405758L;
	
	public long created;
	public byte[] data;
	public int status;
	public Header[] headers;
	
	public HTTPResponse(int status, Header[] headers, byte[] data)
	{
		this.created = new Date().getTime();
		this.data = data;
		this.status = status;
		this.headers = headers;
	}
	
	/**
	 * Only created, data and status are written; headers are left out, so a deserialized copy has
	 * null headers.
	 */
	private void writeObject(final ObjectOutputStream stream) throws IOException
	{
		stream.writeLong(created);
		stream.writeObject(data);
		stream.writeInt(status);
	}
	
	private void readObject(final ObjectInputStream stream) throws IOException, ClassNotFoundException
	{
		// Reads must follow the write order exactly; created keeps the original timestamp rather
		// than the load time.
		this.created = stream.readLong();
		this.data = (byte[]) stream.readObject();
		this.status = stream.readInt();
	}
}
