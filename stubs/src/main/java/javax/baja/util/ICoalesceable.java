// Stand-in for the Niagara framework's javax.baja.util.ICoalesceable: a queued item that merges with a
// pending item of the same key instead of queueing twice.
package javax.baja.util;

public interface ICoalesceable
{
  Object getCoalesceKey();

  /** The item that replaces this pending one when c is queued with the same key. */
  ICoalesceable coalesce(ICoalesceable c);
}
