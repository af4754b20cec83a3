// Stand-in for the Niagara framework's com.tridium.sys.Nre: the runtime's boot time (this VM's start).
package com.tridium.sys;

import java.lang.management.ManagementFactory;

public final class Nre
{
  /** When the VM started, in Java epoch milliseconds. */
  public static final long bootTime = ManagementFactory.getRuntimeMXBean().getStartTime();

  private Nre() {}
}
