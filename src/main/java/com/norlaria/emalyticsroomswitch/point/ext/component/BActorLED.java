package com.norlaria.emalyticsroomswitch.point.ext.component;

import com.norlaria.emalyticsroomswitch.misc.BEmalyticsRoomSwitchLedRates;
import com.norlaria.emalyticsroomswitch.misc.BEmalyticsRoomSwitchLedStates;
import com.norlaria.emalyticsroomswitch.point.ext.BEmalyticsRoomSwitchProxyExtActor;
import com.tridium.ndriver.util.SfUtil;

import javax.baja.nre.annotations.Facet;
import javax.baja.nre.annotations.NiagaraProperties;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.status.BStatus;
import javax.baja.status.BStatusEnum;
import javax.baja.sys.BEnumRange;
import javax.baja.sys.BFacets;
import javax.baja.sys.BInteger;
import javax.baja.sys.Context;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * Объект управления одним из четырех доступных LED контроллера.<br/>
 * При изменении состояния объект рассылает сообщение в объект {@link BEmalyticsRoomSwitchProxyExtActor}
 */
@NiagaraType
@NiagaraProperties
(
  {
    // Overrides the inherited index with a default of 1 and a range of 1 to 4, one per LED. The
    // base default of 0 would fall outside this range.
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
      name = "rate",
      type = "BEmalyticsRoomSwitchLedRates",
      defaultValue = "BEmalyticsRoomSwitchLedRates.DEFAULT",
      facets = @Facet(name = "SfUtil.KEY_MGR", value = "SfUtil.MGR_EDIT")
    ),
    @NiagaraProperty
    (
      name = "value",
      type = "BStatusEnum",
      defaultValue = "new BStatusEnum(BEmalyticsRoomSwitchLedStates.DEFAULT, BStatus.stale)",
      facets =
        {
          @Facet(name = "SfUtil.KEY_MGR", value = "SfUtil.MGR_EDIT"),
          @Facet
          (
            name = "BFacets.RANGE",
            value = "BEnumRange.make(BEmalyticsRoomSwitchLedStates.TYPE)"
          )
        },
      flags = 8
    )
  }
)
public class BActorLED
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

  //region Property "rate"

  /**
   * Slot for the {@code rate} property.
   * @see #getRate
   * @see #setRate
   */
  public static final Property rate = newProperty(0, BEmalyticsRoomSwitchLedRates.DEFAULT, BFacets.make(SfUtil.KEY_MGR, SfUtil.MGR_EDIT));

  
  /**
   * Get the {@code rate} property.
   * @see #rate
   */
  public BEmalyticsRoomSwitchLedRates getRate() { return (BEmalyticsRoomSwitchLedRates)get(rate); }

  /**
   * Set the {@code rate} property.
   * @see #rate
   */
  public void setRate(BEmalyticsRoomSwitchLedRates v) { set(rate, v, null); }

  //endregion Property "rate"

  //region Property "value"

  /**
   * Slot for the {@code value} property.
   * @see #getValue
   * @see #setValue
   */
  public static final Property value = newProperty(8, new BStatusEnum(BEmalyticsRoomSwitchLedStates.DEFAULT, BStatus.stale), BFacets.make(BFacets.make(SfUtil.KEY_MGR, SfUtil.MGR_EDIT), BFacets.make(BFacets.RANGE, BEnumRange.make(BEmalyticsRoomSwitchLedStates.TYPE))));

  
  /**
   * Get the {@code value} property.
   * @see #value
   */
  public BStatusEnum getValue() { return (BStatusEnum)get(value); }

  /**
   * Set the {@code value} property.
   * @see #value
   */
  public void setValue(BStatusEnum v) { set(value, v, null); }

  //endregion Property "value"

  //region Type

  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BActorLED.class);

  //endregion Type

/*+ ------------ END BAJA AUTO GENERATED CODE -------------- +*/
  /**{@inheritDoc}*/
  @Override
  public void changed(final Property property, final Context context)
  {
    // This is checked first, so turning propagation off also skips the stale marking and the
    // initial-operation reset below.
    if (!eventsPropagation.get())
    {
      return;
    }

    // Only these three slots lead to a notification. Changes to any other slot are ignored.
    if
      (
        property == value ||
        property == rate ||
        property == index
      )
    {
      final BEmalyticsRoomSwitchProxyExtActor actor = getActor();

      // A component whose parent is not an actor has nothing to notify, so the change is dropped
      // without any error.
      if (actor != null)
      {
        // Any one of these means the actor cannot act on the change now. Two of the paths below
        // return. Control falls through to the notification only when the initial operation is
        // reported both done and still running.
        if
          (
            !actor.isRunning() ||
            actor.isUnoperational() ||
            actor.getDevice().isDisabled() ||
            actor.getNetwork().isDisabled()
          )
        {
          // The status object is changed in place, before either return, so every path through
          // this block leaves the value stale.
          getValue().setStatus(BStatus.stale);        //выставляем статус значения в устаревший

          if (!actor.initialOpIsDone())               //если начальная операция не завершена
          {
            return;                                   //операция запуска, ничего не делаем
          }
          else                                        //если начальная операция завершена
          {
            if (!actor.initialOpRuns())               //если начальная операция не выполняется - завершена
            {
              // This change is not sent on its own. The restarted initial operation takes its
              // place.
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

        // Reached when the actor is running and both device and network are enabled. It is also
        // reached in the done-and-running case above.
        actor.onLedValueChanged(this, true);          //сообщаем объекту актора об изменении значения с проверкой об актуальности изменения
      }
    }
  }
}
