// Stand-in for the Niagara framework's javax.baja.file.FilePath: the "file" query of an ord. Its body is
// "^path" (station home), "~path" (user home), "//module/path" (files of a module) or a plain path (taken
// from the station home).
package javax.baja.file;

import javax.baja.naming.OrdQuery;

public class FilePath extends OrdQuery
{
  public FilePath(String body) { super("file", body); }

  /** This path with a child path appended; "^a".merge("/b") and "^a".merge("b") both give "^a/b". */
  public FilePath merge(String child)
  {
    String body = getBody();
    child = child.replaceFirst("^/+", "");
    if (child.isEmpty()) return this;
    return new FilePath(body.endsWith("/") || body.equals("^") || body.equals("~") ? body + child : body + "/" + child);
  }
}
