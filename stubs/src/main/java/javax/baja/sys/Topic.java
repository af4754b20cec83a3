// Stand-in for the Niagara framework's javax.baja.sys.Topic: a slot on which events are fired.
package javax.baja.sys;

public class Topic extends Slot
{
  Topic(Class<?> declaringClass, String name, int flags, BFacets facets)
  {
    super(declaringClass, name, flags, facets);
  }

  @Override
  public boolean isTopic() { return true; }
}
