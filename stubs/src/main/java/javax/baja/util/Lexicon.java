// Stand-in for the Niagara framework's javax.baja.util.Lexicon: the localizable texts of a module, read from
// the properties file "<module>/<module>.lexicon" on the class path.
package javax.baja.util;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.Locale;
import java.util.Properties;

import javax.baja.sys.Sys;

public final class Lexicon
{
  public static Lexicon make(Class<?> cls) { return make(Sys.loadType(cls).getModule().getModuleName()); }

  public static Lexicon make(String module) { return make(module, Locale.getDefault()); }

  /**
   * This stub ignores the locale and reads the same file for every language, unlike Niagara, which
   * keeps lexicons per language.
   */
  public static Lexicon make(String module, Locale locale)
  {
    Properties p = new Properties();
    try (InputStream in = Lexicon.class.getResourceAsStream("/" + module + "/" + module + ".lexicon"))
    {
      if (in != null) p.load(new InputStreamReader(in, StandardCharsets.UTF_8));
    }
    catch (IOException e)
    {
      throw new IllegalStateException(e);
    }
    return new Lexicon(module, p);
  }

  private Lexicon(String module, Properties texts)
  {
    this.module = module;
    this.texts = texts;
  }

  public String getModuleName() { return module; }

  /** The text of the key, or null where the lexicon has none. */
  public String get(String key) { return texts.getProperty(key); }

  public String get(String key, String def) { return texts.getProperty(key, def); }

  /** The text of the key, or the key itself where the lexicon has none. */
  public String getText(String key) { return texts.getProperty(key, key); }

  public String getText(String key, Object[] args)
  {
    return java.text.MessageFormat.format(getText(key), args);
  }

  /** The text of the key with HTML's special characters escaped, or null where the lexicon has none. */
  public String getHtmlSafe(String key) { return htmlSafe(get(key)); }

  /** getText(key), HTML escaped. */
  public String getHtmlSafeText(String key) { return htmlSafe(getText(key)); }

  /** getText(key, args), HTML escaped. */
  public String getHtmlSafeText(String key, Object[] args) { return htmlSafe(getText(key, args)); }

  private static String htmlSafe(String s)
  {
    return s == null ? null : s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")
      .replace("\"", "&quot;").replace("'", "&#39;");
  }

  private final String module;
  private final Properties texts;
}
