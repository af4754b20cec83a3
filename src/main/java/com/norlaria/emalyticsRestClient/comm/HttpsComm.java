/*
 * Sends HTTPS requests over one reusable connection per target address and returns the response
 * wrapped in an NHttpErrorResponse. sendRequest finds or creates the LinkSession for the request's
 * address string, then calls its doSend, retrying when doSend throws. Each LinkSession holds at
 * most one HttpsConnection, builds it with a TLS socket factory when TLS parameters are set, and
 * closes it after the exchange unless it is to be kept open. start must be called before requests
 * are sent, and stop closes every session's connection.
 */
package com.norlaRia.emalyticsRestClient.comm;

import com.norlaRia.emalyticsWebSocketClient.enums.BEmalyticsRestBodyEnum;
import com.norlaRia.emalyticsWebSocketClient.http.NHttpsRequest;
import com.tridium.ndriver.comm.http.NHttpErrorResponse;
import com.tridium.ndriver.comm.http.NHttpMessage;
import com.tridium.ndriver.datatypes.BIpAddress;

import java.io.ByteArrayInputStream;
import java.io.EOFException;
import java.security.AccessController;
import java.security.PrivilegedAction;
import java.util.Hashtable;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.baja.naming.BIpHost;
import javax.baja.net.HttpsConnection;
import javax.baja.nre.security.ClientTlsParameters;
import javax.baja.security.crypto.CertManagerFactory;
import javax.baja.security.crypto.ICryptoManager;
import javax.net.SocketFactory;

public class HttpsComm {
  /**
   * One session per address string; the Hashtable's own locking guards get/put from concurrent
   * callers.
   */
  private final Map<String, LinkSession> sessions = new Hashtable<>(30);
  private Logger log;
  private boolean keepConnectionOpen;
  /**
   * Starts true, so sendRequest returns null until start has been called.
   */
  private boolean done = true;
  protected ClientTlsParameters tlsParameters;
  protected BEmalyticsRestBodyEnum bodyType = BEmalyticsRestBodyEnum.DEFAULT;

  public HttpsComm(boolean keepConnectionOpen) {
    this.keepConnectionOpen = keepConnectionOpen;
    tlsParameters = ClientTlsParameters.DEFAULT;
  }

  public HttpsComm(boolean keepConnectionOpen, String certAlias) {
    this.keepConnectionOpen = keepConnectionOpen;
    // Client TLS parameters built from the "tlsv1.2" string and the given certificate alias, used
    // later when each connection's socket factory is made.
    tlsParameters = new ClientTlsParameters("tlsv1.2", certAlias);
  }

  public void setKeepConnectionOpen(boolean keepConnectionOpen) {
    this.keepConnectionOpen = keepConnectionOpen;
  }

  public boolean getKeepConnectionOpen() {
    return keepConnectionOpen;
  }

  public ClientTlsParameters getTlsParameters() {
    return tlsParameters;
  }

  public void start() {
    log().fine("start HttpsComm");
    this.done = false;
  }

  /**
   * Stops this HttpsComm and closes the connections kept open.
   */
  public void stop() {
    this.done = true;
    // Copying the values to an array first lets the loop close sessions without iterating the live
    // map.
    for (LinkSession ls : sessions.values().toArray(new LinkSession[0])) {
      ls.close();
    }
  }

  public NHttpErrorResponse sendRequest(NHttpsRequest msg, BEmalyticsRestBodyEnum bodyType)
      throws Exception {
    // Stored on the instance, so a later call to the one-argument sendRequest reuses this body
    // type.
    this.bodyType = bodyType;
    return sendRequest(msg);
  }

  public NHttpErrorResponse sendRequest(NHttpsRequest msg) throws Exception {

    if (done) {
      return null;
    }

    String key = msg.getAddress().toString();
    LinkSession ls = sessions.get(key);
    if (ls == null) {
      log().log(Level.FINE, "new LinkSession for {0}", key);
      ls = new LinkSession();
      sessions.put(key, ls);
    }

    // Counts extra attempts after the first: with a retry count of 2, the first two failures are
    // swallowed and the third exception is thrown, so there are three attempts in all.
    int retry = msg.getRetryCount();
    NHttpErrorResponse response;
    while (true) {
      try {
        // A null result leaves the loop running and sends again without consuming a retry.
        if ((response = ls.doSend(msg, bodyType)) != null) {
          break;
        }
      } catch (Exception e) {
        if (retry-- <= 0) {
          throw e;
        }
      }
    } 

    return response;
  }

  public final Logger log() {
    if (log == null) {
      log = Logger.getLogger("HttpsComm");
    }

    return log;
  }

  /**
   * Holds the connection for one address; its methods are synchronized, so requests to the same
   * address run one at a time.
   */
  private class LinkSession {

    HttpsConnection httpsConnection = null;

    synchronized NHttpErrorResponse doSend(NHttpsRequest msg, BEmalyticsRestBodyEnum bodyType) throws Exception {
      try {
        // The request address must be a BIpAddress, or the cast throws and the catch block below
        // resets the connection.
        BIpAddress address = (BIpAddress) msg
            .getAddress();

        boolean send = true;
        boolean firstPass = true;
        NHttpErrorResponse response = null;

        while (send) {
          if (httpsConnection == null) {
            httpsConnection = new HttpsConnection(new BIpHost(address.getIpAddress()),
                address.getPort(), "");

            // When TLS parameters are set, the plain connection built just above is replaced by
            // one using a client socket factory from the certificate manager.
            if (HttpsComm.this.getTlsParameters() != null) {
              ClientTlsParameters parameters = HttpsComm.this.getTlsParameters();
              ICryptoManager service = CertManagerFactory.getInstance();

              // The factory is fetched inside a privileged action; if that throws, the stack trace
              // is printed and a null factory is passed on.
              SocketFactory socketFactory = AccessController.doPrivileged(
                  (PrivilegedAction<SocketFactory>) () -> {
                    try {
                      return service.getClientSocketFactory(parameters);
                    } catch (Exception ex) {
                      ex.printStackTrace();
                      return null;
                    }
                  });
              httpsConnection = new HttpsConnection(new BIpHost(address.getIpAddress()),
                  address.getPort(), "", socketFactory);
            } else {
              httpsConnection = new HttpsConnection(new BIpHost(address.getIpAddress()),
                  address.getPort(), "");
            }
          }

          // Timeout, method and headers are applied again on every pass, so a reconnect after EOF
          // carries the same settings.
          httpsConnection.setTimeout(msg.getResponseTimeOut());
          httpsConnection.setRequestMethod(msg.getMethod());

          NHttpMessage.NVPair[] headers = msg.getHeaders();
          for (NHttpMessage.NVPair hvPair : headers) {
            httpsConnection.setRequestHeader(hvPair.name, hvPair.value);
          }
          String uri = msg.getUri();
          byte[] buf = msg.getData();

          int rc = 0;
          try {
            if (buf == null) {
              rc = httpsConnection.newRequest(uri);
            } else {
              rc = httpsConnection.newRequest(uri, buf.length,
                  new ByteArrayInputStream(buf));
            }
          } catch (EOFException e) {
            if (firstPass) {
              firstPass = false;
              httpsConnection.close();
              httpsConnection = null;
              continue;
            }
          }

          response = new NHttpErrorResponse(address, httpsConnection, rc);
          send = false;
        }

        // The connection closes if the server asked for it, the request asks for it, or keep-open
        // is off; the test is repeated below to drop the reference so the next send reconnects.
        if (httpsConnection.shouldClose() || msg.closeConn() || !getKeepConnectionOpen()) {
          httpsConnection.close();
        }

        if (httpsConnection.shouldClose() || msg.closeConn() || !getKeepConnectionOpen()) {
          httpsConnection = null;
        }

        return response;
      } catch (Exception e) {
        if (httpsConnection != null) {
          httpsConnection.close();
        }
        httpsConnection = null;
        throw e;
      }
    }


    /**
     * Same exchange as the other doSend, but it gets the socket factory directly, without a
     * privileged action, so a failure there propagates to the caller.
     */
    synchronized NHttpErrorResponse doSend(NHttpsRequest msg) throws Exception {
     try {
        BIpAddress address = (BIpAddress) msg.getAddress();

        boolean send = true;
        boolean firstPass = true;
        NHttpErrorResponse response = null;

        while (send) {
          if (httpsConnection == null) {
            if (HttpsComm.this.getTlsParameters() != null) {
              ICryptoManager service = CertManagerFactory.getInstance();
              SocketFactory socketFactory = service.getClientSocketFactory(HttpsComm.this.getTlsParameters());

              httpsConnection = new HttpsConnection(new BIpHost(address.getIpAddress()), address.getPort(), "", socketFactory);
            } else {
              httpsConnection = new HttpsConnection(new BIpHost(address.getIpAddress()), address.getPort(), "");
            }
          }

          httpsConnection.setTimeout(msg.getResponseTimeOut());
          httpsConnection.setRequestMethod(msg.getMethod());

          NHttpMessage.NVPair[] headers = msg.getHeaders();

          for (NHttpMessage.NVPair hvPair : headers) {
            httpsConnection.setRequestHeader(hvPair.name, hvPair.value);
          }

          String uri = msg.getUri();
          byte[] buf = msg.getData();

          int rc = 0;

          try {
            if (buf == null) {
              rc = httpsConnection.newRequest(uri);
            } else {
              rc = httpsConnection.newRequest(uri, buf.length, new ByteArrayInputStream(buf));
            }
          }
          catch (EOFException e) {
            if (firstPass) {
              firstPass = false;
              httpsConnection.close();
              httpsConnection = null;
              continue;
            }
          }

          response = new NHttpErrorResponse(address, httpsConnection, rc);
          send = false;
        }

        if (httpsConnection.shouldClose() || msg.closeConn() || !getKeepConnectionOpen()) {
          httpsConnection.close();
        }

        if (httpsConnection.shouldClose() || msg.closeConn() || !getKeepConnectionOpen()) {
          httpsConnection = null;
        }

        return response;
      }
      catch (Exception e) {
        if (httpsConnection != null) {
          httpsConnection.close();
        }
        httpsConnection = null;
        throw e;
      }
    }

    /**
     * Closes the connection but keeps the reference, unlike the paths in doSend.
     */
    synchronized void close() {
      if (httpsConnection != null) {
        httpsConnection.close();
      }
    }
  }
}
