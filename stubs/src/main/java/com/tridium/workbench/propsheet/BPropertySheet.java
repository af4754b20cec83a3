// Stand-in for the Niagara framework's com.tridium.workbench.propsheet.BPropertySheet: the view that shows
// each property of a component, with the field editor of its value where one is registered (or named by
// its fieldEditor facet); save() writes the edited values back.
package com.tridium.workbench.propsheet;

import java.util.LinkedHashMap;
import java.util.Map;

import javax.baja.sys.BComponent;
import javax.baja.sys.BObject;
import javax.baja.sys.BValue;
import javax.baja.sys.Context;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.workbench.fieldeditor.BWbFieldEditor;
import javax.baja.workbench.view.BWbComponentView;

public class BPropertySheet extends BWbComponentView
{
  public static final Type TYPE = Sys.loadType(BPropertySheet.class);

  @Override
  public Type getType() { return TYPE; }

  @Override
  protected void doLoadValue(BObject value, Context cx)
  {
    component = (BComponent)value;
    editors.clear();
    for (Property p : component.getPropertiesArray())
    {
      BWbFieldEditor fe = BWbFieldEditor.makeFor(component.get(p), component.getSlotFacets(p));
      if (fe == null) continue;
      fe.loadValue(component.get(p), component.getSlotFacets(p));
      editors.put(p.getName(), fe);
    }
  }

  /** The editor of the property, or null where its value has none. */
  public BWbFieldEditor getEditor(String property) { return editors.get(property); }

  /** Writes the values of the modified editors into the component. */
  public void save() throws Exception
  {
    for (Map.Entry<String, BWbFieldEditor> e : editors.entrySet())
      if (e.getValue().isModified()) component.set(e.getKey(), (BValue)e.getValue().saveValue());
  }

  private BComponent component;
  private final Map<String, BWbFieldEditor> editors = new LinkedHashMap<>();
}
