// Stand-in for the Niagara framework's javax.baja.ui.enums.BHalign: horizontal alignment of a widget.
package javax.baja.ui.enums;

import javax.baja.sys.BFrozenEnum;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public final class BHalign extends BFrozenEnum
{
  public static final int LEFT = 0, CENTER = 1, RIGHT = 2, FILL = 3;
  public static final BHalign left = new BHalign(LEFT);
  public static final BHalign center = new BHalign(CENTER);
  public static final BHalign right = new BHalign(RIGHT);
  public static final BHalign fill = new BHalign(FILL);

  public static final Type TYPE = Sys.loadType(BHalign.class);

  @Override
  public Type getType() { return TYPE; }

  /**
   * Lacks the framework enum's make(int), make(String) and DEFAULT.
   */
  private BHalign(int ordinal) { super(ordinal); }
}
