// Stand-in for the Niagara framework's com.tridium.ndriver.discover.BINDiscoveryIcon: a discovery object
// with an icon of its own.
package com.tridium.ndriver.discover;

import javax.baja.sys.BIObject;
import javax.baja.sys.BIcon;

public interface BINDiscoveryIcon extends BIObject
{
  BIcon getDiscoveryIcon();
}
