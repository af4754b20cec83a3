/*
 * Holds the options used when discovering points on a device. The toDiscover slot picks what to
 * discover and defaults to BEmalyticsCatanIoPointDiscoveryOption.DEFAULT. The inherited
 * doNotAskAgain slot is declared again here with a default of false. The discovery framework reads
 * these values and builds each discovered entry as the leaf type returned below.
 */
package com.norlaria.emalyticscatanio.point;

import com.tridium.ndriver.discover.BNDiscoveryPreferences;

import javax.baja.nre.annotations.NiagaraProperties;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * Preferences for discovering registers of a device
 */
@NiagaraType
@NiagaraProperties({@NiagaraProperty(name = "toDiscover", type = "BEmalyticsCatanIoPointDiscoveryOption", defaultValue = "BEmalyticsCatanIoPointDiscoveryOption.DEFAULT"),
        @NiagaraProperty(name = "doNotAskAgain", type = "boolean", defaultValue = "false", override = true)})
public class BEmalyticsCatanIoPointDiscoveryPreferences extends BNDiscoveryPreferences {
  // Slot flags are 0, and the default is the DEFAULT option constant.
  public static final Property toDiscover = newProperty(0, BEmalyticsCatanIoPointDiscoveryOption.DEFAULT, null);

  public BEmalyticsCatanIoPointDiscoveryOption getToDiscover()
  {
    // The cast relies on the slot holding the option type named in the annotation.
    return (BEmalyticsCatanIoPointDiscoveryOption) get(toDiscover);
  }

  public void setToDiscover(BEmalyticsCatanIoPointDiscoveryOption v)
  {
    set(toDiscover, v, null);
  }

  // The override flag redefines the inherited slot rather than adding a new one, and sets its
  // default to false.
  public static final Property doNotAskAgain = newProperty(0, false, null);

  public Type getType()
  {
    return TYPE;
  }
  public static final Type TYPE = Sys.loadType(BEmalyticsCatanIoPointDiscoveryPreferences.class);

  // Discovered entries are created as BEmalyticsCatanIoPointDiscoveryLeaf instances.
  public Type getDiscoveryLeafType(){
    return BEmalyticsCatanIoPointDiscoveryLeaf.TYPE;
  }
}
