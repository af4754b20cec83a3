package com.norlaria.emalyticsCloud.util;

/**
 * One entry of a data message's metrics[].data[]: its name, path and value as text, with the
 * message's timestamp.
 */
public class EmalyticsCloudDataPoint
{
	public EmalyticsCloudDataPoint(String name, String path, String value, String timestamp)
	{
		this.name = name;
		this.path = path;
		this.value = value;
		this.timestamp = timestamp;
	}

	public String getName()
	{
		return name;
	}

	public String getPath()
	{
		return path;
	}

	public String getValue()
	{
		return value;
	}

	public String getTimestamp()
	{
		return timestamp;
	}

	private final String name;
	private final String path;
	private final String value;
	private final String timestamp;
}
