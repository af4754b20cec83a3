// Stand-in for the framework's com.tridium.json.JSONObject: hands on to the served org.json:json.
package com.tridium.json;

import java.util.Collection;
import java.util.function.Supplier;

public class JSONObject
{
  final org.json.JSONObject json;

  public JSONObject() { this(new org.json.JSONObject()); }

  public JSONObject(String source) { this(call(() -> new org.json.JSONObject(source))); }

  JSONObject(org.json.JSONObject json) { this.json = json; }

  public boolean has(String key) { return json.has(key); }

  public Object get(String key) { return wrap(call(() -> json.get(key))); }

  /** The value as text: a number or a boolean gives its JSON text. */
  public String getString(String key)
  {
    Object value = call(() -> json.get(key));
    if (value == org.json.JSONObject.NULL) throw new JSONException("JSONObject[" + quote(key) + "] is null", null);
    return value.toString();
  }

  public boolean getBoolean(String key) { return call(() -> json.getBoolean(key)); }

  public int getInt(String key) { return call(() -> json.getInt(key)); }

  public long getLong(String key) { return call(() -> json.getLong(key)); }

  public double getDouble(String key) { return call(() -> json.getDouble(key)); }

  public JSONObject getJSONObject(String key) { return new JSONObject(call(() -> json.getJSONObject(key))); }

  public JSONArray getJSONArray(String key) { return new JSONArray(call(() -> json.getJSONArray(key))); }

  public JSONObject put(String key, Object value)
  {
    call(() -> json.put(key, unwrap(value)));
    return this;
  }

  public static String quote(String text) { return org.json.JSONObject.quote(text); }

  @Override
  public String toString() { return json.toString(); }

  /** Runs an org.json call, handing its exception on as this package's one. */
  static <T> T call(Supplier<T> supplier)
  {
    try
    {
      return supplier.get();
    }
    catch (org.json.JSONException e)
    {
      throw new JSONException(e.getMessage(), e);
    }
  }

  static Object wrap(Object value)
  {
    if (value instanceof org.json.JSONObject) return new JSONObject((org.json.JSONObject)value);
    if (value instanceof org.json.JSONArray) return new JSONArray((org.json.JSONArray)value);
    return value;
  }

  static Object unwrap(Object value)
  {
    if (value instanceof JSONObject) return ((JSONObject)value).json;
    if (value instanceof JSONArray) return ((JSONArray)value).json;
    if (value instanceof Collection)
    {
      org.json.JSONArray array = new org.json.JSONArray();
      for (Object element : (Collection<?>)value) array.put(unwrap(element));
      return array;
    }
    return value;
  }
}
