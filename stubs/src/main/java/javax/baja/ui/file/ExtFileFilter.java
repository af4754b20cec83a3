// Stand-in for the Niagara framework's javax.baja.ui.file.ExtFileFilter: files chosen by their extension.
package javax.baja.ui.file;

public class ExtFileFilter
{
  public ExtFileFilter(String description, String extension)
  {
    this.description = description;
    this.extension = extension;
  }

  public boolean accept(String fileName) { return fileName.endsWith("." + extension); }

  public String getDescription() { return description; }

  private final String description;
  private final String extension;
}
