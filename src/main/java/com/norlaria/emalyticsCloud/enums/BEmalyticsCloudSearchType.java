/*
 * Defines a fixed choice of "name", "displayName" or "tag" as a Niagara frozen enum, defaulting to
 * "name". The instances, the int constants and getString share ordinals 0 to 2, so all three must
 * change together.
 */
package com.norlaria.emalyticsCloud.enums;

import javax.baja.nre.annotations.NiagaraEnum;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.nre.annotations.Range;
import javax.baja.sys.BFrozenEnum;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

@NiagaraType
@NiagaraEnum(
    range = {@Range("name"), @Range("displayName"), @Range("tag")},
    defaultValue = "name")
public final class BEmalyticsCloudSearchType extends BFrozenEnum {

  // Constructor ordinals follow the range order in the annotation, so tag is 2.
  public static final BEmalyticsCloudSearchType name = new BEmalyticsCloudSearchType(0);
  public static final BEmalyticsCloudSearchType displayName = new BEmalyticsCloudSearchType(1);
  public static final BEmalyticsCloudSearchType tag = new BEmalyticsCloudSearchType(2);

  public static BEmalyticsCloudSearchType make(int ordinal) {
    return (BEmalyticsCloudSearchType) name.getRange().get(ordinal, false);
  }

  @SuppressWarnings("unused")
  public static BEmalyticsCloudSearchType make(String tag) {
    // Resolves by tag text, for example make("displayName") returns the instance with ordinal 1.
    return (BEmalyticsCloudSearchType) name.getRange().get(tag);
  }

  private BEmalyticsCloudSearchType(int ordinal) {
    super(ordinal);
  }

  // These are the switch labels in getString, and each must equal the ordinal of the matching
  // instance above.
  public static final int NAME = 0;
  public static final int DISPLAY_NAME = 1;
  public static final int TAG = 2;

  public static final BEmalyticsCloudSearchType DEFAULT = name;

  ////////////////////////////////////////////////////////////////
  // Type
  ////////////////////////////////////////////////////////////////

  @Override
  public Type getType() {
    return TYPE;
  }

  public static final Type TYPE = Sys.loadType(BEmalyticsCloudSearchType.class);

  // Returns the tag text for the ordinal, or an empty string for any other ordinal.
  public String getString() {
    switch (getOrdinal()) {
      case NAME:
        return "name";
      case DISPLAY_NAME:
        return "displayName";
      case TAG:
        return "tag";
      default:
        return "";
    }
  }
}
