// Stand-in for the Niagara framework's javax.baja.security.crypto.CertManagerFactory: the station's
// certificate manager. Its key and trust stores are the JVM's (javax.net.ssl.keyStore / trustStore); a
// client socket factory speaks the asked TLS protocol (a context of that version offers no later one) with
// the client key found under the asked alias.
package javax.baja.security.crypto;

import java.io.FileInputStream;
import java.io.InputStream;
import java.net.Socket;
import java.security.KeyStore;

import javax.baja.nre.security.ClientTlsParameters;
import javax.net.SocketFactory;
import javax.net.ssl.KeyManager;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.X509KeyManager;

public final class CertManagerFactory
{
  private CertManagerFactory() {}

  public static ICryptoManager getInstance() { return CertManagerFactory::clientSocketFactory; }

  private static SocketFactory clientSocketFactory(ClientTlsParameters parameters) throws Exception
  {
    String protocol = parameters.getProtocol() == null ? "TLS" : parameters.getProtocol().toUpperCase().replace("TLSV", "TLSv");
    SSLContext context = SSLContext.getInstance(protocol);
    context.init(keyManagers(parameters.getCertAlias()), null, null);
    return context.getSocketFactory();
  }

  /** The key managers of the JVM's key store, offering only the key under the alias when one is asked. */
  private static KeyManager[] keyManagers(String alias) throws Exception
  {
    String path = System.getProperty("javax.net.ssl.keyStore");
    if (path == null) return null;
    char[] password = System.getProperty("javax.net.ssl.keyStorePassword", "").toCharArray();
    KeyStore store = KeyStore.getInstance(System.getProperty("javax.net.ssl.keyStoreType", KeyStore.getDefaultType()));
    try (InputStream in = new FileInputStream(path)) { store.load(in, password); }
    KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
    kmf.init(store, password);
    KeyManager[] managers = kmf.getKeyManagers();
    if (alias == null) return managers;
    X509KeyManager m = (X509KeyManager)managers[0];
    return new KeyManager[] { new javax.net.ssl.X509ExtendedKeyManager()
    {
      @Override public String[] getClientAliases(String t, java.security.Principal[] i) { return new String[] { alias }; }
      @Override public String chooseClientAlias(String[] t, java.security.Principal[] i, Socket s) { return alias; }
      @Override public String[] getServerAliases(String t, java.security.Principal[] i) { return null; }
      @Override public String chooseServerAlias(String t, java.security.Principal[] i, Socket s) { return null; }
      @Override public java.security.cert.X509Certificate[] getCertificateChain(String a) { return m.getCertificateChain(a); }
      @Override public java.security.PrivateKey getPrivateKey(String a) { return m.getPrivateKey(a); }
    } };
  }
}
