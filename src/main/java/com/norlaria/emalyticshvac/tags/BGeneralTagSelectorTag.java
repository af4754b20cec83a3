package com.norlaria.emalyticshvac.tags;

import com.tridium.tagdictionary.condition.BIsTypeCondition;

import java.util.Optional;
import java.util.logging.Logger;

import javax.baja.data.BIDataValue;
import javax.baja.nre.annotations.NiagaraProperties;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BComponent;
import javax.baja.sys.BIcon;
import javax.baja.sys.BString;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.tag.Entity;
import javax.baja.tag.Id;
import javax.baja.tag.Tag;
import javax.baja.tagdictionary.BTagInfo;

//@formatter:off
@NiagaraType
@NiagaraProperties({
  @NiagaraProperty(
    name = "validity",
    type = "BIsTypeCondition",
    defaultValue = "new BIsTypeCondition(BComponent.TYPE)",
    flags = 3,
    override = true)
  ,
  @NiagaraProperty(
      name = "start",
      type = "int",
      defaultValue = "0"),
    
    @NiagaraProperty(
        name = "end",
        type = "int",
        defaultValue = "2")
    ,
      @NiagaraProperty(
      name = "tagName",
      type = "String",
      defaultValue = "name")
})//@formatter:on
public class BGeneralTagSelectorTag
    extends BTagInfo
{
//Constants 
  private static final BIcon icon = BIcon.make("module://emalyticsHVAC/icons/pxcLogo.png");
  private Logger           log    = Logger.getLogger(getClass().getSimpleName());

////////////////////////////////////////////////////////////////
//BAJA auto generation
////////////////////////////////////////////////////////////////
  // @formatter:off
/*+ ------------ BEGIN BAJA AUTO GENERATED CODE ------------ +*/

  public static final Property validity = newProperty(3, new BIsTypeCondition(BComponent.TYPE), null);

  // Zero-based inclusive start index. The end below is exclusive, as in String.substring.
  public static final Property start = newProperty(0, 0, null);

  /**
   * Get the {@code start} property.
   * @see #start
   */
  public int getStart() { return getInt(start); }

  /**
   * Set the {@code start} property.
   * @see #start
   */
  public void setStart(int v) { setInt(start, v, null); }

  public static final Property end = newProperty(0, 2, null);

  /**
   * Get the {@code end} property.
   * @see #end
   */
  public int getEnd() { return getInt(end); }

  /**
   * Set the {@code end} property.
   * @see #end
   */
  public void setEnd(int v) { setInt(end, v, null); }

  // Name of the existing tag whose value is cut. It is turned into an Id on every call.
  public static final Property tagName = newProperty(0, "name", null);

  /**
   * Get the {@code tagName} property.
   * @see #tagName
   */
  public String getTagName() { return getString(tagName); }

  /**
   * Set the {@code tagName} property.
   * @see #tagName
   */
  public void setTagName(String v) { setString(tagName, v, null); }

//@formatter:on
////////////////////////////////////////////////////////////////
// Type
////////////////////////////////////////////////////////////////
public Type getType()
{
  return TYPE;
}

public static final Type TYPE = Sys.loadType(BGeneralTagSelectorTag.class);

//implementation 

/** Tags the component with the start..end part of the value of its tag named by tagName. */
public Tag getTag(Entity entity)
{
  int    start = getStart();
  int    end   = getEnd();
  String val   = "";
  if (entity instanceof BComponent)
  {
    // A component without this tag gets no tag.
    Optional<BIDataValue> tag = ((BComponent) entity).tags().get(Id.newId(getTagName()));
    if (tag.isPresent())
    {
      // The tag value is used through its string form. Example: the value "ZoneA" with the default
      // bounds 0 and 2 gives "Zo".
      val = tag.get().toString();
      // The check is strictly start < end, so equal bounds give no tag rather than an empty value.
      if (start >= 0 && start < end)
      {
        // Keeps substring from throwing. A value shorter than end falls through to the final null.
        if (val.length() >= end)
        {
          String tagval = val.substring(start, end);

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

  }
  // Reached for non-components, missing tags and values shorter than end.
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
