// Stand-in for the Niagara framework's com.tridium.ndriver.discover.BNDiscoveryGroup: discovered objects
// grouped under a description; the leaves are its children.
package com.tridium.ndriver.discover;

import javax.baja.sys.BComponent;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BNDiscoveryGroup extends BComponent implements BINDiscoveryObject
{
  public static final Property description = newProperty(0, "", null);
  public String getDescription() { return getString(description); }
  public void setDescription(String v) { setString(description, v, null); }

  public static final Type TYPE = Sys.loadType(BNDiscoveryGroup.class);

  @Override
  public Type getType() { return TYPE; }
}
