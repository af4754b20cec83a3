package com.norlaria.emalyticsIfSmi.point;

import javax.baja.nre.annotations.Facet;
import javax.baja.nre.annotations.NiagaraProperties;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.sys.BFacets;
import javax.baja.sys.BStruct;

/**
 * BEmalyticsIfSmiPoint is a struct used to persist discovered points on EmalyticsIfSmi device.
 */
@NiagaraProperties(
    {
        @NiagaraProperty(name = "pointType", 
           type = "int", 
           defaultValue = "0"), 
        @NiagaraProperty(name = "description", type = "String", defaultValue = "\"0\""),
        @NiagaraProperty(name = "tag", 
            type = "BEmalyticsIfSmiPointTagsEnum", 
            defaultValue = "BEmalyticsIfSmiPointTagsEnum.make(0)",
            flags = 13, 
            facets = @Facet(name = "SfUtil.KEY_MGR",
                value = "SfUtil.MGR_UNSEEN")), 
    })

    public class BEmalyticsIfSmiPoint extends BStruct {

    // pointType is accessed here, outside the generated block; its slot is declared below with
    // default 0.
    public int getPointType() { return getInt(pointType); }
    public void setPointType(int v) { setInt(pointType, v, null); }
    
    //@formatter:off
/*+ ------------ BEGIN BAJA AUTO GENERATED CODE ------------ +*/

  public static final javax.baja.sys.Property pointType = newProperty(0, 0, null);

  public String getDescription() { return getString(description); }
  public void setDescription(String v) { setString(description, v, null); }
  // The default description is the string "0", not an empty string.
  public static final javax.baja.sys.Property description = newProperty(0, "0", null);

    /**
   * Get the {@code tag} property.
   * Slot for the tag of the point
   * @see com.norlaria.emalyticsIfSmi.point.BEmalyticsIfSmiPoint#tag
   */
  public BEmalyticsIfSmiPointTagsEnum getTag() { return (BEmalyticsIfSmiPointTagsEnum)get(tag); }
  /**
   * Set the {@code tag} property.
   * Slot for the tag of the point
   * @see com.norlaria.emalyticsIfSmi.point.BEmalyticsIfSmiPoint#tag
   */
  public void setTag(BEmalyticsIfSmiPointTagsEnum v) { set(tag, v, null); }
  // tag uses flags 13 and the MGR_UNSEEN manager facet, the same as the discovery leaf's tag, so
  // the value is kept but hidden from the manager.
  public static final javax.baja.sys.Property tag = newProperty(13, BEmalyticsIfSmiPointTagsEnum.make(0), BFacets.make("Mgr", "un"));

  @Override
  public javax.baja.sys.Type getType() { return TYPE; }
  public static final javax.baja.sys.Type TYPE = javax.baja.sys.Sys.loadType(BEmalyticsIfSmiPoint.class);
/*+ ------------ END BAJA AUTO GENERATED CODE -------------- +*/
}
