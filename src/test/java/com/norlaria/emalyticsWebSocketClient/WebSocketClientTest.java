/*
 * Tests the WebSocket client driver in a started station against a loopback UserSocketServer, with
 * UserEndpoint answering token requests. Each test builds a fresh station with Drivers/ws/dev,
 * whose URL points at that server. point() attaches a proxy extension with an API endpoint under
 * the device's points. Tests then add path, query, header and auth entries, call connect, ping or
 * write, and check the recorded handshakes, the frames the server received and the diagnosis
 * counters. Effects that arrive asynchronously are awaited with waitFor. The last test covers the
 * Base64 encode and decode blocks in a Logic folder.
 */
package com.norlaRia.emalyticsWebSocketClient;

import static com.norlaRia.emalyticsRestClient.UserEndpoint.entry;
import static com.norlaRia.emalyticsRestClient.UserEndpoint.waitFor;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Base64;

import com.norlaRia.emalyticsRestClient.UserEndpoint;
import com.norlaRia.emalyticsRestClient.UserEndpoint.Reply;
import com.norlaRia.emalyticsWebSocketClient.auth.BEmalyticsWebSocketClientBasicAuth;
import com.norlaRia.emalyticsWebSocketClient.auth.BEmalyticsWebSocketClientGenericTokenAuth;
import com.norlaRia.emalyticsWebSocketClient.auth.BEmalyticsWebSocketClientOAuth2Password;
import com.norlaRia.emalyticsWebSocketClient.auth.BEmalyticsWebSocketClientStaticAuth;
import com.norlaRia.emalyticsWebSocketClient.enums.BEmalyticsHttpMethodEnum;
import com.norlaRia.emalyticsWebSocketClient.enums.BEmalyticsRestBodyEnum;
import com.norlaRia.emalyticsWebSocketClient.enums.BEmalyticsWebSocketClientStatusEnum;
import com.norlaRia.emalyticsWebSocketClient.point.BEmalyticsWebSocketClientProxyExt;
import com.norlaRia.emalyticsWebSocketClient.utils.BEmalyticsBase64Decode;
import com.norlaRia.emalyticsWebSocketClient.utils.BEmalyticsBase64Encode;

import javax.baja.control.BControlPoint;
import javax.baja.control.BNumericPoint;
import javax.baja.control.BStringPoint;
import javax.baja.control.BStringWritable;
import javax.baja.driver.BDriverContainer;
import javax.baja.naming.BOrd;
import javax.baja.security.BPassword;
import javax.baja.status.BStatusNumeric;
import javax.baja.status.BStatusString;
import javax.baja.sys.BStation;
import javax.baja.sys.BString;
import javax.baja.util.BFolder;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** The WebSocket client's jobs, run behind the refused licence check against a user's endpoints on loopback. */
class WebSocketClientTest
{
  /**
   * Recreated for every test in start() and torn down in stop(), so no state carries over between
   * tests.
   */
  private UserSocketServer server;
  private BStation station;
  private BEmalyticsWebSocketClientNetwork network;
  private BEmalyticsWebSocketClientDevice device;

  @BeforeEach
  void start() throws Exception
  {
    // The server is created first so that its URL can be set on the device before the station
    // starts.
    server = new UserSocketServer();
    station = new BStation("test");
    BDriverContainer drivers = new BDriverContainer();
    station.add("Drivers", drivers);
    network = new BEmalyticsWebSocketClientNetwork();
    drivers.add("ws", network);
    device = new BEmalyticsWebSocketClientDevice();
    device.setUrl(server.url());
    network.add("dev", device);
    // The station starts only after the whole tree is built, so components start with their
    // configuration already in place.
    station.startStation();
  }

  @AfterEach
  void stop()
  {
    // Teardown runs in reverse order: the station and its client connections stop first, then the
    // server.
    station.stopStation();
    server.close();
  }

  /**
   * The extension is set on the point before the point joins the device's points, and it is
   * returned so the test can configure it further.
   */
  private BEmalyticsWebSocketClientProxyExt point(String name, BControlPoint point, String apiEndpoint)
  {
    BEmalyticsWebSocketClientProxyExt ext = new BEmalyticsWebSocketClientProxyExt();
    ext.setApiEndpoint(apiEndpoint);
    point.setProxyExt(ext);
    device.getPoints().add(name, point);
    return ext;
  }



  @Test
  void devicePingSendsAPingOnThePingEndpointAndNeedsThePong() throws Exception
  {
    // The network is faulted by the refused licence, yet the device pings below still reach the
    // server.
    assertEquals("{fault}", network.getStatus().toString(), "the licence is refused");
    point("alive", new BStringPoint(), "/alive");
    // The ping endpoint is an ord to the point added above, so the ping goes to that point's
    // "/alive" endpoint.
    device.setPingEndpoint(BOrd.make("station:|slot:/Drivers/ws/dev/points/alive"));
    device.doPing();
    assertFalse(device.isDown());
    // With pongFrom set to 99, the second ping gets no pong; the device goes down and its health
    // text says so.
    server.pongFrom = 99;
    device.doPing();
    assertTrue(device.isDown());
    assertTrue(device.getHealth().endsWith("no pong received"), device.getHealth());
  }

  @Test
  void connectSendsQueryHeadersProtocolStaticAuthAndTheInitialMessage() throws Exception
  {
    // The %room% placeholder in the endpoint is filled from the path parameter room, which gives
    // "/feed/r1".
    BEmalyticsWebSocketClientProxyExt ext = point("feed", new BStringPoint(), "/feed/%room%");
    entry(ext.getPathParameters(), "addParameter", "room", BString.make("r1"));
    entry(ext.getConnectRequest().getQueryParameters(), "addParameter", "mode", BString.make("live"));
    entry(ext.getConnectRequest().getHeaders(), "addHeader", "X-Client", BString.make("station"));
    ext.getConnectRequest().setSec_WebSocket_Protocol("json");
    BEmalyticsWebSocketClientStaticAuth auth = new BEmalyticsWebSocketClientStaticAuth();
    ext.add("auth", auth);
    // The password entry is added without a value and then set directly, because entry only sets
    // BString values.
    entry(auth.getPasswords(), "addPassword", "key", null);
    auth.getPasswords().set("key", BPassword.make("s3cret"));
    // %key% resolves to the password s3cret, so both the X-Api-Key header and the sig query
    // parameter carry it.
    entry(auth.getAuthorization().getHeaders(), "addHeader", "X-Api-Key", BString.make("%key%"));
    entry(auth.getAuthorization().getQueryParameters(), "addParameter", "sig", BString.make("%key%"));
    auth.setEnabled(true);
    ext.setInitialMessage("{\"subscribe\":\"%key%\"}");
    ext.connect();
    var handshake = server.handshakes.get(0);
    // The expected descriptor puts the connect request's query parameter before the auth
    // parameter: mode=live, then sig=s3cret.
    assertEquals("/feed/r1?mode=live&sig=s3cret", handshake.getResourceDescriptor());
    assertEquals("station", handshake.getFieldValue("X-Client"));
    assertEquals("s3cret", handshake.getFieldValue("X-Api-Key"));
    assertEquals("json", handshake.getFieldValue("Sec-WebSocket-Protocol"));
    // The initial message is sent after the connection opens, with %key% resolved; it arrives
    // asynchronously, hence the wait.
    waitFor(() -> server.received.contains("{\"subscribe\":\"s3cret\"}"));
    assertEquals(BEmalyticsWebSocketClientStatusEnum.connected, ext.getConnectionStatus());
  }

  private void sendToOpen(String text)
  {
    // Sends the text on every connection the server still holds open and skips closed ones.
    server.getConnections().stream().filter(c -> c.isOpen()).forEach(c -> c.send(text));
  }

  @Test
  void receivedTextFramesBecomeThePointValue() throws Exception
  {
    BEmalyticsWebSocketClientProxyExt text = point("text", new BStringPoint(), "/text");
    BEmalyticsWebSocketClientProxyExt number = point("number", new BNumericPoint(), "/number");
    text.connect();
    // sent until it arrives: the server may see the new connection only after connect() returns
    waitFor(() -> { sendToOpen("hello"); return "hello".equals(text.getReadValue().valueToString(null)); });
    // The text point is disconnected first, so the next broadcast reaches only the number point's
    // connection.
    text.disconnect();
    number.connect();
    // The frame "21,5" uses a decimal comma, and the test expects the numeric value 21.5.
    waitFor(() -> { sendToOpen("21,5"); return ((BStatusNumeric)number.getReadValue()).getValue() == 21.5; });
    assertNotNull(number.getDiagnosis().getLastReceivedMessage());
  }

  @Test
  void aWriteSendsTheWriteValueAsText() throws Exception
  {
    BStringWritable command = new BStringWritable();
    BEmalyticsWebSocketClientProxyExt ext = point("command", command, "/cmd");
    command.setIn10(new BStatusString("on"));
    // write returns true at once; the frame "on" reaches the server later, so its arrival is
    // awaited.
    assertTrue(ext.write(null));
    waitFor(() -> server.received.contains("on"));
  }

  @Test
  void aWriteThatCannotConnectFails() throws Exception
  {
    BStringWritable command = new BStringWritable();
    BEmalyticsWebSocketClientProxyExt ext = point("command", command, "/cmd");
    // The server is closed before the write, so the connection attempt fails. write still returns
    // true, and the failure shows up later as the fault cause "Not connected".
    server.close();
    command.setIn10(new BStatusString("on"));
    assertTrue(ext.write(null));
    waitFor(() -> "Not connected".equals(ext.getFaultCause()));
  }

  @Test
  void keepAlivePollReconnectsWhenNoPongComesAndDiagnosisCountsIt() throws Exception
  {
    BEmalyticsWebSocketClientProxyExt ext = point("p", new BStringPoint(), "/p");
    // With pongFrom at 2, one ping yields two handshakes and a connection count of 2. The first
    // connection counts as one unwanted disconnection, and after the reconnect the fault cause is
    // empty.
    server.pongFrom = 2;
    ext.ping();
    assertEquals(2, server.handshakes.size());
    var diagnosis = ext.getDiagnosis();
    assertEquals(2, diagnosis.getConnectionCount());
    waitFor(() -> diagnosis.getUnwantedDisconnectionCount() == 1);
    assertEquals("", ext.getFaultCause());

    // An explicit disconnect counts as wanted and leaves the status at disconnected.
    ext.disconnect();
    waitFor(() -> diagnosis.getWantedDisconnectionCount() == 1);
    assertEquals(BEmalyticsWebSocketClientStatusEnum.disconnected, ext.getConnectionStatus());
    // Each reset zeroes its own counter; the sum of all three checks that.
    diagnosis.resetConnectionCount();
    diagnosis.resetUnwantedDisconnectionCount();
    diagnosis.resetWantedDisconnectionCount();
    assertEquals(0, diagnosis.getConnectionCount() + diagnosis.getUnwantedDisconnectionCount() + diagnosis.getWantedDisconnectionCount());
  }

  @Test
  void basicAuthOnTheDeviceSendsCredentialsInTheHandshake() throws Exception
  {
    BEmalyticsWebSocketClientBasicAuth auth = new BEmalyticsWebSocketClientBasicAuth();
    device.add("basic", auth);
    auth.setUsername("anna");
    auth.setPassword(BPassword.make("pw"));
    auth.setEnabled(true);
    point("p", new BStringPoint(), "/p").connect();
    // The expected header is "Basic " followed by the Base64 of "username:password" in UTF-8, here
    // "anna:pw".
    assertEquals("Basic " + Base64.getEncoder().encodeToString("anna:pw".getBytes(StandardCharsets.UTF_8)),
      server.handshakes.get(0).getFieldValue("Authorization"));
  }

  @Test
  void oauth2FetchesTheTokenOverTheNetworksHttpCommForTheHandshake() throws Exception
  {
    // try-with-resources stops the token endpoint when the test ends, even if an assertion fails.
    try (UserEndpoint tokens = new UserEndpoint())
    {
      // The token response carries access_token t1, which the handshake must send as "Bearer t1".
      tokens.answer = r -> new Reply(200, "{\"access_token\":\"t1\"}");
      BEmalyticsWebSocketClientOAuth2Password auth = new BEmalyticsWebSocketClientOAuth2Password();
      device.add("oauth", auth);
      auth.setAuthUrl(tokens.url() + "/token");
      auth.setUsername("anna");
      auth.setPassword(BPassword.make("pw"));
      auth.setEnabled(true);
      point("p", new BStringPoint(), "/p").connect();
      // startsWith allows further form fields after the password-grant fields.
      assertTrue(tokens.last().body().startsWith("grant_type=password&username=anna&password=pw"), tokens.last().body());
      assertEquals("Bearer t1", server.handshakes.get(0).getFieldValue("Authorization"));
    }
  }

  @Test
  void genericTokenAuthPutsTheNamedTokenIntoHeadersAndQuery() throws Exception
  {
    try (UserEndpoint tokens = new UserEndpoint())
    {
      tokens.answer = r -> new Reply(200, "{\"jwt\":\"abc\"}");
      BEmalyticsWebSocketClientGenericTokenAuth auth = new BEmalyticsWebSocketClientGenericTokenAuth();
      device.add("token", auth);
      auth.setAuthUrl(tokens.url() + "/login");
      // tokenName picks the JSON field jwt; its value "abc" fills %token% in both the header and
      // the query.
      auth.setTokenName("jwt");
      entry(auth.getAuthorization().getHeaders(), "addHeader", "Authorization", BString.make("Token %token%"));
      entry(auth.getAuthorization().getQueryParameters(), "addParameter", "t", BString.make("%token%"));
      auth.setEnabled(true);
      // The token is fetched explicitly before connecting.
      auth.getToken();
      point("p", new BStringPoint(), "/p").connect();
      assertEquals("Token abc", server.handshakes.get(0).getFieldValue("Authorization"));
      assertEquals("/p?t=abc", server.handshakes.get(0).getResourceDescriptor());
    }
  }

  @Test
  void genericTokenAuthSendsAFormDataFilePartUnchanged() throws Exception
  {
    byte[] pic = { (byte)0x89, 'P', 'N', 'G', (byte)0xFF, 0, (byte)0xC3, 'A' };
    // The file goes under the station home, defaulting to target/station, and the body refers to
    // it as file:^pic.png.
    Path file = Path.of(System.getProperty("niagara.station.home", "target/station"), "pic.png");
    Files.createDirectories(file.getParent());
    Files.write(file, pic);
    try (UserEndpoint tokens = new UserEndpoint())
    {
      tokens.answer = r -> new Reply(200, "{\"jwt\":\"abc\"}");
      BEmalyticsWebSocketClientGenericTokenAuth auth = new BEmalyticsWebSocketClientGenericTokenAuth();
      device.add("token", auth);
      auth.setAuthUrl(tokens.url() + "/login");
      auth.setTokenName("jwt");
      auth.getTokenHttpRequest().setHttpMethod(BEmalyticsHttpMethodEnum.post);
      auth.getTokenHttpRequest().setBodyType(BEmalyticsRestBodyEnum.form_data);
      // Each body line reads name,type,value: a file part named pic and a text part named note
      // with non-ASCII characters.
      auth.getTokenHttpRequest().setBody("pic,file,file:^pic.png\nnote,text,Grüße");
      auth.setEnabled(true);
      auth.getToken();
      // ISO-8859-1 maps each byte to exactly one char, so this contains check is byte-exact for
      // the file part.
      String sent = new String(tokens.last().data(), StandardCharsets.ISO_8859_1);
      assertTrue(sent.contains("\r\n\r\n" + new String(pic, StandardCharsets.ISO_8859_1) + "\r\n--"), sent);
      // body() decodes as UTF-8, so finding Grüße there shows the text part was sent in UTF-8.
      assertTrue(tokens.last().body().contains("\r\n\r\nGrüße\r\n--"), tokens.last().body());
    }
  }

  @Test
  void base64BlocksEncodeAndDecodeTheirInput()
  {
    BFolder logic = new BFolder();
    station.add("Logic", logic);
    BEmalyticsBase64Encode encode = new BEmalyticsBase64Encode();
    BEmalyticsBase64Decode decode = new BEmalyticsBase64Decode();
    logic.add("encode", encode);
    logic.add("decode", decode);
    encode.setIn(new BStatusString("Hi"));
    // "Hi" is bytes 0x48 0x69, whose 16 bits split into the 6-bit groups S, G and k plus one '='
    // of padding.
    assertEquals("SGk=", encode.getOut().getValue());
    decode.setIn(new BStatusString("SGk="));
    assertEquals("Hi", decode.getOut().getValue());
  }
}
