/*
 * Tests the N2X import and export jobs inside a started station that holds a job service, the N2X
 * service under Services and an empty Logic folder. Models are written with single quotes and
 * turned into JSON by json. Each test imports a model and then checks components, slots, tags,
 * links and relations under Logic through slot ords. The jobs are constructed directly and run on
 * the calling thread with Context.NULL, so their effects can be checked as soon as run returns.
 * The station and user homes point into a per-test temporary directory, and file ords and template
 * files are looked up there.
 */
package com.norlaria.emalyticsn2x;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.norlaria.emalyticsn2x.exports.BExportOptions;
import com.norlaria.emalyticsn2x.exports.BN2xExportToFileJob;
import com.norlaria.emalyticsn2x.exports.BN2xExportToStringJob;
import com.norlaria.emalyticsn2x.imports.BImportOptions;
import com.norlaria.emalyticsn2x.imports.BN2xImportFromFileJob;
import com.norlaria.emalyticsn2x.imports.BN2xImportFromStringJob;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.baja.control.BNumericWritable;
import javax.baja.job.BJobService;
import javax.baja.naming.BOrd;
import javax.baja.sys.BComponent;
import javax.baja.sys.BLink;
import javax.baja.sys.BStation;
import javax.baja.sys.BString;
import javax.baja.sys.Context;
import javax.baja.tag.Id;
import javax.baja.util.BFolder;
import javax.baja.util.BServiceContainer;
import javax.baja.util.BWsAnnotation;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The N2X service in a started station; the licence refuses it, so the jobs it would submit are run beneath it. */
class N2xServiceTest
{
  /**
   * JUnit gives each test a fresh directory, and start points both homes into it, so files written
   * by one test never reach another.
   */
  @TempDir Path home;
  BStation station;
  BN2xService service;
  BFolder logic;

  /**
   * Defines a folder "Room 1" under /Logic holding two numeric writables. a has a placement, a
   * fallback of 21.5 and two tags in the declared eB namespace; b has a display name. Nodes refer
   * to each other by their id fields ('room', 'a', 'b') in parent, wires, relations and actions.
   * That way the wire a.out to b.in10, the relation n:ref and the override of '30' on b all
   * resolve within this one model.
   */
  static final String MODEL = "{'n2xVersion':'1.7.0','station':{'name':'t'},'namespaces':[{'id':'eB'}],"
    + "'nodes':[{'kind':'component','name':'Room 1','parent':'slot:/Logic','id':'room','type':'baja:Folder','nodes':["
    + " {'kind':'component','name':'a','parent':'room','id':'a','type':'control:NumericWritable','placement':{'x':3,'y':4,'width':8},"
    + "  'props':[{'kind':'complex','id':'fallback','type':'baja:StatusNumeric','props':[{'kind':'simple','id':'value','type':'baja:Double','value':21.5}]}],"
    + "  'tags':[{'kind':'simple','id':'eB:aks','type':'baja:String','value':'A1'},{'kind':'simple','id':'eB:sensor','type':'baja:Marker','value':'M'}]},"
    + " {'kind':'component','name':'b','parent':'room','id':'b','type':'control:NumericWritable','displayName':'Bee'}]}],"
    + "'wires':[{'from':{'component':'a','slot':'out'},'to':{'component':'b','slot':'in10'}}],"
    + "'relations':[{'from':'a','to':'b','id':'n:ref'}],"
    + "'actions':[{'component':'b','action':'override','params':{'kind':'complex','type':'control:NumericOverride',"
    + "  'props':[{'kind':'simple','id':'value','type':'baja:Double','value':'30'}]}}]}";

  /**
   * Both home properties are set before the station is built, and everything is added before
   * startStation, so the service and Logic start together with the station.
   */
  @BeforeEach
  void start() throws Exception
  {
    System.setProperty("niagara.station.home", home.resolve("station").toString());
    System.setProperty("niagara.user.home", home.resolve("user").toString());
    station = new BStation("n2x");
    BServiceContainer services = new BServiceContainer();
    services.add("JobService", new BJobService());
    service = new BN2xService();
    services.add("N2xService", service);
    station.add("Services", services);
    logic = new BFolder();
    station.add("Logic", logic);
    station.startStation();
  }

  @AfterEach
  void stop() { station.stopStation(); }

  /**
   * Replaces every single quote, so no value in a model written this way can contain an
   * apostrophe.
   */
  static String json(String s) { return s.replace('\'', '"'); }

  /**
   * Paths use escaped slot names, so the folder "Room 1" is reached as Room$201. The cast requires
   * the slot to hold a component.
   */
  BComponent at(String path) { return (BComponent)BOrd.make("station:|slot:/Logic/" + path).get(); }

  /**
   * Runs the job itself on this thread instead of asking the service, using the service's assets
   * root, so asset paths resolve as they would for the service.
   */
  void importString(String model, BImportOptions opts) throws Exception
  {
    new BN2xImportFromStringJob(json(model), service.getAssetsRoot(), opts).run(Context.NULL);
  }

  @Test
  void serviceStartsAndTheLicenceRefusesEveryJob()
  {
    // This report is left by the service when the station starts. importFromString then replaces
    // it with the licence refusal, and the null check shows no import ran.
    assertEquals("Bn2xService started", service.getLastReport());
    service.importFromString(BString.make(json(MODEL)));
    assertEquals("Not licensed! Missing feature 'pxcEmalytics'", service.getLastReport());
    assertNull(logic.get("Room$201"));
  }

  @Test
  void importFromStringCreatesComponentsPropsTagsWiresRelationsAndActions() throws Exception
  {
    // The space in "Room 1" is escaped in the slot name, hence Room$201 in every path below.
    importString(MODEL, new BImportOptions());
    BNumericWritable a = (BNumericWritable)at("Room$201/a"), b = (BNumericWritable)at("Room$201/b");
    assertEquals(21.5, a.getFallback().getValue());
    // Placement x 3, y 4, width 8 becomes the workspace annotation, encoded as "3,4,8".
    assertEquals("3,4,8", ((BWsAnnotation)a.get("wsAnnotation")).encodeToString());
    assertEquals("A1", a.tags().get(Id.newId("eB:aks")).get().toString());
    assertTrue(a.tags().contains(Id.newId("eB:sensor")));
    assertEquals("Bee", b.getDisplayName(null));
    // The wire is stored as a link on the target b at slot in10, with a as its source.
    BLink link = b.getLinks(b.getSlot("in10"))[0];
    assertEquals(a, link.getSourceComponent());
    // The relation is kept on a, with b as the endpoint of its knob.
    assertEquals(b, a.getComponentRelations()[0].getRelationKnob().getEndpointComponent());
    // The override value was the string '30' in the model, yet b's out reads 30.0 after the action
    // ran.
    assertEquals(30.0, b.getOut().getValue());

    // the same model again merges: no second wire, no second relation
    importString(MODEL, new BImportOptions());
    assertEquals(1, at("Room$201/b").getLinks().length);
    assertEquals(1, at("Room$201/a").getComponentRelations().length);

    // remove the wire (by its ords) and the relation, then a node
    importString("{'n2xVersion':'1.7.0','station':{'name':'t'},"
      + "'removeWires':[{'from':{'component':'slot:/Logic/Room 1/a','slot':'out'},'to':{'component':'slot:/Logic/Room 1/b','slot':'in10'}}],"
      + "'removeRelations':[{'from':'slot:/Logic/Room 1/a','to':'slot:/Logic/Room 1/b','id':'n:ref'}]}", new BImportOptions());
    // The remove entries above name components by slot ords with the unescaped "Room 1", since
    // this model has no nodes whose ids could be used.
    assertEquals(0, at("Room$201/a").getComponentRelations().length);
    assertEquals(0, at("Room$201/b").getLinks().length);
    // A removeNodes entry finds the node by name and parent path rather than by id.
    importString("{'n2xVersion':'1.7.0','station':{'name':'t'},'removeNodes':[{'kind':'component','name':'b','parent':'slot:/Logic/Room 1'}]}", new BImportOptions());
    assertNull(at("Room$201").get("b"));
  }

  @Test
  void replaceMakesTheComponentAnewAndATypeChangeReplacesIt() throws Exception
  {
    importString(MODEL, new BImportOptions());
    BComponent a = at("Room$201/a");
    // Inserting a replace policy before actions makes the import build a anew. The identity
    // comparison, not equals, detects that the slot holds a new object.
    importString(MODEL.replace("'actions'", "'policy':{'replace':true},'actions'"), new BImportOptions());
    assertFalse(a == at("Room$201/a"));
    // Same name and parent but type baja:Folder: the numeric writable is replaced even without the
    // replace policy.
    importString("{'n2xVersion':'1.7.0','station':{'name':'t'},'nodes':[{'kind':'component','name':'a','parent':'slot:/Logic/Room 1','type':'baja:Folder'}]}", new BImportOptions());
    assertTrue(at("Room$201/a") instanceof BFolder);
  }

  @Test
  void importFromFileReadsTheStationFile() throws Exception
  {
    // file:^ ords resolve against the station home, so the model is written under home/station.
    Files.createDirectories(home.resolve("station"));
    Files.writeString(home.resolve("station/project.n2x.json"), json(MODEL));
    new BN2xImportFromFileJob(BOrd.make("file:^project.n2x.json"), service.getAssetsRoot(), new BImportOptions()).run(Context.NULL);
    assertTrue(at("Room$201/b") instanceof BNumericWritable);
  }

  /**
   * Export settings shared by both export tests: root /Logic, filtered types left out, properties
   * included, and namespaces set to eB, under which eB:aks appears in the output.
   */
  BExportOptions exportOptions()
  {
    BExportOptions opts = new BExportOptions();
    opts.setPaths("station:|slot:/Logic");
    opts.setExportFilteredTypes(false);
    opts.setExportProperties(true);
    opts.setNamespaces("eB");
    return opts;
  }

  @Test
  void exportToFileWritesTheSubtreeWithWiresRelationsAndTags() throws Exception
  {
    importString(MODEL, new BImportOptions());
    new BN2xExportToFileJob(BOrd.make("file:^export.n2x.json"), service.getAssetsRoot(), exportOptions()).run(Context.NULL);
    JsonNode m = new ObjectMapper().readTree(home.resolve("station/export.n2x.json").toFile());
    // The export root /Logic is itself the first node, so Room 1 is its first child and a is the
    // first child of that.
    JsonNode room = m.get("nodes").get(0).get("nodes").get(0);
    assertEquals("Room 1", room.get("name").asText());
    JsonNode a = room.get("nodes").get(0);
    assertEquals("control:NumericWritable", a.get("type").asText());
    assertEquals("eB:aks", a.get("tags").get(0).get("id").asText());
    // Exported wires name components by slot ord with the unescaped "Room 1", not by model ids.
    assertEquals("slot:/Logic/Room 1/a", m.get("wires").get(0).get("from").get("component").asText());
    assertEquals("n:ref", m.get("relations").get(0).get("id").asText());
  }

  @Test
  void exportToStringRoundTripsIntoAnotherFolder() throws Exception
  {
    importString(MODEL, new BImportOptions());
    // The string job puts its result into the service's export string property instead of
    // returning it.
    new BN2xExportToStringJob(service, service.getAssetsRoot(), exportOptions()).run(Context.NULL);
    String out = service.getExportStringOut();
    assertTrue(out.contains("\"fallback\""), out);
    logic.remove("Room$201");
    // Removing Room 1 makes this import create fresh components instead of merging. Double quotes
    // become single ones because importString converts them back, so any apostrophe in the export
    // would be changed too.
    importString(out.replace('"', '\''), new BImportOptions());
    assertEquals(21.5, ((BNumericWritable)at("Room$201/a")).getFallback().getValue());
    assertEquals(1, at("Room$201/b").getLinks().length);
  }

  /**
   * Defines folder Pump with a numeric writable speed and a template config whose binding connects
   * the config property setpoint to speed/fallback. The template test sets setpoint and expects
   * the value in speed's fallback.
   */
  static final String BOG = "<bog><p n='Pump' t='baja:Folder'><p n='speed' t='control:NumericWritable'/>"
    + "<p n='templateConfig' t='template:TemplateConfig'><p n='setpoint' t='baja:StatusNumeric'/>"
    + "<p n='b1' t='template:ConfigBinding'><p n='sourceSlot' v='setpoint'/><p n='targetSlot' v='speed/fallback'/></p>"
    + "</p></p></bog>";

  @Test
  void bogAssetIsCopiedRenamedAndTagged() throws Exception
  {
    // Asset localPaths are looked up under shared/templates in the user home.
    Path bog = home.resolve("user/shared/templates/pump.bog");
    Files.createDirectories(bog.getParent());
    Files.writeString(bog, BOG.replace('\'', '"'));
    // The bog's component Pump is placed under /Logic as P1 with its child speed. It is tagged in
    // the n2x namespace with the asset's id and local path.
    importString("{'n2xVersion':'1.7.0','station':{'name':'t'},'nodes':[{'kind':'asset','name':'P1','parent':'slot:/Logic','id':'p1',"
      + "'localPath':'pump.bog','internalRootName':'Pump'}]}", new BImportOptions());
    BComponent p1 = at("P1");
    assertTrue(p1.get("speed") instanceof BNumericWritable);
    assertEquals("p1", p1.tags().get(Id.newId("n2x:assetId")).get().toString());
    assertEquals("pump.bog", p1.tags().get(Id.newId("n2x:assetLocalPath")).get().toString());
  }

  @Test
  void aBogThatCannotBeCopiedFailsTheImport() throws Exception
  {
    Path bog = home.resolve("user/shared/templates/broken.bog");
    Files.createDirectories(bog.getParent());
    // The text is not a bog, so the copy fails; the exception reaches the caller and no P1 is left
    // under Logic.
    Files.writeString(bog, "no bog");
    assertThrows(Exception.class, () -> importString("{'n2xVersion':'1.7.0','station':{'name':'t'},'nodes':[{'kind':'asset','name':'P1',"
      + "'parent':'slot:/Logic','id':'p1','localPath':'broken.bog'}]}", new BImportOptions()));
    assertNull(logic.get("P1"));
  }

  @Test
  void templateAssetIsDeployedPlacedAndConfigured() throws Exception
  {
    Path ntpl = home.resolve("user/shared/templates/pump.ntpl");
    Files.createDirectories(ntpl.getParent());
    // An .ntpl here is a zip holding the bog as file.bog. Closing the stream at the end of the try
    // block finishes the archive before the import reads it.
    try (ZipOutputStream zip = new ZipOutputStream(Files.newOutputStream(ntpl)))
    {
      zip.putNextEntry(new ZipEntry("file.bog"));
      zip.write(BOG.replace('\'', '"').getBytes(StandardCharsets.UTF_8));
    }
    // The props entry sets the template config's setpoint to 42, and the binding carries it into
    // speed's fallback.
    importString("{'n2xVersion':'1.7.0','station':{'name':'t'},'nodes':[{'kind':'asset','name':'P2','parent':'slot:/Logic','id':'p2',"
      + "'localPath':'pump.ntpl','placement':{'x':7,'y':9,'width':10},"
      + "'props':[{'kind':'simple','id':'setpoint','type':'baja:StatusNumeric','value':'42'}]}]}", new BImportOptions());
    BComponent p2 = at("P2");
    // Placement 7, 9, 10 becomes the annotation's text "7,9,10".
    assertEquals("7,9,10", p2.get("wsAnnotation").toString());
    assertEquals(42.0, ((BNumericWritable)p2.get("speed")).getFallback().getValue());
  }
}
