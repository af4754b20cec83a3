package com.norlaria.emalyticshvac.util.renaming;

import javax.baja.naming.BOrd;
import javax.baja.nre.annotations.NiagaraProperties;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BComponent;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * Description of points to be renamed.
 *
 */
@NiagaraType
@NiagaraProperties({ @NiagaraProperty(name = "localPoint", type = "BOrd", defaultValue = "BOrd.NULL"),
    @NiagaraProperty(name = "localPointHandle", type = "String", defaultValue = "") })
public class BRenamePointDescriptor extends BComponent {

  // Default constructor required to create the type through the framework.
  public BRenamePointDescriptor() {
    super();
  }

  /**
   * Local point 
   * type BOrd
   * default value BOrd.NULL
   */
  // -------------------------------------------------------------
  // Property "localPoint"
  // -------------------------------------------------------------

  /** Slot for the {@code localPoint} property. */
  @SuppressWarnings("deprecation")
  public static final Property localPoint = newProperty(0, BOrd.NULL, null);

  
  /** Get the {@code localPoint} property. */
  public BOrd getLocalPoint() {
      // localPoint holds a slot path ord. It goes stale when the point is moved until syncEntries
      // rewrites it from the stored handle.
      return (BOrd)get(localPoint);
  }

  /** Set the {@code localPoint} property. */
  public void setLocalPoint(final BOrd v) {
      set(localPoint, v, null);
  }

  // -------------------------------------------------------------
  // Property "localPointHandle"
  // -------------------------------------------------------------

  /** Slot for the {@code localPointHandle} property. */
  @SuppressWarnings("deprecation")
  public static final Property localPointHandle = newProperty(0, "", null);

  
  /** Get the {@code localPointHandle} property. */
  public String getLocalPointHandle() {
      // The handle stays valid when the point moves, so syncEntries uses it as the stable
      // reference to rebuild localPoint.
      return getString(localPointHandle);
  }

  /** Set the {@code localPointHandle} property. */
  public void setLocalPointHandle(final String v) {
      // Only the handle is stored. localPoint is not updated here.
      setString(localPointHandle, v, null);
  }

  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BRenamePointDescriptor.class);
}
