// Stand-in for the Niagara framework's javax.baja.file.BIDirectory: a directory of the file space.
package javax.baja.file;

public interface BIDirectory extends BIFile
{
  /** The files and directories directly in this directory, sorted by name. */
  BIFile[] listFiles();
}
