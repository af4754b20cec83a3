package com.norlaria.emalyticsroomswitch.point.ext.component;

import com.norlaria.emalyticsroomswitch.point.ext.BEmalyticsRoomSwitchProxyExtActor;
import com.tridium.ndriver.util.SfUtil;

import javax.baja.nre.annotations.Facet;
import javax.baja.nre.annotations.NiagaraProperties;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.status.BStatus;
import javax.baja.status.BStatusNumeric;
import javax.baja.sys.BFacets;
import javax.baja.sys.BInteger;
import javax.baja.sys.Context;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * Объект для передачи числового значения в сообщение.<br/>
 * При изменении состояния объект рассылает сообщение в объект {@link BEmalyticsRoomSwitchProxyExtActor}
 */
@NiagaraType
@NiagaraProperties
(
  {
    // Index is overridden as in the LED component: default 1, range 1 to 4. The value slot below
    // is limited to -32768..32767, the signed 16-bit range.
    @NiagaraProperty
    (
      name = "index",
      type = "BInteger",
      defaultValue = "BInteger.make(1)",
      facets =
        {
          @Facet(name = "SfUtil.KEY_MGR", value = "SfUtil.MGR_EDIT"),
          @Facet(name = "BFacets.MIN", value = "1"),
          @Facet(name = "BFacets.MAX", value = "4")
        },
      flags = 8,
      override = true
    ),
    @NiagaraProperty
    (
      name = "value",
      type = "BStatusNumeric",
      defaultValue = "new BStatusNumeric(0, BStatus.stale)",
      facets =
        {
          @Facet(name = "SfUtil.KEY_MGR", value = "SfUtil.MGR_EDIT"),
          @Facet(name = "BFacets.MIN", value = "-32768"),
          @Facet(name = "BFacets.MAX", value = "32767")
        },
      flags = 8
    )
  }
)
public class BActorRealValue
  extends BActorComponent
{

/*+ ------------ BEGIN BAJA AUTO GENERATED CODE ------------ +*/

  //region Property "index"

  /**
   * Slot for the {@code index} property.
   * @see #getIndex
   * @see #setIndex
   */
  public static final Property index = newProperty(8, BInteger.make(1).getInt(), BFacets.make(BFacets.make(BFacets.make(SfUtil.KEY_MGR, SfUtil.MGR_EDIT), BFacets.make(BFacets.MIN, 1)), BFacets.make(BFacets.MAX, 4)));

  //endregion Property "index"

  //region Property "value"

  /**
   * Slot for the {@code value} property.
   * @see #getValue
   * @see #setValue
   */
  public static final Property value = newProperty(8, new BStatusNumeric(0, BStatus.stale), BFacets.make(BFacets.make(BFacets.make(SfUtil.KEY_MGR, SfUtil.MGR_EDIT), BFacets.make(BFacets.MIN, -32768)), BFacets.make(BFacets.MAX, 32767)));

  
  /**
   * Get the {@code value} property.
   * @see #value
   */
  public BStatusNumeric getValue() { return (BStatusNumeric)get(value); }

  /**
   * Set the {@code value} property.
   * @see #value
   */
  public void setValue(BStatusNumeric v) { set(value, v, null); }

  //endregion Property "value"

  //region Type

  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BActorRealValue.class);

  //endregion Type

/*+ ------------ END BAJA AUTO GENERATED CODE -------------- +*/
  /**{@inheritDoc}*/
  @Override
  public void changed(final Property property, final Context context)
  {
    // This is checked before anything else, so with propagation off the value is not even marked
    // stale.
    if (!eventsPropagation.get())
    {
      return;
    }

    // Only value and index changes are forwarded.
    if
      (
        property == value ||
        property == index
      )
    {
      final BEmalyticsRoomSwitchProxyExtActor actor = getActor();

      // Without an actor parent the change is dropped.
      if (actor != null)
      {
        // If the actor or its device or network cannot take the change, the value is marked stale.
        // The initial operation then decides whether anything is sent.
        if
          (
            !actor.isRunning() ||
            actor.isUnoperational() ||
            actor.getDevice().isDisabled() ||
            actor.getNetwork().isDisabled()
          )
        {
          getValue().setStatus(BStatus.stale);        //выставляем статус значения в устаревший

          if (!actor.initialOpIsDone())               //если начальная операция не завершена
          {
            return;                                   //операция запуска, ничего не делаем
          }
          else                                        //если начальная операция завершена
          {
            // When the operation is done and not running, a new one is started in place of sending
            // this change.
            if (!actor.initialOpRuns())               //если начальная операция не выполняется - завершена
            {
              actor.resetInitialOperation();          //начинаем новую начальную операцию
              return;                                 //и здесь ничего не делаем
            }
            else
            {
              //что делать, если начальная операция выполняется, а станция или сетевой объект отсутствуют?
              //пока ничего не делаем, т.к. этот случай вроде нескольких секунд
            }
          }
        }

        // Also reached in the done-and-running case, where the actor is not operational but the
        // change is still sent.
        actor.onRealValueChanged(this, true);         //сообщаем объекту актора об изменении значения с проверкой об актуальности изменения
      }
    }
  }
}
