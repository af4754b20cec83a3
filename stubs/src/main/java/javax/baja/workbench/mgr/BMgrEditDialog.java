// Stand-in for the Niagara framework's javax.baja.workbench.mgr.BMgrEditDialog: the dialog of an edit;
// headless, its result is the answer queued in BDialog.
package javax.baja.workbench.mgr;

import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BDialog;

public class BMgrEditDialog extends BDialog
{
  public static final Type TYPE = Sys.loadType(BMgrEditDialog.class);

  @Override
  public Type getType() { return TYPE; }

  public BMgrEditDialog(MgrEdit edit, boolean selectAll) { this.edit = edit; }

  public void setScreenSizeToPreferredSize() {}

  public void setBoundsCenteredOnOwner() {}

  public void open() { result = BDialog.open(edit.getManager(), edit.getTitle(), edit, okCancel); }

  public int getResult() { return result; }

  private final MgrEdit edit;
  private int result;
}
