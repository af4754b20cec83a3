// Stand-in for the Niagara framework's com.tridium.ndriver.discover.BINDiscoveryHost: a component that
// discovers objects (devices or points) for a discovery job. The discovery* callbacks let a host's own
// code report on the job; they do nothing unless the host overrides them.
package com.tridium.ndriver.discover;

import javax.baja.naming.BOrd;
import javax.baja.sys.BIObject;

public interface BINDiscoveryHost extends BIObject
{
  BNDiscoveryPreferences getDiscoveryPreferences();

  BINDiscoveryObject[] getDiscoveryObjects(BNDiscoveryPreferences prefs) throws Exception;

  BOrd submitDiscoveryJob(BNDiscoveryPreferences prefs);

  default void discoveryProgress(int percent) {}

  default boolean discoveryIsCanceled() { return false; }

  default void discoveryLog(String text) {}
}
