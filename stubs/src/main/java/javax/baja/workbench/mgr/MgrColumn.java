// Stand-in for the Niagara framework's javax.baja.workbench.mgr.MgrColumn: a column of a manager's tables.
// get() is what a row (a component, or a discovered object in the learn table) shows; load() and save()
// carry a cell of an edit row from and into the row's target; toEditor()/fromEditor() edit a cell with a
// field editor. Flags: EDITABLE, UNSEEN, READONLY.
package javax.baja.workbench.mgr;

import javax.baja.sys.BComplex;
import javax.baja.sys.BComponent;
import javax.baja.sys.BObject;
import javax.baja.sys.BString;
import javax.baja.sys.BValue;
import javax.baja.sys.Context;
import javax.baja.sys.Property;
import javax.baja.workbench.BWbEditor;
import javax.baja.workbench.fieldeditor.BWbFieldEditor;

public abstract class MgrColumn
{
  public static final int EDITABLE = 1, UNSEEN = 2, READONLY = 4;

  protected MgrColumn(String displayName) { this(displayName, 0); }

  protected MgrColumn(String displayName, int flags)
  {
    this.displayName = displayName;
    this.flags = flags;
  }

  public String getDisplayName() { return displayName; }

  public int getFlags() { return flags; }

  /** Takes EDITABLE off the column. */
  public void setReadOnly() { flags &= ~EDITABLE; }

  public boolean isEditable() { return (flags & EDITABLE) != 0; }

  public BAbstractManager getManager() { return manager; }

  /** The index of the column among the columns of the table it belongs to. */
  public int getColumnIndex() { return index; }

  /** What a row (a component or a discovered object) shows in this column. */
  public Object get(Object row) { return ""; }

  /** The cell value of an edit row, read from its target. */
  public BValue load(MgrEditRow row) throws Exception
  {
    Object v = get(row.getTarget());
    return v instanceof BValue ? ((BValue)v).newCopy() : BString.make(String.valueOf(v));
  }

  /** Writes an edited cell value into the row's target. */
  public void save(MgrEditRow row, BValue value, Context cx) throws Exception {}

  /** A field editor on the cell of the rows (the first row's value). */
  public BWbEditor toEditor(MgrEditRow[] rows, int colIndex, BWbEditor currentEditor) throws Exception
  {
    BValue cell = rows[0].getCell(colIndex);
    BWbFieldEditor editor = currentEditor instanceof BWbFieldEditor ? (BWbFieldEditor)currentEditor : BWbFieldEditor.makeFor(cell);
    if (editor != null) editor.loadValue(cell, null);
    return editor;
  }

  /** Sets the editor's value into the cell of every row. */
  public void fromEditor(MgrEditRow[] rows, int colIndex, BWbEditor editor) throws Exception
  {
    BValue v = (BValue)editor.saveValue();
    for (MgrEditRow row : rows) row.setCell(colIndex, v);
  }

  void bind(BAbstractManager manager, int index)
  {
    this.manager = manager;
    this.index = index;
  }

  static MgrColumn[] bind(BAbstractManager manager, MgrColumn[] cols)
  {
    for (int i = 0; i < cols.length; i++) cols[i].bind(manager, i);
    return cols;
  }

  private final String displayName;
  private int flags;
  private BAbstractManager manager;
  private int index = -1;

  /** The component's name; editing it renames the new or edited component. */
  public static class Name extends MgrColumn
  {
    public Name() { this(EDITABLE); }
    public Name(int flags) { super("Name", flags); }

    @Override
    public Object get(Object row) { return row instanceof BComponent ? ((BComponent)row).getName() : ""; }

    @Override
    public BValue load(MgrEditRow row) { return BString.make(row.getName()); }

    @Override
    public void save(MgrEditRow row, BValue value, Context cx) { row.setName(value.toString()); }
  }

  /** The component's type. */
  public static class Type extends MgrColumn
  {
    public Type() { this(0); }
    public Type(int flags) { super("Type", flags); }

    @Override
    public Object get(Object row) { return row instanceof BObject ? ((BObject)row).getType().getDisplayName(null) : ""; }
  }

  /** The component's slot path. */
  public static class Path extends MgrColumn
  {
    public Path() { this(0); }
    public Path(int flags) { super("Path", flags); }

    @Override
    public Object get(Object row) { return row instanceof BComponent ? ((BComponent)row).getSlotPath().getBody() : ""; }
  }

  /** The row's toString(). */
  public static class ToString extends MgrColumn
  {
    public ToString(String displayName, int flags) { super(displayName, flags); }

    @Override
    public Object get(Object row) { return row instanceof BObject ? ((BObject)row).toString(null) : String.valueOf(row); }
  }

  /** A property of the component. */
  public static class Prop extends MgrColumn
  {
    public Prop(Property prop) { this(prop, 0); }

    public Prop(Property prop, int flags)
    {
      super(prop.getDefaultDisplayName(null), flags);
      this.prop = prop;
    }

    public Property getProperty() { return prop; }

    @Override
    public Object get(Object row)
    {
      return row instanceof BComplex && ((BComplex)row).getProperty(prop.getName()) != null ? ((BComplex)row).get(prop.getName()) : "";
    }

    @Override
    public void save(MgrEditRow row, BValue value, Context cx) { row.getTarget().set(prop.getName(), value.newCopy()); }

    private final Property prop;
  }

  /** A property reached through a path of properties (struct in struct). */
  public static class PropPath extends MgrColumn
  {
    public PropPath(Property[] path, int flags) { this(path[path.length - 1].getDefaultDisplayName(null), path, flags); }

    public PropPath(String displayName, Property[] path, int flags)
    {
      super(displayName, flags);
      this.path = path;
    }

    @Override
    public Object get(Object row)
    {
      Object v = row;
      for (Property p : path)
      {
        if (!(v instanceof BComplex) || ((BComplex)v).getProperty(p.getName()) == null) return "";
        v = ((BComplex)v).get(p.getName());
      }
      return v;
    }

    @Override
    public void save(MgrEditRow row, BValue value, Context cx)
    {
      BComplex c = row.getTarget();
      for (int i = 0; i < path.length - 1; i++) c = (BComplex)c.get(path[i].getName());
      c.set(path[path.length - 1].getName(), value.newCopy());
    }

    private final Property[] path;
  }
}
