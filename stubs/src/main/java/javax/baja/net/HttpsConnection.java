// Stand-in for the Niagara framework's javax.baja.net.HttpsConnection: an HttpConnection over TLS, its
// sockets made by the given SSL socket factory (the JVM's default one when none is given).
package javax.baja.net;

import javax.baja.naming.BIpHost;
import javax.net.SocketFactory;
import javax.net.ssl.SSLSocketFactory;

public class HttpsConnection extends HttpConnection
{
  public HttpsConnection(BIpHost host, int port, String path) { this(host, port, path, SSLSocketFactory.getDefault()); }

  public HttpsConnection(BIpHost host, int port, String path, SocketFactory factory)
  {
    super(host, port, path, factory == null ? SSLSocketFactory.getDefault() : factory);
  }
}
