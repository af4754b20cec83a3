// Stand-in for the Niagara framework's com.tridium.ndriver.discover.BNDiscoveryLeaf: one discovered object,
// which a manager may add to the station as one of its valid database types, or match to an existing one.
package com.tridium.ndriver.discover;

import javax.baja.registry.TypeInfo;
import javax.baja.sys.BComponent;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BNDiscoveryLeaf extends BComponent implements BINDiscoveryObject
{
  public static final Type TYPE = Sys.loadType(BNDiscoveryLeaf.class);

  @Override
  public Type getType() { return TYPE; }

  /** The types of the components that this leaf may become. */
  public TypeInfo[] getValidDatabaseTypes() { return new TypeInfo[0]; }

  /** Copies what was discovered into the component made or matched for this leaf. */
  public void updateTarget(BComponent target) {}

  /** Whether the component stands for what this leaf found. */
  public boolean isExisting(BComponent target) { return false; }

  /** The name proposed for the component made from this leaf. */
  public String getDiscoveryName() { return getDisplayName(null); }
}
