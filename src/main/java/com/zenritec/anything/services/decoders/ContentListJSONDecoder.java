/*
 * Decodes a playlist object into a ContentList: it reads the playlist id and turns every element
 * of "items" into Content through ContentJSONDecoder, in order.
 */
package com.zenritec.anything.services.decoders;

import com.zenritec.anything.data.Content;
import com.zenritec.anything.data.ContentList;
import com.jalsator.net.json.AbstractJSONDecoder;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class ContentListJSONDecoder extends AbstractJSONDecoder<ContentList> {

		@Override
		public ContentList decode(JSONObject data)throws RuntimeException {
			
			ContentList list = new ContentList();
			
			list.items = new ArrayList<Content>();
			
			ContentJSONDecoder ContentDecoder = new ContentJSONDecoder();
			
			
			try
			{
				// Both "id" and "items" are required; any failure, including in a single item,
				// discards the whole list and rethrows as RuntimeException.
				list.playlistID = data.getString("id");
				JSONArray jitems = data.getJSONArray("items");
				
				Content content;
				
				for (int i = 0;i < jitems.length();i++) {
					content = ContentDecoder.decode(jitems.getJSONObject(i));
					list.items.add(content);
				}
				
			}
			catch (Exception e)
			{
				throw new RuntimeException(e.getMessage());
			}
			
			return list;
		}
	}
