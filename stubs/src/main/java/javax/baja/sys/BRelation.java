// Stand-in for the Niagara framework's javax.baja.sys.BRelation: a relation, stored on the component it starts
// from, with its id and the ord of its endpoint.
package javax.baja.sys;

import javax.baja.naming.BOrd;
import javax.baja.tag.Id;

public class BRelation extends BStruct
{
  public static final Property relationId = newProperty(0, "", null);
  public static final Property endpointOrd = newProperty(0, BOrd.NULL, null);

  public static final Type TYPE = Sys.loadType(BRelation.class);

  @Override
  public Type getType() { return TYPE; }

  public BRelation() {}

  public BRelation(Id id, BOrd endpoint)
  {
    setString(relationId, id.getQName(), null);
    set(endpointOrd, endpoint, null);
  }

  public String getRelationId() { return getString(relationId); }

  public BOrd getEndpointOrd() { return (BOrd)get(endpointOrd); }

  /** The two ends, while the relation is on a component and its endpoint resolves; null otherwise. */
  public RelationKnob getRelationKnob()
  {
    if (!active) return null;
    BComponent from = getParentComponent();
    if (from == null) return null;
    try { return new RelationKnob(from, (BComponent)getEndpointOrd().get(from)); }
    catch (RuntimeException e) { return null; }
  }

  public void deactivateRelation() { active = false; }

  private boolean active = true;
}
