/*
 * Builds a small running station before each test: a folder named Plant that holds one numeric
 * writable, AHU1_SP. The cloud components under test are then added into this tree. Commands and
 * control-app messages go in as JSON strings through setters and come back as JSON
 * acknowledgements and values, while metric JSON comes back as line protocol or as tag messages.
 * The project-sync tests install the loopback API's socket factory as the JVM-wide HTTPS default
 * before the access manager logs in and lists projects. The descriptor test checks that export
 * names and cloud tags come from the station name and the slots of an export table.
 */
package com.norlaria.emalyticsCloud;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.norlaria.Await;
import com.norlaria.emalyticsCloud.remote.BEmalyticsCloudComponentDescriptor;
import com.norlaria.emalyticsCloud.remote.BEmalyticsCloudNumericPointDescriptor;
import com.norlaria.emalyticsCloud.service.BEmalyticsCloudProject;
import com.norlaria.emalyticsCloud.service.BEmalyticsCloudProjectAccessManager;
import com.norlaria.emalyticsCloud.service.BEmalyticsCloudService;
import com.norlaria.niagarasparkplugb.export.BSparkplugBExportTable;
import com.tridium.json.JSONArray;
import com.tridium.json.JSONObject;
import com.tridium.nre.util.tuple.Pair;
import servers.AnalyticsCloudApi;

import java.util.List;

import javax.baja.control.BNumericWritable;
import javax.baja.naming.BOrd;
import javax.baja.naming.SlotPath;
import javax.baja.security.BPassword;
import javax.baja.status.BStatus;
import javax.baja.sys.BFacets;
import javax.baja.sys.BRelTime;
import javax.baja.sys.BStation;
import javax.baja.sys.BString;
import javax.baja.tag.Tag;
import javax.baja.units.BUnit;
import javax.baja.util.BFolder;
import javax.baja.util.BServiceContainer;
import javax.net.ssl.HttpsURLConnection;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** The cloud glue's jobs in a station, the project sync against the cloud API stand-in on loopback. */
class CloudTest
{
  private BStation station;
  private BFolder plant;
  private BNumericWritable setpoint;

  @BeforeEach
  void start()
  {
    // The station name demo is the prefix that the descriptor test expects in export names such as
    // demo_AHU1.
    station = new BStation("demo");
    // The Services container has to exist because the sync tests add the cloud service through
    // station.getServices().
    station.add("Services", new BServiceContainer());
    plant = new BFolder();
    station.add("Plant", plant);
    setpoint = new BNumericWritable();
    // The slot path /Plant/AHU1_SP is the one that the command JSON, the metric paths and the
    // descriptor ord all refer to.
    plant.add("AHU1_SP", setpoint);
    // The station starts only after the tree is built, so components that the tests add later join
    // a station that is already running.
    station.startStation();
  }

  @AfterEach
  void stop()
  {
    station.stopStation();
  }

  @Test
  void setpointCommandIsWrittenToThePointFoundByNeqlAndAcknowledged()
  {
    BEmalyticsCloudControls controls = new BEmalyticsCloudControls();
    plant.add("controls", controls);
    // The command sets priority 10 to 21.5, so the assertion reads the point's in10 slot. The
    // assertions follow the setter without waiting, so the write and the acknowledgement are
    // expected to happen within the call.
    controls.setInJson("{\"datapoint\":\"AHU1_SP\",\"priority\":10,\"value\":21.5,\"acknoweldge\":true,\"reference\":\"r1\"}");
    assertEquals(21.5, setpoint.getIn10().getValue());
    assertEquals("written", new JSONObject(controls.getOutAcknowledge()).getString("status"));

    // A datapoint name that matches no point gives an acknowledgement with status failed instead
    // of written.
    controls.setInJson("{\"datapoint\":\"nowhere\",\"priority\":10,\"value\":1,\"acknoweldge\":true,\"reference\":\"r2\"}");
    assertEquals("failed", new JSONObject(controls.getOutAcknowledge()).getString("status"));
  }

  @Test
  void controlsAppSendsAliveTokensAndResetsValuesAfterMissedAlives()
  {
    BEmalyticsCloudControlsApps apps = new BEmalyticsCloudControlsApps();
    apps.setEnabled(true);
    apps.setTokenRefreshRateOffset(BRelTime.make(1000));
    plant.add("apps", apps);
    // The message carries one reset value for AHU1_SP at priority 10, with alive_timeout 2 and
    // max_alive_timeouts 1. Nothing answers the alives, so the test expects a NEWSPT value for
    // that point once the timeouts run out.
    apps.setCtrlMsg("{\"type\":\"UPSRTCTRL\",\"swop_version\":\"0.1\",\"reference\":\"r\",\"controls_app_id\":\"app1\",\"service_id\":\"s1\","
      + "\"reset_values\":[{\"fqdn\":\"AHU1_SP\",\"value\":20,\"priority\":10}],\"alive_timeout\":2,\"max_alive_timeouts\":1}");
    assertEquals("added", new JSONObject(apps.getCtrlAck()).getString("status"));
    // Both conditions are awaited because alive tokens and reset values come from timed work, not
    // from the setter itself.
    Await.until("alive token", () -> apps.getAliveEmalytics().contains("ALIVE"));
    Await.until("reset values", () -> apps.getValues().contains("NEWSPT"));
    assertEquals("AHU1_SP", new JSONObject(apps.getValues()).getString("datapoint"));

    // DELCTRL names the app only by controls_app_id, and the status deleted confirms that the app1
    // added above is gone.
    apps.setCtrlMsg("{\"type\":\"DELCTRL\",\"swop_version\":\"0.1\",\"reference\":\"r\",\"controls_app_id\":\"app1\"}");
    assertEquals("deleted", new JSONObject(apps.getCtrlAck()).getString("status"));
  }

  @Test
  void dataBecomesLineProtocolAndTagsBecomeTagMessages()
  {
    String data = "{\"timestamp\":1700000000123,\"metrics\":[{\"data\":[{\"name\":\"sp\",\"value\":21.5,\"path\":\"slot:/Plant/AHU1_SP\"},"
      + "{\"name\":\"on\",\"value\":true,\"path\":\"slot:/Plant\"}]}]}";
    BEmalyticsCloudData lines = new BEmalyticsCloudData();
    plant.add("data", lines);
    lines.setInJson(data);
    // The timestamp 1700000000123 in milliseconds is multiplied by one million to give
    // 1700000000123000000. The boolean true is written as value=1.0, and each line ends with a
    // space before its newline.
    assertEquals("sp value=21.5 1700000000123000000 \non value=1.0 1700000000123000000 \n", lines.getOutLineProtocol());

    setpoint.tags().set(new Tag("n:area", BString.make("north")));
    // Both the setpoint and its folder carry n:area with different values, so each message shows
    // which component its path resolved to.
    plant.tags().set(new Tag("n:area", BString.make("south")));
    BEmalyticsCloudTags tags = new BEmalyticsCloudTags();
    plant.add("tags", tags);
    // Namespace n is listed twice, and the single tag expected for sp shows that a repeated
    // namespace does not repeat the tag.
    tags.setFilterByNamespaces("n,n");
    tags.setInJson(data);
    tags.add();
    JSONArray messages = new JSONArray(tags.getOutJson());
    assertEquals(2, messages.length());
    JSONArray spTags = messages.getJSONObject(0).getJSONArray("tags");
    assertEquals(1, spTags.length());
    assertEquals("n:area", spTags.getJSONObject(0).getString("key"));
    assertEquals("south", messages.getJSONObject(1).getJSONArray("tags").getJSONObject(0).getString("value"));
  }

  @Test
  void syncProjectsGetsATokenAndTheProjectList() throws Exception
  {
    try (AnalyticsCloudApi api = new AnalyticsCloudApi())
    {
      // This replaces the default for every HttpsURLConnection that the JVM opens afterwards, so
      // the access manager accepts the loopback API's certificate.
      HttpsURLConnection.setDefaultSSLSocketFactory(api.sslContext().getSocketFactory());
      api.addUser("ops", "secret");
      api.addProject(7, "Main Street");
      BEmalyticsCloudService service = new BEmalyticsCloudService();
      station.getServices().add("CloudService", service);
      BEmalyticsCloudProjectAccessManager manager = service.getProjectAccessManager();
      manager.setAuthURL(api.authUrl());
      manager.setURL(api.apiUrl());
      manager.setUsername("ops");
      manager.setPassword(BPassword.make("secret"));
      manager.syncProjects();
      // The project slot name is the escaped project name, so the space in Main Street becomes
      // $20.
      BEmalyticsCloudProject project = (BEmalyticsCloudProject) manager.get("Main$20Street");
      assertEquals(7, project.getId());
      assertTrue(!manager.getAccessToken().isEmpty());

      manager.setPassword(BPassword.make("wrong"));
      // tokenExpired makes the next sync log in again, this time with the wrong password, and the
      // failed login leaves the manager in fault.
      manager.tokenExpired();
      manager.syncProjects();
      assertTrue(manager.getStatus().isFault());
    }
  }

  @Test
  void syncProjectsAddsEveryProjectWhenTwoShareAName() throws Exception
  {
    try (AnalyticsCloudApi api = new AnalyticsCloudApi())
    {
      api.addProject(7, "Main Street");
      api.addProject(8, "Main Street");
      api.addProject(9, "Side Street");
      BEmalyticsCloudProjectAccessManager manager = syncedManager(api);
      // Projects 7 and 8 share the name Main Street, yet all three become children and the status
      // shows no fault.
      assertEquals(3, manager.getChildren(BEmalyticsCloudProject.class).length);
      assertTrue(!manager.getStatus().isFault());
    }
  }

  @Test
  void syncProjectsGivesEachProjectAValidSlotName() throws Exception
  {
    try (AnalyticsCloudApi api = new AnalyticsCloudApi())
    {
      api.addProject(7, "2nd Floor");
      api.addProject(8, "");
      // These three names need changing to become valid slot names: one starts with a digit, one
      // is empty and one holds non-ASCII characters.
      api.addProject(9, "B\u00fcro \u20ac");
      BEmalyticsCloudProject[] projects = syncedManager(api).getChildren(BEmalyticsCloudProject.class);
      assertEquals(3, projects.length);
      for (BEmalyticsCloudProject project : projects) assertTrue(SlotPath.isValidName(project.getName()), project.getName());
      // The display names keep the names as the API gave them, and the index follows the order in
      // which the projects were added.
      assertEquals("2nd Floor", projects[0].getDisplayName(null));
      assertEquals("B\u00fcro \u20ac", projects[2].getDisplayName(null));
    }
  }

  @Test
  void syncProjectsThatFindsProjectsAgainClearsTheStaleStatus() throws Exception
  {
    try (AnalyticsCloudApi api = new AnalyticsCloudApi())
    {
      BEmalyticsCloudProjectAccessManager manager = syncedManager(api);
      // With no projects in the API, the sync leaves the status stale. Once a project exists, the
      // next sync restores ok and empties the fault cause.
      assertEquals(BStatus.stale, manager.getStatus());
      api.addProject(7, "Main Street");
      manager.syncProjects();
      assertEquals(BStatus.ok, manager.getStatus());
      assertEquals("", manager.getFaultCause());
    }
  }

  // A cloud service in the station whose access manager, as user ops, has synced the projects of the API.
  private BEmalyticsCloudProjectAccessManager syncedManager(AnalyticsCloudApi api)
  {
    HttpsURLConnection.setDefaultSSLSocketFactory(api.sslContext().getSocketFactory());
    // The user must exist in the API before syncProjects, since the sync logs in with these
    // credentials.
    api.addUser("ops", "secret");
    BEmalyticsCloudService service = new BEmalyticsCloudService();
    station.getServices().add("CloudService", service);
    BEmalyticsCloudProjectAccessManager manager = service.getProjectAccessManager();
    manager.setAuthURL(api.authUrl());
    manager.setURL(api.apiUrl());
    manager.setUsername("ops");
    manager.setPassword(BPassword.make("secret"));
    manager.syncProjects();
    return manager;
  }

  @Test
  void descriptorsTakeExportNamesFromStationAndComponent()
  {
    // The celsius unit in the point's facets is what shows up as unit=°C among the cloud tags
    // checked below.
    setpoint.setFacets(BFacets.make("units", BUnit.getUnit("celsius")));
    BSparkplugBExportTable table = new BSparkplugBExportTable();
    plant.add("exports", table);
    BEmalyticsCloudComponentDescriptor ahu = new BEmalyticsCloudComponentDescriptor();
    ahu.setAlphanumericId("AHU");
    table.add("AHU1", ahu);
    BEmalyticsCloudNumericPointDescriptor sp = new BEmalyticsCloudNumericPointDescriptor();
    sp.setAlphanumericId("SP_T");
    sp.setOrd(BOrd.make("station:|slot:/Plant/AHU1_SP"));
    ahu.add("SP", sp);
    // Called on the component only, this names the component from the station name plus its table
    // slot (demo_AHU1). It also names the child point by appending the child's slot, SP.
    ahu.autoExportName();
    assertEquals("demo_AHU1", ahu.getExportName());
    assertEquals("demo_AHU1_SP", sp.getExportName());
    // The pair holds the property-set name and the tag list, built from the descriptors' ids and
    // names and from the point's unit, in the order asserted.
    Pair<String, List<Tag>> cloudTags = sp.addAdditionalPropertySet(setpoint);
    assertEquals("emalyticsCloud", cloudTags.getFirst());
    assertEquals("[ec:componentName=demo_AHU1, ec:componentId=AHU, ec:pinId=SP_T, ec:datapointName=demo_AHU1_SP, unit=°C]",
      cloudTags.getSecond().toString());
  }
}
