// Stand-in for the Niagara framework's javax.baja.sys.Property: a slot that holds a value.
package javax.baja.sys;

public class Property extends Slot
{
  Property(Class<?> declaringClass, String name, int flags, BValue defaultValue, BFacets facets)
  {
    super(declaringClass, name, flags, facets);
    this.defaultValue = defaultValue;
  }

  @Override
  public boolean isProperty() { return true; }

  public BValue getDefaultValue() { return defaultValue; }

  public Type getType() { return defaultValue == null ? BValue.TYPE : defaultValue.getType(); }

  final BValue defaultValue;
}
