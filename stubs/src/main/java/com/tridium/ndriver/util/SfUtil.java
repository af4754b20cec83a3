// Stand-in for the Niagara framework's com.tridium.ndriver.util.SfUtil: the "Mgr" slot facet that tells the
// driver managers how to show a property ("ed" editable, "ro" read-only, "un" unseen by default).
package com.tridium.ndriver.util;

import javax.baja.sys.BFacets;

public final class SfUtil
{
  public static final String KEY_MGR = "Mgr";
  public static final String MGR_EDIT = "ed";
  public static final String MGR_UNSEEN = "un";
  public static final String MGR_EDIT_READONLY = "ed.ro";
  public static final String MGR_EDIT_UNSEEN = "ed.un";
  public static final String MGR_EDIT_UNSEEN_READONLY = "ed.un.ro";

  /** The facets that include the property in the managers with the given modes, joined by ".". */
  public static BFacets incl(String... modes) { return BFacets.make(KEY_MGR, String.join(".", modes)); }

  private SfUtil() {}
}
