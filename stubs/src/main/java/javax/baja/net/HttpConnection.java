// Stand-in for the Niagara framework's javax.baja.net.HttpConnection: an HTTP/1.1 client connection to one
// host and port over a real socket. Each newRequest() sends the method, headers and body set before it and
// reads the whole response (Content-Length, chunked, or up to the end of the stream); the connection stays
// open for the next request unless the server asked to close it. A kept connection that the server has
// closed meanwhile answers with an EOFException.
package javax.baja.net;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

import javax.baja.naming.BIpHost;
import javax.net.SocketFactory;

public class HttpConnection
{
  public HttpConnection(BIpHost host, int port, String path) { this(host, port, path, SocketFactory.getDefault()); }

  protected HttpConnection(BIpHost host, int port, String path, SocketFactory factory)
  {
    this.host = host;
    this.port = port;
    this.path = path == null ? "" : path;
    this.factory = factory;
  }

  public void setTimeout(int millis) { timeout = millis; }

  public void setRequestMethod(String method) { this.method = method; }

  public void setRequestHeader(String name, String value) { requestHeaders.put(name, value); }

  public int newRequest(String uri) throws IOException { return newRequest(uri, 0, null); }

  /** Sends the request with a body of the given length and returns the response's status code. */
  public int newRequest(String uri, int length, InputStream body) throws IOException
  {
    try
    {
      if (socket == null)
      {
        socket = factory.createSocket();
        socket.connect(new InetSocketAddress(host.getHostname(), port), timeout);
        in = new BufferedInputStream(socket.getInputStream());
      }
      socket.setSoTimeout(timeout);
      String target = path + (uri == null || uri.isEmpty() ? "/" : uri);
      StringBuilder head = new StringBuilder(method).append(' ').append(target).append(" HTTP/1.1\r\n");
      if (!hasHeader(requestHeaders, "Host")) head.append("Host: ").append(host.getHostname()).append(':').append(port).append("\r\n");
      for (Map.Entry<String, String> h : requestHeaders.entrySet()) head.append(h.getKey()).append(": ").append(h.getValue()).append("\r\n");
      if (body != null || !method.equals("GET")) head.append("Content-Length: ").append(body == null ? 0 : length).append("\r\n");
      head.append("\r\n");
      OutputStream out = socket.getOutputStream();
      out.write(head.toString().getBytes(StandardCharsets.ISO_8859_1));
      if (body != null) out.write(body.readNBytes(length));
      out.flush();
      readResponse();
      return statusCode;
    }
    finally
    {
      requestHeaders.clear();
    }
  }

  public int getStatusCode() { return statusCode; }

  public String getStatusText() { return statusText; }

  /** A response header (name in any case), or null. */
  public String getResponseHeader(String name) { return responseHeaders.get(name.toLowerCase(Locale.ROOT)); }

  public Map<String, String> getResponseHeaders() { return responseHeaders; }

  public byte[] getResponseData() { return responseData; }

  /** Whether the server asked to close the connection after the last response. */
  public boolean shouldClose() { return shouldClose; }

  public void close()
  {
    try { if (socket != null) socket.close(); }
    catch (IOException ignored) {}
    socket = null;
  }

  private void readResponse() throws IOException
  {
    String status = readLine();
    if (status == null) throw new EOFException("connection closed by " + host + ":" + port);
    String[] parts = status.split(" ", 3);
    statusCode = Integer.parseInt(parts[1]);
    statusText = parts.length > 2 ? parts[2] : "";
    responseHeaders.clear();
    for (String line = readLine(); line != null && !line.isEmpty(); line = readLine())
    {
      int colon = line.indexOf(':');
      if (colon > 0) responseHeaders.put(line.substring(0, colon).trim().toLowerCase(Locale.ROOT), line.substring(colon + 1).trim());
    }
    String connection = responseHeaders.getOrDefault("connection", "");
    shouldClose = connection.equalsIgnoreCase("close") || (parts[0].equals("HTTP/1.0") && !connection.equalsIgnoreCase("keep-alive"));
    String length = responseHeaders.get("content-length");
    if (method.equals("HEAD") || statusCode == 204 || statusCode == 304 || statusCode / 100 == 1) responseData = new byte[0];
    else if ("chunked".equalsIgnoreCase(responseHeaders.get("transfer-encoding"))) responseData = readChunked();
    else if (length != null) responseData = readFully(Integer.parseInt(length));
    else
    {
      responseData = in.readAllBytes();
      shouldClose = true;
    }
  }

  private byte[] readChunked() throws IOException
  {
    ByteArrayOutputStream data = new ByteArrayOutputStream();
    for (int size = chunkSize(); size > 0; size = chunkSize())
    {
      data.write(readFully(size));
      readLine();
    }
    for (String line = readLine(); line != null && !line.isEmpty(); line = readLine()) {}
    return data.toByteArray();
  }

  private int chunkSize() throws IOException
  {
    String line = readLine();
    if (line == null) throw new EOFException("chunked body cut short");
    int ext = line.indexOf(';');
    return Integer.parseInt((ext < 0 ? line : line.substring(0, ext)).trim(), 16);
  }

  private byte[] readFully(int n) throws IOException
  {
    byte[] b = in.readNBytes(n);
    if (b.length < n) throw new EOFException("body cut short");
    return b;
  }

  /** A line of the head without its CRLF, or null at the end of the stream. */
  private String readLine() throws IOException
  {
    ByteArrayOutputStream line = new ByteArrayOutputStream();
    int c;
    while ((c = in.read()) != -1 && c != '\n') if (c != '\r') line.write(c);
    return c == -1 && line.size() == 0 ? null : line.toString(StandardCharsets.ISO_8859_1);
  }

  private static boolean hasHeader(Map<String, String> headers, String name)
  {
    return headers.keySet().stream().anyMatch(k -> k.equalsIgnoreCase(name));
  }

  private final BIpHost host;
  private final int port;
  private final String path;
  private final SocketFactory factory;
  private final Map<String, String> requestHeaders = new LinkedHashMap<>();
  private final Map<String, String> responseHeaders = new LinkedHashMap<>();
  private Socket socket;
  private InputStream in;
  private int timeout = 10000;
  private String method = "GET";
  private int statusCode;
  private String statusText = "";
  private byte[] responseData = new byte[0];
  private boolean shouldClose;
}
