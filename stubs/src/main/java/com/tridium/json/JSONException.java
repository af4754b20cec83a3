// Stand-in for the framework's com.tridium.json.JSONException: what the JSON classes throw for bad text,
// a missing key or a value of the wrong kind (org.json's own exception, handed on).
package com.tridium.json;

public class JSONException extends RuntimeException
{
  public JSONException(String message, Throwable cause) { super(message, cause); }
}
