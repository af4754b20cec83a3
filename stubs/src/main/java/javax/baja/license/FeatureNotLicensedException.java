// Stand-in for the Niagara framework's javax.baja.license.FeatureNotLicensedException.
package javax.baja.license;

public class FeatureNotLicensedException extends RuntimeException
{
  public FeatureNotLicensedException(String message) { super(message); }
}
