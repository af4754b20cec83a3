package com.norlaRia.emalyticsRestClient.comm;

import com.norlaRia.emalyticsWebSocketClient.enums.BEmalyticsRestBodyEnum;
import com.norlaRia.emalyticsWebSocketClient.http.NHttpsRequest;
import com.tridium.ndriver.comm.http.NHttpErrorResponse;

/**
 * Sends requests over plain HTTP: the shared HttpComm of the WebSocket client, always without TLS.
 * HttpsComm is its TLS twin with the station's client certificate.
 */
public class HttpComm extends com.norlaRia.emalyticsWebSocketClient.http.HttpComm {

  public HttpComm(boolean keepConnectionOpen) {
    super(keepConnectionOpen);
  }

  public NHttpErrorResponse sendRequest(NHttpsRequest msg, BEmalyticsRestBodyEnum bodyType) throws Exception {
    return sendRequest(msg, bodyType, false);
  }

  public NHttpErrorResponse sendRequest(NHttpsRequest msg) throws Exception {
    return sendRequest(msg, false);
  }
}
