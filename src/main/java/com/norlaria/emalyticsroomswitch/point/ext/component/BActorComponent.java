package com.norlaria.emalyticsroomswitch.point.ext.component;

import com.norlaria.emalyticsroomswitch.point.ext.BEmalyticsRoomSwitchProxyExtActor;

import java.util.concurrent.atomic.AtomicBoolean;

import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BComplex;
import javax.baja.sys.BComponent;
import javax.baja.sys.BInteger;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * Объект для обмена с объектом {@link BEmalyticsRoomSwitchProxyExtActor}.
 */
@NiagaraType
@NiagaraProperty(
  name = "index",
  type = "BInteger",
  defaultValue = "BInteger.make(0)",
  flags = 8
)
public class BActorComponent
  extends BComponent
{

/*+ ------------ BEGIN BAJA AUTO GENERATED CODE ------------ +*/

  //region Property "index"

  /**
   * Slot for the {@code index} property.
   * @see #getIndex
   * @see #setIndex
   */
  public static final Property index = newProperty(8, BInteger.make(0).getInt(), null);

  
  /**
   * Get the {@code index} property.
   * @see #index
   */
  public int getIndex() { return getInt(index); }

  /**
   * Set the {@code index} property.
   * @see #index
   */
  public void setIndex(int v) { setInt(index, v, null); }

  //endregion Property "index"

  //region Type

  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BActorComponent.class);

  //endregion Type

/*+ ------------ END BAJA AUTO GENERATED CODE -------------- +*/

  /**
   * Получение объекта {@link BEmalyticsRoomSwitchProxyExtActor}
   * @return объект {@link BEmalyticsRoomSwitchProxyExtActor}
   */
  protected BEmalyticsRoomSwitchProxyExtActor getActor()
  {
    // Returns null rather than throwing when there is no parent or the parent is of another type.
    // Callers must check for null, and the subclasses drop the change in that case.
    final BComplex parent = getParent();
    if (parent instanceof BEmalyticsRoomSwitchProxyExtActor)
    {
      return (BEmalyticsRoomSwitchProxyExtActor) parent;
    }

    return null;
  }

  /**
   * Only an actor extension may hold this component, which is the parent getActor expects to find.
   */
  @Override
  public boolean isParentLegal(final BComponent parent)
  {
    return parent instanceof BEmalyticsRoomSwitchProxyExtActor;
  }

  /**
   * Установка признака распространения событий
   * @param b - признак распространения событий
   */
  public void setEventsPropagation(final boolean b)
  {
    eventsPropagation.set(b);
  }

  /**
   * Starts true, so changes are forwarded by default. While it is false, the subclass changed
   * handlers return at once and nothing reaches the actor.
   */
  protected final AtomicBoolean eventsPropagation = new AtomicBoolean(true);

}
