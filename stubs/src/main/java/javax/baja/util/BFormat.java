// Stand-in for the Niagara framework's javax.baja.util.BFormat: a text pattern in which "%name%" is replaced by
// the value of the slot of that name on the object it is formatted against, and "%lexicon(module:key)%" by a
// lexicon text.
package javax.baja.util;

import javax.baja.sys.BFacets;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.baja.sys.BComplex;
import javax.baja.sys.BSimple;
import javax.baja.sys.BValue;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public final class BFormat extends BSimple
{
  public static final Type TYPE = Sys.loadType(BFormat.class);

  @Override
  public Type getType() { return TYPE; }

  public static final BFormat DEFAULT = new BFormat("");

  public static BFormat make(String pattern) { return new BFormat(pattern == null ? "" : pattern); }

  private BFormat(String pattern) { this.pattern = pattern; }

  public String getFormat() { return pattern; }

  public String format(Object target) { return format(target, null); }

  /**
   * Replaces each %path% by the value it names from the target: a path is slot names joined by dots, where
   * "parent", "name" and "displayName" name the complex's parent, name and display name and a name on facets
   * names a facet.
   */
  public String format(Object target, Context cx)
  {
    Matcher m = SCRIPT.matcher(pattern);
    StringBuilder sb = new StringBuilder();
    while (m.find())
    {
      Object v = target;
      Matcher lex = LEXICON.matcher(m.group(1));
      if (lex.matches()) v = Lexicon.make(lex.group(1)).getText(lex.group(2));
      else for (String name : m.group(1).split("\\."))
      {
        if (v instanceof BComplex && name.equals("parent")) v = ((BComplex)v).getParent();
        else if (v instanceof BComplex && name.equals("name")) v = ((BComplex)v).getName();
        else if (v instanceof BComplex && name.equals("displayName")) v = ((BComplex)v).getDisplayName(cx);
        else if (v instanceof BComplex) v = ((BComplex)v).get(name);
        else if (v instanceof BFacets) v = ((BFacets)v).get(name);
        else v = null;
      }
      String text = v == null ? "%" + m.group(1) + "%" : v instanceof BValue ? ((BValue)v).toString(cx) : v.toString();
      m.appendReplacement(sb, Matcher.quoteReplacement(text));
    }
    m.appendTail(sb);
    return sb.toString();
  }

  @Override
  public boolean equals(Object o) { return o instanceof BFormat && ((BFormat)o).pattern.equals(pattern); }

  @Override
  public int hashCode() { return pattern.hashCode(); }

  @Override
  public String toString() { return pattern; }

  /**
   * This stub recognizes only slot paths and lexicon(module:key) between the percent signs;
   * Niagara's format also accepts other script functions.
   */
  private static final Pattern SCRIPT = Pattern.compile("%([A-Za-z_$][A-Za-z0-9_$.]*|lexicon\\([^)]*\\))%");
  private static final Pattern LEXICON = Pattern.compile("lexicon\\(([^:]*):(.*)\\)");
  private final String pattern;
}
