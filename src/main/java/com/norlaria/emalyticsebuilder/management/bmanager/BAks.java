package com.norlaria.emalyticsebuilder.management.bmanager;

import java.util.LinkedHashMap;
import java.util.Map;

import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BComponent;
import javax.baja.sys.BString;
import javax.baja.sys.Context;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * The project's AKS settings (the namespace of the AKS tags the configurator writes). They are kept in
 * the "aks" block of prjInfo.json: a change is persisted through the host (the manager).
 */
@NiagaraType
@NiagaraProperty(name = "tagNamespace", type = "String", defaultValue = "eB")
public class BAks extends BComponent {

    public static final Property tagNamespace = newProperty(0, "eB", null);
    public String getTagNamespace() { return getString(tagNamespace); }
    public void setTagNamespace(String v) { setString(tagNamespace, v, null); }

    @Override
    public Type getType() { return TYPE; }
    public static final Type TYPE = Sys.loadType(BAks.class);

    /** The settings by slot name, as text. */
    public Map<String, Object> toMap() {
        Map<String, Object> map = new LinkedHashMap<>();
        map.put(tagNamespace.getName(), getTagNamespace());
        return map;
    }

    /** Takes the settings the map names; others keep their values. */
    public void applyFromMap(Map<String, Object> map) {
        Object ns = map.get(tagNamespace.getName());
        if (ns != null) setTagNamespace(ns.toString());
    }

    @Override
    public void changed(Property property, Context context) {
        super.changed(property, context);
        if (isRunning() && getParent() instanceof BAksHost) ((BAksHost) getParent()).persistAks();
    }
}
