// Stand-in for the SCA-IO driver module's com.sysmik.sysmikScaIo.BSysmikScaIoDevice: one terminal on the
// SCA-IO bus (its number in terminal) with its points. Each kind of terminal offers channelCount points of
// one io type to a point discovery (0 digital in, 1 digital out, 2 analog in, 3 analog out); a ping asks
// the bus head whether the terminal is on the bus.
package com.sysmik.sysmikScaIo;

import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

import com.sysmik.sysmikScaIo.learn.BSysmikScaIoDeviceDiscoveryLeaf;
import com.sysmik.sysmikScaIo.point.BSysmikScaIoPointDeviceExt;
import com.sysmik.sysmikScaIo.point.BSysmikScaIoPointDiscoveryLeaf;
import com.tridium.ndriver.BNDevice;
import com.tridium.ndriver.discover.BINDiscoveryObject;
import com.tridium.ndriver.discover.BNDiscoveryPreferences;

public class BSysmikScaIoDevice extends BNDevice
{
  public static final Property terminal = newProperty(0, 0, null);
  public int getTerminal() { return getInt(terminal); }
  public void setTerminal(int v) { setInt(terminal, v, null); }

  public static final Property points = newProperty(0, new BSysmikScaIoPointDeviceExt(), null);
  public BSysmikScaIoPointDeviceExt getPoints() { return (BSysmikScaIoPointDeviceExt)get(points); }

  public static final Type TYPE = Sys.loadType(BSysmikScaIoDevice.class);

  @Override
  public Type getType() { return TYPE; }

  public BSysmikScaIoDevice() { this(-1, 0); }

  protected BSysmikScaIoDevice(int ioType, int channelCount)
  {
    this.ioType = ioType;
    this.channelCount = channelCount;
  }

  @Override
  public Type getNetworkType() { return BSysmikScaIoNetwork.TYPE; }

  public BSysmikScaIoNetwork getSysmikScaIoNetwork() { return (BSysmikScaIoNetwork)getNetwork(); }

  @Override
  public BINDiscoveryObject[] getDiscoveryObjects(BNDiscoveryPreferences prefs)
  {
    BINDiscoveryObject[] leaves = new BINDiscoveryObject[channelCount];
    for (int i = 0; i < channelCount; i++) leaves[i] = new BSysmikScaIoPointDiscoveryLeaf(ioType, i + 1);
    return leaves;
  }

  @Override
  public void doPing() throws Exception
  {
    for (BSysmikScaIoDeviceDiscoveryLeaf t : getSysmikScaIoNetwork().listTerminals())
      if (t.getTerminal() == getTerminal())
      {
        pingOk();
        return;
      }
    pingFail("terminal " + getTerminal() + " is not on the bus");
  }

  private final int ioType;
  private final int channelCount;
}
