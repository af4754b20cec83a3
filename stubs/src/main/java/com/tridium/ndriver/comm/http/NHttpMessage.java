// Stand-in for the Niagara framework's com.tridium.ndriver.comm.http.NHttpMessage: an HTTP message of an
// ndriver driver: its headers (name/value pairs, in order) and its body.
package com.tridium.ndriver.comm.http;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import com.tridium.ndriver.comm.NMessage;
import com.tridium.ndriver.datatypes.BAddress;

public class NHttpMessage extends NMessage
{
  public NHttpMessage(BAddress address) { super(address); }

  /** A header: its name and value. */
  public static class NVPair
  {
    public NVPair(String name, String value)
    {
      this.name = name;
      this.value = value;
    }

    public final String name;
    public final String value;
  }

  public void addHeader(String name, String value) { headers.add(new NVPair(name, value)); }

  public NVPair[] getHeaders() { return headers.toArray(new NVPair[0]); }

  /** The body, or null when the message has none. */
  public byte[] getData() { return data; }

  public void setData(byte[] data) { this.data = data; }

  public void setData(String data) { this.data = data == null ? null : data.getBytes(StandardCharsets.UTF_8); }

  /** The headers, a blank line and the body, as text. */
  protected String headersAndBody()
  {
    StringBuilder s = new StringBuilder();
    for (NVPair h : headers) s.append(h.name).append(": ").append(h.value).append('\n');
    if (data != null) s.append('\n').append(new String(data, StandardCharsets.UTF_8));
    return s.toString();
  }

  private final List<NVPair> headers = new ArrayList<>();
  private byte[] data;
}
