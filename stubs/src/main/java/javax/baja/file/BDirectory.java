// Stand-in for the Niagara framework's javax.baja.file.BDirectory: a directory of the file space.
package javax.baja.file;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.stream.Stream;

import javax.baja.sys.BObject;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BDirectory extends BObject implements BIDirectory
{
  public static final Type TYPE = Sys.loadType(BDirectory.class);

  @Override
  public Type getType() { return TYPE; }

  protected BDirectory(FilePath path) { this.path = path; }

  @Override
  public FilePath getFilePath() { return path; }

  @Override
  public BIFile[] listFiles()
  {
    try (Stream<Path> children = Files.list(BFileSystem.INSTANCE.path(path)))
    {
      return children.sorted()
        .map(p -> BFileSystem.INSTANCE.make(path.merge(p.getFileName().toString().replaceFirst("/$", "")), p))
        .toArray(BIFile[]::new);
    }
    catch (IOException e)
    {
      throw new UncheckedIOException(e);
    }
  }

  @Override
  public String toString() { return path.toString(); }

  private final FilePath path;
}
