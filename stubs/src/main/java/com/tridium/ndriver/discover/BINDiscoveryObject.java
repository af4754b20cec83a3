// Stand-in for the Niagara framework's com.tridium.ndriver.discover.BINDiscoveryObject: something found by a
// discovery, a leaf or a group of leaves.
package com.tridium.ndriver.discover;

import javax.baja.sys.BIObject;

public interface BINDiscoveryObject extends BIObject
{
}
