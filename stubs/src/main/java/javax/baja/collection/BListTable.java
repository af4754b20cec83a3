// The stand-in's table of query results (javax.baja.collection): the rows that a bql or neql query over the
// station tree, or over the alarm database ("alarm:" ord), finds.
//  - "bql:select * from module:Type [where slot='text']": the descendants of the base of that type (the
//    alarm service's records when the base is the alarm service), with the slot's text equal where given;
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

public final class BListTable extends BObject implements BITable<BObject>
{
  public static final Type TYPE = Sys.loadType(BListTable.class);

  @Override
  public Type getType() { return TYPE; }

  public BListTable(List<? extends BObject> rows) { this.rows = new ArrayList<>(rows); }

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
    if (m.group(1) != null)
    {
      String spec = m.group(1);
      rows.removeIf(r -> !isType(r.getType(), spec));
    }
    if (m.group(2) != null)
    {
      String slot = m.group(2), text = m.group(3);
      rows.removeIf(r -> !(r instanceof BComplex) || ((BComplex)r).get(slot) == null || !((BComplex)r).get(slot).toString().equals(text));
    }
    return new BListTable(rows);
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

  private static final Pattern BQL = Pattern.compile("select \\* *(?:from ([\\w]+:[\\w]+))? *(?:where (\\w+) *= *'([^']*)')?");
  private final List<BObject> rows;
}
