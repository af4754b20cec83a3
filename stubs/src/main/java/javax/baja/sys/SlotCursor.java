// Stand-in for the Niagara framework's javax.baja.sys.SlotCursor: walks the slots of a complex in order.
package javax.baja.sys;

import java.util.Iterator;
import java.util.List;

public class SlotCursor<T extends Slot> implements Cursor<T>, Iterable<T>
{
  SlotCursor(BComplex owner, List<T> slots)
  {
    this.owner = owner;
    this.slots = slots;
  }

  @Override
  public boolean next() { return ++index < slots.size(); }

  /** Moves to the next slot whose value is an instance of the class. */
  public boolean next(Class<?> cls)
  {
    while (next()) if (slot().isProperty() && cls.isInstance(get())) return true;
    return false;
  }

  /** Moves to the next property that holds a component. */
  public boolean nextComponent() { return next(BComponent.class); }

  public T slot() { return slots.get(index); }
  public Property property() { return slot().asProperty(); }
  public Action action() { return slot().asAction(); }
  public Topic topic() { return slot().asTopic(); }

  @Override
  public BValue get() { return owner.get(property()); }

  public int getFlags() { return owner.getFlags(slot()); }

  @Override
  public Iterator<T> iterator() { return slots.iterator(); }

  private final BComplex owner;
  private final List<T> slots;
  private int index = -1;
}
