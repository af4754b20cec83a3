// Stand-in for the Niagara framework's javax.baja.nre.security.ClientTlsParameters: the TLS protocol and the
// alias of the client certificate that a client connection asks for (DEFAULT: none, the default protocol).
package javax.baja.nre.security;

public class ClientTlsParameters
{
  public static final ClientTlsParameters DEFAULT = new ClientTlsParameters(null, null);

  public ClientTlsParameters(String protocol, String certAlias)
  {
    this.protocol = protocol;
    this.certAlias = certAlias;
  }

  public String getProtocol() { return protocol; }

  public String getCertAlias() { return certAlias; }

  private final String protocol;
  private final String certAlias;
}
