// Stand-in for the Niagara framework's javax.baja.web.BWebService: the station's web server, an embedded
// Jetty on 127.0.0.1 at httpPort (0: any free port; -Dniagara.web.port sets the default). GET and POST
// on /login go to the login template chosen by its type spec (its static INSTANCE); /login/<resource>
// serves the file of the template's resourceToOrd(resource). Other slots (logo, buttonColor, ...) are
// dynamic and read by the templates.
package javax.baja.web;

import java.io.IOException;
import java.io.InputStream;

import javax.baja.file.BIFile;
import javax.baja.sys.BAbstractService;
import javax.baja.sys.Flags;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.eclipse.jetty.servlet.ServletContextHandler;
import org.eclipse.jetty.servlet.ServletHolder;

public class BWebService extends BAbstractService
{
  public static final Property httpPort = newProperty(0, Integer.getInteger("niagara.web.port", 0), null);
  public int getHttpPort() { return getInt(httpPort); }
  public void setHttpPort(int v) { setInt(httpPort, v, null); }

  public static final Property loginTemplate = newProperty(0, "", null);
  public String getLoginTemplate() { return getString(loginTemplate); }
  public void setLoginTemplate(String v) { setString(loginTemplate, v, null); }

  public static final Property boundPort = newProperty(Flags.READONLY | Flags.TRANSIENT, 0, null);
  public int getBoundPort() { return getInt(boundPort); }

  public static final Type TYPE = Sys.loadType(BWebService.class);

  @Override
  public Type getType() { return TYPE; }

  @Override
  public void serviceStarted() throws Exception
  {
    server = new Server();
    ServerConnector connector = new ServerConnector(server);
    // This stub listens only on the loopback address and serves only the login paths, unlike
    // Niagara's web service, which serves the station over its network interfaces.
    connector.setHost("127.0.0.1");
    connector.setPort(getHttpPort());
    server.addConnector(connector);
    ServletContextHandler context = new ServletContextHandler(ServletContextHandler.SESSIONS);
    context.addServlet(new ServletHolder(new LoginServlet()), "/login/*");
    server.setHandler(context);
    server.start();
    setInt(boundPort, connector.getLocalPort(), null);
  }

  @Override
  public void serviceStopped() throws Exception
  {
    if (server != null) server.stop();
    server = null;
  }

  /** The template named by loginTemplate: the INSTANCE of its type's class. */
  public BLoginTemplate getTemplate() throws ReflectiveOperationException
  {
    return (BLoginTemplate)Sys.getType(getLoginTemplate()).getTypeClass().getField("INSTANCE").get(null);
  }

  private class LoginServlet extends HttpServlet
  {
    @Override
    protected void service(HttpServletRequest req, HttpServletResponse resp) throws IOException
    {
      try
      {
        BLoginTemplate template = getTemplate();
        String resource = req.getPathInfo();
        if (resource == null || resource.equals("/")) { template.write(req, resp); return; }
        BIFile file = (BIFile)template.resourceToOrd(resource).get();
        resp.setContentType(file.getMimeType());
        try (InputStream in = file.getInputStream()) { in.transferTo(resp.getOutputStream()); }
      }
      catch (Exception e)
      {
        resp.sendError(HttpServletResponse.SC_NOT_FOUND, e.toString());
      }
    }
  }

  private Server server;
}
