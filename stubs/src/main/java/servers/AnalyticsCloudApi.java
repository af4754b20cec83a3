// Stand-in for the cloud analytics service that emalyticsCloud talks to (its token endpoint and API): an HTTPS
// server on 127.0.0.1 (JDK HttpsServer, a self-signed key for 127.0.0.1 made with keytool) answering from its
// own state: users, tokens (password grant), projects with their data points (tags) and components in
// project with their pins (named from its pin catalogue). The station trusts it through sslContext(); authUrl() and apiUrl() are what the
// access manager's authURL and URL settings point at.
package servers;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;
import org.json.JSONArray;
import org.json.JSONObject;

public class AnalyticsCloudApi implements AutoCloseable
{
  /** A project: its data points (each a map of tags) and its components, by id. */
  public static class Project
  {
    Project(int id, String name) { this.id = id; this.name = name; }
    public final int id;
    public final String name;
    public final List<Map<String, String>> datapoints = new ArrayList<>();
    public final Map<Integer, JSONObject> components = new LinkedHashMap<>();
  }

  public AnalyticsCloudApi() throws Exception
  {
    File dir = Files.createTempDirectory("cloudapi").toFile();
    File store = new File(dir, "key.p12");
    Process p = new ProcessBuilder(System.getProperty("java.home") + "/bin/keytool", "-genkeypair", "-alias", "api", "-keyalg", "RSA",
      "-dname", "CN=127.0.0.1", "-ext", "san=ip:127.0.0.1", "-validity", "2", "-storetype", "PKCS12", "-keystore", store.getPath(),
      "-storepass", "changeit").redirectErrorStream(true).start();
    p.getInputStream().readAllBytes();
    if (p.waitFor() != 0) throw new IOException("keytool failed");
    KeyStore ks = KeyStore.getInstance("PKCS12");
    try (FileInputStream in = new FileInputStream(store)) { ks.load(in, "changeit".toCharArray()); }
    store.delete();
    dir.delete();
    KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
    kmf.init(ks, "changeit".toCharArray());
    TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
    tmf.init(ks);
    ssl = SSLContext.getInstance("TLS");
    ssl.init(kmf.getKeyManagers(), tmf.getTrustManagers(), null);
    server = HttpsServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
    server.setHttpsConfigurator(new HttpsConfigurator(ssl));
    server.createContext("/auth/token", this::token);
    server.createContext("/v2/", this::api);
    server.start();
  }

  /** A context that trusts this server (for HttpsURLConnection.setDefaultSSLSocketFactory). */
  public SSLContext sslContext() { return ssl; }

  public String authUrl() { return "https://127.0.0.1:" + server.getAddress().getPort() + "/auth/token"; }
  public String apiUrl() { return "https://127.0.0.1:" + server.getAddress().getPort() + "/v2"; }

  public void addUser(String user, String password) { users.put(user, password); }

  /** A pin of the cloud's pin catalogue: its number and alphanumeric id. */
  public void addPinType(long number, String alphanumericId) { pinTypes.put(number, alphanumericId); }

  public synchronized Project addProject(int id, String name)
  {
    Project p = new Project(id, name);
    projects.put(id, p);
    return p;
  }

  /** Adds a component in the project: its id, name, the component catalogue's number and pins. */
  public synchronized void addComponent(int projectId, int id, String name, int componentId, String... pins)
  {
    JSONObject c = new JSONObject().put("id", id).put("nameEN", name).put("nameDE", name).put("abbreviation", name).put("component_id", componentId);
    JSONArray pinArray = new JSONArray();
    for (String pin : pins) pinArray.put(new JSONObject().put("alphanumeric_id", pin));
    projects.get(projectId).components.put(id, c.put("pins", pinArray));
  }

  private void token(HttpExchange ex) throws IOException
  {
    Map<String, String> form = query(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
    String user = form.get("username");
    if (!"password".equals(form.get("grant_type")) || user == null || !form.get("password").equals(users.get(user)))
    {
      reply(ex, 401, new JSONObject().put("error", "invalid_grant").toString());
      return;
    }
    String token = UUID.randomUUID().toString();
    tokens.put(token, user);
    // Tokens never expire here: each stays valid for the server's whole life, although the reply's
    // expires_in tells the client it lasts 3600 seconds, after which a real token endpoint stops
    // accepting it.
    reply(ex, 200, new JSONObject().put("access_token", token).put("expires_in", 3600).toString());
  }

  private synchronized void api(HttpExchange ex) throws IOException
  {
    String auth = ex.getRequestHeaders().getFirst("Authorization");
    // The Bearer prefix is optional in this stub, so a bare token in the Authorization header also
    // passes, whereas a bearer-token API rejects a header that lacks that scheme.
    if (auth == null || !tokens.containsKey(auth.replaceFirst("^Bearer ", "")))
    {
      reply(ex, 401, "{}");
      return;
    }
    String[] path = ex.getRequestURI().getPath().substring("/v2/".length()).split("/");
    Map<String, String> q = query(ex.getRequestURI().getRawQuery());
    String method = ex.getRequestMethod();
    if (path[0].equals("user") && path[1].equals("projects"))
    {
      JSONArray out = new JSONArray();
      for (Project p : projects.values()) out.put(new JSONObject().put("project", new JSONObject().put("id", p.id).put("name", p.name)));
      reply(ex, 200, out.toString());
      return;
    }
    Project p = path.length > 2 ? projects.get(Integer.parseInt(path[1])) : null;
    if (p == null)
    {
      reply(ex, 404, "{}");
      return;
    }
    if (path[2].equals("datapoints"))
    {
      JSONArray out = new JSONArray();
      for (Map<String, String> dp : p.datapoints)
      {
        if (!dp.containsKey(q.get("key"))) continue;
        JSONArray tags = new JSONArray();
        dp.forEach((k, v) -> tags.put(new JSONObject().put("key", k).put("value", v)));
        out.put(new JSONObject().put("tags", tags));
      }
      reply(ex, 200, out.toString());
    }
    else if (path[2].equals("componentsInProject"))
    {
      List<JSONObject> all = new ArrayList<>(p.components.values());
      int page = Integer.parseInt(q.getOrDefault("page", "1")), per = Integer.parseInt(q.getOrDefault("per_page", "100"));
      JSONArray items = new JSONArray();
      for (int i = (page - 1) * per; i < Math.min(all.size(), page * per); i++) items.put(all.get(i));
      int pages = Math.max(1, (all.size() + per - 1) / per);
      reply(ex, 200, new JSONObject().put("items", items).put("meta", new JSONObject().put("current_page", page).put("total_pages", pages)).toString());
    }
    else if (path[2].equals("componentInProject") && path.length > 3 && path[3].equals("pin") && method.equals("POST"))
    {
      JSONObject c = p.components.get(Integer.parseInt(q.get("componentinproject_id")));
      long pin = Long.parseLong(q.get("pin_id"));
      if (c != null) c.getJSONArray("pins").put(new JSONObject().put("alphanumeric_id", pinTypes.getOrDefault(pin, "" + pin)).put("dataPointID", q.get("dataPointID")));
      reply(ex, 200, new JSONObject().put("success", c != null).toString());
    }
    else if (path[2].equals("componentInProject") && path.length > 3)
    {
      int id = Integer.parseInt(path[3]);
      if (method.equals("DELETE")) reply(ex, 200, new JSONObject().put("success", p.components.remove(id) != null).toString());
      else reply(ex, p.components.containsKey(id) ? 200 : 404, p.components.getOrDefault(id, new JSONObject()).toString());
    }
    else if (path[2].equals("componentInProject") && method.equals("POST"))
    {
      JSONObject body = new JSONObject(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
      int id = p.components.keySet().stream().mapToInt(Integer::intValue).max().orElse(0) + 1;
      addComponent(p.id, id, body.getString("nameEN"), Integer.parseInt(q.get("component_id")));
      reply(ex, 200, new JSONObject().put("success", true).put("resource", new JSONObject().put("id", id)).toString());
    }
    else reply(ex, 404, "{}");
  }

  private static Map<String, String> query(String s)
  {
    Map<String, String> out = new HashMap<>();
    if (s == null || s.isEmpty()) return out;
    for (String kv : s.split("&"))
    {
      int eq = kv.indexOf('=');
      if (eq > 0) out.put(URLDecoder.decode(kv.substring(0, eq), StandardCharsets.UTF_8), URLDecoder.decode(kv.substring(eq + 1), StandardCharsets.UTF_8));
    }
    return out;
  }

  private static void reply(HttpExchange ex, int code, String body) throws IOException
  {
    byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
    ex.getResponseHeaders().set("Content-Type", "application/json");
    ex.sendResponseHeaders(code, bytes.length);
    try (OutputStream out = ex.getResponseBody()) { out.write(bytes); }
  }

  @Override
  public void close() { server.stop(0); }

  private final HttpsServer server;
  private final SSLContext ssl;
  private final Map<String, String> users = new HashMap<>();
  private final Map<String, String> tokens = new HashMap<>();
  private final Map<Integer, Project> projects = new LinkedHashMap<>();
  private final Map<Long, String> pinTypes = new HashMap<>();
}
