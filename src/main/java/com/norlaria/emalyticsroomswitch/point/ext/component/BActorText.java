package com.norlaria.emalyticsroomswitch.point.ext.component;

import com.norlaria.emalyticsroomswitch.point.ext.BEmalyticsRoomSwitchProxyExtActor;
import com.tridium.ndriver.util.SfUtil;

import javax.baja.nre.annotations.Facet;
import javax.baja.nre.annotations.NiagaraProperties;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.status.BStatus;
import javax.baja.status.BStatusString;
import javax.baja.sys.BBoolean;
import javax.baja.sys.BFacets;
import javax.baja.sys.BInteger;
import javax.baja.sys.BString;
import javax.baja.sys.Context;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * Объект для передачи текстового значения в сообщение.<br/>
 * При изменении состояния объект рассылает сообщение в объект {@link BEmalyticsRoomSwitchProxyExtActor}
 */
@NiagaraType
@NiagaraProperties
(
  {
    // The default of 0 matches the base class, so this override only adds the range 0 to 9. That
    // allows ten text slots where the LED and numeric components allow four.
    @NiagaraProperty
    (
      name = "index",
      type = "BInteger",
      defaultValue = "BInteger.make(0)",
      facets =
        {
          @Facet(name = "SfUtil.KEY_MGR", value = "SfUtil.MGR_EDIT"),
          @Facet(name = "BFacets.MIN", value = "0"),
          @Facet(name = "BFacets.MAX", value = "9")
        },
      flags = 8,
      override = true
    ),
    @NiagaraProperty
    (
      name = "color",
      type = "BString",
      defaultValue = "(BString)DEFAULT_COLOR",
      facets = @Facet
        (
          value = "SfUtil.incl(SfUtil.MGR_EDIT)"
        )
    ),
    @NiagaraProperty
    (
      name = "useColor",
      type = "BBoolean",
      defaultValue = "BBoolean.FALSE",
      facets = @Facet
        (
          value = "SfUtil.incl(SfUtil.MGR_EDIT)"
        )
    ),
    @NiagaraProperty
    (
      name = "visible",
      type = "BBoolean",
      defaultValue = "BBoolean.TRUE",
      facets = @Facet(name = "SfUtil.KEY_MGR", value = "SfUtil.MGR_EDIT"),
      flags = 8
    ),
    @NiagaraProperty
    (
      name = "value",
      type = "BStatusString",
      defaultValue = "new BStatusString(BString.DEFAULT.getString(), BStatus.stale)",
      facets = @Facet(name = "SfUtil.KEY_MGR", value = "SfUtil.MGR_EDIT"),
      flags = 8
    )
  }
)
public class BActorText
  extends BActorComponent
{

  // must be initialized before the color property that uses it as default
  public static final BString DEFAULT_COLOR = BString.make("#000000");

/*+ ------------ BEGIN BAJA AUTO GENERATED CODE ------------ +*/

  //region Property "index"

  /**
   * Slot for the {@code index} property.
   * @see #getIndex
   * @see #setIndex
   */
  public static final Property index = newProperty(8, BInteger.make(0).getInt(), BFacets.make(BFacets.make(BFacets.make(SfUtil.KEY_MGR, SfUtil.MGR_EDIT), BFacets.make(BFacets.MIN, 0)), BFacets.make(BFacets.MAX, 9)));

  //endregion Property "index"

  //region Property "color"

  /**
   * Slot for the {@code color} property.
   * @see #getColor
   * @see #setColor
   */
  public static final Property color = newProperty(0, BActorText.DEFAULT_COLOR, SfUtil.incl(SfUtil.MGR_EDIT));

  
  /**
   * Get the {@code color} property.
   * @see #color
   */
  public String getColor() { return getString(color); }

  /**
   * Set the {@code color} property.
   * @see #color
   */
  public void setColor(String v) { setString(color, v, null); }

  //endregion Property "color"

  //region Property "useColor"

  /**
   * Slot for the {@code useColor} property.
   * @see #getUseColor
   * @see #setUseColor
   */
  public static final Property useColor = newProperty(0, BBoolean.FALSE.getBoolean(), SfUtil.incl(SfUtil.MGR_EDIT));

  
  /**
   * Get the {@code useColor} property.
   * @see #useColor
   */
  public boolean getUseColor() { return getBoolean(useColor); }

  /**
   * Set the {@code useColor} property.
   * @see #useColor
   */
  public void setUseColor(boolean v) { setBoolean(useColor, v, null); }

  //endregion Property "useColor"

  //region Property "visible"

  /**
   * Slot for the {@code visible} property.
   * @see #getVisible
   * @see #setVisible
   */
  public static final Property visible = newProperty(8, BBoolean.TRUE.getBoolean(), BFacets.make(SfUtil.KEY_MGR, SfUtil.MGR_EDIT));

  
  /**
   * Get the {@code visible} property.
   * @see #visible
   */
  public boolean getVisible() { return getBoolean(visible); }

  /**
   * Set the {@code visible} property.
   * @see #visible
   */
  public void setVisible(boolean v) { setBoolean(visible, v, null); }

  //endregion Property "visible"

  //region Property "value"

  /**
   * Slot for the {@code value} property.
   * @see #getValue
   * @see #setValue
   */
  public static final Property value = newProperty(8, new BStatusString(BString.DEFAULT.getString(), BStatus.stale), BFacets.make(SfUtil.KEY_MGR, SfUtil.MGR_EDIT));

  
  /**
   * Get the {@code value} property.
   * @see #value
   */
  public BStatusString getValue() { return (BStatusString)get(value); }

  /**
   * Set the {@code value} property.
   * @see #value
   */
  public void setValue(BStatusString v) { set(value, v, null); }

  //endregion Property "value"

  //region Type

  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BActorText.class);

  //endregion Type

/*+ ------------ END BAJA AUTO GENERATED CODE -------------- +*/
  /**{@inheritDoc}*/
  @Override
  public void changed(final Property property, final Context context)
  {
    // With propagation off, changes to any of the slots below are neither forwarded nor marked
    // stale.
    if (!eventsPropagation.get())
    {
      return;
    }

    // Color and useColor changes are forwarded even though those slots carry different flags and
    // facets from value, visible and index. A color change is sent even while useColor is false.
    if
      (
        property == value ||
        property == color ||
        property == useColor ||
        property == visible ||
        property == index
      )
    {
      final BEmalyticsRoomSwitchProxyExtActor actor = getActor();

      // Without an actor parent the change is dropped.
      if (actor != null)
      {
        // Same gating as the LED and numeric components. Only the text value is marked stale here,
        // not color or visibility.
        if
          (
            !actor.isRunning() ||
            actor.isUnoperational() ||
            actor.getDevice().isDisabled() ||
            actor.getNetwork().isDisabled()
          )
        {
          // Done in place on the current status string, before either return below.
          getValue().setStatus(BStatus.stale);        //выставляем статус значения в устаревший

          if (!actor.initialOpIsDone())               //если начальная операция не завершена
          {
            return;                                   //операция запуска, ничего не делаем
          }
          else                                        //если начальная операция завершена
          {
            if (!actor.initialOpRuns())               //если начальная операция не выполняется - завершена
            {
              // A new initial operation starts instead of this change being sent, and the method
              // returns.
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

        // Reached when the actor can take the change. It is also reached when the initial
        // operation is reported both done and running.
        actor.onTextChanged(this, true);              //сообщаем объекту актора об изменении значения с проверкой об актуальности изменения
      }
    }
  }
}
