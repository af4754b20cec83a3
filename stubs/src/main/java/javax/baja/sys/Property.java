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

  /** A frozen property's default value; a dynamic property's value, while its component holds it. */
  public BValue getDefaultValue()
  {
    BValue current = owner == null ? null : owner.get(getName());
    return current != null ? current : defaultValue;
  }

  public Type getType() { return defaultValue == null ? BValue.TYPE : defaultValue.getType(); }

  final BValue defaultValue;
  BComplex owner;
}
