// Stand-in for the Niagara framework's javax.baja.tag.Tag: a named value on an entity; a tag without a value
// is a marker.
package javax.baja.tag;

import javax.baja.data.BIDataValue;
import javax.baja.sys.BMarker;

public final class Tag
{
  public Tag(Id id, BIDataValue value)
  {
    this.id = id;
    this.value = value;
  }

  public Tag(String qname, BIDataValue value) { this(Id.newId(qname), value); }

  public static Tag newTag(String qname) { return new Tag(qname, BMarker.MARKER); }

  public Id getId() { return id; }
  public BIDataValue getValue() { return value; }

  @Override
  public String toString() { return id + "=" + value; }

  private final Id id;
  private final BIDataValue value;
}
