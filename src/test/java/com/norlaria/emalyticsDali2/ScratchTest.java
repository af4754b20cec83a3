package com.norlaria.emalyticsDali2;

import com.norlaria.emalyticsDali2.controlGear.*;
import com.norlaria.emalyticsDali2.controlDevices.*;
import com.norlaria.emalyticsDali2.learn.*;
import com.norlaria.emalyticsDali2.point.*;
import com.norlaria.emalyticsDali2.message.*;
import com.norlaria.emalyticsDali2.types.*;
import com.norlaria.emalyticsInterfaces.*;
import java.util.*;
import javax.baja.sys.*;
import javax.baja.driver.*;
import javax.baja.control.*;
import javax.baja.naming.BOrd;
import javax.baja.status.*;
import com.tridium.ndriver.discover.*;
import org.junit.jupiter.api.Test;

class ScratchTest
{
  public static class BFakeLine extends BComponent implements IEmalyticsDaliLine
  {
    public static final Type TYPE = Sys.loadType(BFakeLine.class);
    public Type getType() { return TYPE; }
    IEmalyticsMsgReceiver r;
    int[] level = new int[64];
    { Arrays.fill(level, -1); level[3] = 100; level[7] = 0; }
    public String getLineName() { return "fake"; }
    public boolean isUnoperational() { return false; }
    public void setMsgReceiver(IEmalyticsMsgReceiver r) { this.r = r; }
    void rx(int type, boolean user, int[] pkts, int[] ans)
    {
      byte[] rx = new byte[1 + 12 * pkts.length];
      rx[0] = 1;
      for (int i = 0; i < pkts.length; i++)
      {
        int word = (user ? 1 << 13 : 0) | (type << 10) | (ans[i] >= 0 ? (1 << 8) | ans[i] : 0);
        int at = 1 + 12 * i; int p = pkts[i];
        rx[at+4] = (byte)(word >> 8); rx[at+5] = (byte)word;
        rx[at+8] = (byte)(p>>8); rx[at+9] = (byte)p; rx[at+10]=(byte)(p>>24); rx[at+11] = (byte)(p>>16);
      }
      new Thread(() -> r.onMessage(rx)).start();
    }
    public byte[] sendRequest(byte[] q) throws Exception
    {
      System.out.println("REQ " + HexFormat.of().formatHex(q));
      if (q[0] != 1) return new byte[4];
      int n = q.length / 4;
      int[] pk = new int[n], an = new int[n];
      for (int i = 0; i < n; i++)
      {
        int a = q[3 + 4*i] & 0xFF, b = q[4 + 4*i] & 0xFF, c = q[5+4*i] & 0xFF;
        int ans = -1;
        if (q[2] == 0) {
          pk[i] = a << 8 | b;
          if ((a & 0x81) == 0x01 && level[a>>1] >= 0) { if (b >= 0x90 || b == 0xC5) ans = b == 0xA0 ? level[a>>1] : b == 0x99 ? 8 : b == 0xA7 ? 0xFE : 0x12; }
          else if ((a & 0x81) == 0) { if (level[a>>1] >= 0) level[a>>1] = b; }
          else if (a == 0xA9) ans = 0xFF; 
        } else {
          pk[i] = a << 16 | b << 8 | c;
          if ((a & 0x81) == 0x01 && (a>>1) == 9) {
            if (b == 0xFE && c == 0x35) ans = 5; else if (c == 0x80) ans = b % 5; else if (c == 0x81) ans = 8; else if (c >= 0x80 || (b == 0xFE && c >= 0x30)) ans = 0x10;
          }
        }
        an[i] = ans;
      }
      rx(q[2], true, pk, an);
      return new byte[4];
    }
  }

  @Test
  void run() throws Exception
  {
    java.util.logging.Logger root = java.util.logging.Logger.getLogger("");
    root.setLevel(java.util.logging.Level.INFO);
    BStation station = new BStation("test");
    BDriverContainer drivers = new BDriverContainer();
    station.add("Drivers", drivers);
    station.add("Services", new javax.baja.util.BServiceContainer());
    ((BComponent)station.get("Services")).add("JobService", new javax.baja.job.BJobService());
    BFakeLine line = new BFakeLine();
    drivers.add("line", line);
    BEmalyticsDali2Network net = new BEmalyticsDali2Network();
    net.getCommConfig().setDaliTerminalOrd(BOrd.make("station:|slot:/Drivers/line"));
    drivers.add("Dali2", net);
    BEmalyticsDali2FluorescentLamp lamp = new BEmalyticsDali2ColourControl();
    lamp.setAddress(3);
    net.add("lamp3", lamp);
    BEmalyticsDali2ControlDevice cd = new BEmalyticsDali2ControlDevice();
    cd.setAddress(9);
    net.add("cd9", cd);
    station.startStation();
    net.doPing();
    lamp.sendDapc(BDouble.make(50));
    System.out.println("level3 " + line.level[3]);
    lamp.ping(); System.out.println("lamp " + lamp.getStatus() + " " + lamp.getFaultCause());
    lamp.readInfo(); System.out.println(lamp.getInfo().toString(null) );
    lamp.readConfig(); lamp.writeConfig();
    for (BComponent c : new BComponent[]{ lamp.getInfo(), lamp.getConfig()}) for (Property p : c.getPropertiesArray()) System.out.print(p.getName()+"="+c.get(p)+" ");
    System.out.println();
    BINDiscoveryObject[] pts = lamp.getDiscoveryObjects(null);
    for (BINDiscoveryObject o : pts) { BNPointDiscoveryLeaf l = (BNPointDiscoveryLeaf)o; System.out.println(l + " " + Arrays.toString(l.getValidDatabaseTypes())); }
    BINDiscoveryObject[] cpts = cd.getDiscoveryObjects(null);
    for (BINDiscoveryObject o : cpts) { System.out.println(o + " " + ((BComponent)o).toString(null)); }
    cd.ping(); System.out.println("cd " + cd.getStatus() + " " + cd.getFaultCause());
    cd.readConfig(); cd.writeConfig(); cd.readInfo();
    int k = 0;
    for (BINDiscoveryObject o : pts) { BNPointDiscoveryLeaf l = (BNPointDiscoveryLeaf)o; BControlPoint cp = (BControlPoint)l.getValidDatabaseTypes()[0].getInstance(); lamp.getPoints().add("p"+(k++), cp); l.updateTarget(cp); }
    for (BINDiscoveryObject o : cpts) { BNPointDiscoveryLeaf l = (BNPointDiscoveryLeaf)o; BControlPoint cp = (BControlPoint)l.getValidDatabaseTypes()[0].getInstance(); cd.getPoints().add("p"+(k++), cp); l.updateTarget(cp); }
    for (BControlPoint cp : lamp.getPoints().getPoints()) { ((com.tridium.ndriver.poll.BINPollable)cp.getProxyExt()).doPoll(); System.out.println(cp.getName() + " " + cp.getProxyExt().getType() + " " + cp.getOutStatusValue().toString(null) + " " + cp.getProxyExt().get("status") + " " + cp.getProxyExt().get("faultCause")+ " " + cp.getProxyExt().get("readValue")); }
    for (BControlPoint cp : cd.getPoints().getPoints()) { ((BEmalyticsDali2ControlDeviceInstanceProxyExt)cp.getProxyExt()).setPollEnabled(true); ((com.tridium.ndriver.poll.BINPollable)cp.getProxyExt()).doPoll(); System.out.println(cp.getName() + " " + cp.getProxyExt().getType() + " " + cp.getOutStatusValue().toString(null)); }
    line.rx(1, false, new int[]{ 9 << 17 | 0x8000 | 1 << 10 | 2 }, new int[]{-1});
    line.rx(1, false, new int[]{ 9 << 17 | 0x8000 | 3 << 10 | 0x55 }, new int[]{-1});
    Thread.sleep(300);
    for (BControlPoint cp : cd.getPoints().getPoints()) System.out.println(cp.getName() + " " + cp.getOutStatusValue().toString(null));
    BNumericWritable w = (BNumericWritable)lamp.getPoints().getPoints()[0];
    w.setFallback(new BStatusNumeric(40)); Thread.sleep(500); System.out.println("level after write " + line.level[3]);
    net.buildGearGroups();
    System.out.println(((BComponent)net.get("gearGroups")).toString(null));
    for (Property p : ((BComponent)net.get("gearGroups")).getDynamicPropertiesArray()) System.out.println(p.getName() + " " + ((BComponent)net.get("gearGroups")).get(p));
    BOrd rj = net.submitReadNetworkConfigJob(); Thread.sleep(1500); System.out.println(((javax.baja.job.BJob)rj.get()).getJobState());
    net.unmute(); net.txLow(BBoolean.TRUE);
    System.out.println(net.setAddressControlGear(BInteger.make(3 | 5 << 8 | 0x10000)));
    station.stopStation();
  }
}
