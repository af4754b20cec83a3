/*
 * Turns a JSON message into a flat list of data points. Each entry under metrics[].data that has
 * name, value and path becomes one point, stamped with the message's top-level timestamp.
 */
package com.norlaria.emalyticsCloud.util;

import com.tridium.json.JSONArray;
import com.tridium.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class EmalyticsCloudJSON
{
	public static List<EmalyticsCloudDataPoint> iterateJSON(String jsonString) throws Exception
	{
		var jsonObject = new JSONObject(jsonString);
		List<EmalyticsCloudDataPoint> items = new ArrayList<EmalyticsCloudDataPoint>();
		String timestamp = "";

		if (jsonObject.has("timestamp"))
		{
			timestamp = jsonObject.get("timestamp").toString();
		} else
		{
			throw new Exception("Missing timestamp!");
		}

		if (jsonObject.has("metrics"))
		{
			JSONArray metricsArray = jsonObject.getJSONArray("metrics");
			for (int i = 0; i < metricsArray.length(); i++)
			{
				JSONObject object = metricsArray.getJSONObject(i);
				// Metrics without data and entries lacking any of the three keys are skipped
				// silently, while a missing timestamp or metrics throws.
				if (object.has("data"))
				{
					JSONArray dataArray = object.getJSONArray("data");
					for (int j = 0; j < dataArray.length(); j++)
					{
						JSONObject data = dataArray.getJSONObject(j);
						if (data.has("name") && data.has("value") && data.has("path"))
						{
							String name = data.getString("name");
							// value and path accept any JSON type through toString, whereas name
							// is read with getString.
							String value = data.get("value").toString();
							String path = data.get("path").toString();
							items.add(new EmalyticsCloudDataPoint(name, path, value, timestamp));
						}
					}
				}
			}

		} else
		{
			throw new Exception("JSONArray metrics is missing!");
		}
		return items;
	}
}
