/*
 * Acts as a boolean point whose output flips on each toggle action and on each rising edge of in,
 * while outNot is kept as the inverse of out. The private value field holds the current state.
 * doToggle and the in handler flip it and call doExecute, and onExecute copies it into the output
 * with ok status. triggervalue records that in is held true, so only a false-to-true edge flips
 * the state.
 */
package com.norlaria.emalyticshvac.util;

import javax.baja.control.BBooleanPoint;
import javax.baja.nre.annotations.NiagaraAction;
import javax.baja.nre.annotations.NiagaraProperties;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.status.BStatus;
import javax.baja.status.BStatusBoolean;
import javax.baja.status.BStatusValue;
import javax.baja.sys.Action;
import javax.baja.sys.BFacets;
import javax.baja.sys.BIcon;
import javax.baja.sys.Context;
import javax.baja.sys.Flags;
import javax.baja.sys.Property;
import javax.baja.sys.Slot;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

@NiagaraType
@NiagaraProperties({
@NiagaraProperty(
        name = "outNot",
        type = "BStatusBoolean",
        defaultValue = "new BStatusBoolean(true)",
        flags = Flags.READONLY | Flags.TRANSIENT | Flags.SUMMARY
),
@NiagaraProperty(
        name = "in",
        type = "BStatusBoolean",
        defaultValue = "new BStatusBoolean(false)",
        flags = Flags.SUMMARY
        )
})
@NiagaraAction(
        name = "toggle"
)
public class BToggle extends BBooleanPoint {

    //-
    //- Property: outNot
    //-
    public static final Property outNot = newProperty(Flags.READONLY|Flags.TRANSIENT|Flags.SUMMARY, new BStatusBoolean(true), null);
    public BStatusBoolean getOutNot() { return (BStatusBoolean)get(outNot); }
    public void setOutNot(BStatusBoolean v) { set(outNot, v, null); }

    //-
    //- Property: in
    //-
    public static final Property in = newProperty(Flags.SUMMARY, new BStatusBoolean(false), null);
    public BStatusBoolean getIn() { return (BStatusBoolean)get(in); }
    public void setIn(BStatusBoolean v) { set(in, v, null); }

    //-
    //- Action: toggle
    //-

    public static final Action toggle = newAction(0, null);

    public void toggle() { invoke(toggle, null, null); }

    //region Type

    @Override
    public Type getType() { return TYPE; }
    public static final Type TYPE = Sys.loadType(BToggle.class);

    //endregion Type

 //region fields and overriden methods

private boolean value = false;
// Set on a valid true in and cleared on a valid false. An invalid in leaves it unchanged, so the
// sequence true, invalid, true produces only one toggle.
private boolean triggervalue = false;

@Override
public void started() throws Exception {
  // Runs at start so outNot matches out before any change arrives, and it copies out's status
  // along with the inverted value.
  getOutNot().setValue(!getOut().getValue());
  getOutNot().setStatus(getOut().getStatus());
}

@Override
public void changed(Property property, Context context) {
  if (!isRunning()) return;
  if(property == out)
  {
    getOutNot().setValue(!getOut().getValue());
    getOutNot().setStatus(getOut().getStatus());
  }else if(property == in)
  {
    if(!getIn().getStatus().isValid())
      return;
    // toggle only on the rising edge of in
    if(getIn().getValue() && !triggervalue)
    {
      // Like doToggle, this requests the execute so that out takes the new value at once.
      value = !value;
      triggervalue = true;
      doExecute();
    }else if(!getIn().getValue())
      triggervalue = false;
  }
}

@Override
public void onExecute(BStatusValue o, Context cx)
{
  BStatusBoolean out = (BStatusBoolean)o;
  // The output comes from the value field, not from in, so only a toggle or a rising edge changes
  // it.
  out.setValue(value);
  getOut().setStatus(BStatus.ok);
}

@Override
public BFacets getSlotFacets(Slot slot) {
  // outNot returns the point's own facets, so any change to those facets also applies to outNot.
  if (slot.equals(outNot))
    return getFacets();
  return super.getSlotFacets(slot);
}

public void doToggle() {
  value = !value;
  doExecute();
}

@Override
public BIcon getIcon() {
  return com.norlaria.common.Resources.PXC_LOGO_ICON;
}

//endregion

}
