// Stand-in for the Niagara framework's javax.baja.file.BFileSystem: the file space of the station. "^" is
// the station home, a real folder named by the system property niagara.station.home (default
// target/station under the working directory); "~" is the user home, niagara.user.home (default
// target/user); "//<module>/path" is the class path resource "<module>/path", read only.
package javax.baja.file;

import java.io.File;
import java.io.IOException;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.file.FileSystemNotFoundException;
import java.nio.file.FileSystems;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Map;

import javax.baja.sys.BModuleDirectory;

public final class BFileSystem
{
  public static final BFileSystem INSTANCE = new BFileSystem();

  private BFileSystem() {}

  /** The file or directory at the path, or null where there is none. */
  public BIFile findFile(FilePath path) throws IOException
  {
    Path p = path(path);
    return p == null || !Files.exists(p) ? null : make(path, p);
  }

  /** The file at the path, created empty (with its folders) where there is none. */
  public BIFile makeFile(FilePath path) throws IOException
  {
    BIFile found = findFile(path);
    if (found != null) return found;
    Path p = writable(path);
    Files.createDirectories(p.getParent());
    Files.createFile(p);
    return make(path, p);
  }

  /** The directory at the path, created (with its parents) where there is none. */
  public BIDirectory makeDir(FilePath path) throws IOException
  {
    BIFile found = findFile(path);
    if (found == null) Files.createDirectories(writable(path));
    else if (!(found instanceof BIDirectory)) throw new IOException("Not a directory: " + path);
    return (BIDirectory)findFile(path);
  }

  public File pathToLocalFile(FilePath path)
  {
    try
    {
      Path p = path(path);
      return p == null ? null : p.toFile();
    }
    catch (IOException | UnsupportedOperationException e)
    {
      return null;
    }
  }

  BIFile make(FilePath path, Path p)
  {
    if (!Files.isDirectory(p))
    {
      if (path.getBody().endsWith(".bog")) return new com.tridium.file.types.bog.BBogFile(path);
      if (path.getBody().endsWith(".ntpl")) return new com.tridium.template.file.BNtplFile(path);
      return new BDataFile(path);
    }
    return path.getBody().startsWith("//") ? new BModuleDirectory(path) : new BDirectory(path);
  }

  /** The place of the path on disk (or in a jar on the class path), or null for a missing module file. */
  Path path(FilePath path) throws IOException
  {
    String body = path.getBody();
    if (body.startsWith("//")) return resource(body.substring(2));
    Path root = home("niagara.station.home", "target/station");
    if (body.startsWith("~")) root = home("niagara.user.home", "target/user");
    String rel = body.replaceFirst("^[\\^~]?/*", "");
    return rel.isEmpty() ? root : root.resolve(rel).normalize();
  }

  Path writable(FilePath path) throws IOException
  {
    if (path.getBody().startsWith("//")) throw new IOException("Module files are read only: " + path);
    return path(path);
  }

  private static Path home(String property, String def)
  {
    return Paths.get(System.getProperty(property, def)).toAbsolutePath().normalize();
  }

  private static synchronized Path resource(String name) throws IOException
  {
    URL url = BFileSystem.class.getClassLoader().getResource(name.replaceFirst("/+$", ""));
    if (url == null) return null;
    try
    {
      return Paths.get(url.toURI());
    }
    catch (FileSystemNotFoundException e)
    {
      try
      {
        FileSystems.newFileSystem(url.toURI(), Map.of());
        return Paths.get(url.toURI());
      }
      catch (URISyntaxException e2)
      {
        throw new IOException(e2);
      }
    }
    catch (URISyntaxException e)
    {
      throw new IOException(e);
    }
  }
}
