// Stand-in for the Niagara framework's javax.baja.tag.Entity: something that carries tags.
package javax.baja.tag;

public interface Entity
{
  Tags tags();

  javax.baja.naming.BOrd getOrdToEntity();
}
