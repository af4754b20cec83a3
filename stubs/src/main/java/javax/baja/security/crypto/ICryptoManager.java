// Stand-in for the Niagara framework's javax.baja.security.crypto.ICryptoManager: makes the socket factories
// of TLS client connections.
package javax.baja.security.crypto;

import javax.baja.nre.security.ClientTlsParameters;
import javax.net.SocketFactory;

public interface ICryptoManager
{
  SocketFactory getClientSocketFactory(ClientTlsParameters parameters) throws Exception;
}
