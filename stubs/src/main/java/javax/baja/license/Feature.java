// Stand-in for the Niagara framework's javax.baja.license.Feature: a licensed feature. The stand-in
// licence manager never hands one out.
package javax.baja.license;

public interface Feature
{
  String getVendorName();
  String getFeatureName();
  boolean isExpired();
  String get(String attribute);
}
