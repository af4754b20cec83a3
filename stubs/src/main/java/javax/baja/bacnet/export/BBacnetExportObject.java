// Stand-in for the BACnet module's export object: a component of the local device's export table that
// exposes a station point (objectOrd) as a BACnet object with its object name, identifier and description.
package javax.baja.bacnet.export;

import javax.baja.bacnet.datatypes.BBacnetObjectIdentifier;
import javax.baja.naming.BOrd;
import javax.baja.sys.BComponent;
import javax.baja.sys.Context;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BBacnetExportObject extends BComponent implements BIBacnetExportObject
{
  public static final Property objectName = newProperty(0, "", null);
  public static final Property objectId = newProperty(0, BBacnetObjectIdentifier.DEFAULT, null);
  public static final Property objectOrd = newProperty(0, BOrd.NULL, null);
  public static final Property description = newProperty(0, "", null);

  public static final Type TYPE = Sys.loadType(BBacnetExportObject.class);

  @Override
  public Type getType() { return TYPE; }

  public String getObjectName() { return getString(objectName); }
  public void setObjectName(String v) { setString(objectName, v); }
  public BBacnetObjectIdentifier getObjectId() { return (BBacnetObjectIdentifier)get(objectId); }
  public void setObjectId(BBacnetObjectIdentifier v) { set(objectId, v); }
  public BOrd getObjectOrd() { return (BOrd)get(objectOrd); }
  public void setObjectOrd(BOrd v, Context cx) { set(objectOrd, v, cx); }
}
