/*
 * Starts one station for all tests with an authentication service holding a digest scheme and an
 * SSO scheme, a user service with two users, and a web service whose login template is the custom
 * login. The tests then fetch login URLs over real HTTP. The station and web service are static
 * and shared, so tests see one another's state, such as the logo file one test writes. Requests go
 * to the web service's bound port on loopback, and each test checks the status, headers or body
 * the login page returns.
 */
package com.norlaria.emalyticsWeb;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.tridium.authn.BAuthenticationService;
import com.tridium.authn.BDigestAuthenticationScheme;

import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;

import javax.baja.authn.BSSOAuthenticationScheme;
import javax.baja.file.BFileSystem;
import javax.baja.file.FilePath;
import javax.baja.naming.BOrd;
import javax.baja.sys.BBoolean;
import javax.baja.sys.BStation;
import javax.baja.user.BUser;
import javax.baja.user.BUserService;
import javax.baja.util.BServiceContainer;
import javax.baja.web.BWebService;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** The login page served by the station's web service over HTTP, as a browser fetches it. */
class BEmalyticsCustomTest
{
  /**
   * The station is created once in startStation and stopped once after all tests.
   */
  private static BStation station;
  private static BWebService web;
  /**
   * One client is reused for every request.
   */
  private static final HttpClient CLIENT = HttpClient.newHttpClient();

  @BeforeAll
  static void startStation()
  {
    // The station name is what the login page shows as its title.
    station = new BStation("Plant Room");
    BServiceContainer services = new BServiceContainer();
    station.add("Services", services);
    BAuthenticationService authn = new BAuthenticationService();
    authn.add("DigestScheme", new BDigestAuthenticationScheme());
    BSSOAuthenticationScheme sso = new BSSOAuthenticationScheme();
    // This text becomes the label of the SSO button on the page.
    sso.setLoginButtonText("Company login");
    authn.add("CompanySso", sso);
    services.add("AuthenticationService", authn);
    BUserService users = new BUserService();
    users.add("admin", new BUser());
    BUser guest = new BUser();
    // guest logs in through the SSO scheme, while admin keeps the default scheme, which the isDAS
    // test shows to be digest.
    guest.setAuthenticationSchemeName("CompanySso");
    users.add("guest", guest);
    services.add("UserService", users);
    web = new BWebService();
    web.setLoginTemplate(BEmalyticsCustom.TYPE.getTypeSpec());
    // The logo slot points at a file in the station file space, and the page links to it as
    // image=logo.
    web.add("logo", BOrd.make("file:^logo.png"));
    // With redirectToPath true, the login page leaves the origin URI cookie alone.
    web.add("redirectToPath", BBoolean.TRUE);
    services.add("WebService", web);
    station.startStation();
  }

  @AfterAll
  static void stopStation() { station.stopStation(); }

  private static HttpResponse<byte[]> get(String pathAndQuery) throws Exception
  {
    // getBoundPort gives the port the started service listens on, so requests work whatever port
    // it chose.
    URI uri = URI.create("http://127.0.0.1:" + web.getBoundPort() + pathAndQuery);
    return CLIENT.send(HttpRequest.newBuilder(uri).build(), HttpResponse.BodyHandlers.ofByteArray());
  }

  @Test
  void loginPageRendersLexiconTextsStationNameAndSchemesAndClearsCookies() throws Exception
  {
    HttpResponse<byte[]> r = get("/login");
    String page = new String(r.body());
    assertEquals(200, r.statusCode(), page);
    assertTrue(page.contains("<title>Plant Room</title>"), page);
    assertTrue(page.contains("Username") && page.contains("Password"), page);
    assertTrue(page.contains("value=\"CompanySso\">Company login</button>"), page);
    assertTrue(page.contains("<img src=\"?image=logo\""), page);
    assertTrue(!page.contains("Login failed"), page);
    var cookies = r.headers().allValues("Set-Cookie");
    // An empty niagara_userid value clears the stored user id in the browser.
    assertTrue(cookies.stream().anyMatch(c -> c.startsWith("niagara_userid=;")), cookies.toString());
    // redirectToPath is true: the origin cookie is kept
    assertTrue(cookies.stream().noneMatch(c -> c.startsWith("niagara_origin_uri=")), cookies.toString());

    // The auth=fail query makes the page show the failure message, which is absent on a plain
    // request.
    assertTrue(new String(get("/login?auth=fail").body()).contains("Login failed"));
  }

  @Test
  void loginImageIsServedFromTheWebServiceSlotAndOtherNamesAre404() throws Exception
  {
    byte[] png = { (byte)0x89, 'P', 'N', 'G', 1, 2, 3 };
    // The file is written here rather than at startup, so only this test relies on its content.
    BFileSystem.INSTANCE.makeFile(new FilePath("^logo.png")).write(png);
    HttpResponse<byte[]> r = get("/login?image=logo");
    assertEquals(200, r.statusCode());
    assertEquals("image/png", r.headers().firstValue("Content-Type").orElse(""));
    // The served body matches the written bytes exactly.
    assertArrayEquals(png, r.body());

    HttpResponse<byte[]> missing = get("/login?image=background");
    // Only names with a slot on the web service are served. background has none and yields a
    // plain-text 404.
    assertEquals(404, missing.statusCode());
    assertEquals("Error 404: Not found", new String(missing.body()));
  }

  @Test
  void clientIsToldWhetherTheUserUsesDigestAuthentication() throws Exception
  {
    // The answer is a plain-text flag rather than the page: true for admin on digest and false for
    // guest on SSO.
    assertEquals("isDAS=true", new String(get("/login?j_username=admin").body()));
    assertEquals("isDAS=false", new String(get("/login?j_username=guest").body()));
  }

  @Test
  void loginResourcesMapToTheModulesRcFolder() throws Exception
  {
    // resourceToOrd maps a login path onto the module's rc folder and keeps the file name.
    assertEquals("module://emalyticsWeb/rc/logo.svg", BEmalyticsCustom.INSTANCE.resourceToOrd("/logo.svg").toString());
    HttpResponse<byte[]> r = get("/login/index.hbs");
    assertEquals(200, r.statusCode());
    // The template is served raw, with its placeholders unrendered.
    assertTrue(new String(r.body()).contains("{{title}}"));
  }
}
