// Stand-in for the Niagara framework's javax.baja.spy.SpyWriter: writes diagnostic pages as plain text,
// one titled block of "name = value" lines at a time.
package javax.baja.spy;

import java.io.PrintWriter;
import java.io.Writer;

public class SpyWriter extends PrintWriter
{
  public SpyWriter(Writer out) { super(out, true); }

  /**
   * Plain text here; Niagara's SpyWriter writes HTML tables.
   */
  public void startProps(String title) { println(title); }

  public void prop(Object name, Object value) { println("  " + name + " = " + value); }

  public void endProps() { println(); }
}
