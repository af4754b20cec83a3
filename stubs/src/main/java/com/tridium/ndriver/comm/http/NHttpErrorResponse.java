// Stand-in for the Niagara framework's com.tridium.ndriver.comm.http.NHttpErrorResponse: the response that
// a HttpConnection read for a request: its status code, headers and body.
package com.tridium.ndriver.comm.http;

import java.nio.charset.StandardCharsets;

import com.tridium.ndriver.datatypes.BIpAddress;

import javax.baja.net.HttpConnection;

public class NHttpErrorResponse extends NHttpMessage
{
  public NHttpErrorResponse(BIpAddress address, HttpConnection connection, int statusCode)
  {
    super(address);
    this.statusCode = statusCode;
    statusText = statusCode == connection.getStatusCode() ? connection.getStatusText() : "";
    if (statusCode == connection.getStatusCode())
    {
      connection.getResponseHeaders().forEach(this::addHeader);
      setData(connection.getResponseData());
    }
    else setData(new byte[0]);
  }

  @Override
  public boolean isResponse() { return true; }

  public int getStatusCode() { return statusCode; }

  /** The body of the response as text: what the server said about the request. */
  public String getErrorMessage() { return new String(getData(), StandardCharsets.UTF_8); }

  /** The status line, then the headers and the body. */
  @Override
  public String toTraceString() { return "HTTP " + statusCode + " " + statusText + "\n" + headersAndBody(); }

  private final int statusCode;
  private final String statusText;
}
