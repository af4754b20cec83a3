/*
 * Niagara component holding six editable audio settings. Four are integers: volume in percent,
 * repeats, repeat delay and volume increment time. The other two are the on/off switches alarm and
 * audioPage. The annotation declares each property with its default and limits, and the static
 * Property fields repeat those declarations in code, so the two must change together. The getters
 * and setters read and write the slots through getInt, setInt, getBoolean and setBoolean.
 */
package com.norlaria.emalyticsroomswitch.misc;

import javax.baja.nre.annotations.Facet;
import javax.baja.nre.annotations.NiagaraProperties;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BBoolean;
import javax.baja.sys.BComponent;
import javax.baja.sys.BFacets;
import javax.baja.sys.BInteger;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.units.BUnit;

/**
 * Defaults are volume 100, repeats 0, both millisecond values 0, alarm false and audioPage true.
 * Limits are 0 to 100 for volume and 0 to 65535 for the other integers.
 */
@NiagaraType
@NiagaraProperties({
  @NiagaraProperty(
    name = "volume",
    type = "BInteger",
    defaultValue = "BInteger.make(100)",
    facets = {@Facet(name = "SfUtil.KEY_MGR", value = "SfUtil.MGR_EDIT"), @Facet(
      name = "BFacets.UNITS",
      value = "BUnit.getUnit(\"percent\")"
    ), @Facet(name = "BFacets.MIN", value = "0"), @Facet(name = "BFacets.MAX", value = "100")}
  ),
  @NiagaraProperty(
    name = "repeats",
    type = "BInteger",
    defaultValue = "BInteger.make(0)",
    facets = {@Facet(name = "SfUtil.KEY_MGR", value = "SfUtil.MGR_EDIT"), @Facet(name = "BFacets.MIN", value = "0"), @Facet(
      name = "BFacets.MAX",
      value = "65535"
    )}
  ),
  @NiagaraProperty(
    name = "repeatDelayMillis",
    type = "BInteger",
    defaultValue = "BInteger.make(0)",
    facets = {@Facet(name = "SfUtil.KEY_MGR", value = "SfUtil.MGR_EDIT"), @Facet(name = "BFacets.MIN", value = "0"), @Facet(
      name = "BFacets.MAX",
      value = "65535"
    )}
  ),
  @NiagaraProperty(
    name = "incrementVolumeTimeMillis",
    type = "BInteger",
    defaultValue = "BInteger.make(0)",
    facets = {@Facet(name = "SfUtil.KEY_MGR", value = "SfUtil.MGR_EDIT"), @Facet(
      name = "BFacets.UNITS",
      value = "BUnit.getUnit(\"millisecond\")"
    ), @Facet(name = "BFacets.MIN", value = "0"), @Facet(name = "BFacets.MAX", value = "65535")}
  ),
  @NiagaraProperty(
    name = "alarm",
    type = "BBoolean",
    defaultValue = "BBoolean.FALSE",
    facets = {@Facet(name = "SfUtil.KEY_MGR", value = "SfUtil.MGR_EDIT")}
  ),
  @NiagaraProperty(
    name = "audioPage",
    type = "BBoolean",
    defaultValue = "BBoolean.TRUE",
    facets = {@Facet(name = "SfUtil.KEY_MGR", value = "SfUtil.MGR_EDIT")}
  )
})

public class BEmalyticsRoomSwitchAudioConfig
  extends BComponent
{

//region volume Property

  public static final Property volume = newProperty(0, BInteger.make(100).getInt(),
    BFacets.make(BFacets.make(BFacets.make(BFacets.make("Mgr", "ed"),
        BFacets.make("units"
      , BUnit.getUnit("percent"))),
      BFacets.make("min"
      , 0)),
    BFacets.make("max"
    , 100)));

  // Returns the stored volume slot value, which starts at 100.
  public int getVolume()
  {
    return getInt(volume);
  }
  // Passes the value to setInt with a null context; this code does no range check, and the 0 to
  // 100 limit exists only as facets.
  public void setVolume(int v)
  {
    setInt(volume, v, null);
  }

//endregion volume Property

//region repeats Property

  public static final Property repeats = newProperty(0, BInteger.make(0).getInt(),
    BFacets.make(BFacets.make(BFacets.make("Mgr", "ed"), BFacets.make("min"
  , 0)), BFacets.make("max"
  , 65535)));

  public int getRepeats()
  {
    return getInt(repeats);
  }
  // Like the other int setters, stores any int it is given; 65535 is the facet maximum, not a
  // check made here.
  public void setRepeats(int v)
  {
    setInt(repeats, v, null);
  }

//endregion repeats Property

//region repeatDelayMillis Property

  public static final Property repeatDelayMillis = newProperty(0, BInteger.make(0).getInt(),
    BFacets.make(BFacets.make(BFacets.make("Mgr", "ed"), BFacets.make("min"
  , 0)), BFacets.make("max"
  , 65535)));

  // Unlike volume and incrementVolumeTimeMillis, this property's facets carry no units entry, so
  // the millisecond unit appears only in its name.
  public int getRepeatDelayMillis()
  {
    return getInt(repeatDelayMillis);
  }
  public void setRepeatDelayMillis(int v)
  {
    setInt(repeatDelayMillis, v, null);
  }

//endregion repeatDelayMillis Property

//region incrementVolumeTimeMillis Property

  public static final Property incrementVolumeTimeMillis = newProperty(0, BInteger.make(0).getInt(),
    BFacets.make(BFacets.make(BFacets.make(BFacets.make("Mgr", "ed"),
        BFacets.make("units"
      , BUnit.getUnit("millisecond"))),
      BFacets.make("min"
      , 0)),
    BFacets.make("max"
    , 65535)));

  public int getIncrementVolumeTimeMillis()
  {
    return getInt(incrementVolumeTimeMillis);
  }
  public void setIncrementVolumeTimeMillis(int v)
  {
    setInt(incrementVolumeTimeMillis, v, null);
  }

//endregion incrementVolumeTimeMillis Property

//region alarm Property

  public static final Property alarm = newProperty(0, BBoolean.FALSE.getBoolean(),
    BFacets.make("Mgr", "ed"));

  public boolean getAlarm()
  {
    return getBoolean(alarm);
  }
  // Stores the flag with a null context; its default is false.
  public void setAlarm(boolean v)
  {
    setBoolean(alarm, v, null);
  }

//endregion alarm Property

//region audioPage Property

  public static final Property audioPage = newProperty(0, BBoolean.TRUE.getBoolean(),
    BFacets.make("Mgr", "ed"));

  public boolean getAudioPage()
  {
    return getBoolean(audioPage);
  }
  // Stores the flag with a null context; unlike alarm, it defaults to true.
  public void setAudioPage(boolean v)
  {
    setBoolean(audioPage, v, null);
  }

//endregion audioPage Property

//region Type

  public Type getType()
  {
    return TYPE;
  }

  // Sys.loadType registers this class with the Niagara type system; getType returns this same Type
  // for every instance.
  public static final Type TYPE = Sys.loadType(BEmalyticsRoomSwitchAudioConfig.class);

//endregion Type

}
