// Stand-in for the Niagara framework's javax.baja.spy.SpyWriter: writes a diagnostics page, here as plain
// text tables of name = value lines.
package javax.baja.spy;

import java.io.PrintWriter;
import java.io.Writer;

public class SpyWriter extends PrintWriter
{
  public SpyWriter(Writer out) { super(out); }

  public void startProps(String title)
  {
    println("== " + title);
  }

  public void prop(String name, Object value)
  {
    println("  " + name + " = " + value);
  }

  public void endProps()
  {
    println();
    flush();
  }
}
