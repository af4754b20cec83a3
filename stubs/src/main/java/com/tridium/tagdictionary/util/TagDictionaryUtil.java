// Stand-in for the Niagara framework's com.tridium.tagdictionary.util.TagDictionaryUtil: reports a
// component placed under a parent it does not accept.
package com.tridium.tagdictionary.util;

import java.util.logging.Logger;

import javax.baja.sys.BComponent;
import javax.baja.sys.Context;

public final class TagDictionaryUtil
{
  public static void handleIllegalParent(BComponent parent, BComponent child, Context cx)
  {
    Logger.getLogger("tagdictionary").warning(child.getType() + " is not allowed under " + parent.getType());
  }

  private TagDictionaryUtil() {}
}
