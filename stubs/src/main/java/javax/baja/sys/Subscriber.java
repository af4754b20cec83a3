// Stand-in for the Niagara framework's javax.baja.sys.Subscriber: hears the events of the components it
// subscribes to, filtered by its mask, through event().
package javax.baja.sys;

import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class Subscriber
{
  public void setMask(BComponentEventMask mask) { this.mask = mask; }
  public BComponentEventMask getMask() { return mask; }

  public void subscribe(BComponent c)
  {
    c.subscribe(this);
    subscribed.add(c);
  }

  public void subscribe(BComponent[] cs) { for (BComponent c : cs) subscribe(c); }

  public void unsubscribe(BComponent c)
  {
    c.unsubscribe(this);
    subscribed.remove(c);
  }

  public void unsubscribeAll() { for (BComponent c : subscribed.toArray(new BComponent[0])) unsubscribe(c); }

  public BComponent[] getComponents() { return subscribed.toArray(new BComponent[0]); }

  public boolean isSubscribed(BComponent c) { return subscribed.contains(c); }

  /** Called with each event of a subscribed component that the mask includes. */
  public void event(BComponentEvent event) {}

  void deliver(BComponentEvent event) { if (mask.includes(event.getId())) event(event); }

  private BComponentEventMask mask = BComponentEventMask.ALL_EVENTS;
  private final Set<BComponent> subscribed = ConcurrentHashMap.newKeySet();
}
