package com.norlaria.emalyticsDmx.point;

import javax.baja.nre.annotations.NiagaraProperties;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.sys.BStruct;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

@NiagaraProperties
(
  {
  @NiagaraProperty(name = "pointType", type = "int", defaultValue = "0"),
  @NiagaraProperty(name = "description", type = "String", defaultValue = "0")
  }
)
public class BEmalyticsDmxPoint
  extends BStruct
{
  
  /*-----------------------------------------------------------------------------
   * Struct holding data stored with points:
   *
   * pointType: integer e.g. the point type in server device
   * description: description of the point
   *-----------------------------------------------------------------------------*/


  /*-----------------------------------------------------------------------------
   * POINT TYPE
   *-----------------------------------------------------------------------------*/

  public static final Property pointType = newProperty(0, 0, null);

  /**
   * Get the pointType property.
   */
  public int getPointType()
  {
    // Read as an int, which is 0 until set.
    return getInt(pointType);
  }

  /**
   * Set the pointType property.
   *
   * @see BEmalyticsDmxPoint#pointType
   */
  public void setPointType(int v)
  {
    // Writes with a null context, as the description setter does.
    setInt(pointType, v, null);
  }

  /*-----------------------------------------------------------------------------
   * DESCRIPTION
   *-----------------------------------------------------------------------------*/

  public static final Property description = newProperty(0, "0", null);

  /**
   * Get the description property.
   */
  public String getDescription()
  {
    return getString(description);
  }

  /**
   * Set the description property.
   *
   * @see BEmalyticsDmxPoint#description
   */
  public void setDescription(String v)
  {
    setString(description, v, null);
  }

  /*-----------------------------------------------------------------------------
   * Type
   *-----------------------------------------------------------------------------*/

  @Override
  public Type getType()
  {
    return TYPE;
  }


  /*-----------------------------------------------------------------------------
   * Construction and Class Initializing
   *-----------------------------------------------------------------------------*/

  public static final Type TYPE = Sys.loadType(BEmalyticsDmxPoint.class);


}
