// Stand-in for the Niagara framework's javax.baja.sys.BModuleDirectory: a directory of a module's files (the
// class path resources under "<module>/"), read only.
package javax.baja.sys;

import javax.baja.file.BDirectory;
import javax.baja.file.FilePath;

public class BModuleDirectory extends BDirectory
{
  public static final Type TYPE = Sys.loadType(BModuleDirectory.class);

  @Override
  public Type getType() { return TYPE; }

  /** Made by the file system for a directory path "//<module>/...". */
  public BModuleDirectory(FilePath path) { super(path); }
}
