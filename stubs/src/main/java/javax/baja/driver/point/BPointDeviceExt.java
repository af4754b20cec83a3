// Stand-in for the Niagara framework's javax.baja.driver.point.BPointDeviceExt: the extension of a device
// that holds its proxy points, directly or in point folders.
package javax.baja.driver.point;

import java.util.ArrayList;
import java.util.List;

import javax.baja.control.BControlPoint;
import javax.baja.driver.BDevice;
import javax.baja.driver.BDeviceExt;
import javax.baja.sys.BComponent;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public abstract class BPointDeviceExt extends BDeviceExt
{
  public static final Type TYPE = Sys.loadType(BPointDeviceExt.class);

  @Override
  public Type getType() { return TYPE; }

  /** The type of device this extension belongs to. */
  public Type getDeviceType() { return BDevice.TYPE; }

  /**
   * In Niagara, getDeviceType() and getPointFolderType() are abstract, and each driver names its
   * own types. In this stub they give the base types.
   */
  public Type getPointFolderType() { return BPointFolder.TYPE; }

  /** The type of proxy extension that the points made here get. */
  public abstract Type getProxyExtType();

  /** The control points held here, those in point folders included. */
  public BControlPoint[] getPoints()
  {
    List<BControlPoint> out = new ArrayList<>();
    collect(this, out);
    return out.toArray(new BControlPoint[0]);
  }

  private static void collect(BComponent c, List<BControlPoint> out)
  {
    for (BComponent child : c.getChildComponents())
    {
      if (child instanceof BControlPoint) out.add((BControlPoint)child);
      else if (child instanceof BPointFolder) collect(child, out);
    }
  }

  @Override
  public boolean isParentLegal(BComponent parent) { return parent instanceof BDevice && parent.getType().is(getDeviceType()); }
}
