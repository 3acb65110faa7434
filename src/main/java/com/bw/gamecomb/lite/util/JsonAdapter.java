/*
 * Wraps the JSON serializer and deserializer so that any exception becomes a null result. The
 * stack trace is printed only when SdkLog.enabled is set, so callers must treat null as a failure.
 */
package com.bw.gamecomb.lite.util;

import com.bw.gamecomb.lite.json.JsonDeserializer;
import com.bw.gamecomb.lite.json.JsonSerializer;

public class JsonAdapter
{
	public static <T> T fromJson(String resp, Class<T> clazz)
	{
		T ret = null;
		try
		{
			JsonDeserializer jd = new JsonDeserializer();
			ret = (T) jd.fromJson(resp, clazz);		
		}
		catch (Exception e)
		{
			if (SdkLog.enabled) { e.printStackTrace(); }
		}
		return ret;
	}
	
	public static String toJson(Object req)
	{
		String ret = null;
		try
		{
			JsonSerializer js = new JsonSerializer();
			ret = js.toJson(req);
		}
		catch (Exception e)
		{
			if (SdkLog.enabled) { e.printStackTrace(); }
		}
		
		return ret;
	}	
}
