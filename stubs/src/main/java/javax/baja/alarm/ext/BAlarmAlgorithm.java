// Stand-in for the common base of the Niagara framework's alarm algorithms (javax.baja.alarm.ext): a
// component below an alarm source extension, which sits below a control point.
package javax.baja.alarm.ext;

import javax.baja.control.BControlPoint;
import javax.baja.sys.BComponent;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.util.Lexicon;

public abstract class BAlarmAlgorithm extends BComponent
{
  public static final Type TYPE = Sys.loadType(BAlarmAlgorithm.class);

  @Override
  public Type getType() { return TYPE; }

  /** The control point above this algorithm's alarm extension, or null. */
  public BControlPoint getParentPoint()
  {
    BComponent ext = getParent() instanceof BComponent ? (BComponent)getParent() : null;
    return ext != null && ext.getParent() instanceof BControlPoint ? (BControlPoint)ext.getParent() : null;
  }

  /** Executes the point, so that the extension checks the algorithm again. */
  public void executePoint()
  {
    BControlPoint p = getParentPoint();
    if (p != null) p.execute();
  }

  @Override
  public boolean isParentLegal(BComponent parent) { return parent instanceof BAlarmSourceExt; }

  /** Whether the algorithm may be used on a point of this kind. */
  public boolean isGrandparentLegal(BComponent grandparent) { return true; }

  /** The lexicon of this algorithm's module. */
  public Lexicon getLexicon() { return Lexicon.make(getType().getModule().getModuleName()); }
}
