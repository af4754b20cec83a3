// Stand-in for the framework's com.tridium.json.JSONArray: hands on to the served org.json:json.
package com.tridium.json;

public class JSONArray
{
  final org.json.JSONArray json;

  public JSONArray() { this(new org.json.JSONArray()); }

  public JSONArray(String source) { this(JSONObject.call(() -> new org.json.JSONArray(source))); }

  JSONArray(org.json.JSONArray json) { this.json = json; }

  public int length() { return json.length(); }

  public JSONObject getJSONObject(int index) { return new JSONObject(JSONObject.call(() -> json.getJSONObject(index))); }

  public JSONArray put(Object value)
  {
    json.put(JSONObject.unwrap(value));
    return this;
  }

  @Override
  public String toString() { return json.toString(); }
}
