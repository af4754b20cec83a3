package com.norlaRia.emalyticsRestClient;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;
import java.util.function.Function;

import javax.baja.naming.SlotPath;
import javax.baja.sys.BComponent;
import javax.baja.sys.BString;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLParameters;

import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsParameters;
import com.sun.net.httpserver.HttpsServer;

/** A user's HTTP endpoint on loopback (the JDK's server): it keeps each request and answers with {@link #answer}. */
public final class UserEndpoint implements AutoCloseable
{
  /**
   * body is the UTF-8 text of data; data keeps the raw bytes so binary uploads can be compared
   * byte for byte.
   */
  public record Request(String method, String uri, Headers headers, String body, byte[] data)
  {
    /**
     * Returns the first value sent under that name, or null when the header was not sent.
     */
    public String header(String name) { return headers.getFirst(name); }
  }

  public record Reply(int code, String body) {}

  /**
   * A copy-on-write list, because the server's handler thread appends while the test thread reads.
   */
  public final List<Request> requests = new CopyOnWriteArrayList<>();
  /**
   * Volatile so that a function set by the test thread is seen by the handler thread; until
   * replaced, every request gets 200 "ok".
   */
  public volatile Function<Request, Reply> answer = r -> new Reply(200, "ok");
  private final HttpServer server;

  public UserEndpoint() throws IOException { this(null); }

  /** With a TLS context, an HTTPS endpoint that takes only clients with a certificate it trusts. */
  public UserEndpoint(SSLContext tls) throws IOException
  {
    // Port 0 lets the system choose a free port; url() reads the port actually bound.
    InetSocketAddress address = new InetSocketAddress("127.0.0.1", 0);
    if (tls == null) server = HttpServer.create(address, 0);
    else
    {
      HttpsServer https = HttpsServer.create(address, 0);
      https.setHttpsConfigurator(new HttpsConfigurator(tls)
      {
        @Override
        public void configure(HttpsParameters params)
        {
          SSLParameters p = tls.getDefaultSSLParameters();
          // Requiring client authentication makes the TLS handshake fail for any client without a
          // certificate the context trusts.
          p.setNeedClientAuth(true);
          params.setSSLParameters(p);
        }
      });
      server = https;
    }
    // The root context catches every path, so all requests go to handle.
    server.createContext("/", this::handle);
    server.start();
  }

  public String url() { return (server instanceof HttpsServer ? "https" : "http") + "://127.0.0.1:" + server.getAddress().getPort(); }

  /**
   * Throws an index exception when no request has arrived yet, because size() - 1 is then -1.
   */
  public Request last() { return requests.get(requests.size() - 1); }

  private void handle(HttpExchange ex) throws IOException
  {
    byte[] data = ex.getRequestBody().readAllBytes();
    Request r = new Request(ex.getRequestMethod(), ex.getRequestURI().toString(), ex.getRequestHeaders(),
      new String(data, StandardCharsets.UTF_8), data);
    // The request is stored before answer runs, so it is recorded even if answer throws.
    requests.add(r);
    Reply reply = answer.apply(r);
    byte[] body = reply.body().getBytes(StandardCharsets.UTF_8);
    // A length of -1 tells the JDK server that no body follows; 0 would mean a chunked body. For
    // example, Reply(204, "") sends -1.
    ex.sendResponseHeaders(reply.code(), body.length == 0 ? -1 : body.length);
    ex.getResponseBody().write(body);
    ex.close();
  }

  /**
   * stop(0) closes at once without waiting for exchanges still in progress.
   */
  @Override
  public void close() { server.stop(0); }

  /** Adds a dynamic entry (header, parameter, password) through the editor's action and gives it a value. */
  public static void entry(BComponent editor, String action, String key, BString value)
  {
    // The action receives the key as a BString and creates the slot; the value is then set under
    // SlotPath.escape(key), so keys such as "X-Api-Key" are addressed by their escaped slot name.
    editor.invoke(editor.getAction(action), BString.make(key));
    // A null value leaves the new slot as the action made it, so callers can set a non-string
    // value such as a BPassword themselves.
    if (value != null) editor.set(SlotPath.escape(key), value);
  }

  /** Waits up to three seconds for what the other side does. */
  public static void waitFor(BooleanSupplier done) throws InterruptedException
  {
    // 150 polls of 20 ms give the three seconds; the loop ends early once done is true.
    for (int i = 0; i < 150 && !done.getAsBoolean(); i++) Thread.sleep(20);
    // The condition is checked again after the last sleep, so one that becomes true during the
    // final wait still passes.
    if (!done.getAsBoolean()) throw new AssertionError("timed out");
  }
}
