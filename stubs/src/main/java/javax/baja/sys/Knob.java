// Stand-in for the Niagara framework's javax.baja.sys.Knob: the source side of an active link.
package javax.baja.sys;

public final class Knob
{
  Knob(BLink link, BComponent source)
  {
    this.link = link;
    this.source = source;
  }

  public BLink getLink() { return link; }
  public BComponent getSourceComponent() { return source; }
  public BComponent getTargetComponent() { return link.getTargetComponent(); }
  public String getSourceSlotName() { return link.getSourceSlotName(); }
  public String getTargetSlotName() { return link.getTargetSlotName(); }
  public Slot getSourceSlot() { return source.getSlot(link.getSourceSlotName()); }
  public Slot getTargetSlot() { return link.getTargetSlot(); }

  private final BLink link;
  private final BComponent source;
}
