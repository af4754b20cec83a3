// Stand-in for the framework's com.tridium.json.JSONWriter: writes a value as JSON text (org.json).
package com.tridium.json;

public class JSONWriter
{
  public static String valueToString(Object value)
  {
    return JSONObject.call(() -> org.json.JSONWriter.valueToString(JSONObject.unwrap(value)));
  }
}
