/*
 * Defines a fixed choice between "bql" and "systemDB" as a Niagara frozen enum, defaulting to
 * "bql". The instances, the int constants and getString share ordinals 0 and 1, so they must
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
@NiagaraEnum(range = {@Range("bql"), @Range("systemDB")}, defaultValue = "bql")
public final class BEmalyticsCloudSearchMode extends BFrozenEnum {
  // Ordinals must follow the range order in the annotation.
  public static final BEmalyticsCloudSearchMode bql = new BEmalyticsCloudSearchMode(0);
  public static final BEmalyticsCloudSearchMode systemDB = new BEmalyticsCloudSearchMode(1);

  public static BEmalyticsCloudSearchMode make(int ordinal) {
    // Looks up through the range of an existing instance, so make(1) returns systemDB.
    return (BEmalyticsCloudSearchMode) bql.getRange().get(ordinal, false);
  }

  @SuppressWarnings("unused")
  public static BEmalyticsCloudSearchMode make(String tag) {
    return (BEmalyticsCloudSearchMode) bql.getRange().get(tag);
  }

  private BEmalyticsCloudSearchMode(int ordinal) {
    super(ordinal);
  }

  public static final int BQL = 0;
  public static final int SYSTEM_DB = 1;

  public static final BEmalyticsCloudSearchMode DEFAULT = bql;

  ////////////////////////////////////////////////////////////////
  // Type
  ////////////////////////////////////////////////////////////////

  @Override
  public Type getType() {
    return TYPE;
  }

  public static final Type TYPE = Sys.loadType(BEmalyticsCloudSearchMode.class);

  // Maps the ordinal back to its tag text, or to an empty string for any other ordinal.
  public String getString() {
    switch (getOrdinal()) {
      case BQL:
        return "bql";
      case SYSTEM_DB:
        return "systemDB";
      default:
        return "";
    }
  }
}
