package com.norlaria.emalyticshvac;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.norlaria.emalyticshvac.enums.BRenameExportSource;
import com.norlaria.emalyticshvac.util.renaming.BRenamePointDescriptor;
import com.norlaria.emalyticshvac.util.renaming.BRenamePointsService;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import javax.baja.control.BNumericWritable;
import javax.baja.naming.BOrd;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class RenamePointsTest
{
  @TempDir Path home;
  private String oldHome;

  @BeforeEach
  void pointStationHomeAtTempDir()
  {
    oldHome = System.getProperty("niagara.station.home");
    System.setProperty("niagara.station.home", home.toString());
  }

  @AfterEach
  void restoreStationHome()
  {
    if (oldHome == null) System.clearProperty("niagara.station.home");
    else System.setProperty("niagara.station.home", oldHome);
  }

  @Test
  void pointListIsExportedToCsvAndAnEditedCsvRenamesThePoint() throws Exception
  {
    BNumericWritable point = new BNumericWritable();
    BRenamePointsService service = new BRenamePointsService();
    service.setExportSource(BRenameExportSource.pointList);
    service.setOverwrite(true);
    try (HvacStation s = new HvacStation(point))
    {
      s.services.add("RenamePoints", service);
      BRenamePointDescriptor descr = new BRenamePointDescriptor();
      descr.setLocalPoint(BOrd.make("station:|slot:" + point.getSlotPath().getBody()));
      service.getPointList().add("entry", descr);

      service.exportCsv();
      Path csv = home.resolve("PointList.csv");
      assertTrue(HvacStation.await(() -> Files.exists(csv)));
      assertTrue(HvacStation.await(() -> read(csv).contains("NumericWritable")), read(csv));
      String text = read(csv);
      assertTrue(text.contains("Format Version") && text.contains("2.1"), text);

      // rename the point in the file: the Name cell of its row
      String row = text.lines().filter(l -> l.contains("NumericWritable")).findFirst().orElseThrow();
      String[] cells = row.split(";", -1);
      cells[1] = "supplyTemp";
      Files.write(home.resolve("in.csv"), text.replace(row, String.join(";", cells)).getBytes(StandardCharsets.UTF_8));
      service.setSourceFile(BOrd.make("file:^in.csv"));
      service.importCsv();
      assertTrue(HvacStation.await(() -> "supplyTemp".equals(point.getName())), read(csv));
    }
  }

  private static String read(Path p)
  {
    try { return Files.readString(p); }
    catch (Exception e) { return ""; }
  }
}
