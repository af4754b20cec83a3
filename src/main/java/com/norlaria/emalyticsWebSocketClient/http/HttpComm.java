package com.norlaRia.emalyticsWebSocketClient.http;

import com.norlaRia.emalyticsWebSocketClient.enums.BEmalyticsRestBodyEnum;
import com.tridium.ndriver.comm.http.NHttpErrorResponse;
import com.tridium.ndriver.comm.http.NHttpMessage;
import com.tridium.ndriver.datatypes.BIpAddress;

import java.io.ByteArrayInputStream;
import java.io.EOFException;
import java.util.Hashtable;
import java.util.Map;

import javax.baja.naming.BIpHost;
import javax.baja.net.HttpConnection;
import javax.baja.net.HttpsConnection;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSocketFactory;

/**
 * This is the http communications class which provides the functionality
 * for 'using' the encapsulated socket connection.
 */
public class HttpComm {
  /**
   * The sessions field.
   */
  private final Map<String, LinkSession> sessions = new Hashtable<>(30);
  /**
   * The keepConnectionOpen field.
   */
  private boolean keepConnectionOpen;
  /**
   * The done field.
   */
  private boolean done = true;
  /**
   * The bodyType field.
   */
  protected BEmalyticsRestBodyEnum bodyType = BEmalyticsRestBodyEnum.DEFAULT;

  
  /**
   * Constructs the HttpComm.
   *
   * @param keepConnectionOpen
   * The keepConnectionOpen parameter.
   */
  public HttpComm(boolean keepConnectionOpen) {
    this.keepConnectionOpen = keepConnectionOpen;
  }
  
  /**
   * Sets the keep connection open request parameter.
   *
   * @param keepConnectionOpen Whether the connection should stay open
   */
  public void setKeepConnectionOpen(boolean keepConnectionOpen) {
    this.keepConnectionOpen = keepConnectionOpen;
  }
  
  /**
   * Gets whether the connection should remain open.
   *
   * @return
   * The keepConnectionOpen parameter.
   */
  public boolean getKeepConnectionOpen() {
    return keepConnectionOpen;
  }
  
  /**
   * Starts this HttpComm
   */
  public void start() {
    done = false;
  }

  /**
   * Stops this HttpComm and closes the connections kept open.
   */
  public void stop() {
    done = true;
    for (LinkSession ls : sessions.values().toArray(new LinkSession[0])) {
      ls.close();
    }
  }
  
  /**
   * Sends an http over ipnet message.
   * 
   * @param msg
   * The HTTP message to send.
   * @param bodyType
   * The body type of the request.
   * @param useTls
   * If true, send over TLS instead of plain HTTP
   * @return
   * The http response.
   * @exception Exception
   * Exception.
   */
  public NHttpErrorResponse sendRequest(NHttpsRequest msg, BEmalyticsRestBodyEnum bodyType, boolean useTls) throws Exception {
    // The body type is stored on this instance and stays in effect for later calls of the
    // two-argument overload.
    this.bodyType = bodyType;
    return sendRequest(msg, useTls);
  }
  
  /**
   * Sends an http over ipnet message.
   *
   * @param msg
   * The HTTP message to send.
   * @param useTls
   * If true, send over TLS instead of plain HTTP
   * @return
   * The http response.
   * @exception Exception
   * Exception.
   */
  public NHttpErrorResponse sendRequest(NHttpsRequest msg, boolean useTls) throws Exception {
    // done starts true, so every request returns null until start() has been called.
    if (done) {
      return null;
    }
    // One LinkSession per address string: requests to the same address share one connection and
    // are serialized by the synchronized doSend.
    String key = msg.getAddress().toString();
    LinkSession ls = sessions.get(key);
    if (ls == null) {
      ls = new LinkSession();
      sessions.put(key, ls);
    }
    NHttpErrorResponse response;
    // Only exceptions use up retries. With a retry count of 2, the first two exceptions are
    // swallowed and the third is rethrown, giving three attempts.
    int retry = msg.getRetryCount();
    while (true) {
      try {
        response = ls.doSend(msg, useTls);
        // A null response loops again without consuming a retry.
        if (response != null) {
          break;
        }
        // If response is null, retry this message.
      } catch (Exception ex) {
        if (retry-- <= 0) {
          throw ex;
        }
      }
    }
    return response;
  }
  
  /**
   * The Link Session object encapsulating the socket instance.
   */
  private class LinkSession {
    /**
     * The connection used by this session.
     */
    HttpConnection httpConnection = null;
    
    /**
     * Sends an http over ipnet message.
     *
     * @param msg
     * The http message to send.
     * @param useTls
     * If true, send over TLS instead of plain HTTP
     * @return
     * The http response.
     * @exception Exception
     * Exception.
     */
    synchronized NHttpErrorResponse doSend(NHttpsRequest msg, boolean useTls) throws Exception {
      // Sends one request on this session's connection and leaves the connection open or closed
      // according to the server, the request and the keep-open setting.
      NHttpErrorResponse response;
      try {
        BIpAddress address = (BIpAddress) msg.getAddress();
        boolean send = true;
        boolean firstPass = true;
        response = null;
        while (send) {
          // The connection is opened lazily and reused while it is kept open.
          if (httpConnection == null) {
            if (useTls) {
              // TLS uses the JVM's default SSL socket factory and its default trust settings.
              SSLSocketFactory defaultFactory = HttpsURLConnection.getDefaultSSLSocketFactory();
              httpConnection = new HttpsConnection(new BIpHost(address.getIpAddress()), address.getPort(), "", defaultFactory);
            } else {
              httpConnection = new HttpConnection(new BIpHost(address.getIpAddress()), address.getPort(), "");
            }
          }
          // Timeout, method and headers are applied on every pass, because the connection may be a
          // fresh one after a reconnect.
          httpConnection.setTimeout(msg.getResponseTimeOut());
          httpConnection.setRequestMethod(msg.getMethod());
          NHttpMessage.NVPair[] headers = msg.getHeaders();
          for (NHttpMessage.NVPair nvPair : headers) {
            httpConnection.setRequestHeader(nvPair.name, nvPair.value);
          }
          String uri = msg.getUri();
          byte[] buf = msg.getData();
          int rc = 0;
          try {
            // No body means a bodyless request; otherwise the body length is taken from the
            // buffer.
            if (buf == null) {
              rc = httpConnection.newRequest(uri);
            } else {
              rc = httpConnection.newRequest(msg.getUri(), buf.length, new ByteArrayInputStream(buf));
            }
          } catch (EOFException ignored) {
            // On the first EOF reconnect and send again
            if (firstPass) {
              // Only one reconnect per call. A second EOF is not retried here and rc stays 0.
              firstPass = false;
              httpConnection.close();
              httpConnection = null;
              continue;
            }
          }
          response = new NHttpErrorResponse(address, httpConnection, rc);
          send = false;
        }
        // Close connections that should not remain open
        if (httpConnection.shouldClose() || msg.closeConn() || !getKeepConnectionOpen()) {
          httpConnection.close();
        }
        // Only keep connections that should remain open
        if (httpConnection.shouldClose() || msg.closeConn() || !getKeepConnectionOpen()) {
          httpConnection = null;
        }
      } catch (Exception ex) {
        // Any failure discards the connection so the next attempt reconnects, then rethrows for
        // the retry loop in sendRequest.
        if (httpConnection != null) {
          httpConnection.close();
        }
        httpConnection = null;
        throw ex;
      }
      return response;
    }
    
    /**
     * Closes this Link.
     * This method routes straight through to
     * httpConnection.close().
     */
    synchronized void close() {
      // Does nothing when no connection has been opened.
      if (httpConnection != null) {
        httpConnection.close();
      }
    }
  }
}
