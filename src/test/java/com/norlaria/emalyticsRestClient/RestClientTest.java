/*
 * Builds a fresh station before each test, with one REST network and one device aimed at a
 * UserEndpoint on loopback. Tests then add points whose proxy extensions map to endpoint paths.
 * Each test scripts the endpoint's replies through endpoint.answer, drives the extension or device
 * directly (doPoll, doPing, write), and checks the requests the endpoint recorded together with
 * read values and fault causes. Separate servers cover TLS with a client certificate and a raw
 * socket that holds a kept connection. Auth components added under the device change the headers,
 * query or token calls of every later request.
 */
package com.norlaRia.emalyticsRestClient;

import static com.norlaRia.emalyticsRestClient.UserEndpoint.entry;
import static com.norlaRia.emalyticsRestClient.UserEndpoint.waitFor;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.KeyStore;
import java.util.Base64;
import java.util.Map;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import com.norlaRia.emalyticsRestClient.UserEndpoint.Reply;
import com.norlaRia.emalyticsRestClient.auth.BEmalyticsRestClientBasicAuth;
import com.norlaRia.emalyticsRestClient.auth.BEmalyticsRestClientGenericTokenAuth;
import com.norlaRia.emalyticsRestClient.auth.BEmalyticsRestClientOAuth2Password;
import com.norlaRia.emalyticsRestClient.auth.BEmalyticsRestClientStaticAuth;
import com.norlaRia.emalyticsRestClient.message.BEmalyticsRestClientRequest;
import com.norlaRia.emalyticsRestClient.point.BEmalyticsRestClientProxyExt;
import com.norlaRia.emalyticsWebSocketClient.enums.BEmalyticsHttpHeaderEnum;
import com.norlaRia.emalyticsWebSocketClient.enums.BEmalyticsHttpMethodEnum;
import com.norlaRia.emalyticsWebSocketClient.enums.BEmalyticsRestBodyEnum;

import javax.baja.control.BBooleanPoint;
import javax.baja.control.BControlPoint;
import javax.baja.control.BEnumPoint;
import javax.baja.control.BNumericPoint;
import javax.baja.control.BNumericWritable;
import javax.baja.control.BStringPoint;
import javax.baja.driver.BDriverContainer;
import javax.baja.naming.SlotPath;
import javax.baja.security.BPassword;
import javax.baja.status.BStatusNumeric;
import javax.baja.sys.BEnumRange;
import javax.baja.sys.BFacets;
import javax.baja.sys.BStation;
import javax.baja.sys.BString;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** The REST client's jobs, run behind the refused licence check against a user's endpoint on loopback. */
class RestClientTest
{
  /**
   * stop closes the station before the endpoint, so no poll is still running when the server goes
   * away.
   */
  private UserEndpoint endpoint;
  private BStation station;
  private BEmalyticsRestClientNetwork network;
  private BEmalyticsRestClientDevice device;

  @BeforeEach
  void start() throws Exception
  {
    endpoint = new UserEndpoint();
    station = new BStation("test");
    BDriverContainer drivers = new BDriverContainer();
    station.add("Drivers", drivers);
    network = new BEmalyticsRestClientNetwork();
    drivers.add("rest", network);
    device = new BEmalyticsRestClientDevice();
    device.setUrl(endpoint.url());
    network.add("dev", device);
    station.startStation();
  }

  @AfterEach
  void stop()
  {
    station.stopStation();
    endpoint.close();
  }

  /**
   * Binds a proxy extension to an endpoint path and adds the point under the device's points. It
   * returns the extension so the test can poll or write through it.
   */
  private BEmalyticsRestClientProxyExt point(String name, BControlPoint point, String apiEndpoint)
  {
    BEmalyticsRestClientProxyExt ext = new BEmalyticsRestClientProxyExt();
    ext.setApiEndpoint(apiEndpoint);
    point.setProxyExt(ext);
    device.getPoints().add(name, point);
    return ext;
  }



  @Test
  void networkStartsPlainAndTlsCommsAndTheTlsOneSendsTheClientCertificateOfTheAlias() throws Exception
  {
    // The network is in fault, yet the direct calls in these tests still reach the server.
    assertEquals("{fault}", network.getStatus().toString(), "the licence is refused");
    network.setKeepConnectionOpen(true);
    // The kept-connection setting is expected to show on both hcomm() and hcomms().
    assertTrue(network.hcomm().getKeepConnectionOpen() && network.hcomms().getKeepConnectionOpen());

    // the station's key and trust store: one key pair, its certificate trusted on both ends
    Path store = Files.createTempDirectory("tls").resolve("station.p12");
    // keytool from the running JDK writes a PKCS12 store holding an RSA key pair under alias
    // client for 127.0.0.1. A non-zero exit code fails the test before any TLS is set up.
    Process keytool = new ProcessBuilder(Path.of(System.getProperty("java.home"), "bin", "keytool").toString(), "-genkeypair",
      "-alias", "client", "-keyalg", "RSA", "-dname", "CN=127.0.0.1", "-keystore", store.toString(), "-storepass", "secret").start();
    assertEquals(0, keytool.waitFor());
    KeyStore keys = KeyStore.getInstance("PKCS12");
    try (var in = Files.newInputStream(store)) { keys.load(in, "secret".toCharArray()); }
    KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
    kmf.init(keys, "secret".toCharArray());
    TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
    tmf.init(keys);
    SSLContext serverTls = SSLContext.getInstance("TLS");
    serverTls.init(kmf.getKeyManagers(), tmf.getTrustManagers(), null);
    Map<String, String> jvmStores = Map.of("javax.net.ssl.keyStore", store.toString(), "javax.net.ssl.keyStorePassword", "secret",
      "javax.net.ssl.trustStore", store.toString(), "javax.net.ssl.trustStorePassword", "secret");
    // The client side reads its key and trust store from these JVM properties. The finally block
    // clears them so that later tests run without them.
    jvmStores.forEach(System::setProperty);
    try (UserEndpoint secure = new UserEndpoint(serverTls))
    {
      // The alias matches the one keytool generated, which selects that key pair for the client.
      network.setClientCertificateAlias("client");
      device.setUrl(secure.url());
      BEmalyticsRestClientProxyExt ext = point("secure", new BStringPoint(), "/secure");
      ext.doPoll();
      assertEquals("ok", ext.getReadValue().valueToString(null), ext.getFaultCause());
    }
    finally
    {
      jvmStores.keySet().forEach(System::clearProperty);
    }
  }

  @Test
  void networkStopClosesTheKeptConnectionAndAStartSendsAgain() throws Exception
  {
    network.setKeepConnectionOpen(true);
    BEmalyticsRestClientProxyExt ext = point("kept", new BStringPoint(), "/kept");
    // A raw socket with backlog 1 on a free loopback port lets the test hold the accepted
    // connection and see when the client ends it.
    try (ServerSocket server = new ServerSocket(0, 1, InetAddress.getLoopbackAddress()))
    {
      device.setUrl("http://127.0.0.1:" + server.getLocalPort());
      var accepted = CompletableFuture.supplyAsync(() -> {
        try
        {
          Socket s = server.accept();
          // One read takes the request. The Content-Length of 4 matches the body kept, so the
          // client can finish reading without the server closing.
          s.getInputStream().read(new byte[4096]);
          s.getOutputStream().write("HTTP/1.1 200 OK\r\nContent-Length: 4\r\n\r\nkept".getBytes(StandardCharsets.US_ASCII));
          // The socket is returned unclosed, so only the client can end this connection.
          return s;
        }
        catch (IOException e) { throw new UncheckedIOException(e); }
      });
      ext.doPoll();
      assertEquals("kept", ext.getReadValue().valueToString(null));
      try (Socket kept = accepted.get(3, TimeUnit.SECONDS))
      {
        // The timeout turns a connection left open into a SocketTimeoutException after 3 s instead
        // of a hang.
        kept.setSoTimeout(3000);
        network.stop();
        // read returns -1 only once the peer has closed the stream, which network.stop is expected
        // to do.
        assertEquals(-1, kept.getInputStream().read(), "the kept connection is closed");
      }
    }
    // After the restart, the poll must open a new connection, this time to the usual endpoint.
    network.start();
    device.setUrl(endpoint.url());
    ext.doPoll();
    assertEquals("ok", ext.getReadValue().valueToString(null), ext.getFaultCause());
  }

  @Test
  void pingBareGetTakesAnyAnswerBelow500AndAnEndpointNeedsA2xxBody() throws Exception
  {
    // Without a ping endpoint, any status below 500 counts as up, so 404 keeps the device up and
    // 503 marks it down.
    endpoint.answer = r -> new Reply(404, "");
    device.doPing();
    assertFalse(device.isDown());
    endpoint.answer = r -> new Reply(503, "");
    device.doPing();
    assertTrue(device.isDown());

    device.getPingRequest().setPingEndpoint("/health");
    // With a ping endpoint, a 2xx status with a body is needed: up on /health passes, while an
    // empty 200 marks the device down.
    endpoint.answer = r -> new Reply(200, r.uri().equals("/health") ? "up" : "");
    device.doPing();
    assertFalse(device.isDown());
    endpoint.answer = r -> new Reply(200, "");
    device.doPing();
    assertTrue(device.isDown());
  }

  @Test
  void pollParsesTheBodyByPointKind() throws Exception
  {
    BEnumPoint mode = new BEnumPoint(), level = new BEnumPoint();
    mode.setFacets(BFacets.makeEnum(BEnumRange.make(new String[] { "off", "auto", "on" })));
    level.setFacets(mode.getFacets());
    var exts = new BEmalyticsRestClientProxyExt[] {
      point("text", new BStringPoint(), "/text"), point("flag", new BBooleanPoint(), "/flag"),
      point("temp", new BNumericPoint(), "/temp"), point("mode", mode, "/mode"), point("level", level, "/level") };
    // The reply depends only on the URI, and /level falls through to the default answer of 2.
    endpoint.answer = r -> new Reply(200, switch (r.uri()) {
      case "/text" -> "hello world"; case "/flag" -> "true"; case "/temp" -> " 21.5\n"; case "/mode" -> "auto"; default -> "2"; });
    for (var ext : exts) ext.doPoll();
    assertEquals("hello world", exts[0].getReadValue().valueToString(null));
    assertEquals("true", exts[1].getReadValue().valueToString(null));
    // The body ' 21.5\n' is trimmed before it is parsed as a number.
    assertEquals(21.5, ((BStatusNumeric)exts[2].getReadValue()).getValue());
    // In the range off, auto, on, the tag auto gives ordinal 1, while the body 2 is taken as the
    // ordinal itself.
    assertEquals(1, ((javax.baja.status.BStatusEnum)exts[3].getReadValue()).getValue().getOrdinal());
    assertEquals(2, ((javax.baja.status.BStatusEnum)exts[4].getReadValue()).getValue().getOrdinal());

    endpoint.answer = r -> new Reply(500, "broken\n");
    exts[2].doPoll();
    // The fault cause joins the status code, the reason and the body, with the body's trailing
    // newline dropped.
    assertEquals("500 Internal Server Error : broken", exts[2].getFaultCause());
    // After the error, the read value is cleared to 0.0 instead of keeping 21.5.
    assertEquals(0.0, ((BStatusNumeric)exts[2].getReadValue()).getValue(), "clearOutOnError");
  }

  @Test
  void writeSendsTheWriteValueInBodyAndQuery() throws Exception
  {
    BNumericWritable setpoint = new BNumericWritable();
    BEmalyticsRestClientProxyExt ext = point("setpoint", setpoint, "/sp/%room%");
    entry(ext.getPathParameters(), "addParameter", "room", BString.make("r1"));
    BEmalyticsRestClientRequest request = ext.getHttpRequest();
    request.setHttpMethod(BEmalyticsHttpMethodEnum.put);
    request.setBody("{\"value\":%writeValue%}");
    entry(request.getQueryParameters(), "addParameter", "v", BString.make("%writeValue%"));
    setpoint.setIn10(new BStatusNumeric(21.5));
    // write returns at once and the call reaches the endpoint later, so the test waits until one
    // request has been recorded.
    assertTrue(ext.write(null));
    waitFor(() -> endpoint.requests.size() == 1);
    // 21.5 from in10 replaces %writeValue% in both the query v and the JSON body, and r1 replaces
    // %room% in the path.
    assertEquals("PUT /sp/r1?v=21.5 {\"value\":21.5}", endpoint.last().method() + " " + endpoint.last().uri() + " " + endpoint.last().body());
  }

  @Test
  void formDataBodyPutsEachPartOnItsOwnLineAfterTheBoundary() throws Exception
  {
    BEmalyticsRestClientProxyExt ext = point("form", new BStringPoint(), "/form");
    ext.getHttpRequest().setHttpMethod(BEmalyticsHttpMethodEnum.post);
    ext.getHttpRequest().setBodyType(BEmalyticsRestBodyEnum.form_data);
    // Each line is name, type and value, so this body gives two text parts: a with 1 and b with 2.
    ext.getHttpRequest().setBody("a,text,1\nb,text,2");
    ext.doPoll();
    String type = endpoint.last().header("Content-Type");
    // The boundary follows boundary= in the Content-Type, which is nine characters. Splitting on
    // -- plus the boundary gives four pieces: the text before the first boundary, part a, part b,
    // and the closing tail.
    String[] parts = endpoint.last().body().split("--" + type.substring(type.indexOf("boundary=") + 9));
    assertEquals(4, parts.length);
    assertTrue(parts[1].startsWith("\r\nContent-Disposition: form-data; name=\"a\""), parts[1]);
    assertTrue(parts[2].startsWith("\r\nContent-Disposition: form-data; name=\"b\""), parts[2]);
  }

  @Test
  void formDataFilePartSendsTheFileBytesUnchangedAlsoWithAStaticAuthPart() throws Exception
  {
    byte[] pic = { (byte)0x89, 'P', 'N', 'G', (byte)0xFF, 0, (byte)0xC3, 'A' };
    // The file goes under the station home, taken from niagara.station.home or else
    // target/station, which the file:^ ord below resolves to.
    Path file = Path.of(System.getProperty("niagara.station.home", "target/station"), "pic.png");
    Files.createDirectories(file.getParent());
    Files.write(file, pic);
    BEmalyticsRestClientStaticAuth auth = new BEmalyticsRestClientStaticAuth();
    device.add("static", auth);
    auth.getAuthorization().setBodyType(BEmalyticsRestBodyEnum.form_data);
    // The static auth adds its own form part, key, with non-ASCII text to the same request as the
    // file part.
    auth.getAuthorization().setBody("key,text,Grüße");
    auth.setEnabled(true);
    BEmalyticsRestClientProxyExt ext = point("form", new BStringPoint(), "/form");
    ext.getHttpRequest().setHttpMethod(BEmalyticsHttpMethodEnum.post);
    ext.getHttpRequest().setBodyType(BEmalyticsRestBodyEnum.form_data);
    ext.getHttpRequest().setBody("pic,file,file:^pic.png");
    ext.doPoll();
    // The raw bytes are read as ISO-8859-1, which maps each byte to one character, so the file
    // content can be compared byte for byte.
    String sent = new String(endpoint.last().data(), StandardCharsets.ISO_8859_1);
    assertTrue(sent.contains("\r\n\r\n" + new String(pic, StandardCharsets.ISO_8859_1) + "\r\n--"), sent);
    assertTrue(endpoint.last().body().contains("\r\n\r\nGrüße\r\n--"), endpoint.last().body());
  }

  @Test
  void urlencodedBodyEncodesKeysAndValues() throws Exception
  {
    BEmalyticsRestClientProxyExt ext = point("form", new BStringPoint(), "/form");
    ext.getHttpRequest().setHttpMethod(BEmalyticsHttpMethodEnum.post);
    ext.getHttpRequest().setBodyType(BEmalyticsRestBodyEnum.x_www_form_urlencoded);
    ext.getHttpRequest().setBody("dish,fish & chips\nnote,50% off");
    ext.doPoll();
    // A space becomes +, & becomes %26 and % becomes %25, and the pairs are joined by & as
    // key=value.
    assertEquals("dish=fish+%26+chips&note=50%25+off", endpoint.last().body());
  }

  @Test
  void sendRestCallIsStoppedByTheRefusedLicenceAndBeyondItSendsTheCall() throws Exception
  {
    BEmalyticsRestClientProxyExt ext = point("call", new BStringPoint(), "/call");
    ext.sendRestCall();
    // The sleep gives any call sent in the background time to arrive before the test checks that
    // nothing was recorded.
    Thread.sleep(100);
    assertTrue(endpoint.requests.isEmpty());
    // createAndSendRestCall sends the call before it returns, so the assertions follow without
    // waiting.
    ext.createAndSendRestCall();
    assertEquals("/call", endpoint.last().uri());
    assertEquals("ok", ext.getReadValue().valueToString(null));
  }

  @Test
  void theFirstEnabledAuthIsUsedAndBasicAuthSendsCredentials() throws Exception
  {
    BEmalyticsRestClientBasicAuth off = new BEmalyticsRestClientBasicAuth();
    BEmalyticsRestClientBasicAuth basic = new BEmalyticsRestClientBasicAuth();
    // off is added first but never enabled, so getAuthorization returns the enabled basic instead.
    device.add("off", off);
    device.add("basic", basic);
    basic.setUsername("anna");
    basic.setPassword(BPassword.make("pw"));
    basic.setEnabled(true);
    assertSame(basic, device.getAuthorization());
    point("p", new BStringPoint(), "/p").doPoll();
    // The header is Basic followed by the Base64 of username, colon and password in UTF-8.
    assertEquals("Basic " + Base64.getEncoder().encodeToString("anna:pw".getBytes(StandardCharsets.UTF_8)), endpoint.last().header("Authorization"));
    basic.setEnabled(false);
    assertEquals(null, device.getAuthorization());
  }

  @Test
  void staticAuthPutsPasswordsIntoHeadersAndQuery() throws Exception
  {
    BEmalyticsRestClientStaticAuth auth = new BEmalyticsRestClientStaticAuth();
    device.add("static", auth);
    // The password key is added empty and then set. Its %key% placeholder is filled into both a
    // header and a query parameter.
    entry(auth.getPasswords(), "addPassword", "key", null);
    auth.getPasswords().set("key", BPassword.make("s3cret"));
    entry(auth.getAuthorization().getHeaders(), "addHeader", "X-Api-Key", BString.make("%key%"));
    entry(auth.getAuthorization().getQueryParameters(), "addParameter", "sig", BString.make("k%key%"));
    auth.setEnabled(true);
    point("p", new BStringPoint(), "/p").doPoll();
    assertEquals("s3cret", endpoint.last().header("X-Api-Key"));
    // The query value k%key% becomes k followed by the stored password.
    assertEquals("/p?sig=ks3cret", endpoint.last().uri());
  }

  @Test
  void oauth2GetsATokenByPasswordAndAfterA401RefreshesItAndRetriesOnce() throws Exception
  {
    BEmalyticsRestClientOAuth2Password auth = new BEmalyticsRestClientOAuth2Password();
    device.add("oauth", auth);
    auth.setAuthUrl(endpoint.url() + "/token");
    auth.setUsername("anna");
    auth.setPassword(BPassword.make("pw"));
    auth.setClientId("station");
    auth.setEnabled(true);
    int[] tokens = { 0 };
    // tokens counts the token calls, so the first token answer hands out t1 with refresh token r1.
    // Data calls answer 42 when sent with an accepted bearer token and 401 otherwise.
    endpoint.answer = r -> r.uri().equals("/token")
      ? new Reply(200, "{\"access_token\":\"t" + ++tokens[0] + "\",\"refresh_token\":\"r" + tokens[0] + "\",\"expires_in\":3600}")
      : new Reply("Bearer t1".equals(r.header("Authorization")) && tokens[0] == 1 ? 200 : "Bearer t2".equals(r.header("Authorization")) ? 200 : 401, "42");
    BEmalyticsRestClientProxyExt ext = point("p", new BNumericPoint(), "/p");
    ext.doPoll();
    // The first recorded request is the password grant, carrying the username, password and client
    // id as form fields.
    assertTrue(endpoint.requests.get(0).body().startsWith("grant_type=password&username=anna&password=pw&client_id=station"), endpoint.requests.get(0).body());
    assertEquals("Bearer t1", endpoint.last().header("Authorization"));

    tokens[0] = 1; // the server now refuses t1
    endpoint.answer = r -> r.uri().equals("/token")
      ? new Reply(200, "{\"access_token\":\"t2\"}")
      : new Reply("Bearer t2".equals(r.header("Authorization")) ? 200 : 401, "43");
    // The list is cleared so that the count below covers only this poll.
    endpoint.requests.clear();
    ext.doPoll();
    // The 401 on t1 is expected to cause one refresh with r1 and then a single retry with t2,
    // which reads 43.
    assertEquals(3, endpoint.requests.size(), "call, token refresh, one retry");
    assertTrue(endpoint.requests.get(1).body().startsWith("grant_type=refresh_token&refresh_token=r1"), endpoint.requests.get(1).body());
    assertEquals(43.0, ((BStatusNumeric)ext.getReadValue()).getValue());
  }

  @Test
  void genericTokenAuthReadsTheNamedTokenAndPutsItIntoTheAuthorization() throws Exception
  {
    BEmalyticsRestClientGenericTokenAuth auth = new BEmalyticsRestClientGenericTokenAuth();
    device.add("token", auth);
    auth.setAuthUrl(endpoint.url() + "/login");
    auth.setTokenName("jwt");
    auth.getTokenHttpRequest().setHttpMethod(BEmalyticsHttpMethodEnum.post);
    auth.getTokenHttpRequest().setBodyType(BEmalyticsRestBodyEnum.x_www_form_urlencoded);
    // The login body is form-encoded, with %pw% filled from the password named pw added below.
    auth.getTokenHttpRequest().setBody("user,anna\npass,%pw%");
    entry(auth.getPasswords(), "addPassword", "pw", null);
    auth.getPasswords().set("pw", BPassword.make("s3cret"));
    entry(auth.getAuthorization().getHeaders(), "addHeader", "Authorization", BString.make("Token %token%"));
    auth.setEnabled(true);
    // The login answer is JSON whose field named by tokenName, jwt, holds the token abc that fills
    // %token%.
    endpoint.answer = r -> new Reply(200, r.uri().equals("/login") ? "{\"jwt\":\"abc\"}" : "ok");
    auth.getToken();
    assertEquals("user=anna&pass=s3cret", endpoint.last().body());
    point("p", new BStringPoint(), "/p").doPoll();
    assertEquals("Token abc", endpoint.last().header("Authorization"));
  }

  @Test
  void editorsAddAndDeleteHeadersParametersAndPasswords()
  {
    BEmalyticsRestClientRequest request = point("p", new BStringPoint(), "/p").getHttpRequest();
    var headers = request.getHeaders();
    headers.addCommonHeader(BEmalyticsHttpHeaderEnum.Content_Type);
    entry(headers, "addHeader", "X-Id", BString.make("7"));
    // The property's slot name is the escaped header name, while its display name shows
    // Content-Type unescaped.
    assertEquals("Content-Type", headers.getDisplayName(headers.getProperty(SlotPath.escape("Content-Type")), null));
    // The common header is added without a value, so deleting empty headers leaves only X-Id.
    headers.deleteEmptyHeaders();
    assertEquals(1, headers.getDynamicPropertiesArray().length);
    headers.deleteAllHeaders();
    assertEquals(0, headers.getDynamicPropertiesArray().length);

    var params = request.getQueryParameters();
    entry(params, "addParameter", "a", BString.make("1"));
    entry(params, "addParameter", "b", BString.make(""));
    // b has an empty value and is removed, leaving a as the only parameter.
    params.deleteEmptyParameters();
    assertEquals("a", params.getDynamicPropertiesArray()[0].getName());
    params.deleteAllParameters();
    assertEquals(0, params.getDynamicPropertiesArray().length);

    BEmalyticsRestClientStaticAuth auth = new BEmalyticsRestClientStaticAuth();
    device.add("static", auth);
    var passwords = auth.getPasswords();
    entry(passwords, "addPassword", "empty", null);
    entry(passwords, "addPassword", "kept", null);
    passwords.set("kept", BPassword.make("x"));
    // The password empty never got a value and is removed, while kept stays.
    passwords.deleteEmptyPasswords();
    assertEquals(1, passwords.getPasswords().length);
    passwords.deleteAllPasswords();
    assertEquals(0, passwords.getPasswords().length);
  }
}
