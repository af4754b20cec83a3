// Stand-in for the BACnet module's com.tridium.bacnet.stack.server.BIBacnetExportFolder: a folder of the
// local device's export table that holds export objects.
package com.tridium.bacnet.stack.server;

import javax.baja.sys.BIObject;

public interface BIBacnetExportFolder extends BIObject
{
}
