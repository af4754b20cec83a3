// Stand-in for the SCA-IO driver module's com.sysmik.sysmikScaIo.point.BSysmikScaIoPointDiscoveryLeaf: one
// channel of a terminal, with its io type (0 digital in, 1 digital out, 2 analog in, 3 analog out). Its
// target point gets a proxy extension on that channel; an analog input's extension has an aiType slot.
package com.sysmik.sysmikScaIo.point;

import javax.baja.control.BControlPoint;
import javax.baja.sys.BComponent;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

import com.tridium.ndriver.discover.BNPointDiscoveryLeaf;

public class BSysmikScaIoPointDiscoveryLeaf extends BNPointDiscoveryLeaf
{
  public static final Type TYPE = Sys.loadType(BSysmikScaIoPointDiscoveryLeaf.class);

  @Override
  public Type getType() { return TYPE; }

  public BSysmikScaIoPointDiscoveryLeaf() { this(0, 1); }

  public BSysmikScaIoPointDiscoveryLeaf(int ioType, int channel)
  {
    this.ioType = ioType;
    this.channel = channel;
  }

  public int getIoType() { return ioType; }
  public int getChannel() { return channel; }

  @Override
  public String getDiscoveryName() { return NAMES[Math.max(0, Math.min(ioType, 3))] + channel; }

  @Override
  public void updateTarget(BComponent target)
  {
    BSysmikScaIoProxyExt ext = new BSysmikScaIoProxyExt();
    ext.setChannel(channel);
    if (ioType == 2) ext.add("aiType", BUInputEnum.DEFAULT);
    ((BControlPoint)target).setProxyExt(ext);
  }

  private static final String[] NAMES = { "DI", "DO", "AI", "AO" };
  private final int ioType;
  private final int channel;
}
