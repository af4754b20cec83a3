// Stand-in for the Niagara framework's com.tridium.template.file.BNtplFile: a template file, a zip that holds a
// bog document (see BBogFile) with the template's root component.
package com.tridium.template.file;

import com.tridium.file.types.bog.BBogFile;

import java.io.IOException;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import javax.baja.file.BDataFile;
import javax.baja.file.FilePath;
import javax.baja.sys.BValue;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BNtplFile extends BDataFile
{
  public static final Type TYPE = Sys.loadType(BNtplFile.class);

  @Override
  public Type getType() { return TYPE; }

  public BNtplFile(FilePath path) { super(path); }

  /** The top components of the zip's first .bog entry, by name. */
  public Map<String, BValue> readComponents() throws IOException
  {
    try (ZipInputStream zip = new ZipInputStream(getInputStream()))
    {
      for (ZipEntry entry; (entry = zip.getNextEntry()) != null; )
        if (entry.getName().endsWith(".bog")) return BBogFile.read(zip);
    }
    throw new IOException("No bog in template " + getFilePath());
  }
}
