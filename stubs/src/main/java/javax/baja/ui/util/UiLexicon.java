// Stand-in for the Niagara framework's javax.baja.ui.util.UiLexicon: the lexicon of a view class's module.
package javax.baja.ui.util;

import javax.baja.util.Lexicon;

public final class UiLexicon
{
  public static Lexicon makeUiLexicon(Class<?> cls) { return Lexicon.make(cls); }

  private UiLexicon() {}
}
