// Stand-in for the BACnet module's javax.baja.bacnet.BacnetConst: its constants; facetsContext is the context
// in which BACnet values are shown as text.
package javax.baja.bacnet;

import javax.baja.sys.BasicContext;
import javax.baja.sys.Context;

public interface BacnetConst
{
  Context facetsContext = new BasicContext();
}
