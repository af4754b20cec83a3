// Stand-in for the Niagara framework's javax.baja.tag.Tags: the direct tags of a component, kept as its
// metadata slots, each named by the escaped qualified name of its tag.
package javax.baja.tag;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Optional;
import java.util.function.Predicate;
import javax.baja.data.BIDataValue;
import javax.baja.naming.SlotPath;
import javax.baja.sys.BComponent;
import javax.baja.sys.BValue;
import javax.baja.sys.Flags;
import javax.baja.sys.Property;

public final class Tags
{
  public Tags(BComponent component) { this.component = component; }

  public Collection<Tag> getAll()
  {
    List<Tag> all = new ArrayList<>();
    for (Property p : component.getDynamicPropertiesArray())
      if ((component.getFlags(p) & Flags.METADATA) != 0 && component.get(p) instanceof BIDataValue)
        all.add(new Tag(SlotPath.unescape(p.getName()), (BIDataValue)component.get(p)));
    return all;
  }

  public Optional<BIDataValue> get(Id id)
  {
    return getAll().stream().filter(t -> t.getId().equals(id)).map(Tag::getValue).findFirst();
  }

  public Collection<Tag> filter(Predicate<Tag> which)
  {
    List<Tag> out = new ArrayList<>();
    for (Tag t : getAll()) if (which.test(t)) out.add(t);
    return out;
  }

  public boolean contains(Id id) { return get(id).isPresent(); }

  /** Removes the tag of the id, where there is one. */
  public void removeAll(Id id)
  {
    Property p = component.getProperty(SlotPath.escape(id.getQName()));
    if (p != null && (component.getFlags(p) & Flags.METADATA) != 0) component.remove(p);
  }

  public void set(Id id, BIDataValue value) { set(new Tag(id, value)); }

  /** Adds the tag, or sets the value of the tag of its id. */
  public void set(Tag tag)
  {
    String name = SlotPath.escape(tag.getId().getQName());
    Property p = component.getProperty(name);
    if (p == null) component.add(name, (BValue)tag.getValue(), Flags.METADATA);
    else component.set(p, (BValue)tag.getValue());
  }

  private final BComponent component;
}
