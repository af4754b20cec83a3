/*
 * Describes one HTTPS request to an IP address and adds bearer authorization and a readable form
 * that includes the target address.
 */
package com.norlaRia.emalyticsRestClient.comm;

import com.norlaRia.emalyticsWebSocketClient.enums.BEmalyticsHttpHeaderEnum;
import com.tridium.ndriver.comm.http.NHttpRequest;
import com.tridium.ndriver.datatypes.BIpAddress;

public class NHttpsRequest extends NHttpRequest {

  public NHttpsRequest( BIpAddress address, String method, String uri) {
    super(address, method, uri);
  }

  /**
   * Always false, so whether HttpsComm closes the connection depends on the server's response and
   * its keep-open setting.
   */
  public boolean closeConn() {
    return false;
  }

  public void addOAuth2Password(String accessToken) {
    this.addHeader(BEmalyticsHttpHeaderEnum.Authorization.getString(), "Bearer " + accessToken);
  }

  @Override
  public String toString() {
    String traceString = this.toTraceString();
    String url = this.getAddress().toString();
    // The address is inserted after the first space: "GET /x" becomes "GET " + address + "/x";
    // with no space, index is 0 and the address is prefixed.
    int index = traceString.indexOf(" ") + 1;
    return traceString.substring(0, index) + url + traceString.substring(index);
  }
}
