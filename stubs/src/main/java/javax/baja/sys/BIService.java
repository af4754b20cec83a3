// Stand-in for the Niagara framework's javax.baja.sys.BIService: a station service, found by Sys.getService.
package javax.baja.sys;

public interface BIService extends BIObject
{
  Type[] getServiceTypes();
  void serviceStarted() throws Exception;
  void serviceStopped() throws Exception;
}
