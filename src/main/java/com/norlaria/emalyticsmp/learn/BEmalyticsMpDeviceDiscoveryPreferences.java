package com.norlaria.emalyticsmp.learn;

import com.tridium.ndriver.discover.BNDiscoveryPreferences;

import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BBoolean;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * The inherited doNotAskAgain slot is overridden with default true and flags 5.
 */
@NiagaraType()
@NiagaraProperty(
   name = "doNotAskAgain",
   type = "BBoolean",
   defaultValue = "BBoolean.TRUE",
   flags = 5,
   override = true
)
public class BEmalyticsMpDeviceDiscoveryPreferences extends BNDiscoveryPreferences
{
    @Override
    public Type getDiscoveryLeafType() { return BEmalyticsMpDeviceDiscoveryLeaf.TYPE; }

    public BEmalyticsMpDeviceDiscoveryPreferences()
    {
        super();
        // Set explicitly so every new instance starts with doNotAskAgain on, matching the
        // overridden slot default.
        setDoNotAskAgain(true);
    }

 
  

/*+ ------------ BEGIN BAJA AUTO GENERATED CODE ------------ +*/
  //region Property "doNotAskAgain"

  /**
   * Slot for the {@code doNotAskAgain} property.
   * @see #getDoNotAskAgain
   * @see #setDoNotAskAgain
   */
  public static final Property doNotAskAgain = newProperty(5, BBoolean.TRUE.getBoolean(), null);

  //endregion Property "doNotAskAgain"

  //region Type

  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BEmalyticsMpDeviceDiscoveryPreferences.class);

  //endregion Type

/*+ ------------ END BAJA AUTO GENERATED CODE -------------- +*/
}
