// The stand-in's table of query results (javax.baja.collection): the rows that a bql or neql query over the
// station tree, or over the alarm database ("alarm:" ord), finds.
//  - "bql:select * from module:Type [where slot='text']": the descendants of the base of that type (the
//    alarm service's records when the base is the alarm service), with the slot's text equal where given;
//    "select a,b.c from ..." projects each row on those columns: a slot of that name, else the value of the
//    method of that name or its getter (toPathString, handle, type, icon), along the dotted path;
//  - "neql:traverse n:parentDevice->": the nearest device above the base;
//  - "neql:a:tag and b:tag ...": the descendants of the base that carry all these tags.
package javax.baja.collection;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import javax.baja.alarm.BAlarmService;
import javax.baja.driver.BDevice;
import javax.baja.sys.BComplex;
import javax.baja.sys.BComponent;
import javax.baja.sys.BObject;
import javax.baja.sys.BValue;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.tag.Id;

public final class BListTable extends BObject implements BIRandomAccessTable<BObject>
{
  public static final Type TYPE = Sys.loadType(BListTable.class);

  @Override
  public Type getType() { return TYPE; }

  public BListTable(List<? extends BObject> rows) { this(rows, List.of()); }

  public BListTable(List<? extends BObject> rows, List<String> projection)
  {
    this.rows = new ArrayList<>(rows);
    List<Column> cols = new ArrayList<>();
    for (String p : projection) cols.add(new Column(p));
    this.columns = new ColumnList(cols);
  }

  @Override
  public int size() { return rows.size(); }

  @Override
  public Row get(int index)
  {
    BObject row = rows.get(index);
    return column -> project(row, column.getName());
  }

  @Override
  public ColumnList getColumns() { return columns; }

  /** The value of the row along the dotted path of slots, methods and getters. */
  private static javax.baja.sys.BIObject project(Object value, String path)
  {
    for (String name : path.split("\\."))
    {
      if (value instanceof BComplex && ((BComplex)value).getSlot(name) != null && ((BComplex)value).getSlot(name).isProperty())
      {
        value = ((BComplex)value).get(name);
        continue;
      }
      value = call(value, name);
    }
    return value instanceof javax.baja.sys.BIObject ? (javax.baja.sys.BIObject)value : javax.baja.sys.BString.make(String.valueOf(value));
  }

  private static Object call(Object target, String name)
  {
    for (String m : new String[] { name, "get" + Character.toUpperCase(name.charAt(0)) + name.substring(1) })
    {
      try { return target.getClass().getMethod(m).invoke(target); }
      catch (NoSuchMethodException e) { /* try the getter */ }
      catch (ReflectiveOperationException e) { throw new IllegalArgumentException("bql column " + name, e); }
    }
    throw new IllegalArgumentException("no bql column " + name + " on " + target);
  }

  public List<BObject> getRows() { return rows; }

  @Override
  public TableCursor<BObject> cursor()
  {
    return new TableCursor<BObject>()
    {
      public boolean next() { return ++index < rows.size(); }
      public BObject get() { return rows.get(index); }
      private int index = -1;
    };
  }

  public static BListTable bql(BObject base, String query)
  {
    Matcher m = BQL.matcher(query.trim());
    if (!m.matches()) throw new IllegalArgumentException("unsupported bql: " + query);
    List<BObject> rows = new ArrayList<>();
    if (base instanceof BAlarmService) rows.addAll(((BAlarmService)base).getRecords());
    else if (base instanceof BComponent) descendants((BComponent)base, rows);
    if (m.group(2) != null)
    {
      String spec = m.group(2);
      rows.removeIf(r -> !isType(r.getType(), spec));
    }
    if (m.group(3) != null)
    {
      String slot = m.group(3), text = m.group(4);
      rows.removeIf(r -> !(r instanceof BComplex) || ((BComplex)r).get(slot) == null || !((BComplex)r).get(slot).toString().equals(text));
    }
    String select = m.group(1).trim();
    return select.equals("*") ? new BListTable(rows) : new BListTable(rows, List.of(select.split("\\s*,\\s*")));
  }

  public static BObject neql(BObject base, String query)
  {
    String q = query.trim();
    if (q.startsWith("traverse n:parentDevice"))
    {
      List<BObject> rows = new ArrayList<>();
      for (BComplex c = (BComplex)base; c != null; c = c.getParent())
        if (c instanceof BDevice) { rows.add(c); break; }
      return new BListTable(rows);
    }
    List<BObject> rows = new ArrayList<>();
    descendants((BComponent)base, rows);
    for (String tag : q.split("\\s+and\\s+"))
    {
      Id id = Id.newId(tag.trim());
      rows.removeIf(r -> !((BComponent)r).tags().get(id).isPresent());
    }
    return new BListTable(rows);
  }

  /** The first row of a table. */
  public static BObject single(BObject table)
  {
    List<BObject> rows = ((BListTable)table).rows;
    if (rows.isEmpty()) throw new javax.baja.naming.UnresolvedException("no row");
    return rows.get(0);
  }

  private static boolean isType(Type t, String spec)
  {
    for (Class<?> c = t.getTypeClass(); c != null && BObject.class.isAssignableFrom(c); c = c.getSuperclass())
      if (Sys.loadType(c).getTypeSpec().equals(spec)) return true;
    return false;
  }

  private static void descendants(BComponent c, List<BObject> out)
  {
    for (BComponent child : c.getChildComponents())
    {
      out.add(child);
      descendants(child, out);
    }
  }

  private static final Pattern BQL = Pattern.compile("select (\\*|[\\w.]+(?: *, *[\\w.]+)*) *(?:from ([\\w]+:[\\w]+))? *(?:where (\\w+) *= *'([^']*)')?");
  private final List<BObject> rows;
  private final ColumnList columns;
}
