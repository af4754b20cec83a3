// Stand-in for the Niagara framework's javax.baja.naming.SlotPath: a path of slot names from a root, and the
// escaping that turns any text into a legal slot name ("$" and two hex digits, "$u" and four for wider chars).
package javax.baja.naming;

public class SlotPath
{
  public SlotPath(String[] names) { this.names = names.clone(); }

  public SlotPath(String path)
  {
    this(path.replaceFirst("^slot:", "").replaceFirst("^/", "").isEmpty()
      ? new String[0] : path.replaceFirst("^slot:", "").replaceFirst("^/", "").split("/"));
  }

  public String[] getNames() { return names.clone(); }
  public int depth() { return names.length; }
  public String getBody() { return "/" + String.join("/", names); }

  /** The path as an ord query, "slot:/a/b". */
  @Override
  public String toString() { return "slot:" + getBody(); }

  /** Whether the text is a slot name: the escaping of some text, e.g. "Audio$20Volume". */
  public static boolean isValidName(String s)
  {
    try { return s != null && !s.isEmpty() && s.equals(escape(unescape(s))); }
    catch (NumberFormatException e) { return false; }
  }

  public static String escape(String s)
  {
    if (s == null) return null;
    StringBuilder sb = new StringBuilder();
    for (int i = 0; i < s.length(); i++)
    {
      char c = s.charAt(i);
      boolean ok = (c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z') || c == '_' || (i > 0 && c >= '0' && c <= '9');
      if (ok) sb.append(c);
      else if (c <= 0xff) sb.append('$').append(String.format("%02x", (int)c));
      else sb.append("$u").append(String.format("%04x", (int)c));
    }
    return sb.toString();
  }

  public static String unescape(String s)
  {
    if (s == null || s.indexOf('$') < 0) return s;
    StringBuilder sb = new StringBuilder();
    for (int i = 0; i < s.length(); i++)
    {
      char c = s.charAt(i);
      if (c == '$' && i + 6 <= s.length() && s.charAt(i + 1) == 'u')
      {
        sb.append((char)Integer.parseInt(s.substring(i + 2, i + 6), 16));
        i += 5;
      }
      else if (c == '$' && i + 3 <= s.length())
      {
        sb.append((char)Integer.parseInt(s.substring(i + 1, i + 3), 16));
        i += 2;
      }
      else sb.append(c);
    }
    return sb.toString();
  }

  private final String[] names;
}
