// Stand-in for the Niagara framework's javax.baja.sys.BObject: the root of the typed object model.
package javax.baja.sys;

public abstract class BObject implements BIObject
{
  public static final Type TYPE = Sys.loadType(BObject.class);

  @Override
  public Type getType() { return TYPE; }

  public BIcon getIcon() { return null; }

  public boolean isComponent() { return false; }
  public boolean isComplex() { return false; }
  public boolean isSimple() { return false; }
  public boolean isValue() { return false; }

  public BComponent asComponent() { return (BComponent)this; }
  public BComplex asComplex() { return (BComplex)this; }
  public BSimple asSimple() { return (BSimple)this; }
  public BValue asValue() { return (BValue)this; }

  /** True where both objects hold the same state. */
  public boolean equivalent(Object o) { return equals(o); }

  public String toString(Context cx) { return toString(); }

  /** The lexicon of the module of this object's type. */
  public javax.baja.util.Lexicon getLexicon() { return javax.baja.util.Lexicon.make(getType().getModule().getModuleName()); }

  /** The agents (views) on this object, as type specs; the stand-in registers none, so the list starts empty. */
  public javax.baja.agent.AgentList getAgents(Context cx) { return new javax.baja.agent.AgentList(); }
}
