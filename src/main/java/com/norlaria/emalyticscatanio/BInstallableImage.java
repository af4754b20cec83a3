package com.norlaria.emalyticscatanio;

import javax.baja.naming.BOrd;
import javax.baja.nre.annotations.NiagaraProperties;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BComponent;
import javax.baja.sys.BInteger;
import javax.baja.sys.BLong;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

///
/// Records details about an installable firmware image: its ord, build
/// date, version numbers and size.
///
@NiagaraType
@NiagaraProperties({
  // Every property here carries the same flags value 3, and the newProperty calls below repeat it,
  // so a change to the flags must be made in both places.
  @NiagaraProperty(
    name = "ord",
    type = "BOrd",
    defaultValue = "BOrd.DEFAULT",
    flags = 3
  ),
  @NiagaraProperty(
    name = "bldt",
    type = "String",
    defaultValue = "",
    flags = 3
  ),
  @NiagaraProperty(
    name = "major",
    type = "BInteger",
    defaultValue = "BInteger.make(0)",
    flags = 3
  ),
  @NiagaraProperty(
    name = "minor",
    type = "BInteger",
    defaultValue = "BInteger.make(0)",
    flags = 3
  ),
  @NiagaraProperty(
    name = "revision",
    type = "BInteger",
    defaultValue = "BInteger.make(0)",
    flags = 3
  ),
  @NiagaraProperty(
    name = "build",
    type = "BInteger",
    defaultValue = "BInteger.make(0)",
    flags = 3
  ),
  @NiagaraProperty(
    name = "size",
    type = "BLong",
    defaultValue = "BLong.make(0)",
    flags = 3
  )
})
public class BInstallableImage
  extends BComponent
{
////////////////////////////////////////////////////////////////
// Property "ord"
////////////////////////////////////////////////////////////////

  /**
   * Slot for the {@code ord} property.
   * @see #getOrd
   * @see #setOrd
   */
  public static final Property ord = newProperty(3, BOrd.DEFAULT, null);

  /**
   * Get the {@code ord} property.
   * @see #ord
   */
  public BOrd getOrd() { return (BOrd)get(ord); }

  /**
   * Set the {@code ord} property.
   * @see #ord
   */
  public void setOrd(BOrd v) { set(ord, v, null); }

////////////////////////////////////////////////////////////////
// Property "bldt"
////////////////////////////////////////////////////////////////

  /**
   * Slot for the {@code bldt} property.
   * @see #getBldt
   * @see #setBldt
   */
  public static final Property bldt = newProperty(3, "", null);

  /**
   * Get the {@code bldt} property.
   * @see #bldt
   */
  public String getBldt() { return getString(bldt); }

  /**
   * Set the {@code bldt} property.
   * @see #bldt
   */
  public void setBldt(String v) { setString(bldt, v, null); }

////////////////////////////////////////////////////////////////
// Property "major"
////////////////////////////////////////////////////////////////

  /**
   * Slot for the {@code major} property.
   * @see #getMajor
   * @see #setMajor
   */
  public static final Property major = newProperty(3, BInteger.make(0).getInt(), null);

  /**
   * Get the {@code major} property.
   * @see #major
   */
  public int getMajor() { return getInt(major); }

  /**
   * Set the {@code major} property.
   * @see #major
   */
  public void setMajor(int v) { setInt(major, v, null); }

////////////////////////////////////////////////////////////////
// Property "minor"
////////////////////////////////////////////////////////////////

  /**
   * Slot for the {@code minor} property.
   * @see #getMinor
   * @see #setMinor
   */
  public static final Property minor = newProperty(3, BInteger.make(0).getInt(), null);

  /**
   * Get the {@code minor} property.
   * @see #minor
   */
  public int getMinor() { return getInt(minor); }

  /**
   * Set the {@code minor} property.
   * @see #minor
   */
  public void setMinor(int v) { setInt(minor, v, null); }

////////////////////////////////////////////////////////////////
// Property "revision"
////////////////////////////////////////////////////////////////

  /**
   * Slot for the {@code revision} property.
   * @see #getRevision
   * @see #setRevision
   */
  public static final Property revision = newProperty(3, BInteger.make(0).getInt(), null);

  /**
   * Get the {@code revision} property.
   * @see #revision
   */
  public int getRevision() { return getInt(revision); }

  /**
   * Set the {@code revision} property.
   * @see #revision
   */
  public void setRevision(int v) { setInt(revision, v, null); }

////////////////////////////////////////////////////////////////
// Property "build"
////////////////////////////////////////////////////////////////

  /**
   * Slot for the {@code build} property.
   * @see #getBuild
   * @see #setBuild
   */
  public static final Property build = newProperty(3, BInteger.make(0).getInt(), null);

  /**
   * Get the {@code build} property.
   * @see #build
   */
  public int getBuild() { return getInt(build); }

  /**
   * Set the {@code build} property.
   * @see #build
   */
  public void setBuild(int v) { setInt(build, v, null); }

////////////////////////////////////////////////////////////////
// Property "size"
////////////////////////////////////////////////////////////////

  /**
   * Slot for the {@code size} property.
   * @see #getSize
   * @see #setSize
   */
  public static final Property size = newProperty(3, BLong.make(0).getLong(), null);

  /**
   * Get the {@code size} property.
   * @see #size
   */
  public long getSize() { return getLong(size); }

  /**
  * Set the {@code size} property.
  * @see #size
   */
  public void setSize(long v) { setLong(size, v, null); }


////////////////////////////////////////////////////////////////
// Type
////////////////////////////////////////////////////////////////


  public Type getType() { return TYPE; }
  // The type is loaded from this class once, and getType returns it for every instance.
  public static final Type TYPE = Sys.loadType(BInstallableImage.class);



  // The public no-argument constructor lets the framework create instances, for example when
  // decoding a saved component. It leaves every property at its declared default: the default ord,
  // an empty bldt, zero for the four version numbers and zero size.
  public BInstallableImage() {}

  ////////////////////////////////////////////////////////////////
  /// Constructor
  ////////////////////////////////////////////////////////////////




  public BInstallableImage(BOrd ord,
                           BEmalyticsCatanIoNetwork.FwFileInfo info, long size)
  {

    // Each property comes from the arguments in turn, and no setter depends on another, so the
    // order does not matter. info must be non-null because its fields are read directly. size
    // comes from the separate argument and never from info, so a caller can record the actual
    // image size.
    setOrd(ord);
    setBldt(info.bldt);
    setMajor(info.major);
    setMinor(info.minor);
    setRevision(info.revision);
    setBuild(info.build);
    setSize(size);

  }

}
