// Stand-in for the Niagara framework's com.tridium.file.types.bog.BBogFile: a file of saved components. Here it
// is plain XML: <bog> holds <p n="name" t="module:Type" v="text"> elements; a simple's value is its text
// form (v), a complex's slots are the nested elements (t may be left out for a slot the complex has already).
package com.tridium.file.types.bog;

import java.io.IOException;
import java.io.InputStream;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.baja.file.BDataFile;
import javax.baja.file.FilePath;
import javax.baja.sys.BComplex;
import javax.baja.sys.BComponent;
import javax.baja.sys.BSimple;
import javax.baja.sys.BValue;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.util.BTypeSpec;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class BBogFile extends BDataFile
{
  public static final Type TYPE = Sys.loadType(BBogFile.class);

  @Override
  public Type getType() { return TYPE; }

  public BBogFile(FilePath path) { super(path); }

  /** The top components of the file, by name, in file order. */
  public Map<String, BValue> readComponents() throws IOException
  {
    try (InputStream in = getInputStream()) { return read(in); }
  }

  /** The top values of a bog document, by name, in document order. */
  public static Map<String, BValue> read(InputStream in) throws IOException
  {
    try
    {
      Element root = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(in).getDocumentElement();
      Map<String, BValue> out = new LinkedHashMap<>();
      for (Node n = root.getFirstChild(); n != null; n = n.getNextSibling())
        if (n instanceof Element) out.put(((Element)n).getAttribute("n"), decode((Element)n, null));
      return out;
    }
    catch (IOException e) { throw e; }
    catch (Exception e) { throw new IOException("Not a bog document: " + e.getMessage(), e); }
  }

  /** The value of the element; existing (the slot's present value, or null) is filled in place where it is a complex. */
  private static BValue decode(Element e, BValue existing) throws IOException
  {
    String t = e.getAttribute("t");
    BValue value = t.isEmpty() ? existing : (BValue)BTypeSpec.find(t).getInstance();
    if (value == null) throw new IOException("No type for " + e.getAttribute("n"));
    if (value instanceof BSimple) return (BValue)((BSimple)value).decodeFromString(e.getAttribute("v"));
    BComplex c = (BComplex)value;
    for (Node n = e.getFirstChild(); n != null; n = n.getNextSibling())
    {
      if (!(n instanceof Element)) continue;
      String name = ((Element)n).getAttribute("n");
      BValue old = c.getProperty(name) == null ? null : c.get(name);
      BValue v = decode((Element)n, old);
      if (old == null) ((BComponent)c).add(name, v);
      else if (v != old) c.set(name, v);
    }
    return value;
  }
}
