// Stand-in for the Niagara framework's javax.baja.tagdictionary.BTagInfo: a tag of a tag dictionary, named by
// its slot name ("dictionary:name", escaped); a smart tag computes its value for an entity with getTag, and
// applies where its validity condition holds.
package javax.baja.tagdictionary;

import javax.baja.data.BIDataValue;
import javax.baja.naming.SlotPath;
import javax.baja.sys.BComponent;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.tag.Entity;
import javax.baja.tag.Id;
import javax.baja.tag.Tag;

public abstract class BTagInfo extends BComponent
{
  public static final Type TYPE = Sys.loadType(BTagInfo.class);

  @Override
  public Type getType() { return TYPE; }

  /** The id of the tag: this info's unescaped name. */
  public Id getTagId() { return Id.newId(SlotPath.unescape(getName())); }

  /** The tag on the entity, or null where it has none. */
  public Tag getTag(Entity entity) { return new Tag(getTagId(), getDefaultValue()); }

  public abstract BIDataValue getDefaultValue();
}
