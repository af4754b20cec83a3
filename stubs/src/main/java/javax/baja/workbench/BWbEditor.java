// Stand-in for the Niagara framework's javax.baja.workbench.BWbEditor: a plug-in that loads a value into its
// widgets (doLoadValue), reports a user's change (setModified, pluginModified) and saves the widgets back
// into a value (doSaveValue); read-only state goes to doSetReadonly.
package javax.baja.workbench;

import javax.baja.sys.Action;
import javax.baja.sys.BObject;
import javax.baja.sys.BajaRuntimeException;
import javax.baja.sys.BValue;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BWidget;

public class BWbEditor extends BWbPlugin
{
  public static final Action setModified = newAction(0);
  public void setModified() { invoke(setModified, null, null); }

  public static final Type TYPE = Sys.loadType(BWbEditor.class);

  @Override
  public Type getType() { return TYPE; }

  public void doSetModified()
  {
    if (modifiedLocks > 0) return;
    modified = true;
    fire(pluginModified, (BValue)null);
  }

  public boolean isModified() { return modified; }

  public void lockModifiedState() { modifiedLocks++; }

  public void unlockModifiedState() { modifiedLocks--; }

  public void setContent(BWidget content)
  {
    if (get("content") != null) remove("content");
    add("content", content);
  }

  public BWidget getContent() { return (BWidget)get("content"); }

  public BObject getCurrentValue() { return value; }

  public Context getCurrentContext() { return context; }

  /** Loads the value into the widgets; the editor is unmodified afterwards. */
  public final void loadValue(BObject value, Context cx)
  {
    this.value = value;
    this.context = cx;
    lockModifiedState();
    try { doLoadValue(value, cx); }
    catch (RuntimeException e) { throw e; }
    catch (Exception e) { throw new BajaRuntimeException(e); }
    finally { unlockModifiedState(); }
    modified = false;
  }

  public final void loadValue(BObject value) { loadValue(value, null); }

  /** The value the widgets hold now. */
  public final BObject saveValue(Context cx) throws Exception
  {
    BObject saved = doSaveValue(value, cx);
    if (saved != null) value = saved;
    modified = false;
    return saved;
  }

  public final BObject saveValue() throws Exception { return saveValue(context); }

  public boolean isReadonly() { return readonly; }

  public final void setReadonly(boolean readonly)
  {
    this.readonly = readonly;
    doSetReadonly(readonly);
  }

  protected void doLoadValue(BObject value, Context cx) throws Exception {}

  protected BObject doSaveValue(BObject value, Context cx) throws Exception { return value; }

  protected void doSetReadonly(boolean readonly) {}

  private BObject value;
  private Context context;
  private boolean modified;
  private boolean readonly;
  private int modifiedLocks;
}
