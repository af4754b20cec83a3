// Stand-in for the Niagara framework's javax.baja.workbench.BWbPlugin: a Workbench widget plug-in (view or
// editor) in a shell; it fires pluginModified when its user changes it.
package javax.baja.workbench;

import javax.baja.sys.Sys;
import javax.baja.sys.Topic;
import javax.baja.sys.Type;
import javax.baja.ui.BWidget;

public class BWbPlugin extends BWidget
{
  public static final Topic pluginModified = newTopic(0, null);
  public static final Topic actionPerformed = newTopic(0, null);

  public static final Type TYPE = Sys.loadType(BWbPlugin.class);

  @Override
  public Type getType() { return TYPE; }

  /** The shell the plug-in is shown in: one headless shell for every plug-in. */
  public BWbShell getWbShell() { return SHELL; }

  public static final BWbShell SHELL = new BWbShell();
}
