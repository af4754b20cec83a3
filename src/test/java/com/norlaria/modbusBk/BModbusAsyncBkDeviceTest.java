/*
 * Runs the serial bus-coupler device over Modbus RTU: socat joins two pseudo-terminals, the
 * InlineBusCoupler serves one end and a BModbusAsyncNetwork opens the other. After a ping the
 * device must report ok health. Its hidden discovery extension must list the default terminals
 * followed by the Diagnosis group. Teardown runs in reverse: the station stops, the coupler
 * closes, then socat is killed and awaited.
 */
package com.norlaria.modbusBk;

import static com.norlaria.modbusBk.CouplerStation.await;
import static com.norlaria.modbusBk.CouplerStation.discover;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;

import com.tridium.modbusAsync.BModbusAsyncNetwork;

import devices.InlineBusCoupler;

import javax.baja.job.BJobService;
import javax.baja.status.BStatus;
import javax.baja.sys.BStation;
import javax.baja.sys.Flags;
import javax.baja.util.BServiceContainer;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class BModbusAsyncBkDeviceTest
{
  /** The serial device reaches the coupler over RTU on a pty pair: its ping and its hidden discovery host. */
  @Test
  void serialBusCouplerIsPingedAndDiscoveredOverRtu(@TempDir Path dir) throws Exception
  {
    Path station = dir.resolve("station"), device = dir.resolve("coupler");
    // rawer puts both ends in raw mode without echo, so binary RTU frames pass through unchanged.
    Process socat = new ProcessBuilder("socat", "pty,rawer,link=" + station, "pty,rawer,link=" + device).start();
    try (InlineBusCoupler coupler = new InlineBusCoupler(CouplerStation.TERMINALS))
    {
      // socat creates the links asynchronously, so neither side opens its port until both paths
      // exist.
      await(() -> Files.exists(station) && Files.exists(device));
      coupler.serveSerial(device.toString(), 1);
      BStation s = new BStation("test");
      BServiceContainer services = new BServiceContainer();
      // discover below runs a job, and the station carries a JobService for it.
      services.add("JobService", new BJobService());
      s.add("Services", services);
      BModbusAsyncNetwork network = new BModbusAsyncNetwork();
      network.getSerialPortConfig().setPortName(station.toString());
      BModbusAsyncBkDevice bk = new BModbusAsyncBkDevice();
      network.add("bk", bk);
      s.add("ModbusAsync", network);
      s.startStation();
      try
      {
        bk.ping();
        await(() -> bk.getStatus().equals(BStatus.ok) && bk.getHealth().startsWith("Ok"));
        assertTrue(Flags.isHidden(bk, BModbusAsyncBkDevice.ModbusBkPointDiscoveryDeviceExt));
        // Index 4 is the group after the four default terminals.
        assertEquals("Diagnosis", discover(bk.getModbusBkPointDiscoveryDeviceExt())[4].getDescription());
      }
      finally { s.stopStation(); }
    }
    finally { socat.destroy(); socat.waitFor(); }
  }
}
