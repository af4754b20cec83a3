// Stand-in for the Niagara framework's com.tridium.workbench.fieldeditors.BFrozenEnumFE: a drop-down of the
// tags of a frozen enum's range. A user's choice (select) fires actionPerformed and pluginModified.
package com.tridium.workbench.fieldeditors;

import javax.baja.sys.BEnum;
import javax.baja.sys.BFrozenEnum;
import javax.baja.sys.BObject;
import javax.baja.sys.BValue;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BListDropDown;
import javax.baja.workbench.fieldeditor.BWbFieldEditor;

public class BFrozenEnumFE extends BWbFieldEditor
{
  public static final Type TYPE = Sys.loadType(BFrozenEnumFE.class);

  @Override
  public Type getType() { return TYPE; }

  public BFrozenEnumFE() { setContent(list); }

  public BListDropDown getList() { return list; }

  /** A user's choice of the tag. */
  public void select(String tag)
  {
    for (int i = 0; i < list.getList().getItemCount(); i++)
      if (((BEnum)list.getList().getItem(i)).getTag().equals(tag)) list.setSelectedIndex(i);
    fire(actionPerformed, (BValue)null);
    doSetModified();
  }

  @Override
  protected void doLoadValue(BObject value, Context cx)
  {
    BFrozenEnum e = (BFrozenEnum)value;
    list.getList().clear();
    for (int ordinal : e.getRange().getOrdinals())
    {
      if (ordinal == e.getOrdinal()) list.setSelectedIndex(list.getList().getItemCount());
      list.getList().addItem(e.getRange().get(ordinal));
    }
  }

  @Override
  protected BObject doSaveValue(BObject value, Context cx) { return (BObject)list.getSelectedItem(); }

  @Override
  protected void doSetReadonly(boolean readonly) { list.setEnabled(!readonly); }

  private final BListDropDown list = new BListDropDown();
}
