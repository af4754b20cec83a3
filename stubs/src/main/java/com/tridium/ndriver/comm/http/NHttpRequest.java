// Stand-in for the Niagara framework's com.tridium.ndriver.comm.http.NHttpRequest: an HTTP request (method,
// uri on the address's host and port, headers, body) that a driver's comm sends over a HttpConnection.
package com.tridium.ndriver.comm.http;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

import com.tridium.ndriver.datatypes.BIpAddress;

public class NHttpRequest extends NHttpMessage
{
  public NHttpRequest(BIpAddress address, String method, String uri)
  {
    super(address);
    this.method = method;
    this.uri = uri;
    setResponseTimeOut(10000);
  }

  public String getMethod() { return method; }

  public String getUri() { return uri; }

  /** Adds the header "Authorization: Basic base64(user:password)". */
  public void addBasicAuthorization(String user, String password)
  {
    String credentials = user + ":" + password;
    addHeader("Authorization", "Basic " + Base64.getEncoder().encodeToString(credentials.getBytes(StandardCharsets.UTF_8)));
  }

  /** The request line, then the headers and the body. */
  @Override
  public String toTraceString() { return method + " " + uri + "\n" + headersAndBody(); }

  private final String method;
  private final String uri;
}
