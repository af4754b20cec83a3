// Stand-in for the Niagara framework's com.tridium.kitIo.ui.BTabularConvDialog: the dialog that edits a
// tabular conversion; headless, its answer is the one queued in BDialog (the edited conversion, or a
// function that is handed the conversion and returns it edited); null where the dialog is closed.
package com.tridium.kitIo.ui;

import com.tridium.kitIo.conv.BTabularConversion;

import javax.baja.ui.BDialog;
import javax.baja.ui.BWidget;

public final class BTabularConvDialog
{
  public static BTabularConversion show(BWidget owner, BTabularConversion conversion)
  {
    // No window opens in this stub: the answer queued in BDialog is returned, unlike Niagara,
    // where the dialog lets the user edit the table.
    Object a = BDialog.nextAnswer(conversion);
    return a instanceof BTabularConversion ? (BTabularConversion)a : null;
  }

  private BTabularConvDialog() {}
}
