// Stand-in for the Catan IO controller's side of its IO bus: the controller's CoAP endpoint on 127.0.0.1
// (/sys/discover: a discovery that takes a second, with progress and abort, and that gives addresses to the
// modules waiting for one; /sys/audio: the controller's beeper), its local IO module and the remote modules
// on the bus, each a CatanIoModule on <networkPrefix><address> at the same port.
package devices;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;

import com.google.protobuf.ByteString;
import com.norlaria.emalyticscatanio.message.EmalyticsCatanIoSys.ReqAudio;
import com.norlaria.emalyticscatanio.message.EmalyticsCatanIoSys.ReqDiscover;
import com.norlaria.emalyticscatanio.message.EmalyticsCatanIoSys.RespDiscover;

import org.eclipse.californium.core.CoapResource;
import org.eclipse.californium.core.CoapServer;
import org.eclipse.californium.core.coap.CoAP.ResponseCode;
import org.eclipse.californium.core.coap.MediaTypeRegistry;
import org.eclipse.californium.core.config.CoapConfig;
import org.eclipse.californium.core.network.CoapEndpoint;
import org.eclipse.californium.core.server.resources.CoapExchange;
import org.eclipse.californium.elements.config.Configuration;
import org.eclipse.californium.elements.config.UdpConfig;

public class CatanIoBus implements AutoCloseable
{
  public static final long DISCOVERY_MS = 1000;

  /** The controller on 127.0.0.1:port (0: any free port), with its local IO module at localAddress. */
  public CatanIoBus(String networkPrefix, String localAddress, int port)
  {
    this.networkPrefix = networkPrefix;
    CoapConfig.register();
    UdpConfig.register();
    Configuration config = Configuration.createStandardWithoutFile();
    server = new CoapServer(config);
    server.addEndpoint(new CoapEndpoint.Builder().setConfiguration(config)
      .setInetSocketAddress(new InetSocketAddress(InetAddress.getLoopbackAddress(), port)).build());
    CoapResource sys = new CoapResource("sys");
    sys.add(new CoapResource("discover") {
      @Override public void handlePATCH(CoapExchange x) { discover(x); }
    });
    sys.add(new CoapResource("audio") {
      @Override public void handlePATCH(CoapExchange x)
      {
        try
        {
          if (ReqAudio.parseFrom(x.getRequestPayload()).getAction() == ReqAudio.Action.IDENTIFY) audioIdentifies++;
          x.respond(ResponseCode.CHANGED);
        }
        catch (Exception e) { x.respond(ResponseCode.BAD_REQUEST); }
      }
    });
    server.add(sys);
    server.start();
    this.port = server.getEndpoints().get(0).getAddress().getPort();
    local = new CatanIoModule("Catan C1 EN", 0);
    local.start(localAddress, this.port);
  }

  public int getPort() { return port; }

  /** The controller's own IO. */
  public CatanIoModule getLocal() { return local; }

  /** Puts a module on the bus; at address 0 it waits for a discovery that addresses it. */
  public synchronized CatanIoModule add(String modelName, int address)
  {
    CatanIoModule m = new CatanIoModule(modelName, address);
    modules.add(m);
    if (address > 0) m.start(networkPrefix + address, port);
    return m;
  }

  public synchronized List<CatanIoModule> getModules() { return new ArrayList<>(modules); }

  /** How often the controller beeped to identify itself. */
  public volatile int audioIdentifies;

  @Override
  public synchronized void close()
  {
    server.destroy();
    local.close();
    for (CatanIoModule m : modules) m.close();
  }

  private synchronized void discover(CoapExchange x)
  {
    try
    {
      ReqDiscover.DiscoverOption option = ReqDiscover.parseFrom(x.getRequestPayload()).getOption();
      long now = System.currentTimeMillis();
      if (option == ReqDiscover.DiscoverOption.OPTION_START_ADDRESS_ALL || option == ReqDiscover.DiscoverOption.OPTION_START_READ_ONLY)
      {
        addressing = option == ReqDiscover.DiscoverOption.OPTION_START_ADDRESS_ALL;
        until = now + DISCOVERY_MS;
        error = RespDiscover.ErrorCode.ERROR_NONE;
        result.clear();
      }
      else if (option == ReqDiscover.DiscoverOption.OPTION_ABORT && until > 0)
      {
        until = 0;
        error = RespDiscover.ErrorCode.ERROR_ABORTED;
      }
      if (until > 0 && now >= until) finishDiscovery();
      RespDiscover.Builder resp = RespDiscover.newBuilder().setError(error)
        .setStatus(until > 0 ? RespDiscover.StatusCode.STATUS_BUSY : RespDiscover.StatusCode.STATUS_IDLE)
        .setProgress(until > 0 ? (int)(100 - (until - now) * 100 / DISCOVERY_MS) : 100);
      if (option == ReqDiscover.DiscoverOption.OPTION_GET_RESULT && until == 0)
        for (CatanIoModule m : result)
          resp.addDiscoverEntries(RespDiscover.DiscoverEntry.newBuilder()
            .setIpAddress(ByteString.copyFrom(InetAddress.getByName(networkPrefix + m.address).getAddress())));
      x.respond(ResponseCode.CHANGED, resp.build().toByteArray(), MediaTypeRegistry.APPLICATION_OCTET_STREAM);
    }
    catch (Exception e)
    {
      x.respond(ResponseCode.BAD_REQUEST, String.valueOf(e.getMessage()));
    }
  }

  /** The modules found: with addressing, those waiting get the lowest free addresses first. */
  private void finishDiscovery()
  {
    until = 0;
    for (CatanIoModule m : modules)
    {
      if (m.address == 0 && addressing)
      {
        int a = 1;
        while (taken(a)) a++;
        m.address = a;
        m.start(networkPrefix + a, port);
      }
      if (m.address > 0) result.add(m);
    }
  }

  private boolean taken(int address)
  {
    for (CatanIoModule m : modules) if (m.address == address) return true;
    return false;
  }

  private final String networkPrefix;
  private final CoapServer server;
  private final int port;
  private final CatanIoModule local;
  private final List<CatanIoModule> modules = new ArrayList<>();
  private final List<CatanIoModule> result = new ArrayList<>();
  private boolean addressing;
  private long until;
  private RespDiscover.ErrorCode error = RespDiscover.ErrorCode.ERROR_NONE;
}
