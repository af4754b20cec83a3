package com.norlaRia.emalyticsWebSocketClient.http;

import com.norlaRia.emalyticsWebSocketClient.enums.BEmalyticsHttpHeaderEnum;
import com.tridium.ndriver.comm.http.NHttpRequest;
import com.tridium.ndriver.datatypes.BIpAddress;

/**
 * This enhanced <code>NHttpRequest</code> adds OAuth2 auth token handling
 */
public class NHttpsRequest extends NHttpRequest {

  /**
   * Constructor with given address method and uri.
   * @param address
   * The address.
   * @param method
   * The method.
   * @param uri
   * The uri.
   */
  public NHttpsRequest(BIpAddress address, String method, String uri) {
    super(address, method, uri);
  }

  /**
   * Always false, so HttpComm closes only on the server's signal or the keep-open setting.
   */
  public boolean closeConn() {
    return false;
  }

  /**
   * Token "abc" becomes the header value "Bearer abc".
   */
  public void addOAuth2Password(String accessToken) {
    this.addHeader(BEmalyticsHttpHeaderEnum.Authorization.getString(),"Bearer " + accessToken);
  }

  /**
   * Override toString.
   * @return
   * The trace string with the address inserted after the method.
   */
  @Override
  public String toString() {
    String traceString = toTraceString();
    String url = getAddress().toString();
    // With no space in the trace string, index is 0 and the address is prepended. For trace "GET
    // /a" and address "h:80" the result is "GET h:80/a".
    int index = traceString.indexOf(" ") + 1;
    return traceString.substring(0, index) + url + traceString.substring(index);
  }
}
