package com.norlaria.emalyticshvac.tags;

import com.tridium.tagdictionary.condition.BIsTypeCondition;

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
import javax.baja.tag.Tag;
import javax.baja.tagdictionary.BTagInfo;
import javax.baja.util.BFormat;

//@formatter:off
@NiagaraType
@NiagaraProperties({
  // Only BComponent entities pass the validity check, and that is also the only kind getTag
  // handles.
  @NiagaraProperty(
      name = "validity",
      type = "BIsTypeCondition",
      defaultValue = "new BIsTypeCondition(BComponent.TYPE)",
      flags = 3,
      override = true),
@NiagaraProperty(
    name ="format",
    type ="BFormat",
    defaultValue = "BFormat.make(\"%.%\")")
,
@NiagaraProperty(
  name ="replaceList",
  type ="String",
  defaultValue = "")
})//@formatter:on
public class BFormatTag
    extends BTagInfo
{
//Constants 
  private static final BIcon icon = BIcon.make("module://emalyticsHVAC/icons/pxcLogo.png");
  private Logger           log    = Logger.getLogger(getClass().getSimpleName());

////////////////////////////////////////////////////////////////
//BAJA auto generation
////////////////////////////////////////////////////////////////
/*+ ------------ BEGIN BAJA AUTO GENERATED CODE ------------ +*/

  public static final Property validity = newProperty(3, new BIsTypeCondition(BComponent.TYPE), null);

  public static final Property format = newProperty(0, BFormat.make("%.%"), null);

  /**
   * Get the {@code format} property.
   * @see #format
   */
  public BFormat getFormat() { return (BFormat)get(format); }

  /**
   * Set the {@code format} property.
   * @see #format
   */
  public void setFormat(BFormat v) { set(format, v, null); }

  /** Semicolon separated list of "regex,replacement" pairs applied to the formatted value. */
  public static final Property replaceList = newProperty(0, "", null);

  /**
   * Get the {@code replaceList} property.
   * @see #replaceList
   */
  public String getReplaceList() { return getString(replaceList); }

  /**
   * Set the {@code replaceList} property.
   * @see #replaceList
   */
  public void setReplaceList(String v) { setString(replaceList, v, null); }

//@formatter:on
////////////////////////////////////////////////////////////////
// Type
////////////////////////////////////////////////////////////////
public Type getType()
{
  return TYPE;
}

public static final Type TYPE = Sys.loadType(BFormatTag.class);

//implementation 

/** Tags the component with its formatted value after applying the replace list. */
public Tag getTag(Entity entity)
{
  String val;
  if (entity instanceof BComponent)
  {
    // The format is resolved against the component. A null result means no tag.
    val = getFormat().format((BComponent) entity);
    if (val == null)
    {
      return null;
    }
    else
    {
      // Replacements run only on the formatted text.
      return new Tag(getTagId(), BString.make(replace(val)));
    }
  }
  // this is not the correct entity, return null
  return null;
}


// Applies each "regex,replacement" pair in list order, each to the result of the previous one.
// Example: the list "_,-;Temp,T" turns "Room_Temp" into "Room-Temp" and then "Room-T".
private String replace(String origin)
{
  // An empty list returns the value unchanged.
  if (getReplaceList().length() == 0)
  {
    return origin;
  }
  String   toReplace[] = getReplaceList().split(";");
  String   modified    = origin;
  String[] newOld;

  for (String str : toReplace)
  {
    // Neither half can contain a comma. Because split drops trailing empty strings, "x," gives one
    // element and is skipped, so a pair cannot replace with nothing.
    newOld = str.split(",");

    if (newOld.length == 2)
    {
      // The first half is a regular expression and the second a replaceAll replacement, so "$" and
      // "\" in it are special.
      modified = modified.replaceAll(newOld[0], newOld[1]);
    }
  }
  return modified;
}

@Override
public BIDataValue getDefaultValue()
{
  BString str = BString.make("");
  return str;
}

}
