// Stand-in for the Niagara framework's javax.baja.status.BIStatus: an object that has a status.
package javax.baja.status;

import javax.baja.sys.BIObject;

public interface BIStatus extends BIObject
{
  BStatus getStatus();
}
