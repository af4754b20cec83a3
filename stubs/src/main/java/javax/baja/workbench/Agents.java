// Part of the headless Workbench stand-in (no framework class of this name): the agent registry. It reads
// the @NiagaraType(agent = @AgentOn(types = ...)) of every class in the class path folders (the build's
// classes) once, and makes the agents registered on a type or its supertypes.
package javax.baja.workbench;

import java.io.File;
import java.io.IOException;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Stream;

import javax.baja.nre.annotations.AgentOn;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public final class Agents
{
  /** The type of a spec "module:Name" of a class on the class path. */
  public static Type typeOf(String spec)
  {
    registry();
    return Sys.getType(spec);
  }

  /** A new instance of the first agent of the base class registered on the type or its nearest supertype. */
  public static <T> T makeFor(Type type, Class<T> base)
  {
    List<T> all = agentsOn(type, base);
    return all.isEmpty() ? null : all.get(0);
  }

  /** New instances of the agents of the base class registered on the type and its supertypes, nearest first. */
  public static <T> List<T> agentsOn(Type type, Class<T> base)
  {
    List<T> found = new ArrayList<>();
    for (Class<?> c = type.getTypeClass(); c != null; c = c.getSuperclass())
    {
      for (Class<?> agent : registry().getOrDefault(Sys.loadType(c).getTypeSpec(), List.of()))
        if (base.isAssignableFrom(agent)) found.add(base.cast(make(agent)));
    }
    return found;
  }

  public static Object make(Type type) { return make(type.getTypeClass()); }

  private static Object make(Class<?> cls)
  {
    try { return cls.getDeclaredConstructor().newInstance(); }
    catch (ReflectiveOperationException e) { throw new IllegalStateException("Cannot make " + cls.getName(), e); }
  }

  private static synchronized Map<String, List<Class<?>>> registry()
  {
    if (registry != null) return registry;
    registry = new HashMap<>();
    ClassLoader loader = Agents.class.getClassLoader();
    try
    {
      for (Enumeration<URL> roots = loader.getResources(""); roots.hasMoreElements(); )
      {
        URL root = roots.nextElement();
        if (!root.getProtocol().equals("file")) continue;
        Path dir = Path.of(root.toURI());
        try (Stream<Path> files = Files.walk(dir))
        {
          for (Path f : (Iterable<Path>)files::iterator)
          {
            String name = f.getFileName().toString();
            if (!name.startsWith("B") || !name.endsWith(".class") || name.contains("$")) continue;
            String cls = dir.relativize(f).toString().replace(File.separatorChar, '.').replaceFirst("\\.class$", "");
            try { register(Class.forName(cls, false, loader)); }
            catch (ClassNotFoundException | LinkageError e) { /* not a loadable class of this build */ }
          }
        }
      }
    }
    catch (IOException | URISyntaxException e)
    {
      throw new IllegalStateException("Cannot read the agents on the class path", e);
    }
    return registry;
  }

  private static void register(Class<?> cls)
  {
    if (!javax.baja.sys.BObject.class.isAssignableFrom(cls)) return;
    Sys.loadType(cls);
    NiagaraType nt = cls.getAnnotation(NiagaraType.class);
    if (nt == null) return;
    for (AgentOn on : nt.agent())
      for (String spec : on.types()) registry.computeIfAbsent(spec, k -> new ArrayList<>()).add(cls);
  }

  private static Map<String, List<Class<?>>> registry;

  private Agents() {}
}
