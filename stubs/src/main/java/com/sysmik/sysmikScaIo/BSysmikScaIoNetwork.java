// Stand-in for the SCA-IO driver module's com.sysmik.sysmikScaIo.BSysmikScaIoNetwork: the network of one
// SCA-IO bus head (address: its IP address and UDP port) and the terminals on its bus, its devices. Raw
// requests go to the head over UDP (commConfig) and are paired with its answers; bytes that a terminal
// received on its own bus come back unasked and go to that terminal's receiver. Device discovery asks the
// head for the terminals on its bus (terminal 0, command 1); a ping does the same.
package com.sysmik.sysmikScaIo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.baja.sys.Context;
import javax.baja.sys.Flags;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

import com.sysmik.sysmikScaIo.learn.BSysmikScaIoDeviceDiscoveryLeaf;
import com.sysmik.sysmikScaIo.message.SysmikScaIoMessageRawReq;
import com.sysmik.sysmikScaIo.message.SysmikScaIoMessageRawResp;
import com.tridium.ndriver.BNNetwork;
import com.tridium.ndriver.comm.NMessage;
import com.tridium.ndriver.datatypes.BIpAddress;
import com.tridium.ndriver.discover.BINDiscoveryObject;
import com.tridium.ndriver.discover.BNDiscoveryPreferences;

public class BSysmikScaIoNetwork extends BNNetwork
{
  public static final Property address = newProperty(0, new BIpAddress("127.0.0.1", 0), null);
  public BIpAddress getAddress() { return (BIpAddress)get(address); }
  public void setAddress(BIpAddress v) { set(address, v, null); }

  public static final Property commConfig = newProperty(0, new BSysmikScaIoCommConfig(), null);
  public BSysmikScaIoCommConfig getCommConfig() { return (BSysmikScaIoCommConfig)get(commConfig); }

  public static final Property localPlatform = newProperty(Flags.SUMMARY, new BSysmikScaIoPlatform(), null);
  public BSysmikScaIoPlatform getLocalPlatform() { return (BSysmikScaIoPlatform)get(localPlatform); }

  public static final Type TYPE = Sys.loadType(BSysmikScaIoNetwork.class);

  @Override
  public Type getType() { return TYPE; }

  @Override
  public Type getDeviceType() { return BSysmikScaIoDevice.TYPE; }

  /** Sends the request to the bus head and waits for its answer. */
  public NMessage sendRequest(NMessage request) throws Exception { return getCommConfig().comm().sendRequest(request); }

  @Override
  public void started() throws Exception
  {
    getCommConfig().setDefaultListener(msg ->
    {
      BSysmikScaIoCommConfig.RxChunk chunk = (BSysmikScaIoCommConfig.RxChunk)msg;
      for (BSysmikScaIoMpBus t : getChildren(BSysmikScaIoMpBus.class))
        if (t.getTerminal() == chunk.terminal && t.getMsgReceiver() != null) t.getMsgReceiver().onMessage(chunk.bytes);
    });
  }

  @Override
  public void doPing() throws Exception
  {
    try
    {
      listTerminals();
      pingOk();
    }
    catch (Exception e) { pingFail(e.getMessage()); }
  }

  @Override
  public void changed(Property p, Context cx)
  {
    if (p == address && isRunning()) ping();
  }

  /** One leaf per terminal that the bus head lists. */
  public BINDiscoveryObject[] getDiscoveryObjects(BNDiscoveryPreferences prefs) throws Exception
  {
    return listTerminals().toArray(new BINDiscoveryObject[0]);
  }

  /** Asks the head for its terminals: [terminal][channels][type length][type] each. */
  List<BSysmikScaIoDeviceDiscoveryLeaf> listTerminals() throws Exception
  {
    SysmikScaIoMessageRawResp resp = (SysmikScaIoMessageRawResp)sendRequest(new SysmikScaIoMessageRawReq(getAddress(), 0, 1));
    if (resp.getError() != 0) throw new Exception(com.sysmik.sysmikScaIo.point.BSysmikScaIoProxyExt.getErrorText((int)resp.getError()));
    byte[] d = resp.getData();
    List<BSysmikScaIoDeviceDiscoveryLeaf> leaves = new ArrayList<>();
    for (int i = 0; i + 3 <= d.length; i += 3 + (d[i + 2] & 0xFF))
      leaves.add(new BSysmikScaIoDeviceDiscoveryLeaf(d[i] & 0xFF, new String(Arrays.copyOfRange(d, i + 3, i + 3 + (d[i + 2] & 0xFF))), d[i + 1] & 0xFF));
    return leaves;
  }
}
