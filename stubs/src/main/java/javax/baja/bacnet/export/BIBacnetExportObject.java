// Stand-in for the BACnet module's javax.baja.bacnet.export.BIBacnetExportObject: a station point exposed as a
// BACnet object of the local device, with its object name, identifier and the ord of the point.
package javax.baja.bacnet.export;

import javax.baja.bacnet.datatypes.BBacnetObjectIdentifier;
import javax.baja.naming.BOrd;
import javax.baja.sys.BIObject;
import javax.baja.sys.Context;

public interface BIBacnetExportObject extends BIObject
{
  String getObjectName();
  void setObjectName(String name);
  BBacnetObjectIdentifier getObjectId();
  void setObjectId(BBacnetObjectIdentifier id);
  BOrd getObjectOrd();
  void setObjectOrd(BOrd ord, Context cx);
}
