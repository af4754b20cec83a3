// Stand-in for the Niagara framework's javax.baja.sys.Type: the registered type of a B-class.
// Its spec is "module:Name", Name being the class name without the leading B; the module of each package
// comes from modules.properties on the class path.
package javax.baja.sys;

import java.lang.reflect.Constructor;
import java.lang.reflect.Modifier;

import javax.baja.registry.TypeInfo;

public final class Type
{
  Type(Class<?> cls, String moduleName)
  {
    this.cls = cls;
    String simple = cls.getSimpleName();
    this.name = simple.length() > 1 && simple.charAt(0) == 'B' && Character.isUpperCase(simple.charAt(1))
      ? simple.substring(1) : simple;
    this.module = BModule.make(moduleName);
  }

  public String getTypeName() { return name; }
  public BModule getModule() { return module; }
  public String getTypeSpec() { return module.getModuleName() + ":" + name; }
  public Class<?> getTypeClass() { return cls; }
  public String getDisplayName(Context cx) { return javax.baja.nre.util.TextUtil.toFriendly(name); }
  public TypeInfo getTypeInfo() { return new TypeInfo(this); }

  public Type getSuperType()
  {
    Class<?> sup = cls.getSuperclass();
    return sup == null || sup == Object.class ? null : Sys.loadType(sup);
  }

  public boolean is(javax.baja.registry.TypeInfo other) { return other != null && is(other.getType()); }
  public boolean is(Type other) { return other != null && other.cls.isAssignableFrom(cls); }
  public boolean isAbstract() { return Modifier.isAbstract(cls.getModifiers()); }
  public boolean isInterface() { return cls.isInterface(); }
  public boolean isComponent() { return BComponent.class.isAssignableFrom(cls); }
  public boolean isSimple() { return BSimple.class.isAssignableFrom(cls); }

  /** A new instance made with the class's no-argument constructor; a simple type gives its DEFAULT. */
  public BObject getInstance()
  {
    try
    {
      if (isSimple()) return (BObject)cls.getField("DEFAULT").get(null);
      Constructor<?> c = cls.getDeclaredConstructor();
      c.setAccessible(true);
      return (BObject)c.newInstance();
    }
    catch (ReflectiveOperationException e)
    {
      throw new BajaRuntimeException("Cannot make an instance of " + this, e);
    }
  }

  @Override
  public String toString() { return getTypeSpec(); }

  private final Class<?> cls;
  private final String name;
  private final BModule module;
}
