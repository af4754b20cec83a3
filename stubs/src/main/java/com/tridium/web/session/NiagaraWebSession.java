// Stand-in for the Niagara framework's com.tridium.web.session.NiagaraWebSession: the station's own session
// state of a web client, kept apart from the servlet session's attributes (it lives in one of them).
package com.tridium.web.session;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class NiagaraWebSession
{
  public Object getAttribute(String name) { return attributes.get(name); }

  public void setAttribute(String name, Object value)
  {
    if (value == null) attributes.remove(name);
    else attributes.put(name, value);
  }

  private final Map<String, Object> attributes = new ConcurrentHashMap<>();
}
