/*
 * Round-trip tests for exporting and importing names as CSV. The service writes a point list or a
 * BACnet export table to a CSV file in the station home. Each test edits one cell and imports the
 * edited copy, then polls until the rename shows on the component. The station home property is
 * pointed at a fresh temp dir before each test and restored afterwards. The last test drives an
 * older renaming component over a driver network, and its results are read without waiting.
 */
package com.norlaria.emalyticshvac;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.norlaria.emalyticshvac.enums.BOrdScheme;
import com.norlaria.emalyticshvac.enums.BRenameExportSource;
import com.norlaria.emalyticshvac.util.renaming.BRenamePointDescriptor;
import com.norlaria.emalyticshvac.util.renaming.BRenameNetworkPoints;
import com.norlaria.emalyticshvac.util.renaming.BRenamePointsService;
import javax.baja.driver.BDevice;
import javax.baja.driver.BDeviceNetwork;
import javax.baja.driver.BDriverContainer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import javax.baja.control.BNumericWritable;
import javax.baja.naming.BOrd;
import javax.baja.bacnet.datatypes.BBacnetObjectIdentifier;
import javax.baja.bacnet.export.BBacnetExportObject;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.util.BFolder;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class RenamePointsTest
{
  /**
   * JUnit creates a new temp dir for each test, so exported files never carry over between tests.
   */
  @TempDir Path home;
  private String oldHome;

  @BeforeEach
  void pointStationHomeAtTempDir()
  {
    // The old value is kept so the property can be restored; null means it was not set.
    oldHome = System.getProperty("niagara.station.home");
    System.setProperty("niagara.station.home", home.toString());
  }

  @AfterEach
  void restoreStationHome()
  {
    // setProperty throws NullPointerException on a null value, so an unset property is restored by
    // clearing it.
    if (oldHome == null) System.clearProperty("niagara.station.home");
    else System.setProperty("niagara.station.home", oldHome);
  }

  @Test
  void pointListIsExportedToCsvAndAnEditedCsvRenamesThePoint() throws Exception
  {
    BNumericWritable point = new BNumericWritable();
    BRenamePointsService service = new BRenamePointsService();
    // The pointList source exports the descriptors in the service's point list.
    service.setExportSource(BRenameExportSource.pointList);
    service.setOverwrite(true);
    try (HvacStation s = new HvacStation(point))
    {
      s.services.add("RenamePoints", service);
      BRenamePointDescriptor descr = new BRenamePointDescriptor();
      descr.setLocalPoint(BOrd.make("station:|slot:" + point.getSlotPath().getBody()));
      service.getPointList().add("entry", descr);

      // exportCsv is followed by polling, so the file is expected to appear after the call
      // returns.
      service.exportCsv();
      Path csv = home.resolve("PointList.csv");
      // The test waits for the file to exist and then for its row, because the file may exist
      // before the row is written.
      assertTrue(HvacStation.await(() -> Files.exists(csv)));
      // read returns an empty string on failure, so the message shows whatever content the file
      // had after the wait.
      assertTrue(HvacStation.await(() -> read(csv).contains("NumericWritable")), read(csv));
      String text = read(csv);
      assertTrue(text.contains("Format Version") && text.contains("2.1"), text);

      // rename the point in the file: the Name cell of its row
      String row = text.lines().filter(l -> l.contains("NumericWritable")).findFirst().orElseThrow();
      // The limit -1 keeps trailing empty cells, so the rejoined row keeps its column count.
      String[] cells = row.split(";", -1);
      // Cell 1 is the Name column of the row.
      cells[1] = "supplyTemp";
      // Only the point's row changes; the header and the other lines are copied as exported.
      Files.write(home.resolve("in.csv"), text.replace(row, String.join(";", cells)).getBytes(StandardCharsets.UTF_8));
      // The "file:^" ord resolves against the station home, which points at the temp dir.
      service.setSourceFile(BOrd.make("file:^in.csv"));
      service.importCsv();
      assertTrue(HvacStation.await(() -> "supplyTemp".equals(point.getName())), read(csv));
    }
  }

  @Test
  void anEditedCsvWithABlankLineStillRenamesThePoint() throws Exception
  {
    BNumericWritable point = new BNumericWritable();
    BRenamePointsService service = new BRenamePointsService();
    service.setExportSource(BRenameExportSource.pointList);
    try (HvacStation s = new HvacStation(point))
    {
      s.services.add("RenamePoints", service);
      BRenamePointDescriptor descr = new BRenamePointDescriptor();
      descr.setLocalPoint(BOrd.make("station:|slot:" + point.getSlotPath().getBody()));
      service.getPointList().add("entry", descr);

      service.exportCsv();
      Path csv = home.resolve("PointList.csv");
      assertTrue(HvacStation.await(() -> read(csv).contains("NumericWritable")), read(csv));
      String text = read(csv);
      String row = text.lines().filter(l -> l.contains("NumericWritable")).findFirst().orElseThrow();
      String[] cells = row.split(";", -1);
      cells[1] = "returnTemp";
      // a blank line, as a spreadsheet may leave one, between the header and the row
      Files.write(home.resolve("in.csv"), text.replace(row, "\n" + String.join(";", cells)).getBytes(StandardCharsets.UTF_8));
      service.setSourceFile(BOrd.make("file:^in.csv"));
      service.importCsv();
      assertTrue(HvacStation.await(() -> "returnTemp".equals(point.getName())));
    }
  }

  @Test
  void bacnetExportTableIsExportedAndAnEditedCsvRenamesTheObject() throws Exception
  {
    BFolder table = new BFolder();
    BBacnetExportObject object = new BBacnetExportObject();
    object.setObjectName("AHU1_SupplyTemp");
    object.setObjectId(BBacnetObjectIdentifier.make("analogValue", 7));
    // The slot name uses the escape $20 for a space and differs from the object name, which is
    // what the rename targets.
    table.add("supply$20Temp", object);
    BRenamePointsService service = new BRenamePointsService();
    service.setExportSource(BRenameExportSource.bacnetExportTable);
    service.setOverwrite(true);
    try (HvacStation s = new HvacStation(table))
    {
      s.services.add("RenamePoints", service);
      // The table is located through a station ord built from its slot path.
      service.setBacnetExportTableOrd(BOrd.make("station:|" + table.getSlotPath()));
      service.exportCsv();
      Path csv = home.resolve("BacnetExportTable.csv");
      assertTrue(HvacStation.await(() -> read(csv).contains("AHU1_SupplyTemp")), read(csv));
      String text = read(csv);
      // The object identifier is exported as type and instance joined by a colon.
      assertTrue(text.contains("analogValue:7"), text);

      // Every occurrence of the object name in the file is replaced, not just one cell.
      Files.write(home.resolve("bacnet.csv"), text.replace("AHU1_SupplyTemp", "AHU1_Supply").getBytes(StandardCharsets.UTF_8));
      service.setSourceFile(BOrd.make("file:^bacnet.csv"));
      // Slot-scheme ords make the import find objects by slot path.
      service.setImportOrdScheme(BOrdScheme.slot);
      service.importCsv();
      assertTrue(HvacStation.await(() -> "AHU1_Supply".equals(object.getObjectName())), object.getObjectName());
    }
  }

  /**
   * A minimal network type, registered through its Type, so the older renamer finds a network with
   * a device under the driver container.
   */
  public static class BNet extends BDeviceNetwork
  {
    public static final Type TYPE = Sys.loadType(BNet.class);
    @Override public Type getType() { return TYPE; }
  }

  public static class BDev extends BDevice
  {
    public static final Type TYPE = Sys.loadType(BDev.class);
    @Override public Type getType() { return TYPE; }
  }

  @Test
  void olderRenameComponentExportsNetworksAndRenamesFromTheEditedCsv() throws Exception
  {
    BDriverContainer drivers = new BDriverContainer();
    BNet net = new BNet();
    BDev dev = new BDev();
    BFolder points = new BFolder();
    BNumericWritable point = new BNumericWritable();
    drivers.add("net", net);
    net.add("dev", dev);
    dev.add("points", points);
    points.add("temp", point);
    BRenameNetworkPoints renamer = new BRenameNetworkPoints();
    renamer.setOverwrite(true);
    drivers.add("renamer", renamer);
    // No blocks are passed to the fixture; the driver tree is added after the station has started.
    try (HvacStation s = new HvacStation())
    {
      s.station.add("Drivers", drivers);
      renamer.exportCsv();
      // There is no await before reading, so this component is expected to write the file before
      // exportCsv returns.
      Path csv = home.resolve("net.csv");
      String text = read(csv);
      // ";temp;" matches the slot name as a whole cell. If no row matches, the error carries the
      // file text.
      String row = text.lines().filter(l -> l.contains(";temp;")).findFirst().orElseThrow(() -> new AssertionError(text));
      String[] cells = row.split(";", -1);
      cells[1] = "supply";
      Files.write(home.resolve("in.csv"), text.replace(row, String.join(";", cells)).getBytes(StandardCharsets.UTF_8));
      renamer.setSourceFile(BOrd.make("file:^in.csv"));
      renamer.importCsv();
      // The renamer's status is the failure message, showing how the import ended.
      assertEquals("supply", point.getName(), renamer.getStatus());
    }
  }

  /**
   * Any read failure yields an empty string, so polling conditions can run before the file exists
   * instead of throwing.
   */
  private static String read(Path p)
  {
    try { return Files.readString(p); }
    catch (Exception e) { return ""; }
  }
}
