// Stand-in for the Niagara framework's javax.baja.file.ExportOp: what the host hands an exporter, the object
// to export and the stream to write it to; it is also the context of the export.
package javax.baja.file;

import java.io.OutputStream;

import javax.baja.sys.BObject;
import javax.baja.sys.BasicContext;

public class ExportOp extends BasicContext
{
  public ExportOp(BObject object, OutputStream out)
  {
    this.object = object;
    this.out = out;
  }

  public BObject get() { return object; }

  public OutputStream getOutputStream() { return out; }

  private final BObject object;
  private final OutputStream out;
}
