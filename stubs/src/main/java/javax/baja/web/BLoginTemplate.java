// Stand-in for the Niagara framework's javax.baja.web.BLoginTemplate: the page the station's web service
// writes for a login request; resources below the login path are mapped to ords by the template.
package javax.baja.web;

import java.io.IOException;

import javax.baja.naming.BOrd;
import javax.baja.sys.BObject;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public abstract class BLoginTemplate extends BObject
{
  public static final Type TYPE = Sys.loadType(BLoginTemplate.class);

  @Override
  public Type getType() { return TYPE; }

  public abstract void write(HttpServletRequest request, HttpServletResponse response)
    throws IOException, ServletException;

  public abstract BOrd resourceToOrd(String resource);
}
