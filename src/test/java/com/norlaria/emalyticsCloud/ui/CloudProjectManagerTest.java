/*
 * Checks the cloud project manager view end to end against a local HTTPS cloud API. A station with
 * a cloud service syncs the projects of one user, and the view opens on project Main. The read
 * command fills the view's records with a status and a pending action for each component, select
 * all marks every row, and commit applies those actions to the cloud. The second test closes the
 * API before committing, so the commit fails while the read command stays usable.
 */
package com.norlaria.emalyticsCloud.ui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.norlaria.emalyticsCloud.service.BEmalyticsCloudProject;
import com.norlaria.emalyticsCloud.service.BEmalyticsCloudProjectAccessManager;
import com.norlaria.emalyticsCloud.service.BEmalyticsCloudService;
import servers.AnalyticsCloudApi;

import java.util.Map;

import javax.baja.security.BPassword;
import javax.baja.sys.BStation;
import javax.baja.util.BServiceContainer;
import javax.net.ssl.HttpsURLConnection;

import org.junit.jupiter.api.Test;

/** The cloud project manager opened headless on a project: read, select all, commit. */
class CloudProjectManagerTest
{
  @Test
  void readShowsTheStatusOfEachComponentAndCommitBringsTheCloudUpToDate() throws Exception
  {
    try (AnalyticsCloudApi api = new AnalyticsCloudApi())
    {
      // Sets the process-wide default socket factory to the test server's SSL context, so every
      // later HttpsURLConnection, including the service's own, connects to this server.
      HttpsURLConnection.setDefaultSSLSocketFactory(api.sslContext().getSocketFactory());
      api.addUser("ops", "secret");
      api.addPinType(1, "T_SUP");
      AnalyticsCloudApi.Project cloudProject = api.addProject(7, "Main");
      // This datapoint entry names the edge node, its host and the component list AHU1 and BOI1
      // that the station side expects to see in the cloud.
      cloudProject.datapoints.add(Map.of("edgeNodeId", "station", "hostId", "h1", "components", "AHU1,BOI1"));
      cloudProject.datapoints.add(Map.of("ec:componentName", "AHU1", "ec:pinId", "T_SUP", "ec:datapointName", "dp-1", "ec:componentId", "AHU"));
      // BOI1 already exists in the cloud and OLD is absent from the list above, so the read
      // expects BOI1 up to date and OLD marked for removal.
      api.addComponent(7, 1, "BOI1", 4);
      api.addComponent(7, 2, "OLD", 4);

      BStation station = new BStation("demo");
      BEmalyticsCloudProject project = syncedProject(station, api);

      BEmalyticsCloudProjectManager view = new BEmalyticsCloudProjectManager();
      view.open(project);
      view.cmdRead.invoke();
      // AHU1 is listed but has no cloud component yet, so its action is to create the component
      // and its datapoints.
      assertEquals("AHU1: Out of Date, Create component and datapoints | BOI1: Up to Date, - | OLD: Out of Date, Removing component", rows(view));

      view.cmdSelectAll.invoke();
      // Commit works only on the selected rows, which is why select all has to run first.
      view.cmdCommit.invoke();
      assertEquals("AHU1: Up to Date, - | BOI1: Up to Date, -", rows(view));
      assertFalse(cloudProject.components.containsKey(2));
      // The new AHU1 component goes in under key 3, after the existing keys 1 and 2.
      assertEquals(26, cloudProject.components.get(3).getInt("component_id"));
      assertEquals("dp-1", cloudProject.components.get(3).getJSONArray("pins").getJSONObject(0).getString("dataPointID"));
      station.stopStation();
    }
  }

  @Test
  void aCommitThatFailsLeavesTheViewReadable() throws Exception
  {
    // The station and the view are declared outside the try block so that they outlive the API
    // server, which is closed when the block ends.
    BStation station = new BStation("demo");
    BEmalyticsCloudProjectManager view = new BEmalyticsCloudProjectManager();
    try (AnalyticsCloudApi api = new AnalyticsCloudApi())
    {
      HttpsURLConnection.setDefaultSSLSocketFactory(api.sslContext().getSocketFactory());
      api.addUser("ops", "secret");
      AnalyticsCloudApi.Project cloudProject = api.addProject(7, "Main");
      cloudProject.datapoints.add(Map.of("edgeNodeId", "station", "hostId", "h1", "components", "BOI1"));
      api.addComponent(7, 2, "OLD", 4);

      view.open(syncedProject(station, api));
      view.cmdRead.invoke();
      view.cmdSelectAll.invoke();
    }
    // the cloud is gone before the commit
    assertThrows(Exception.class, view.cmdCommit::invoke);
    // After the failed commit the read command must still be enabled, so the view is not left
    // locked in a busy state.
    assertTrue(view.cmdRead.isEnabled());
    station.stopStation();
  }

  // Starts the station with a cloud service that has synced the projects of user ops; returns project Main.
  private static BEmalyticsCloudProject syncedProject(BStation station, AnalyticsCloudApi api) throws Exception
  {
    // The Services container has to exist before the cloud service is added under it, and the
    // service has to be in place before the station starts.
    station.add("Services", new BServiceContainer());
    BEmalyticsCloudService service = new BEmalyticsCloudService();
    station.getServices().add("CloudService", service);
    station.startStation();
    // The access manager is taken from the started service, then given the server's URLs and
    // credentials before syncProjects fetches the user's projects.
    BEmalyticsCloudProjectAccessManager manager = service.getProjectAccessManager();
    manager.setAuthURL(api.authUrl());
    manager.setURL(api.apiUrl());
    manager.setUsername("ops");
    manager.setPassword(BPassword.make("secret"));
    manager.syncProjects();
    // The cast fails if the synced child named Main is not a cloud project.
    return (BEmalyticsCloudProject) manager.get("Main");
  }

  private static String rows(BEmalyticsCloudProjectManager view)
  {
    StringBuilder sb = new StringBuilder();
    // Rows follow the order of the view's records, and only entries after the first get a " | " in
    // front of them.
    for (var rec : view.recs)
      sb.append(sb.length() == 0 ? "" : " | ").append(rec.getComponentName()).append(": ").append(rec.getStatus()).append(", ").append(rec.getAction());
    return sb.toString();
  }
}
