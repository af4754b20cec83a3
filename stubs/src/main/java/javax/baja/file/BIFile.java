// Stand-in for the Niagara framework's javax.baja.file.BIFile: a file or directory of the file space, backed
// by a real file (station and user home) or a class path resource (module files, read only).
package javax.baja.file;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URLConnection;
import java.nio.file.Files;
import java.nio.file.Path;

import javax.baja.naming.BOrd;
import javax.baja.sys.BIObject;

public interface BIFile extends BIObject
{
  FilePath getFilePath();

  default String getFileName()
  {
    String body = getFilePath().getBody();
    return body.substring(body.lastIndexOf('/') + 1).replaceFirst("^[\\^~]", "");
  }

  /** "module://m/path" for a module file, "file:^path" or "file:~path" otherwise. */
  default BOrd getAbsoluteOrd()
  {
    String body = getFilePath().getBody();
    return BOrd.make(body.startsWith("//") ? "module:" + body : "file:" + body);
  }

  default long getSize() throws IOException { return Files.isDirectory(path()) ? 0 : Files.size(path()); }

  default String getMimeType()
  {
    String type = URLConnection.guessContentTypeFromName(getFileName());
    return type != null ? type : "application/octet-stream";
  }

  default byte[] read() throws IOException { return Files.readAllBytes(path()); }

  default InputStream getInputStream() throws IOException { return Files.newInputStream(path()); }

  /** Replaces the content of the file. */
  default void write(byte[] content) throws IOException
  {
    try (OutputStream out = getOutputStream()) { out.write(content); }
  }

  default OutputStream getOutputStream() throws IOException
  {
    return Files.newOutputStream(BFileSystem.INSTANCE.writable(getFilePath()));
  }

  /** Deletes the file, or the directory with all it holds. */
  default void delete() throws IOException
  {
    Path root = BFileSystem.INSTANCE.writable(getFilePath());
    if (Files.isDirectory(root))
    {
      try (var all = Files.walk(root))
      {
        for (Path p : (Iterable<Path>)all.sorted(java.util.Comparator.reverseOrder())::iterator) Files.delete(p);
      }
    }
    else Files.deleteIfExists(root);
  }

  private Path path() throws IOException
  {
    Path p = BFileSystem.INSTANCE.path(getFilePath());
    if (p == null) throw new java.io.FileNotFoundException(getFilePath().toString());
    return p;
  }
}
