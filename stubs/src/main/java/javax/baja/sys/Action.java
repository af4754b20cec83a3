// Stand-in for the Niagara framework's javax.baja.sys.Action: a slot invoked as a command (dispatched to doXxx).
package javax.baja.sys;

public class Action extends Slot
{
  Action(Class<?> declaringClass, String name, int flags, BValue parameterDefault, BFacets facets)
  {
    super(declaringClass, name, flags, facets);
    this.parameterDefault = parameterDefault;
  }

  @Override
  public boolean isAction() { return true; }

  public BValue getParameterDefault() { return parameterDefault; }

  public Type getParameterType() { return parameterDefault == null ? null : parameterDefault.getType(); }

  private final BValue parameterDefault;
}
