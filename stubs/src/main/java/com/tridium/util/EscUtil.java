// Stand-in for the Niagara framework's com.tridium.util.EscUtil: escapers by kind of text; `slot` is the
// slot name escaping of SlotPath.
package com.tridium.util;

import javax.baja.naming.SlotPath;

public final class EscUtil
{
  public static final Escaper slot = new Escaper();

  public static final class Escaper
  {
    public String escape(String s) { return SlotPath.escape(s); }
    public String unescape(String s) { return SlotPath.unescape(s); }
  }

  private EscUtil() {}
}
