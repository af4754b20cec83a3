// Stand-in for the Niagara framework's javax.baja.nre.util.TextUtil: text helpers.
package javax.baja.nre.util;

public final class TextUtil
{
  /** A programmatic name made friendly: "roundOutput" gives "Round Output", "$20" escapes are undone. */
  public static String toFriendly(String name)
  {
    if (name == null || name.isEmpty()) return name;
    String s = javax.baja.naming.SlotPath.unescape(name);
    StringBuilder sb = new StringBuilder();
    for (int i = 0; i < s.length(); i++)
    {
      char c = s.charAt(i);
      if (i == 0) c = Character.toUpperCase(c);
      else if (Character.isUpperCase(c) && Character.isLowerCase(s.charAt(i - 1))) sb.append(' ');
      sb.append(c);
    }
    return sb.toString();
  }

  private TextUtil() {}
}
