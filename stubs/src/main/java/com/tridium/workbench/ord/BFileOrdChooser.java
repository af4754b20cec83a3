// Stand-in for the Niagara framework's com.tridium.workbench.ord.BFileOrdChooser: the dialog that picks a
// file; headless, the pick is the answer queued in BDialog (a BOrd, or a function handed this chooser);
// null where the dialog is closed. The filters tell which files it offers.
package com.tridium.workbench.ord;

import java.util.ArrayList;
import java.util.List;

import javax.baja.naming.BOrd;
import javax.baja.sys.BObject;
import javax.baja.sys.Context;
import javax.baja.ui.BDialog;
import javax.baja.ui.BWidget;
import javax.baja.ui.file.ExtFileFilter;

public class BFileOrdChooser
{
  public void addFilter(ExtFileFilter filter) { filters.add(filter); }

  public List<ExtFileFilter> getFilters() { return filters; }

  public BOrd openChooser(BWidget owner, BObject base, BOrd location, Context cx)
  {
    this.location = location;
    Object a = BDialog.nextAnswer(this);
    return a instanceof BOrd ? (BOrd)a : null;
  }

  /** Where the chooser opened. */
  public BOrd getLocation() { return location; }

  private final List<ExtFileFilter> filters = new ArrayList<>();
  private BOrd location;
}
