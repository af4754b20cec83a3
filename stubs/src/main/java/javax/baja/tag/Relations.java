// Stand-in for the Niagara framework's javax.baja.tag.Relations: the relations that start at a component (its
// BRelation slots whose endpoint resolves).
package javax.baja.tag;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import javax.baja.sys.BComponent;
import javax.baja.sys.BRelation;
import javax.baja.sys.RelationKnob;

public final class Relations
{
  public Relations(BComponent component) { this.component = component; }

  public Collection<Relation> getAll(Id id)
  {
    List<Relation> all = new ArrayList<>();
    for (BRelation r : component.getComponentRelations())
    {
      RelationKnob knob = r.getRelationKnob();
      if (knob != null && Id.newId(r.getRelationId()).equals(id)) all.add(new Relation(id, knob.getEndpointComponent()));
    }
    return all;
  }

  private final BComponent component;
}
