// Stand-in for the Niagara framework's javax.baja.naming.OrdTarget: what an ord resolved to.
package javax.baja.naming;

import javax.baja.file.BIFile;
import javax.baja.file.FilePath;
import javax.baja.sys.BComponent;
import javax.baja.sys.BObject;

public class OrdTarget
{
  public OrdTarget(BOrd ord, BObject object)
  {
    this.ord = ord;
    this.object = object;
  }

  public BOrd getOrd() { return ord; }
  public BObject get() { return object; }
  public BObject getObject() { return object; }

  /** The path of the file that was resolved, or null where the target is no file. */
  public FilePath getFilePath() { return object instanceof BIFile ? ((BIFile)object).getFilePath() : null; }

  /** The component that was resolved, or the component holding the resolved value. */
  public BComponent getComponent()
  {
    if (object instanceof BComponent) return (BComponent)object;
    if (object instanceof javax.baja.sys.BComplex) return ((javax.baja.sys.BComplex)object).getParentComponent();
    return null;
  }

  private final BOrd ord;
  private final BObject object;
}
