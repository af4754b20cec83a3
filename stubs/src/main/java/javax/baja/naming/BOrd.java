// Stand-in for the Niagara framework's javax.baja.naming.BOrd: an object name made of "scheme:body" queries
// joined by "|". Resolves station:, slot: (absolute or relative to a base, ".." for the parent), h: (handle)
// and local: against the running station, file: (a FilePath query) and module:// against the file space.
// bql:, neql: and single: query the station tree (javax.baja.collection.BListTable); alarm: is the alarm database.
package javax.baja.naming;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javax.baja.file.BFileSystem;
import javax.baja.file.FilePath;
import javax.baja.sys.BComplex;
import javax.baja.sys.BComponent;
import javax.baja.sys.BObject;
import javax.baja.sys.BSimple;
import javax.baja.sys.BStation;
import javax.baja.sys.BValue;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public final class BOrd extends BSimple
{
  public static final Type TYPE = Sys.loadType(BOrd.class);

  @Override
  public Type getType() { return TYPE; }

  public static final BOrd NULL = new BOrd("null");
  public static final BOrd DEFAULT = NULL;

  public static BOrd make(String s)
  {
    if (s == null) return NULL;
    s = s.trim();
    return s.isEmpty() || s.equals("null") ? NULL : new BOrd(s);
  }

  public static BOrd make(BOrd base, String query) { return base.isNull() ? make(query) : make(base + "|" + query); }

  public static BOrd make(BOrd base, BOrd child) { return make(base, child.toString()); }

  public static BOrd make(OrdQuery query) { return make(query.toString()); }

  private BOrd(String s) { this.s = s; }

  /** This ord (an ord is its own ord source). */
  public BOrd getOrd() { return this; }

  public boolean isNull() { return this == NULL || s.equals("null"); }

  public OrdQuery[] parse()
  {
    List<OrdQuery> out = new ArrayList<>();
    for (String part : s.split("\\|"))
    {
      int colon = part.indexOf(':');
      String scheme = colon < 0 ? part : part.substring(0, colon).trim();
      String body = colon < 0 ? "" : part.substring(colon + 1);
      out.add(scheme.equals("file") ? new FilePath(body) : new OrdQuery(scheme, body));
    }
    return out.toArray(new OrdQuery[0]);
  }

  /** This ord without the queries that a later local:, station:, h:, file: or module: query sets aside. */
  public BOrd normalize()
  {
    OrdQuery[] q = parse();
    int from = 0;
    for (int i = 0; i < q.length; i++)
      if (q[i].getScheme().matches("local|station|h|file|module")) from = i;
    StringBuilder out = new StringBuilder();
    for (int i = from; i < q.length; i++) out.append(i > from ? "|" : "").append(q[i]);
    return make(out.toString());
  }

  /** The ord within its session: without the host and session part ("local:|", "ip:host|fox:|"). */
  public BOrd relativizeToSession() { return make(s.replaceFirst("^local:\\|", "").replaceFirst("^ip:[^|]*\\|(fox|foxs):\\|", "")); }

  public BObject get() { return resolve().get(); }
  public BObject get(BObject base) { return resolve(base).get(); }

  public OrdTarget resolve() { return resolve(null); }

  public OrdTarget resolve(BObject base)
  {
    if (isNull()) throw new NullOrdException();
    BObject current = base;
    for (OrdQuery q : parse())
    {
      switch (q.getScheme())
      {
        case "sys": current = station(); break;
        case "local": current = null; break;
        case "station": current = station(); break;
        case "h":
          current = station().getComponentSpace().findByHandle(q.getBody());
          if (current == null) throw new UnresolvedException(toString());
          break;
        case "slot": current = slot(current, q.getBody()); break;
        case "file": current = file(new FilePath(q.getBody())); break;
        case "module": current = file(new FilePath("//" + q.getBody().replaceFirst("^//", ""))); break;
        case "bql": current = javax.baja.collection.BListTable.bql(current, q.getBody()); break;
        case "neql": current = javax.baja.collection.BListTable.neql(current, q.getBody()); break;
        case "single": current = javax.baja.collection.BListTable.single(current); break;
        case "alarm": current = Sys.getService(javax.baja.alarm.BAlarmService.TYPE); break;
        default: throw new UnresolvedException("Unknown scheme " + q.getScheme() + " in " + this);
      }
    }
    return new OrdTarget(this, current);
  }

  private static BStation station()
  {
    BStation st = Sys.getStation();
    if (st == null) throw new UnresolvedException("no station is running");
    return st;
  }

  private BObject file(FilePath path)
  {
    try
    {
      BObject file = (BObject)BFileSystem.INSTANCE.findFile(path);
      if (file == null) throw new UnresolvedException(toString());
      return file;
    }
    catch (IOException e)
    {
      throw new UnresolvedException(toString() + ": " + e);
    }
  }

  private BObject slot(BObject from, String path)
  {
    BValue at;
    if (path.startsWith("/") || !(from instanceof BComplex))
    {
      BComplex root = from instanceof BComplex ? (BComplex)from : station();
      while (root.getParent() != null) root = root.getParent();
      at = root;
    }
    else at = (BValue)from;
    for (String name : path.split("/"))
    {
      if (name.isEmpty() || name.equals(".")) continue;
      if (!(at instanceof BComplex)) throw new UnresolvedException(toString());
      BComplex c = (BComplex)at;
      at = name.equals("..") ? c.getParent() : c.get(name);
      if (at == null) throw new UnresolvedException(toString());
    }
    return at;
  }

  @Override
  public boolean equals(Object o) { return o instanceof BOrd && ((BOrd)o).s.equals(s); }

  @Override
  public int hashCode() { return s.hashCode(); }

  @Override
  public String toString() { return s; }

  /** An ord's text form; unlike other simples', its encoding cannot fail. */
  @Override
  public String encodeToString() { return s; }

  @Override
  public BObject decodeFromString(String str) { return make(str); }

  private final String s;
}
