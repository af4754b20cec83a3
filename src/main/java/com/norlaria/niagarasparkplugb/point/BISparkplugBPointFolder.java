package com.norlaria.niagarasparkplugb.point;

import javax.baja.sys.BComponent;

/**
 * A place for Sparkplug B points that keeps what the last point discovery found there.
 */
public interface BISparkplugBPointFolder
{
  /** The devices of the edge node, as BSparkplugBLearnDeviceEntry children. */
  BComponent getDiscoveredDevices();

  /** The metrics, as BSparkplugBDiscoveryPoint children. */
  BComponent getDiscoveredPoints();
}
