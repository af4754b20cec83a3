// Stand-in for the Niagara framework's com.tridium.workbench.bql.builder.BBqlQueryBuilder: the dialog that
// edits a bql query of a station. Headless, its answer is the one queued in BDialog (the edited query as a
// BOrd, or a function handed the builder); with none queued the query is confirmed as it stands.
package com.tridium.workbench.bql.builder;

import javax.baja.naming.BOrd;
import javax.baja.sys.BStation;
import javax.baja.ui.BDialog;
import javax.baja.ui.BWidget;

public class BBqlQueryBuilder
{
  public BBqlQueryBuilder(BStation station, BOrd query, boolean advanced)
  {
    this.station = station;
    this.query = query;
  }

  public BStation getStation() { return station; }

  public BOrd getQuery() { return query; }

  /** The query the user confirmed. */
  public BOrd open(BWidget owner)
  {
    Object a = BDialog.nextAnswer(this);
    return a instanceof BOrd ? (BOrd)a : query;
  }

  private final BStation station;
  private final BOrd query;
}
