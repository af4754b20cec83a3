// Stand-in for the Niagara framework's licence manager. It always refuses: this machine has no licence,
// and no setting, key or date makes it grant a feature.
package javax.baja.license;

public final class LicenseManager
{
  public Feature getFeature(String vendor, String feature)
  {
    throw new FeatureNotLicensedException(vendor + ":" + feature + " is not licensed");
  }

  public void checkFeature(String vendor, String feature) { getFeature(vendor, feature); }
}
