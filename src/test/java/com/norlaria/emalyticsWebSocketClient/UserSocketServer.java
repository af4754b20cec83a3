/*
 * Runs a Java-WebSocket server on a free loopback port for the client tests. It records
 * handshakes, text frames and closes in thread-safe collections, which test threads read while
 * server threads write.
 */
package com.norlaRia.emalyticsWebSocketClient;

import java.net.InetSocketAddress;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicInteger;

import org.java_websocket.WebSocket;
import org.java_websocket.framing.Framedata;
import org.java_websocket.handshake.ClientHandshake;
import org.java_websocket.server.WebSocketServer;

/**
 * A user's WebSocket endpoint on loopback (Java-WebSocket): it keeps each handshake and text frame,
 * and answers pings with a pong from the connection numbered {@link #pongFrom} on.
 */
public final class UserSocketServer extends WebSocketServer
{
  public final List<ClientHandshake> handshakes = new CopyOnWriteArrayList<>();
  public final List<String> received = new CopyOnWriteArrayList<>();
  public final AtomicInteger closes = new AtomicInteger();
  /**
   * This is compared with the total handshake count, not per connection. A value of 1 answers from
   * the first connection, 2 leaves the first unanswered, and 99 in effect never answers.
   */
  public volatile int pongFrom = 1;
  private final CountDownLatch started = new CountDownLatch(1);

  public UserSocketServer() throws InterruptedException
  {
    // Port 0 lets the system pick a free port, which getPort then reports.
    super(new InetSocketAddress("127.0.0.1", 0));
    setReuseAddr(true);
    start();
    // Blocks until onStart runs, so url() has the real port when the constructor returns.
    started.await();
  }

  public String url() { return "ws://127.0.0.1:" + getPort(); }

  @Override
  public void onOpen(WebSocket conn, ClientHandshake handshake) { handshakes.add(handshake); }

  @Override
  public void onClose(WebSocket conn, int code, String reason, boolean remote) { closes.incrementAndGet(); }

  @Override
  public void onMessage(WebSocket conn, String message) { received.add(message); }

  @Override
  public void onError(WebSocket conn, Exception ex) {}

  @Override
  public void onStart() { started.countDown(); }

  /** The pong comes a few milliseconds after the ping, as over a network. */
  @Override
  public void onWebsocketPing(WebSocket conn, Framedata f)
  {
    // Returning without calling super sends no pong.
    if (handshakes.size() < pongFrom) return;
    // An interrupt during the delay also drops the pong.
    try { Thread.sleep(5); }
    catch (InterruptedException e) { return; }
    super.onWebsocketPing(conn, f);
  }

  public void close()
  {
    // Waits up to 500 ms for the connections to close. The interrupt is swallowed, so callers need
    // not handle it.
    try { stop(500); }
    catch (InterruptedException ignored) {}
  }
}
