// Stand-in for the Niagara framework's javax.baja.ui.enums.BButtonStyle: how a button is drawn.
package javax.baja.ui.enums;

import javax.baja.sys.BFrozenEnum;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public final class BButtonStyle extends BFrozenEnum
{
  public static final int NORMAL = 0, TOOL_BAR = 1;
  public static final BButtonStyle normal = new BButtonStyle(NORMAL);
  public static final BButtonStyle toolBar = new BButtonStyle(TOOL_BAR);

  public static final Type TYPE = Sys.loadType(BButtonStyle.class);

  @Override
  public Type getType() { return TYPE; }

  /**
   * Lacks the framework enum's make(int), make(String) and DEFAULT.
   */
  private BButtonStyle(int ordinal) { super(ordinal); }
}
