/*
 * Checks that a ComponentSubscriber passes only property changes of the subscribed component to
 * its observers, in the order the observers were added, and that a removed observer hears nothing
 * more.
 */
package com.norlaria.common;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.ArrayList;
import java.util.List;

import javax.baja.sys.BInteger;
import javax.baja.sys.BStation;
import javax.baja.util.BFolder;

import org.junit.jupiter.api.Test;

class ComponentSubscriberTest
{
  @Test
  void passesOnlyPropertyChangesToEachObserverInOrder()
  {
    BStation station = new BStation("test");
    BFolder folder = new BFolder();
    station.add("folder", folder);
    folder.add("count", BInteger.make(0));
    station.startStation();

    List<String> heard = new ArrayList<>();
    Observer first = e -> heard.add("first " + e.getSlotName() + "=" + e.getValue());
    ComponentSubscriber subscriber = new ComponentSubscriber();
    subscriber.add(first);
    subscriber.add(e -> heard.add("second " + e.getSlotName()));
    subscriber.subscribe(folder);

    folder.set("count", BInteger.make(1));
    // Adding and removing a slot are not property changes, so neither observer hears them.
    folder.add("other", BInteger.make(2));
    folder.remove("other");
    subscriber.remove(first);
    folder.set("count", BInteger.make(3));

    // The last set reaches only the second observer, so count=3 shows up just as "second count".
    assertEquals(List.of("first count=1", "second count", "second count"), heard);
  }
}
