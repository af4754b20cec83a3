// Stand-in for the tag dictionary's com.tridium.tagdictionary.util.TagDictionaryUtil: reports a component put
// under a parent that does not accept it.
package com.tridium.tagdictionary.util;

import java.util.logging.Logger;
import javax.baja.sys.BComponent;
import javax.baja.sys.Context;

public final class TagDictionaryUtil
{
  private TagDictionaryUtil() {}

  public static void handleIllegalParent(BComponent parent, BComponent child, Context cx)
  {
    Logger.getLogger("tagdictionary").warning(child.getType() + " is not allowed under " + (parent == null ? null : parent.getType()));
  }
}
