// Stand-in for the Niagara framework's com.tridium.web.CookieUtil: makes the station's HTTP cookies.
package com.tridium.web;

import javax.servlet.http.Cookie;

public final class CookieUtil
{
  /** A cookie for the whole station, HTTP only, kept maxAge seconds (0: delete it at the client). */
  public static Cookie createCookie(String name, String value, int maxAge)
  {
    Cookie c = new Cookie(name, value);
    c.setPath("/");
    c.setHttpOnly(true);
    c.setMaxAge(maxAge);
    return c;
  }

  private CookieUtil() {}
}
