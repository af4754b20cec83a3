/*
 * Builds a tag whose value is part of an entity's slot name, from index start up to but not
 * including index end. getTag reads the start and end properties, accepts only BComplex entities,
 * checks the range against the name, and returns a Tag keyed by getTagId() that holds the
 * substring as a BString. It returns null when the entity type, the range or the name length does
 * not fit.
 */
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
public class BNameSelectorTag
    extends BTagInfo
{
  // @formatter:off
  /*+ ------------ BEGIN BAJA AUTO GENERATED CODE ------------ +*/

  public static final Property validity = newProperty(3, new BBooleanFilter(), null);

  public static final Property start = newProperty(0, 0, null);

  /**
   * Get the {@code start} property.
   * @see com.norlaria.emalyticshvac.tags.BNameSelectorTag#start
   */
  public int getStart() { return getInt(start); }

  /**
   * Set the {@code start} property.
   * @see com.norlaria.emalyticshvac.tags.BNameSelectorTag#start
   */
  public void setStart(int v) { setInt(start, v, null); }

  // With the default start of 0 and end of 2, the tag holds the first two characters of the name.
  public static final Property end = newProperty(0, 2, null);

  /**
   * Get the {@code end} property.
   * @see com.norlaria.emalyticshvac.tags.BNameSelectorTag#end
   */
  public int getEnd() { return getInt(end); }

  /**
   * Set the {@code end} property.
   * @see com.norlaria.emalyticshvac.tags.BNameSelectorTag#end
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


  public static final Type TYPE = Sys.loadType(BNameSelectorTag.class);

//------------------------------------------------------------ 
// Constants
//------------------------------------------------------------ 

  private static final BIcon icon = BIcon.make("module://emalyticsHVAC/icons/pxcLogo.png");
  private Logger           log    = Logger.getLogger(getClass().getSimpleName());

  //------------------------------------------------------------ 
  // Implementation 
  //------------------------------------------------------------ 


  /** Tags the entity with the start..end part of its slot name. */
  public Tag getTag(Entity entity)
  {
    int     start = getStart();
    int     end   = getEnd();
    if (entity instanceof BComplex)
    {
      String name    = ((BComplex) entity).getName();
      
      
      // The end index must be strictly greater than start, so an empty substring is never
      // produced: start 0 and end 2 pass, while start 2 and end 2 return null.
      if (start >= 0 && start < end)
      {
        // This length check keeps substring from throwing. For example, the name "AHU1" with end 2
        // passes, but the name "A" fails and falls through to the final null.
        if (name.length() >= end)
        {
          
          // The end index is exclusive, so the value has end - start characters: "AHU1" with start
          // 1 and end 3 gives "HU".
          String tagval = name.substring(start, end);

          if (tagval == null)
            return null;
          else
            return new Tag(getTagId(), BString.make(tagval));
        }

      }
      else
      {
        return null;
      }


    }
    // This line is reached for entities that are not BComplex and for names shorter than end.
    return null;
  }

  @Override
  public BIDataValue getDefaultValue()
  {
    // An empty BString is the value the dictionary offers when no name part has been computed.
    BString str = BString.make("");
    return str;
  }

}
