/*
 * Supplies the preferences used when discovering room switch points: five boolean properties plus
 * the type of leaf that discovery results take. doNotAskAgain redeclares an inherited property, so
 * it has no getter or setter here, and the constructor forces it to false on every new instance.
 * The other four are plain properties with their own accessors. getDiscoveryLeafType ties these
 * preferences to BEmalyticsRoomSwitchPointDiscoveryLeaf.
 */
package com.norlaria.emalyticsroomswitch.point;

import com.norlaria.emalyticsroomswitch.point.leafs.BEmalyticsRoomSwitchPointDiscoveryLeaf;
import com.tridium.ndriver.discover.BNDiscoveryPreferences;

import javax.baja.nre.annotations.NiagaraProperties;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BBoolean;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

@NiagaraType
@NiagaraProperties({
  // Overrides the inherited doNotAskAgain with flags 5 and a false default; the other four
  // properties keep flags 0.
  @NiagaraProperty(name = "doNotAskAgain", type = "BBoolean", defaultValue = "BBoolean.FALSE", flags = 5, override = true),
  @NiagaraProperty(name = "offline", type = "BBoolean", defaultValue = "BBoolean.FALSE"),
  @NiagaraProperty(name = "queryCommonValues", type = "BBoolean", defaultValue = "BBoolean.TRUE"),
  @NiagaraProperty(name = "queryExtensionValues", type = "BBoolean", defaultValue = "BBoolean.TRUE"),
  @NiagaraProperty(name = "queryEditValues", type = "BBoolean", defaultValue = "BBoolean.TRUE")
})
public class BEmalyticsRoomSwitchPointDiscoveryPreferences extends BNDiscoveryPreferences
{

  // region Property "doNotAskAgain"

  public static final Property doNotAskAgain = newProperty(5, BBoolean.FALSE.getBoolean(), null);

  // endregion Property "doNotAskAgain"

  // region Property "offline"

  public boolean getOffline() {return getBoolean(offline);}

  // The null context means the change is made with no caller context attached.
  public void setOffline(boolean v) {setBoolean(offline, v, null);}

  // Defaults to false, so a new preferences object is not in offline mode.
  public static final Property offline = newProperty(0, BBoolean.FALSE.getBoolean(), null);

  // endregion Property "offline"

  // region Property "queryCommonValues"
  public static final Property queryCommonValues = newProperty(0, BBoolean.TRUE.getBoolean(), null);

  // The three query flags all default to true.
  public boolean getQueryCommonValues()
  {
    return getBoolean(queryCommonValues);
  }

  public void setQueryCommonValues(boolean v) {setBoolean(queryCommonValues, v, null);}
  // endregion Property "queryCommonValues"


  // region Property "queryExtensionValues"
  public static final Property queryExtensionValues = newProperty(0, BBoolean.TRUE.getBoolean(), null);

  public boolean getQueryExtensionValues()
  {
    return getBoolean(queryExtensionValues);
  }

  public void setQueryExtensionValues(boolean v) {setBoolean(queryExtensionValues, v, null);}
  // endregion Property "queryExtensionValues"


  // region Property "queryEditValues"
  public static final Property queryEditValues = newProperty(0, BBoolean.TRUE.getBoolean(), null);

  public boolean getQueryEditValues()
  {
    return getBoolean(queryEditValues);
  }

  public void setQueryEditValues(boolean v) {setBoolean(queryEditValues, v, null);}
  // endregion Property "queryEditValues"

  @Override
  @SuppressWarnings("all")
  public Type getType() { return TYPE; }
  // Returned by getType; every Niagara type in this module exposes its TYPE in the same way.
  public static final Type TYPE = Sys.loadType(BEmalyticsRoomSwitchPointDiscoveryPreferences.class);

  // Discovery builds its result objects as this leaf type, so changing the return value changes
  // what each discovered point becomes.
  @Override
  @SuppressWarnings("all")
  public Type getDiscoveryLeafType()
  {
    return BEmalyticsRoomSwitchPointDiscoveryLeaf.TYPE;
  }

  // Runs on every new instance, including ones restored with saved values.
  public BEmalyticsRoomSwitchPointDiscoveryPreferences()
  {
    // Uses the setter inherited from BNDiscoveryPreferences, because this class declares no setter
    // of its own for doNotAskAgain.
    setDoNotAskAgain(false);
  }
}
