// Stand-in for the Niagara framework's com.tridium.web.session.WebSessionUtil: finds the station's session
// of a request (stored in the servlet session).
package com.tridium.web.session;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

public final class WebSessionUtil
{
  /** The request's session, made where it has none. */
  public static NiagaraWebSession getSession(HttpServletRequest request) { return getSession(request, true); }

  /** The request's session; null where it has none and create is false. */
  public static NiagaraWebSession getSession(HttpServletRequest request, boolean create)
  {
    HttpSession http = request.getSession(create);
    if (http == null) return null;
    synchronized (http)
    {
      NiagaraWebSession s = (NiagaraWebSession)http.getAttribute(KEY);
      if (s == null && create) http.setAttribute(KEY, s = new NiagaraWebSession());
      return s;
    }
  }

  private static final String KEY = "niagara.webSession";

  private WebSessionUtil() {}
}
