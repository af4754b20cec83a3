// Stand-in for the Niagara framework's javax.baja.file.types.text.BTextFile: the type of text files, named
// by exporters as the type of file they write.
package javax.baja.file.types.text;

import javax.baja.file.BDataFile;
import javax.baja.file.FilePath;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BTextFile extends BDataFile
{
  public static final Type TYPE = Sys.loadType(BTextFile.class);

  @Override
  public Type getType() { return TYPE; }

  protected BTextFile(FilePath path) { super(path); }
}
