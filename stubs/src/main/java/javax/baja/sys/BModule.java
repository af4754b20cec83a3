// Stand-in for the Niagara framework's javax.baja.sys.BModule: a module, known here by its name only;
// its files are the class path resources under "<moduleName>/".
package javax.baja.sys;

import java.io.IOException;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.baja.file.BFileSystem;
import javax.baja.file.BIFile;
import javax.baja.file.FilePath;

public final class BModule extends BObject
{
  private static final Map<String, BModule> MODULES = new ConcurrentHashMap<>();

  public static final Type TYPE = Sys.loadType(BModule.class);

  @Override
  public Type getType() { return TYPE; }

  static BModule make(String name) { return MODULES.computeIfAbsent(name, BModule::new); }

  private BModule(String name) { this.name = name; }

  public String getModuleName() { return name; }

  /** The path "//<module>" of the module's files. */
  public FilePath getRootFilePath() { return new FilePath("//" + name); }

  /** The module file or directory at the path, or null where there is none. */
  public BIFile findStore(FilePath path) throws IOException { return BFileSystem.INSTANCE.findFile(path); }

  @Override
  public String toString() { return name; }

  private final String name;
}
