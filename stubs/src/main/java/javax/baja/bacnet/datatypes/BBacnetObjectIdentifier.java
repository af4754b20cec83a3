// Stand-in for the BACnet module's javax.baja.bacnet.datatypes.BBacnetObjectIdentifier: a BACnet object's
// identifier, an object type and an instance number; text form "type:instance".
package javax.baja.bacnet.datatypes;

import java.io.IOException;
import javax.baja.sys.BObject;
import javax.baja.sys.BSimple;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * Holds the object type as a name string, unlike the BACnet module's class, where the object type
 * is an int. Here make takes that string and getObjectType returns it.
 */
public final class BBacnetObjectIdentifier extends BSimple
{
  public static final BBacnetObjectIdentifier DEFAULT = new BBacnetObjectIdentifier("analogValue", -1);

  public static BBacnetObjectIdentifier make(String objectType, int instance) { return new BBacnetObjectIdentifier(objectType, instance); }

  private BBacnetObjectIdentifier(String objectType, int instance)
  {
    this.objectType = objectType;
    this.instance = instance;
  }

  public String getObjectType() { return objectType; }
  public int getInstanceNumber() { return instance; }

  @Override
  public String encodeToString() { return objectType + ":" + instance; }

  @Override
  public BObject decodeFromString(String s) throws IOException
  {
    int colon = s.lastIndexOf(':');
    try { return make(s.substring(0, colon), Integer.parseInt(s.substring(colon + 1))); }
    catch (RuntimeException e) { throw new IOException("bad object identifier: " + s); }
  }

  @Override
  public boolean equals(Object o) { return o instanceof BBacnetObjectIdentifier && ((BBacnetObjectIdentifier)o).encodeToString().equals(encodeToString()); }

  @Override
  public int hashCode() { return encodeToString().hashCode(); }

  @Override
  public String toString() { return encodeToString(); }

  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BBacnetObjectIdentifier.class);

  private final String objectType;
  private final int instance;
}
