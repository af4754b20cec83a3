/*
 * Tests the device synchronisation job. Submitted normally, it applies the network configuration
 * and then fails at the OEM id check. The steps behind that check, commission and updateFw, are
 * reached by setting the job's private fields and invoking its private methods through reflection.
 * A firmware file is built byte by byte in the station home, and the MD5 words of each entry's
 * data serve as the expected signatures.
 */
package com.norlaria.emalyticsroomswitch.jobs;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.MessageDigest;
import java.util.Arrays;

import javax.baja.job.BJob;
import javax.baja.job.BJobState;
import javax.baja.naming.BOrd;

import org.junit.jupiter.api.Test;

import com.norlaria.emalyticsroomswitch.BEmalyticsRoomSwitchDevice;
import com.norlaria.emalyticsroomswitch.SwitchStation;
import com.norlaria.emalyticsroomswitch.message.uibp.DefaultCrypter;
import com.norlaria.emalyticsroomswitch.message.uibp.ECommands;
import com.norlaria.emalyticsroomswitch.message.uibp.UIBPFrame;
import com.norlaria.emalyticsroomswitch.message.uibp.UIBPMessageFactory;
import com.norlaria.emalyticsroomswitch.message.uibp.payload.GetInfo;
import com.norlaria.emalyticsroomswitch.misc.fw.BEmalyticsRoomSwitchFirmware;
import com.tridium.ndriver.datatypes.BIpAddress;

import devices.RoomSwitch;

class SyncJobTest
{
  /** Entry types and (program or SPI flash) addresses of the four entries of a firmware file. */
  private static final int[][] ENTRIES = { { 0x10, 0x1000 }, { 0x100, 0x2000 }, { 0x200, 0x1000 }, { 0x400, 0x2000 } };

  @Test
  void syncJobsAssignTheAddressThenStopAtTheLegitimacyCheck() throws Exception
  {
    try (SwitchStation s = new SwitchStation(2))
    {
      BEmalyticsRoomSwitchDevice dev = s.addDevice(1);
      s.addDevice(2);
      // The configured address becomes address(8) before the sync, so the job has a new address to
      // push to switch 1.
      dev.getNetworkConfig().setAddress(s.address(8));
      BEmalyticsRoomSwitchSyncJobPreferences prefs = new BEmalyticsRoomSwitchSyncJobPreferences();
      prefs.setConfigNetwork(true);
      // The submit result resolves to the job, which await polls until it completes.
      BJob job = SwitchStation.await((BJob)dev.submitSynchronizeJob(prefs).get());

      // The network configuration comes before the check: the switch took its new address.
      assertEquals(s.address(8), s.switches.get(0).getIp());
      assertEquals(BJobState.failed, job.getJobState());
      // The failure reason is found by text among the job's log items.
      assertTrue(Arrays.stream(job.log().getItems()).anyMatch(i -> i.toString().contains("OEM ID '7' is invalid")));
      // A failed sync leaves the device disabled.
      assertFalse(dev.getEnabled());

      // The batch job over the other device's slot fails the same way.
      BEmalyticsRoomSwitchSyncBatchJobPreferences batch = new BEmalyticsRoomSwitchSyncBatchJobPreferences();
      // The batch names devices by slot name, matching the sw2 slot that addDevice created.
      batch.setSnrList("sw2");
      BJob batchJob = SwitchStation.await((BJob)s.net.submitSyncJob(batch).get());
      assertEquals(BJobState.failed, batchJob.getJobState());
      assertFalse(((BEmalyticsRoomSwitchDevice)s.net.get("sw2")).getEnabled());
    }
  }

  @Test
  void behindTheCheckCommissionAndFirmwareUpdateReachTheSwitch() throws Exception
  {
    try (SwitchStation s = new SwitchStation(1))
    {
      RoomSwitch sw = s.switches.get(0);
      // The switch's server ip starts different from host, so commission's change is visible.
      sw.setServerIp("127.0.0.1");
      BEmalyticsRoomSwitchDevice dev = s.addDevice(1);
      // Switch id 5 differs from the switch's own 1, so the assertion after commission shows that
      // commission wrote it.
      dev.setSwitchId(5);
      byte[][] data = writeFirmwareFile("fw.uLuxRes");

      // The firmware record reads the file's title, version and signatures.
      BEmalyticsRoomSwitchFirmware fw = dev.getProgram();
      fw.setFile(BOrd.make("file:^fw.uLuxRes"));
      assertEquals("0203", fw.getVersion());
      assertTrue(fw.getTitle().startsWith("test firmware"));
      // The program signature is entry 0's MD5 words in the dotted hex form of toString.
      assertEquals(signature(data[0]), fw.getProgram());
      assertTrue(BEmalyticsRoomSwitchFirmware.isFilePathValid(fw.getFile()));

      BEmalyticsRoomSwitchSyncJob job = new BEmalyticsRoomSwitchSyncJob(dev, new BEmalyticsRoomSwitchSyncJobPreferences());
      // commission and updateFw read these private fields; they are set here because the job
      // itself is never run.
      BIpAddress address = new BIpAddress(sw.getIp(), 34984);
      set(job, "devAddress", address);
      set(job, "queryInfoRequest", UIBPMessageFactory.newRequest(address, ECommands.BLC_GET_INFO));

      call(job, "commission");
      assertEquals(s.host, sw.getServerIp());
      assertEquals(5, sw.getSwitchId());

      // A fresh info request yields the GetInfo payload that updateFw takes along with the
      // firmware read from the file.
      UIBPFrame info = s.net.uibpTx(UIBPMessageFactory.newRequest(address, ECommands.BLC_GET_INFO), true, 450);
      call(job, "updateFw", (GetInfo)info.getPayload(), fw.read());
      // After the update the switch has left the bootloader. Entry 2's signature is on the switch,
      // entry 1's is recorded as resources, and the program is marked active.
      assertFalse(sw.isBootloader());
      assertEquals(signature(data[2]), toString(sw.getSignature(2)));
      assertEquals(signature(data[1]), dev.getProgram().getResources());
      assertTrue(dev.getProgram().getActive());
    }
  }

  @Test
  void aFirmwareUploadCanceledMidwayIsNeitherEndedNorMarkedActive() throws Exception
  {
    try (SwitchStation s = new SwitchStation(1))
    {
      RoomSwitch sw = s.switches.get(0);
      BEmalyticsRoomSwitchDevice dev = s.addDevice(1);
      writeFirmwareFile("fw-cancel.uLuxRes");
      BEmalyticsRoomSwitchFirmware fw = dev.getProgram();
      fw.setFile(BOrd.make("file:^fw-cancel.uLuxRes"));

      BEmalyticsRoomSwitchSyncJob job = new BEmalyticsRoomSwitchSyncJob(dev, new BEmalyticsRoomSwitchSyncJobPreferences());
      BIpAddress address = new BIpAddress(sw.getIp(), 34984);
      set(job, "devAddress", address);
      set(job, "queryInfoRequest", UIBPMessageFactory.newRequest(address, ECommands.BLC_GET_INFO));
      UIBPFrame info = s.net.uibpTx(UIBPMessageFactory.newRequest(address, ECommands.BLC_GET_INFO), true, 450);
      // The job is already canceling when updateFw starts. Reflection wraps the exception that
      // stops the upload in InvocationTargetException.
      job.setJobState(BJobState.canceling);

      // The cancel stops the upload: no end command, no restart, no firmware taken as active.
      assertThrows(InvocationTargetException.class, () -> call(job, "updateFw", (GetInfo)info.getPayload(), fw.read()));
      assertTrue(sw.isBootloader());
      assertFalse(dev.getProgram().getActive());
    }
  }

  /**
   * The field must be declared on the sync job class itself; inherited fields are not found.
   */
  private static void set(Object o, String field, Object value) throws Exception
  {
    Field f = BEmalyticsRoomSwitchSyncJob.class.getDeclaredField(field);
    f.setAccessible(true);
    f.set(o, value);
  }

  /**
   * Picks the first declared method of that name without comparing parameters. If no method has
   * the name, it returns without calling anything.
   */
  private static void call(Object o, String method, Object... args) throws Exception
  {
    for (Method m : BEmalyticsRoomSwitchSyncJob.class.getDeclaredMethods())
      if (m.getName().equals(method))
      {
        m.setAccessible(true);
        m.invoke(o, args);
        return;
      }
  }

  /** Writes a firmware file of four entries, each one block of 64 bytes, into the station home; returns the entries' data. */
  private static byte[][] writeFirmwareFile(String name) throws Exception
  {
    // A 1024-byte file header followed by four entries of 128 + 32 + 88 bytes each, 1024 + 4 * 248
    // = 2016 bytes in all, little-endian throughout.
    ByteBuffer b = ByteBuffer.allocate(1024 + 4 * (128 + 32 + 88)).order(ByteOrder.LITTLE_ENDIAN);
    // The title is padded to 24 bytes, followed by the version int 0x00010203 that the firmware
    // record shows as "0203", 32 zero bytes, the entry count 4 and 960 bytes of padding: 24 + 4 +
    // 32 + 4 + 960 = 1024.
    b.put(Arrays.copyOf("test firmware".getBytes(StandardCharsets.US_ASCII), 24)).putInt(0x00010203).put(new byte[32]).putInt(4).put(new byte[960]);
    // All 64 bytes of entry e hold e + 1, so each entry has its own MD5.
    byte[][] data = new byte[4][64];
    for (int e = 0; e < 4; e++)
    {
      int type = ENTRIES[e][0], start = ENTRIES[e][1];
      Arrays.fill(data[e], (byte)(e + 1));
      // Eight header ints carrying the type and the start address, then the entry's four MD5 words
      // as its signature: 32 + 16 bytes.
      b.putInt(type).putInt(1).putInt(start).putInt(64).putInt(start).putInt(64).putInt(64).putInt(0);
      for (long w : words(data[e])) b.putInt((int)w);
      // The rest of the 128-byte entry record: 16 + 8 + 8 + 48 = 80 bytes after the first 48. Its
      // 32 + 88 equals the bytes of block written next.
      b.putInt(0x0100).putInt(0).putInt(0xFFFF).putInt(0).put((byte)1).put(new byte[7]).putInt(32 + 88).putInt(1).put(new byte[48]);
      // The block: its header, then a ready write frame (header and scrambled start, length, data).
      int sid = 0x1234 + e;
      // A 16-byte block header (88, sid, start, 64, 0) plus the 16 MD5 bytes makes the 32 bytes
      // before the frame.
      b.putShort((short)88).putShort((short)sid).putInt(start).putInt(64).putInt(0);
      for (long w : words(data[e])) b.putInt((int)w);
      ByteBuffer frame = ByteBuffer.allocate(88).order(ByteOrder.LITTLE_ENDIAN);
      // Types 0x10 and 0x100 are written with the flash write command; the other two use the SPI
      // flash write.
      int cmd = type == 0x10 || type == 0x100 ? ECommands.BLC_FLASH_WRITE.getRaw() : ECommands.BLC_SPIFLASH_WRITE.getRaw();
      // 0x8000 | 88 gives 0x8058 as the first short of the 8-byte frame header.
      frame.putShort((short)(0x8000 | 88)).putShort((short)cmd).putShort((short)0).putShort((short)sid);
      // Start, length and the 64 data bytes fill bytes 8 to 80 of the 88-byte frame, leaving 8
      // zero bytes at the end.
      frame.putInt(start).putInt(64).put(data[e]);
      // Encryption starts after the 8-byte header and covers 80 bytes, up to the end of the frame,
      // trailing zeros included.
      frame.position(8);
      new DefaultCrypter().encrypt(frame, sid, 80);
      b.put(frame.array());
    }
    // Writes into the station home, where file:^ ords resolve, falling back to target/station when
    // that property isn't set.
    Path home = Path.of(System.getProperty("niagara.station.home", "target/station"));
    Files.createDirectories(home);
    Files.write(home.resolve(name), b.array());
    return data;
  }

  private static long[] words(byte[] data) throws Exception
  {
    // The 16 MD5 bytes are read as four little-endian ints. Masking with 0xFFFFFFFFL keeps them
    // unsigned, so %08X prints eight digits rather than a sign-extended value.
    ByteBuffer d = ByteBuffer.wrap(MessageDigest.getInstance("MD5").digest(data)).order(ByteOrder.LITTLE_ENDIAN);
    return new long[] { d.getInt() & 0xFFFFFFFFL, d.getInt() & 0xFFFFFFFFL, d.getInt() & 0xFFFFFFFFL, d.getInt() & 0xFFFFFFFFL };
  }

  private static String signature(byte[] data) throws Exception { return toString(words(data)); }

  /**
   * Gives four uppercase eight-digit hex words joined by dots, the form the firmware record and
   * the switch report.
   */
  private static String toString(long[] w) { return String.format("%08X.%08X.%08X.%08X", w[0], w[1], w[2], w[3]); }
}
