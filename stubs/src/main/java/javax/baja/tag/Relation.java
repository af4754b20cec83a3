// Stand-in for the Niagara framework's javax.baja.tag.Relation: a relation of an entity, by id, to another entity.
package javax.baja.tag;

public final class Relation
{
  public Relation(Id id, Entity endpoint)
  {
    this.id = id;
    this.endpoint = endpoint;
  }

  public Id getId() { return id; }
  public Entity getEndpoint() { return endpoint; }

  private final Id id;
  private final Entity endpoint;
}
