// Stand-in for the Niagara framework's javax.baja.workbench.view.BWbView: a Workbench view of an object.
package javax.baja.workbench.view;

import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.workbench.BWbEditor;

public class BWbView extends BWbEditor
{
  public static final Type TYPE = Sys.loadType(BWbView.class);

  @Override
  public Type getType() { return TYPE; }
}
