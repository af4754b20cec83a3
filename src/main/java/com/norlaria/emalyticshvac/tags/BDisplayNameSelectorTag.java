package com.norlaria.emalyticshvac.tags;

import com.tridium.tagdictionary.condition.BBooleanFilter;

import java.util.logging.Logger;

import javax.baja.data.BIDataValue;
import javax.baja.nre.annotations.NiagaraProperties;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BComplex;
import javax.baja.sys.BIcon;
import javax.baja.sys.BString;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.tag.Entity;
import javax.baja.tag.Tag;
import javax.baja.tagdictionary.BTagInfo;

//@formatter:off
@NiagaraType
@NiagaraProperties({
  @NiagaraProperty(
    name = "validity",
    type = "BTagRuleCondition",
    defaultValue = "new BBooleanFilter()",
    flags = 3,
    override = true),
  @NiagaraProperty(
    name = "start",
    type = "int",
    defaultValue = "0"),
  @NiagaraProperty(
    name = "end",
    type = "int",
    defaultValue = "2")
})//@formatter:on
public class BDisplayNameSelectorTag
    extends BTagInfo
{
  // @formatter:off
  /*+ ------------ BEGIN BAJA AUTO GENERATED CODE ------------ +*/

  public static final Property validity = newProperty(3, new BBooleanFilter(), null);

  // Zero-based index of the first character taken. It is the inclusive start passed to substring.
  public static final Property start = newProperty(0, 0, null);

  /**
   * Get the {@code start} property.
   * @see com.norlaria.emalyticshvac.tags.BDisplayNameSelectorTag#start
   */
  public int getStart() { return getInt(start); }

  /**
   * Set the {@code start} property.
   * @see com.norlaria.emalyticshvac.tags.BDisplayNameSelectorTag#start
   */
  public void setStart(int v) { setInt(start, v, null); }

  // Exclusive end index. With the defaults 0 and 2, a display name "Pump3" gives the tag value
  // "Pu".
  public static final Property end = newProperty(0, 2, null);

  /**
   * Get the {@code end} property.
   * @see com.norlaria.emalyticshvac.tags.BDisplayNameSelectorTag#end
   */
  public int getEnd() { return getInt(end); }

  /**
   * Set the {@code end} property.
   * @see com.norlaria.emalyticshvac.tags.BDisplayNameSelectorTag#end
   */
  public void setEnd(int v) { setInt(end, v, null); }

  /*+ ------------ END BAJA AUTO GENERATED CODE -------------- +*/
  // @formatter:on
  ////////////////////////////////////////////////////////////////
  // Type
  ////////////////////////////////////////////////////////////////
  public Type getType()
  {
    return TYPE;
  }


  public static final Type TYPE = Sys.loadType(BDisplayNameSelectorTag.class);

//------------------------------------------------------------ 
// Constants
//------------------------------------------------------------ 

  private static final BIcon icon = BIcon.make("module://emalyticsHVAC/icons/pxcLogo.png");
  private Logger           log    = Logger.getLogger(getClass().getSimpleName());

  //------------------------------------------------------------ 
  // Implementation 
  //------------------------------------------------------------ 


  /** Tags the entity with the start..end part of its display name. */
  public Tag getTag(Entity entity)
  {
    int     start = getStart();
    int     end   = getEnd();
    if (entity instanceof BComplex)
    {
      // The display name is the source here. BNameSelectorTag cuts the slot name instead.
      String dispname = ((BComplex) entity).getDisplayName(null);

      // Unlike the other selectors, start equal to end passes this check and yields a tag with an
      // empty string value.
      if (start >= 0 && start <= end)// If character start & end valid characters 
      {
        // This length check keeps substring from throwing. A display name shorter than end gets no
        // tag at all, not a shorter value.
        if (dispname.length() >= end)// If DisplayName has at least end characters
        {
          String tagval = dispname.substring(start, end);

          if (tagval == null)
            return null;
          else
            return new Tag(getTagId(), BString.make(tagval));
        } else
        {
          // If DisplayName is too small can´t cut it !!
          return null;
        }

      } else
      {
        // A negative start, or a start after end, gives no tag.
        return null;
      }


    }
    // Entities that are not BComplex get no tag.
    return null;
  }

  @Override
  public BIDataValue getDefaultValue()
  {
    // The default is an empty string, matching the string values getTag produces.
    BString str = BString.make("");
    return str;
  }

}
