// Stand-in for the Niagara framework's javax.baja.sys.RelationKnob: the two components a relation joins.
package javax.baja.sys;

public final class RelationKnob
{
  RelationKnob(BComponent relationComponent, BComponent endpointComponent)
  {
    this.relationComponent = relationComponent;
    this.endpointComponent = endpointComponent;
  }

  public BComponent getRelationComponent() { return relationComponent; }
  public BComponent getEndpointComponent() { return endpointComponent; }

  private final BComponent relationComponent, endpointComponent;
}
