// Stand-in for the Niagara framework's javax.baja.file.BDataFile: a file (not a directory) of the file space.
package javax.baja.file;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;

import javax.baja.security.BPermissions;
import javax.baja.sys.BObject;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BDataFile extends BObject implements BIFile
{
  public static final Type TYPE = Sys.loadType(BDataFile.class);

  @Override
  public Type getType() { return TYPE; }

  protected BDataFile(FilePath path) { this.path = path; }

  @Override
  public FilePath getFilePath() { return path; }

  /** The read bits that the callers test (1 and 16) where the file can be read, none otherwise. */
  public BPermissions getPermissions(Context cx)
  {
    try
    {
      Path p = BFileSystem.INSTANCE.path(path);
      return BPermissions.make(p != null && Files.isReadable(p) ? 1 | 16 : 0);
    }
    catch (IOException e)
    {
      return BPermissions.make(0);
    }
  }

  @Override
  public String toString() { return path.toString(); }

  private final FilePath path;
}
