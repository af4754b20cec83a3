/*
 * Tests the configurator service in a started station by writing JSON commands into the manager's
 * transferString and reading the replies from transferResultString. Each test gets a temporary
 * station home holding prjInfo.json, and a station with the job service, a SystemService under
 * PlatformServices, the configurator service and a Logic folder. Commands choose their handler by
 * objectName. Tests check the replies, the project files under EBuilderProject, and the station
 * components the handlers create, change or delete. Some tests run the n2x import job directly on
 * the model file the service writes, since the n2x service itself reports the missing licence.
 */
package com.norlaria.emalyticsebuilder;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.norlaria.emalyticsebuilder.management.BManager;
import com.norlaria.emalyticsebuilder.management.BNetworkManager;
import com.norlaria.emalyticsebuilder.template.BInstallTemplateJob;
import com.norlaria.emalyticsebuilder.services.BEBuilderService;
import com.norlaria.emalyticsebuilder.util.JsonHelps;
import com.norlaria.emalyticsn2x.imports.BN2xImportFromStringJob;
import com.tridium.kitControl.logic.BAnd;
import com.tridium.platform.BSystemPlatformService;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.baja.agent.BPxView;
import com.sysmik.sysmikScaIo.BSysmikScaIoNetwork;
import com.tridium.ndriver.datatypes.BIpAddress;

import devices.ScaIoBus;

import javax.baja.control.BNumericWritable;
import javax.baja.control.util.BNumericOverride;
import javax.baja.driver.BDriverContainer;
import javax.baja.job.BJobService;
import javax.baja.naming.BOrd;
import javax.baja.status.BStatusBoolean;
import javax.baja.status.BStatusString;
import javax.baja.sys.BBoolean;
import javax.baja.sys.BComponent;
import javax.baja.sys.BStation;
import javax.baja.sys.BString;
import javax.baja.sys.BVector;
import javax.baja.util.BFolder;
import javax.baja.util.BServiceContainer;
import javax.baja.util.Lexicon;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The configurator service in a started station: commands written into the manager's transferString. */
class EBuilderServiceTest
{
  /**
   * JUnit supplies a fresh temporary directory for every test, so project files never carry over.
   */
  @TempDir Path home;
  BStation station;
  BEBuilderService eb;
  BManager manager;
  BSystemPlatformService system;
  BFolder logic;

  @BeforeEach
  void start() throws Exception
  {
    // The property is set before the station starts, and the tests expect every project and data
    // file under this home.
    System.setProperty("niagara.station.home", home.toString());
    Files.createDirectories(home.resolve("EBuilderProject"));
    // The manager reads aks.tagNamespace "hq" from this file at start, as
    // managerStartReadsTheModelAndTheProjectsAks checks.
    Files.writeString(home.resolve("EBuilderProject/prjInfo.json"), "{\"prjAks\":\"P1\",\"aks\":{\"tagNamespace\":\"hq\"}}");
    station = new BStation("eb");
    BServiceContainer services = new BServiceContainer();
    services.add("JobService", new BJobService());
    BFolder platform = new BFolder();
    // Kept in a field so networkSettingsAreKeptInTheStationsFileAndARebootIsRecorded can read its
    // reboot count.
    system = new BSystemPlatformService();
    platform.add("SystemService", system);
    services.add("PlatformServices", platform);
    eb = new BEBuilderService();
    services.add("EBuilderService", eb);
    station.add("Services", services);
    logic = new BFolder();
    station.add("Logic", logic);
    station.startStation();
    // The manager is read only after startStation.
    manager = eb.getManager();
  }

  @AfterEach
  void stop() { station.stopStation(); }

  /** Writes the command (single quotes for double) and gives the answer in transferResultString. */
  String send(String command)
  {
    // Every single quote becomes a double quote, so an apostrophe inside a value would change too.
    // The reply is read right after the set, which suits handlers that answer synchronously; the
    // IO discovery test polls instead.
    manager.setTransferString(new BStatusString(command.replace('\'', '"')));
    return manager.getTransferResultString().getValue();
  }

  Map<String, Object> sendJson(String command) { return JsonHelps.parseJson(send(command)); }

  @Test
  void serviceStartMakesTheViewTheProjectFolderAndTheFileFolders()
  {
    assertTrue(BOrd.make("station:|slot:/Visu/Konfigurator").get() instanceof BPxView);
    assertTrue(BOrd.make("station:|slot:/eBuilderProject").get() instanceof BComponent);
    assertTrue(Files.isDirectory(home.resolve("eBuilderData/Template")));
  }

  @Test
  void managerStartReadsTheModelAndTheProjectsAks()
  {
    assertEquals("Workstation", manager.getStationHardware());
    assertEquals("hq", manager.getAks().getTagNamespace());
    // The token sent with the command is echoed back in the reply next to the aks fields.
    assertEquals("{\"tagNamespace\":\"hq\",\"token\":\"t1\"}", send("{'objectName':'get:aks','token':'t1'}"));
  }

  @Test
  void projectInfoIsWrittenAndRead() throws Exception
  {
    // push:prjInfo reports the file as overwritten and written and echoes t2; the following get
    // returns the stored buildingAKS B7.
    assertEquals("{\"fileOverwritten\":\"true\",\"writeSuccess\":\"true\",\"token\":\"t2\"}",
      send("{'objectName':'push:prjInfo','token':'t2','prjInfo':{'prjAks':'P2','buildingAKS':'B7'}}"));
    assertEquals("B7", sendJson("{'objectName':'get:prjInfo','token':'t3'}").get("buildingAKS"));
  }

  /** A floor with one room; the room's folder path. */
  String floorWithRoom()
  {
    // The floor is created first and becomes Level_01; the room added to it lands in Room_01,
    // whose room.js path is returned.
    send("{'objectName':'push:newEtage','token':'t4','newEtage':{'bezeichnung':'EG','kennung':'E0','svgText':'<svg/>'}}");
    return String.valueOf(sendJson("{'objectName':'push:newRoom','newRoom':{'bezeichnung':'Office','kennung':'R1','svgText':'<svg/>',"
      + "'levelPath':'EBuilderProject/Levels/Level_01/level.js'}}").get("path"));
  }

  @Test
  void floorsAreAddedAndListed()
  {
    assertEquals("true", sendJson("{'objectName':'push:newEtage','token':'t4','newEtage':{'bezeichnung':'EG','kennung':'E0','svgText':'<svg/>'}}").get("writeSuccess"));
    List<?> levels = (List<?>)sendJson("{'objectName':'get:LevelList','token':'t5'}").get("LevelList");
    assertEquals("EG", ((Map<?, ?>)levels.get(0)).get("bezeichnung"));
    // The floor's svgText is written to level.svg in the new floor folder.
    assertTrue(Files.exists(home.resolve("EBuilderProject/Levels/Level_01/level.svg")));
  }

  @Test
  void roomsAreAddedAndListed()
  {
    assertEquals("EBuilderProject/Levels/Level_01/Room_01/room.js", floorWithRoom());
    List<?> rooms = (List<?>)sendJson("{'objectName':'get:RoomList','levelPath':'EBuilderProject/Levels/Level_01/level.js'}").get("RoomList");
    assertEquals("Office", ((Map<?, ?>)rooms.get(0)).get("bezeichnung"));
  }

  @Test
  void deletingARoomRenumbersTheFollowingRoomsWithTheirDrawings() throws Exception
  {
    floorWithRoom();
    // With Office already present, the rooms sit at indices 0 to 3: Office, Lab, Hall and Store.
    for (String name : List.of("Lab", "Hall", "Store"))
      send("{'objectName':'push:newRoom','newRoom':{'bezeichnung':'" + name + "','svgText':'<svg/>','levelPath':'EBuilderProject/Levels/Level_01/level.js'}}");
    // Deleting index 1 (Lab) leaves three rooms. Hall and Store move to Room_02 and Room_03, with
    // svgPath updated both in the list and in each room.js.
    send("{'objectName':'push:deleteRoom','deleteRoom':{'index':1,'levelPath':'EBuilderProject/Levels/Level_01/level.js'}}");
    List<?> rooms = (List<?>)sendJson("{'objectName':'get:RoomList','levelPath':'EBuilderProject/Levels/Level_01/level.js'}").get("RoomList");
    assertEquals(3, rooms.size());
    for (int i = 0; i < 3; i++)
    {
      String folder = "EBuilderProject/Levels/Level_01/Room_0" + (i + 1);
      assertEquals(folder + "/room.svg", ((Map<?, ?>)rooms.get(i)).get("svgPath"));
      String roomJs = Files.readString(home.resolve(folder + "/room.js"));
      // room.js is an AMD module, so the JSON object is extracted from its define wrapper before
      // parsing.
      assertEquals(folder + "/room.svg", JsonHelps.parseJson(JsonHelps.extractJsonObjectFromAmdModule(roomJs)).get("svgPath"));
    }
    assertEquals("Store", ((Map<?, ?>)rooms.get(2)).get("bezeichnung"));
  }

  @Test
  void deletingAFloorMovesTheNextFloorsFilesUnchanged() throws Exception
  {
    send("{'objectName':'push:newEtage','newEtage':{'bezeichnung':'EG'}}");
    send("{'objectName':'push:newEtage','newEtage':{'bezeichnung':'OG'}}");
    // The bytes are compared as an array, so any change made while moving the file would fail the
    // test.
    byte[] image = {(byte)0x89, 'P', 'N', 'G', '\r', '\n', 0, (byte)0xff};
    Files.write(home.resolve("EBuilderProject/Levels/Level_02/plan.png"), image);
    // Deleting index 0 (EG) moves OG's Level_02 folder down to Level_01.
    send("{'objectName':'push:deleteEtage','deleteEtage':{'index':0}}");
    assertArrayEquals(image, Files.readAllBytes(home.resolve("EBuilderProject/Levels/Level_01/plan.png")));
  }

  @Test
  void deletingAFloorKeepsTheRoomsOfTheNextFloor()
  {
    send("{'objectName':'push:newEtage','newEtage':{'bezeichnung':'EG'}}");
    send("{'objectName':'push:newEtage','newEtage':{'bezeichnung':'OG'}}");
    send("{'objectName':'push:newRoom','newRoom':{'bezeichnung':'Lab','levelPath':'EBuilderProject/Levels/Level_02/level.js'}}");
    send("{'objectName':'push:deleteEtage','deleteEtage':{'index':0}}");
    // The room added to OG moves with its floor to Level_01/Room_01.
    assertTrue(Files.exists(home.resolve("EBuilderProject/Levels/Level_01/Room_01/room.js")));
  }

  @Test
  void roomLogicIsLoadedEditedAndSaved() throws Exception
  {
    String room = floorWithRoom();
    // A new room's logic holds three empty lists.
    assertEquals(Map.of("sensoren", List.of(), "aktoren", List.of(), "functions", List.of()),
      sendJson("{'objectName':'get:RoomLogic','folderPath':'" + room + "'}").get("RoomLogic"));
    send("{'objectName':'push:SensorsReplaceAll','folderPath':'" + room + "','sensoren':[{'name':'T1','instanceNumber':1}]}");
    // Updating index 0 renames T1 to T2 and marks the room dirty; saving reports one sensor and
    // writes sensoren.js.
    assertEquals(true, sendJson("{'objectName':'push:SensorsUpdate','folderPath':'" + room + "','index':0,'value':{'name':'T2'}}").get("isDirty"));
    assertEquals(1, sendJson("{'objectName':'push:saveCurrentRoom','folderPath':'" + room + "'}").get("sensorCount"));
    String saved = Files.readString(home.resolve("EBuilderProject/Levels/Level_01/Room_01/sensoren.js"));
    assertEquals("T2", JsonHelps.parseJsonArray(JsonHelps.extractJsonFromAmdModule(saved)).get(0).get("name"));
  }

  @Test
  void roomLogicKeepsTheStoredSensorsWhenTheOtherFilesAreMissing() throws Exception
  {
    String room = floorWithRoom();
    Path folder = home.resolve("EBuilderProject/Levels/Level_01/Room_01");
    Files.deleteIfExists(folder.resolve("aktoren.js"));
    Files.deleteIfExists(folder.resolve("functions.js"));
    // sensoren.js is written by hand in the AMD form and the other two files are deleted;
    // replacing only the actors and saving must keep sensor T1.
    Files.writeString(folder.resolve("sensoren.js"), "define(function () {\n    'use strict';\n    return [{\"name\":\"T1\"}];\n});\n");
    send("{'objectName':'get:RoomLogic','folderPath':'" + room + "'}");
    send("{'objectName':'push:ActorsReplaceAll','folderPath':'" + room + "','aktoren':[{'name':'V1','instanceNumber':1}]}");
    send("{'objectName':'push:saveCurrentRoom','folderPath':'" + room + "'}");
    String saved = Files.readString(folder.resolve("sensoren.js"));
    assertEquals("T1", JsonHelps.parseJsonArray(JsonHelps.extractJsonFromAmdModule(saved)).get(0).get("name"));
  }

  @Test
  void functionBlockOptionIsWrittenDirectly()
  {
    String room = floorWithRoom();
    // The station tree mirrors the room as eBuilderProject/Level_01/Room_01, and the block is
    // named blockName_blockIndex: Heat_0.
    BFolder roomFolder = new BFolder();
    BFolder level = new BFolder();
    level.add("Room_01", roomFolder);
    ((BComponent)BOrd.make("station:|slot:/eBuilderProject").get()).add("Level_01", level);
    BNumericWritable block = new BNumericWritable();
    roomFolder.add("Heat_0", block);
    // The string '19.5' is applied to the fallback property as a StatusNumeric, and the reply
    // echoes objectName.
    Map<String, Object> r = sendJson("{'objectName':'push:FunctionBlockOptionDirectWrite','blockIndex':'0','blockName':'Heat','folderPath':'" + room + "',"
      + "'propertie':{'id':'fallback','type':'baja:StatusNumeric','value':'19.5'}}");
    assertEquals("push:FunctionBlockOptionDirectWrite", r.get("objectName"));
    assertEquals(19.5, block.getFallback().getValue());
  }

  @Test
  void n2xCommandsReachTheServiceWhichTheLicenceRefuses()
  {
    // The command is accepted with writeSuccess true, while the n2x service's last report names
    // the missing licence.
    assertEquals("true", sendJson("{'objectName':'setN2X:component','obj':{'n2xVersion':'1.7.0','station':{'name':'x'},'nodes':[]}}").get("writeSuccess"));
    assertEquals("Not licensed! Missing feature 'pxcEmalytics'", manager.getN2x().getLastReport());
  }

  @Test
  void ioConfigIsStoredAndRead()
  {
    send("{'objectName':'push:IoConfig','IoConfig':[{'name':'ai1','unit':'C'}]}");
    // trim drops surrounding whitespace from the reply before comparing.
    assertEquals("[{\"name\":\"ai1\",\"unit\":\"C\"}]", send("{'objectName':'get:IoConfig'}").trim());
  }

  @Test
  void monitoredValuesArePushedUntilTheKeyIsDropped()
  {
    BNumericWritable sp = new BNumericWritable();
    logic.add("sp", sp);
    send("{'objectName':'addMonitoring:value','data':{'key':'k1','ord':'station:|slot:/Logic/sp'}}");
    send("{'objectName':'addMonitoring:value','data':{'key':'k2','ord':'station:|slot:/Logic/sp'}}");
    // Two keys watch the same ord; after k1 is dropped, a change is pushed for k2 only, with the
    // value formatted to two decimals as "12.00".
    send("{'objectName':'delMonitoring:value','data':{'key':'k1'}}");
    sp.override(new BNumericOverride(12.0));
    assertTrue(manager.getTransferValuesString().getValue().contains("\"key\":\"k2\",\"value\":\"12.00\""), manager.getTransferValuesString().getValue());
  }

  @Test
  void everyKeyOfAChangedValueIsPushed()
  {
    BNumericWritable sp = new BNumericWritable();
    logic.add("sp", sp);
    send("{'objectName':'addMonitoring:value','data':{'key':'k1','ord':'station:|slot:/Logic/sp'}}");
    send("{'objectName':'addMonitoring:value','data':{'key':'k2','ord':'station:|slot:/Logic/sp'}}");
    sp.override(new BNumericOverride(12.0));
    String pushed = manager.getTransferValuesString().getValue();
    // One change pushes an entry for every key watching the ord.
    assertTrue(pushed.contains("\"key\":\"k1\",\"value\":\"12.00\"") && pushed.contains("\"key\":\"k2\",\"value\":\"12.00\""), pushed);
  }

  @Test
  void pointsAreOverriddenAndReleased()
  {
    BNumericWritable sp = new BNumericWritable();
    logic.add("sp", sp);
    // The overwrite sets out to 21.5; the auto action afterwards releases it, so the out text no
    // longer mentions level8.
    assertEquals("true", sendJson("{'objectName':'overwrite:numeric','path':'station:|slot:/Logic/sp','value':21.5,'time':0}").get("success"));
    assertEquals(21.5, sp.getOut().getValue());
    send("{'objectName':'set:invokeAction','componentOrd':'station:|slot:/Logic/sp','actionName':'auto'}");
    assertFalse(sp.getOut().toString().contains("level8"), sp.getOut().toString());
  }

  @Test
  void componentsAreCheckedAndDeleted()
  {
    logic.add("old", new BFolder());
    // One missing path is enough to make allExist false.
    assertEquals(false, sendJson("{'objectName':'get:ComponentsExist','componentPaths':['station:|slot:/Logic/old','station:|slot:/Logic/none']}").get("allExist"));
    send("{'objectName':'delete:component','path':'station:|slot:/Logic/old'}");
    assertNull(logic.get("old"));
  }

  @Test
  void filesAreDescribedAndRead() throws Exception
  {
    Files.writeString(home.resolve("note.txt"), "hello");
    // file:^ ords resolve under the station home; the text reply ends with a newline, so "hello"
    // comes back as "hello\n".
    assertEquals(Map.of("exists", true), sendJson("{'objectName':'get:fileInfo','filePath':'file:^note.txt'}").get("fileInfo"));
    assertEquals(Map.of("content", "hello\n"), sendJson("{'objectName':'get:fileText','filePath':'file:^note.txt'}").get("fileText"));
  }

  @Test
  void blockLibrariesAreLoadedAndReloaded() throws Exception
  {
    Files.createDirectories(home.resolve("eBuilderData/BlockLibs"));
    Files.writeString(home.resolve("eBuilderData/BlockLibs/lib.json"), "{\"libName\":\"Mine\",\"blocks\":[{\"id\":\"b1\"}]}");
    // Reloading runs in the background, so the list is polled up to 50 times at 100 ms, about five
    // seconds, until blockLibs is not empty.
    manager.reloadTemplateFunctionBlocks();
    Map<String, Object> r = null;
    for (int i = 0; i < 50 && (r == null || ((Map<?, ?>)r.get("blockLibs")).isEmpty()); i++)
    {
      Thread.sleep(100);
      r = sendJson("{'objectName':'get:externalBlockLibs'}");
    }
    assertTrue(r.get("blockLibs").toString().contains("b1"), r.toString());
  }

  @Test
  void projectIsExportedResetAndImportedBack() throws Exception
  {
    floorWithRoom();
    assertEquals("ok", sendJson("{'objectName':'export:project'}").get("status"));
    // Export writes eb-export.zip under eBuilderData; after reset removes the level list,
    // importing that ZIP as Base64 restores the room.
    byte[] zip = Files.readAllBytes(home.resolve("eBuilderData/eb-export.zip"));
    manager.reset();
    assertFalse(Files.exists(home.resolve("EBuilderProject/Levels/LevelList.js")));
    send("{'objectName':'import:project','data':'" + java.util.Base64.getEncoder().encodeToString(zip) + "'}");
    assertTrue(Files.exists(home.resolve("EBuilderProject/Levels/Level_01/Room_01/room.js")));
  }

  /** A ZIP of the given names and texts, Base64 as the client sends it. */
  static String zip(String... namesAndTexts) throws Exception
  {
    // Arguments come in pairs of entry name and text; an odd count fails at namesAndTexts[i + 1].
    // Each text is wrapped as an AMD module, and the quote swap applies to the whole module.
    java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
    try (ZipOutputStream zip = new ZipOutputStream(out))
    {
      for (int i = 0; i < namesAndTexts.length; i += 2)
      {
        zip.putNextEntry(new ZipEntry(namesAndTexts[i]));
        zip.write(("define(function () {\n    'use strict';\n    return " + namesAndTexts[i + 1] + ";\n});\n").replace('\'', '"').getBytes(StandardCharsets.UTF_8));
      }
    }
    return java.util.Base64.getEncoder().encodeToString(out.toByteArray());
  }

  @Test
  void anImportedFloorGetsItsNewFolderInItsPathsAndKeepsItsData() throws Exception
  {
    // The floor's paths name folder 1, but it lands in Level_01; the room path is rewritten to
    // Level_01/Room_01 while bezeichnung and x stay as they were.
    send("{'objectName':'import:floor','data':'" + zip("level.js", "{'bezeichnung':'UG','path':'EBuilderProject/Levels/1/level.js'}",
      "RoomList.js", "[{'bezeichnung':'Lab 1','x':1.5,'path':'EBuilderProject/Levels/1/Room_01/room.js'}]") + "'}");
    Map<String, Object> room = JsonHelps.parseJsonArray(JsonHelps.extractJsonFromAmdModule(Files.readString(home.resolve("EBuilderProject/Levels/Level_01/RoomList.js")))).get(0);
    assertEquals(List.of("Lab 1", 1.5, "EBuilderProject/Levels/Level_01/Room_01/room.js"), List.of(room.get("bezeichnung"), room.get("x"), room.get("path")));
  }

  @Test
  void anImportedRoomKeepsItsData() throws Exception
  {
    floorWithRoom();
    // Imported into a floor that already has Room_01, the room becomes Room_02 and keeps its
    // function list unchanged.
    send("{'objectName':'import:room','levelPath':'EBuilderProject/Levels/Level_01/level.js','data':'" + zip("room.js", "{'bezeichnung':'Lab','path':'EBuilderProject/Levels/Level_01/1/room.js'}",
      "functions.js", "[{'name':'Heat 1','x':1.5}]") + "'}");
    assertEquals(List.of(Map.of("name", "Heat 1", "x", 1.5)), JsonHelps.parseJsonArray(JsonHelps.extractJsonFromAmdModule(Files.readString(home.resolve("EBuilderProject/Levels/Level_01/Room_02/functions.js")))));
  }

  @Test
  void networkSettingsAreKeptInTheStationsFileAndARebootIsRecorded() throws Exception
  {
    BNetworkManager net = eb.getNetworkManager();
    // Setting the address writes eth0.ipAddress into platform/tcpip.properties, and a reboot
    // raises the platform reboot count to 1.
    assertEquals("127.0.0.1", net.getIpAdress());
    net.setIpAdress("127.0.0.9");
    assertTrue(Files.readString(home.resolve("platform/tcpip.properties")).contains("eth0.ipAddress=127.0.0.9"));
    net.rebootStation();
    assertEquals(1, system.getRebootCount());
  }

  @Test
  void templateJobDeploysATemplate() throws Exception
  {
    // The template is a ZIP holding file.bog; the job deploys it under deployedRoot as V1 with
    // display name "Valve 1".
    try (ZipOutputStream zip = new ZipOutputStream(Files.newOutputStream(home.resolve("valve.ntpl"))))
    {
      zip.putNextEntry(new ZipEntry("file.bog"));
      zip.write("<bog><p n='Valve' t='baja:Folder'><p n='pos' t='control:NumericWritable'/></p></bog>".getBytes(StandardCharsets.UTF_8));
    }
    BVector params = new BVector();
    params.add("deployName", BString.make("V1"));
    params.add("deployPosition", BString.make("2,3,8"));
    params.add("displayName", BString.make("Valve 1"));
    params.add("enableHistories", BBoolean.FALSE);
    params.add("deployedRoot", BString.make("station:|slot:/Logic"));
    params.add("filePath", BString.make("^valve.ntpl"));
    // run(null) executes the job in the test thread, so its result can be checked right after.
    new BInstallTemplateJob(params, Lexicon.make("template")).run(null);
    assertTrue(((BComponent)logic.get("V1")).get("pos") instanceof BNumericWritable);
    assertEquals("Valve 1", logic.getDisplayName(logic.getProperty("V1"), null));
  }

  @Test
  void ioDiscoveryOfTheScaIoNetworkIsAnsweredAndKept() throws Exception
  {
    // The bus listens on a port of its own with one DI_8 terminal at address 1, and the network is
    // pointed at that port.
    ScaIoBus bus = new ScaIoBus(0).addTerminal(1, "DI_8", 8);
    try
    {
      BDriverContainer drivers = new BDriverContainer();
      BSysmikScaIoNetwork network = new BSysmikScaIoNetwork();
      network.setAddress(new BIpAddress("127.0.0.1", bus.getPort()));
      drivers.add("SysmikScaIoNetwork", network);
      station.add("Drivers", drivers);
      manager.setStationHardware("SCA-IO");
      send("{'objectName':'get:IoInfo','token':'t9'}");
      String result = "";
      // The IO info arrives later, so the result is polled up to 100 times at 50 ms until it
      // starts with "["; the same text is saved to lastIoScan.json.
      for (int i = 0; i < 100 && !result.startsWith("["); i++)
      {
        Thread.sleep(50);
        result = manager.getTransferResultString().getValue();
      }
      assertTrue(result.contains("\"terminalType\":\"DI_8\""), result);
      assertEquals(result, Files.readString(home.resolve("EBuilderProject/lastIoScan.json")).trim());
    }
    finally { bus.close(); }
  }

  @Test
  void aTemplateBlockIsCreatedUnderItsInstanceName() throws Exception
  {
    String room = floorWithRoom();
    // A template block is named by its instanceName V1 instead of the usual name_index form.
    send("{'objectName':'push:FunctionBlocksReplaceAll','folderPath':'" + room + "','functions':[{'name':'Valve','kind':'template',"
      + "'instanceName':'V1','blockType':'control:NumericWritable'}]}");
    send("{'objectName':'push:saveCurrentRoom','folderPath':'" + room + "'}");
    send("{'objectName':'get:RoomLogic','folderPath':'" + room + "'}");
    // get:RoomLogic leaves the model in n2x_debug_nodes.json, and the import job is run on it
    // directly.
    String model = Files.readString(home.resolve("EBuilderProject/n2x_debug_nodes.json"));
    new BN2xImportFromStringJob(model, manager.getN2x().getAssetsRoot(), manager.getN2x().getImportOptions()).run(null);
    assertTrue(BOrd.make("station:|slot:/eBuilderProject/Level_01/Room_01/V1").get() instanceof BNumericWritable, model);
  }

  @Test
  void roomLogicHandsItsBlocksToTheN2xServiceAsAModelTheImporterApplies() throws Exception
  {
    String room = floorWithRoom();
    // Heat at index 0 and Both at index 1 become Heat_0 and Both_1.
    send("{'objectName':'push:FunctionBlocksReplaceAll','folderPath':'" + room + "','functions':[{'name':'Heat','blockType':'control:NumericWritable'},"
      + "{'name':'Both','blockType':'kitControl:And'}]}");
    send("{'objectName':'push:saveCurrentRoom','folderPath':'" + room + "'}");
    // The logic reports stateChanged, while the n2x service itself only reports the missing
    // licence.
    assertEquals(true, ((Map<?, ?>)sendJson("{'objectName':'get:RoomLogic','folderPath':'" + room + "'}").get("RoomLogic")).get("stateChanged"));
    assertEquals("Not licensed! Missing feature 'pxcEmalytics'", manager.getN2x().getLastReport());
    // behind the licence check: the model handed over, as the service's import job runs it
    String model = Files.readString(home.resolve("EBuilderProject/n2x_debug_nodes.json"));
    new BN2xImportFromStringJob(model, manager.getN2x().getAssetsRoot(), manager.getN2x().getImportOptions()).run(null);
    assertTrue(BOrd.make("station:|slot:/eBuilderProject/Level_01/Room_01/Heat_0").get() instanceof BNumericWritable);
    BAnd both = (BAnd)BOrd.make("station:|slot:/eBuilderProject/Level_01/Room_01/Both_1").get();
    // The And block's output follows the inputs that are set: true with only inA true, false once
    // inB is false.
    both.set("inA", new BStatusBoolean(true));
    assertTrue(both.getOut().getValue());
    both.set("inB", new BStatusBoolean(false));
    assertFalse(both.getOut().getValue());
    // A createFunctionBlocksN2x command carrying a facets property also answers writeSuccess true.
    assertEquals("true", sendJson("{'objectName':'push:createFunctionBlocksN2x','folderPath':'" + room + "','functions':[{'name':'Heat','blockType':'control:NumericWritable',"
      + "'props':[{'kind':'simple','id':'facets','type':'baja:Facets','value':''}]}]}").get("writeSuccess").toString());
  }
}
