// Stand-in for the Niagara framework's javax.baja.sys.BLink: a link stored on its target component that
// carries a source slot to a target slot. While the target runs, the link is active: the source holds a
// Knob for it, a property value is copied on each change, and a topic or action invokes the target action.
package javax.baja.sys;

import javax.baja.naming.BOrd;

public class BLink extends BStruct
{
  public static final Property sourceOrd = newProperty(0, BOrd.NULL, null);
  public static final Property sourceSlotName = newProperty(0, "", null);
  public static final Property targetSlotName = newProperty(0, "", null);
  public static final Property enabled = newProperty(0, true, null);

  public static final Type TYPE = Sys.loadType(BLink.class);

  @Override
  public Type getType() { return TYPE; }

  public BLink() {}

  public BLink(BOrd sourceOrd, String sourceSlotName, String targetSlotName, boolean enabled)
  {
    setSourceOrd(sourceOrd);
    setSourceSlotName(sourceSlotName);
    setTargetSlotName(targetSlotName);
    setEnabled(enabled);
  }

  /** A link from a source held directly, for components that are not mounted in the station (widgets). */
  public BLink(BComponent source, String sourceSlotName, String targetSlotName)
  {
    this(BOrd.NULL, sourceSlotName, targetSlotName, true);
    this.direct = source;
  }

  public BOrd getSourceOrd() { return (BOrd)get(sourceOrd); }
  public void setSourceOrd(BOrd v) { set(sourceOrd, v, null); }
  public String getSourceSlotName() { return getString(sourceSlotName); }
  public void setSourceSlotName(String v) { setString(sourceSlotName, v, null); }
  public String getTargetSlotName() { return getString(targetSlotName); }
  public void setTargetSlotName(String v) { setString(targetSlotName, v, null); }
  public boolean getEnabled() { return getBoolean(enabled); }
  public void setEnabled(boolean v) { setBoolean(enabled, v, null); }

  public BComponent getTargetComponent() { return getParentComponent(); }

  /** The source component: the one the link is active on, else the one its ord names. */
  public BComponent getSourceComponent()
  {
    if (knob != null) return knob.getSourceComponent();
    if (direct != null) return direct;
    BComponent target = getTargetComponent();
    try { return (BComponent)getSourceOrd().get(target); }
    catch (RuntimeException e) { return null; }
  }

  public Slot getSourceSlot()
  {
    BComponent s = getSourceComponent();
    return s == null ? null : s.getSlot(getSourceSlotName());
  }

  public Slot getTargetSlot()
  {
    BComponent t = getTargetComponent();
    return t == null ? null : t.getSlot(getTargetSlotName());
  }

  public boolean isActive() { return knob != null; }

  /** Hooks the link onto its source; a property target takes the source's current value. */
  public void activate()
  {
    if (knob != null || !getEnabled()) return;
    BComponent source = getSourceComponent(), target = getTargetComponent();
    if (source == null || target == null || getSourceSlot() == null || getTargetSlot() == null) return;
    knob = new Knob(this, source);
    source.addKnob(knob);
    Slot from = getSourceSlot();
    if (from.isProperty()) propagate(source.get(from.asProperty()));
  }

  public void deactivate()
  {
    if (knob == null) return;
    knob.getSourceComponent().removeKnob(knob);
    knob = null;
  }

  /** Carries a value (a property's new value or a topic's event) from the source to the target slot. */
  void propagate(BValue value)
  {
    BComponent target = getTargetComponent();
    Slot to = getTargetSlot();
    if (target == null || to == null || !target.isRunning()) return;
    if (to.isProperty())
    {
      if (value != null) target.set(to.asProperty(), value.newCopy(), null);
    }
    else if (to.isAction()) target.invoke(to.asAction(), value, null);
    else if (to.isTopic()) target.fire(to.asTopic(), value, null);
  }

  private Knob knob;
  private BComponent direct;
}
