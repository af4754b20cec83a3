// Stand-in for the SCA-IO driver module's com.sysmik.sysmikScaIo.learn.BSysmikScaIoDeviceDiscoveryLeaf: a
// terminal that the bus head listed: its number, its type text and its channel count.
package com.sysmik.sysmikScaIo.learn;

import javax.baja.sys.BComponent;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

import com.sysmik.sysmikScaIo.BSysmikScaIoDevice;
import com.tridium.ndriver.discover.BNDiscoveryLeaf;

public class BSysmikScaIoDeviceDiscoveryLeaf extends BNDiscoveryLeaf
{
  public static final Type TYPE = Sys.loadType(BSysmikScaIoDeviceDiscoveryLeaf.class);

  @Override
  public Type getType() { return TYPE; }

  public BSysmikScaIoDeviceDiscoveryLeaf() { this(0, "", 0); }

  public BSysmikScaIoDeviceDiscoveryLeaf(int terminal, String terminalType, int channels)
  {
    this.terminal = terminal;
    this.terminalType = terminalType;
    this.channels = channels;
  }

  public int getTerminal() { return terminal; }
  public String getTerminalType() { return terminalType; }
  public int getChannels() { return channels; }

  @Override
  public String getDiscoveryName() { return "Terminal" + terminal; }

  @Override
  public void updateTarget(BComponent target) { ((BSysmikScaIoDevice)target).setTerminal(terminal); }

  private final int terminal;
  private final String terminalType;
  private final int channels;
}
