// Stand-in for the Niagara framework's javax.baja.tag.Tags: the direct tags of a component, each an id with
// a value (a marker, a string, ...).
package javax.baja.tag;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Optional;
import javax.baja.data.BIDataValue;

public final class Tags
{
  public boolean contains(Id id) { return tags.containsKey(id); }

  public Optional<BIDataValue> get(Id id) { return Optional.ofNullable(tags.get(id)); }

  public void set(Id id, BIDataValue value) { tags.put(id, value); }

  private final Map<Id, BIDataValue> tags = new LinkedHashMap<>();
}
