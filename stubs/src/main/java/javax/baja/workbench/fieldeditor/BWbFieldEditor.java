// Stand-in for the Niagara framework's javax.baja.workbench.fieldeditor.BWbFieldEditor: an editor of one
// value. makeFor finds the editor registered for the value's type (@AgentOn of the editor classes on the
// class path, nearest supertype first) or named by the fieldEditor facet, and opens it headless.
package javax.baja.workbench.fieldeditor;

import javax.baja.sys.BFacets;
import javax.baja.sys.BObject;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.workbench.Agents;
import javax.baja.workbench.BWbEditor;

public class BWbFieldEditor extends BWbEditor
{
  public static final Type TYPE = Sys.loadType(BWbFieldEditor.class);

  @Override
  public Type getType() { return TYPE; }

  public static BWbFieldEditor makeFor(BObject value) { return makeFor(value, BFacets.NULL); }

  public static BWbFieldEditor makeFor(BObject value, BFacets facets)
  {
    Object spec = facets == null ? null : facets.get(BFacets.FIELD_EDITOR);
    BWbFieldEditor fe = spec != null
      ? (BWbFieldEditor)Agents.make(Agents.typeOf(spec.toString()))
      : Agents.makeFor(value.getType(), BWbFieldEditor.class);
    if (fe == null) return null;
    fe.open();
    return fe;
  }
}
