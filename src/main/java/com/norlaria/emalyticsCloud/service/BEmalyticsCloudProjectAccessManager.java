package com.norlaria.emalyticsCloud.service;

import com.tridium.json.JSONArray;
import com.tridium.json.JSONObject;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.AccessController;
import java.security.PrivilegedAction;


import javax.baja.nre.annotations.Facet;
import javax.baja.nre.annotations.NiagaraAction;
import javax.baja.nre.annotations.NiagaraActions;
import javax.baja.nre.annotations.NiagaraProperties;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.security.BPassword;
import javax.baja.status.BStatus;
import javax.baja.sys.Action;
import javax.baja.sys.BBoolean;
import javax.baja.sys.BComponent;
import javax.baja.sys.BFacets;
import javax.baja.sys.BRelTime;
import javax.baja.sys.Clock;
import javax.baja.sys.Context;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.net.ssl.HttpsURLConnection;

/**
 * Obtains the Token, Connects to Emalytics Cloud, fetch project details and instantiates project
 * accordingly.
 */

@NiagaraType
@NiagaraProperties({
  @NiagaraProperty(name = "username", type = "String", defaultValue = ""),
  @NiagaraProperty(name = "password", type = "BPassword", defaultValue = "BPassword.make(\"\")"),
  @NiagaraProperty(
      name = "status",
      type = "BStatus",
      defaultValue = "BStatus.make(0)",
      flags = 3),
  @NiagaraProperty(
      name = "faultCause",
      type = "String",
      defaultValue = "",
      flags = 3,
      facets = {@Facet(name = "BFacets.MULTI_LINE", value = "BBoolean.TRUE")}),
  @NiagaraProperty(
      name = "authURL",
      type = "String",
      defaultValue = "https://auth.analytics.example/auth/realms/main/protocol/openid-connect/token",
      flags = 4),
  @NiagaraProperty(
      name = "URL",
      type = "String",
      defaultValue = "https://api.analytics.example/v2",
      flags = 4),
  @NiagaraProperty(
      name = "accessToken",
      type = "String",
      defaultValue = "",
      flags = 71),
  @NiagaraProperty(
      name = "token",
      type = "String",
      defaultValue = "",
      flags = 5)
})
@NiagaraActions({
  @NiagaraAction(name = "syncProjects"),
  @NiagaraAction(name = "tokenExpired", flags = 4)
})
public class BEmalyticsCloudProjectAccessManager extends BComponent {

  /*+ ------------ BEGIN BAJA AUTO GENERATED CODE ------------ +*/

  ////////////////////////////////////////////////////////////////
  // Property "username"
  ////////////////////////////////////////////////////////////////

  /**
   * Slot for the {@code username} property.
   *
   * @see
   *     com.norlaria.emalyticsCloud.service.BEmalyticsCloudProjectAccessManager#getUsername
   * @see
   *     com.norlaria.emalyticsCloud.service.BEmalyticsCloudProjectAccessManager#setUsername
   */
  public static final Property username = newProperty(0, "", null);

  public String getUsername() {
    return getString(username);
  }

  public void setUsername(String v) {
    setString(username, v, null);
  }

  ////////////////////////////////////////////////////////////////
  // Property "password"
  ////////////////////////////////////////////////////////////////

  /**
   * Slot for the {@code password} property.
   *
   * @see
   *     com.norlaria.emalyticsCloud.service.BEmalyticsCloudProjectAccessManager#getPassword
   * @see
   *     com.norlaria.emalyticsCloud.service.BEmalyticsCloudProjectAccessManager#setPassword
   */
  public static final Property password = newProperty(0, BPassword.make(""), null);

  public BPassword getPassword() {
    return (BPassword) get(password);
  }

  public void setPassword(BPassword v) {
    set(password, v, null);
  }

  ////////////////////////////////////////////////////////////////
  // Property "status"
  ////////////////////////////////////////////////////////////////

  /**
   * Slot for the {@code status} property.
   *
   * @see
   *     com.norlaria.emalyticsCloud.service.BEmalyticsCloudProjectAccessManager#getStatus
   * @see
   *     com.norlaria.emalyticsCloud.service.BEmalyticsCloudProjectAccessManager#setStatus
   */
  public static final Property status = newProperty(3, BStatus.make(0), null);

  public BStatus getStatus() {
    return (BStatus) get(status);
  }

  public void setStatus(BStatus v) {
    set(status, v, null);
  }

  ////////////////////////////////////////////////////////////////
  // Property "faultCause"
  ////////////////////////////////////////////////////////////////

  /**
   * Slot for the {@code faultCause} property.
   *
   * @see
   *     com.norlaria.emalyticsCloud.service.BEmalyticsCloudProjectAccessManager#getFaultCause
   * @see
   *     com.norlaria.emalyticsCloud.service.BEmalyticsCloudProjectAccessManager#setFaultCause
   */
  public static final Property faultCause =
      newProperty(3, "", BFacets.make(BFacets.MULTI_LINE, BBoolean.TRUE));

  public String getFaultCause() {
    return getString(faultCause);
  }

  public void setFaultCause(String v) {
    setString(faultCause, v, null);
  }

  ////////////////////////////////////////////////////////////////
  // Property "authURL"
  ////////////////////////////////////////////////////////////////

  /**
   * Slot for the {@code authURL} property.
   *
   * @see
   *     com.norlaria.emalyticsCloud.service.BEmalyticsCloudProjectAccessManager#getAuthURL
   * @see
   *     com.norlaria.emalyticsCloud.service.BEmalyticsCloudProjectAccessManager#setAuthURL
   */
  public static final Property authURL =
      newProperty(
          4,
          "https://auth.analytics.example/auth/realms/main/protocol/openid-connect/token",
          null);

  public String getAuthURL() {
    return getString(authURL);
  }

  public void setAuthURL(String v) {
    setString(authURL, v, null);
  }

  ////////////////////////////////////////////////////////////////
  // Property "URL"
  ////////////////////////////////////////////////////////////////

  /**
   * Slot for the {@code URL} property.
   *
   * @see
   *     com.norlaria.emalyticsCloud.service.BEmalyticsCloudProjectAccessManager#getURL
   * @see
   *     com.norlaria.emalyticsCloud.service.BEmalyticsCloudProjectAccessManager#setURL
   */
  public static final Property URL =
      newProperty(4, "https://api.analytics.example/v2", null);

  public String getURL() {
    return getString(URL);
  }

  public void setURL(String v) {
    setString(URL, v, null);
  }

  ////////////////////////////////////////////////////////////////
  // Property "accessToken"
  ////////////////////////////////////////////////////////////////

  /**
   * Slot for the {@code accessToken} property.
   *
   * @see
   *     com.norlaria.emalyticsCloud.service.BEmalyticsCloudProjectAccessManager#getAccessToken
   * @see
   *     com.norlaria.emalyticsCloud.service.BEmalyticsCloudProjectAccessManager#setAccessToken
   */
  public static final Property accessToken =
      newProperty(71, "", null);

  public String getAccessToken() {
    return getString(accessToken);
  }

  public void setAccessToken(String v) {
    setString(accessToken, v, null);
  }

  ////////////////////////////////////////////////////////////////
  // Property "token"
  ////////////////////////////////////////////////////////////////

  /**
   * Slot for the {@code token} property.
   *
   * @see
   *     com.norlaria.emalyticsCloud.service.BEmalyticsCloudProjectAccessManager#getToken
   * @see
   *     com.norlaria.emalyticsCloud.service.BEmalyticsCloudProjectAccessManager#setToken
   */
  public static final Property token = newProperty(5, "", null);

  public String getToken() {
    return getString(token);
  }

  public void setToken(String v) {
    setString(token, v, null);
  }

  ////////////////////////////////////////////////////////////////
  // Action "syncProjects"
  ////////////////////////////////////////////////////////////////

  /**
   * Slot for the {@code syncProjects} action.
   *
   * @see
   *     com.norlaria.emalyticsCloud.service.BEmalyticsCloudProjectAccessManager#syncProjects()
   */
  public static final Action syncProjects = newAction(0, null);

  public void syncProjects() {
    invoke(syncProjects, null, null);
  }

  ////////////////////////////////////////////////////////////////
  // Action "tokenExpired"
  ////////////////////////////////////////////////////////////////

  /**
   * Slot for the {@code tokenExpired} action.
   *
   * @see
   *     com.norlaria.emalyticsCloud.service.BEmalyticsCloudProjectAccessManager#tokenExpired()
   */
  public static final Action tokenExpired = newAction(4, null);

  public void tokenExpired() {
    invoke(tokenExpired, null, null);
  }

  ////////////////////////////////////////////////////////////////
  // Type
  ////////////////////////////////////////////////////////////////

  @Override
  public Type getType() {
    return TYPE;
  }

  public static final Type TYPE = Sys.loadType(BEmalyticsCloudProjectAccessManager.class);
  /*+ ------------ END BAJA AUTO GENERATED CODE -------------- +*/

  private BRelTime timeSpan = BRelTime.make(60 * 60 * 1000);

  /**
   * This callback method is being invoked as soon as any property on this configuration object is
   * changed. When the access token is set, a job is scheduled to reset it once it expires.
   */
  @Override
  public void changed(Property property, Context cx) {
    // Schedule a job to reset the access token once it expires
    if (property == accessToken && !getAccessToken().isEmpty()) {
      // Runs tokenExpired once timeSpan has passed, and that action empties the token again.
      // timeSpan is one hour (60 * 60 * 1000 = 3,600,000 ms) until connect replaces it with the
      // server's expires_in. Setting the token to empty schedules nothing.
      Clock.schedule(this, timeSpan, tokenExpired, null);
    }
  }

  /** Connect to the EmalyticsCloud Server and fetch Projects */
  public synchronized void doSyncProjects() {
    try {
      // A token is requested only while none is cached. After tokenExpired has emptied it, the
      // next sync authenticates again before fetching projects.
      if (getAccessToken().isEmpty()) {
        connect();
      }
      getProjects();
    } catch (Exception e) {
      setStatus(BStatus.fault);
      // update ux indicator
      setFaultCause(e.getLocalizedMessage());
    }
  }

  /**
   * Connect to the EmalyticsCloud server and Initiate an authentication. Set the status of the
   * controller based on the status of the communication.
   */
  public synchronized void connect() throws Exception {
    // Create URL object from the setting in the Manager
    URL url;
    HttpsURLConnection conn = null;
    url = new URL(getAuthURL());
    // Open the connection object
    conn = (HttpsURLConnection) url.openConnection();
    // Setup the request type and parameters
    conn.setRequestMethod("POST");
    // The token endpoint is sent a form-encoded body, so the parameters below are joined with &
    // and written as the request body.
    conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
    conn.setDoOutput(true);
    StringBuilder urlParameters = new StringBuilder();
    // Username and password are URL-encoded in UTF-8 so that characters such as & or = in them
    // cannot split the form fields. For example, a&b is sent as a%26b.
    urlParameters
        .append("grant_type=password")
        .append("&client_id=YOUR_CLIENT_ID")
        .append("&username=")
        .append(URLEncoder.encode(getUsername(), StandardCharsets.UTF_8.name()))
        .append("&password=")
        .append(URLEncoder.encode(getPasswordToken(), StandardCharsets.UTF_8.name()))
        .append("&scope=openid");
    // Make the request
    try (OutputStreamWriter wr = new OutputStreamWriter(conn.getOutputStream())) {
      // Closing the writer finishes the request body before the response is read. After encoding
      // the body is plain ASCII, so the writer's default charset does not alter it.
      wr.write(urlParameters.toString());
    }
    // Read the response
    String response = readResponse(conn);
    // Process the response - Set the access token for future communication
    JSONObject responseObj = new JSONObject(response);
    // If the reply has no access_token, nothing is changed here: the token stays as it was, and
    // status and faultCause keep their previous values.
    if (responseObj.has("access_token")) {
      String accessToken = responseObj.getString("access_token");
      long expires_in = responseObj.getLong("expires_in");
      // Update the configuration
      timeSpan = BRelTime.make(expires_in * 1000);
      setAccessToken(accessToken);
      // communication status - update ux indicators
      setStatus(BStatus.ok);
      // Clears any message left by an earlier failure.
      setFaultCause("");
    }
  }

  /** Retrieve available Projects from EmalyticsCloud */
  public synchronized void getProjects() throws Exception {
    HttpsURLConnection conn = null;
    URL url = new URL(getURL() + "/user/projects");
    conn = (HttpsURLConnection) url.openConnection();
    conn.setRequestMethod("GET");
    conn.setRequestProperty("Content-Type", "application/json");
    // Sends whatever token is cached. An error reply to this request surfaces through
    // readResponse.
    conn.setRequestProperty("Authorization", "Bearer " + getAccessToken());
    String response = readResponse(conn);
    JSONArray projects = new JSONArray(response);
    // An empty list is reported as stale with a message. A non-empty list sets the status ok and
    // clears faultCause once its projects are added.
    if (projects.length() == 0) {
      setFaultCause("No projects found");
      setStatus(BStatus.stale);
    } else {
      // Process the response and prepare the project list - iterate over available projects
      for (int i = 0; i < projects.length(); i++) {
        JSONObject object = projects.getJSONObject(i);
        // Entries without a project object are skipped.
        if (object.has("project")) {
          JSONObject project = object.getJSONObject("project");
          int id = project.getInt("id");
          // The escaped project name is used as the name of the new child slot, with a number
          // appended where a child already has that name; an empty name lets add pick one.
          String name = escapeSpecialCharacters(project.getString("name"));
          // Existing projects are matched by id, not by name. A project renamed in the cloud
          // therefore keeps its old child and is not added a second time.
          final boolean projectExists = hasEmalyticsCloudProject(id);
          if (!projectExists) {
            BEmalyticsCloudProject emalyticsCloudProject = new BEmalyticsCloudProject(id);
            add(name.isEmpty() ? null : name + "?", emalyticsCloudProject);
          }
        }
      }
      setStatus(BStatus.ok);
      setFaultCause("");
    }
  }

  /** Read the response */
  public static String readResponse(HttpsURLConnection conn) throws Exception {
    // Reads the whole body as UTF-8 text. For an HTTP error status getInputStream throws, and
    // doSyncProjects turns that into a fault.
    try (Reader in =
        new BufferedReader(
            new InputStreamReader(conn.getInputStream(), StandardCharsets.UTF_8))) {
      StringBuilder content = new StringBuilder();
      for (int c; (c = in.read()) != -1; ) {
        content.append((char) c);
      }

      return content.toString();
    }
  }

  /**
   * Compare EmalyticsCloud Projects with cached list
   *
   * @param id EmalyticsCloud Project Id
   * @return True or False based on project is available in cached list.
   */
  private boolean hasEmalyticsCloudProject(int id) {
    // Only direct children of type BEmalyticsCloudProject are compared, and only by id. Other
    // children are ignored.
    final BEmalyticsCloudProject[] projects =
        getChildren(BEmalyticsCloudProject.class);
    for (BEmalyticsCloudProject project : projects) {
      if (project.getId() == id) {
        return true;
      }
    }
    return false;
  }

  /**
   * Escapes the special characters of the given string, i.e. replaces every character other than
   * letters, digits and underscore, and a leading digit, by $ + its hex code.
   *
   * @param name Name of the record to be processed
   * @return Cleaned up name string.
   */
  public String escapeSpecialCharacters(String name) {
    StringBuilder escapedName = new StringBuilder();
    for (int i = 0; i < name.length(); i++) {
      char c = name.charAt(i);
      // Only ASCII letters, digits and underscore are kept, digits not in first place. Anything
      // else becomes $ plus its two-digit lower-case hex code, or $u plus four digits above 0xff,
      // so My Project-1 becomes My$20Project$2d1, 2nd becomes $32nd, é $e9 and € $u20ac.
      if (String.valueOf(c).matches(i == 0 ? "[a-zA-Z_]+" : "[a-zA-Z0-9_]+")) {
        escapedName.append(c);
      } else {
        escapedName
            .append("$")
            .append(String.format(c > 0xff ? "u%04x" : "%02x", (int) c));
      }
    }
    return escapedName.toString();
  }

  /**
   * Read the Password as String from the password property
   *
   * @return String password
   */
  private String getPasswordToken() {
    // The password value is read inside doPrivileged, so it runs with this code's own permissions
    // rather than those of the caller.
    return AccessController.doPrivileged((PrivilegedAction<String>) getPassword()::getValue);
  }

  public void doTokenExpired() {
    // Emptying the token makes the next doSyncProjects call connect again. changed() schedules
    // nothing for an empty value.
    setAccessToken("");
  }
}
