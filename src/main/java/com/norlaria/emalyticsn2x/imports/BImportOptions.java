/*
 * Niagara component that carries the boolean switches steering an import: upsert (create missing
 * components, default on), replace (remove and recreate existing ones, default off), merge of
 * properties and of tags (both default on), and writing of read-only properties (default off). The
 * import jobs log these values, and the asset installer reads them through the getters. Each
 * switch is a Baja property slot with a getter and setter pair.
 */
package com.norlaria.emalyticsn2x.imports;

import javax.baja.nre.annotations.NiagaraProperties;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BBoolean;
import javax.baja.sys.BComponent;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

@NiagaraType
@NiagaraProperties({
    // The annotation declares the slots, and the Property fields below must keep the same names
    // and defaults as these entries.
    @NiagaraProperty(
            name = "upsert", 
            type = "BBoolean", 
            defaultValue = "BBoolean.TRUE"),
    @NiagaraProperty(
            name = "replace", 
            type = "BBoolean", 
            defaultValue = "BBoolean.FALSE"),
    @NiagaraProperty(
            name = "mergeProperties", 
            type = "BBoolean", 
            defaultValue = "BBoolean.TRUE"),
    @NiagaraProperty(
            name = "mergeTags", 
            type = "BBoolean", 
            defaultValue = "BBoolean.TRUE"), 
    @NiagaraProperty(
            name = "writeReadonlyProps", 
            type = "BBoolean", 
            defaultValue = "BBoolean.FALSE")
    
})
public class BImportOptions extends  BComponent {
    // Flags 0 means the slot has no special slot flags; the default comes from the boolean value
    // of BBoolean.TRUE.
    public static final Property upsert = newProperty(0, BBoolean.TRUE.getBoolean(), null);
    public boolean getUpsert() { return getBoolean(upsert); }
    public void setUpsert(boolean v) { setBoolean(upsert, v, null); }
    
    // Replace only has effect when the component already exists; otherwise upsert decides
    // creation.
    public static final Property replace = newProperty(0, BBoolean.FALSE.getBoolean(), null);
    public boolean getReplace() { return getBoolean(replace); }
    public void setReplace(boolean v) { setBoolean(replace, v, null); }
    
    public static final Property mergeProperties = newProperty(0, BBoolean.TRUE.getBoolean(), null);
    public boolean getMergeProperties() { return getBoolean(mergeProperties); }
    public void setMergeProperties(boolean v) { setBoolean(mergeProperties, v, null); }
    
    public static final Property mergeTags = newProperty(0, BBoolean.TRUE.getBoolean(), null);
    public boolean getMergeTags() { return getBoolean(mergeTags); }
    public void setMergeTags(boolean v) { setBoolean(mergeTags, v, null); }

    // Passed on to applyProps so it may also write properties marked read-only.
    public static final Property writeReadonlyProps = newProperty(0, BBoolean.FALSE.getBoolean(), null);
    public boolean getWriteReadonlyProps() { return getBoolean(writeReadonlyProps); }
    public void setWriteReadonlyProps(boolean v) { setBoolean(writeReadonlyProps, v, null); }

    @Override
    public Type getType() { return TYPE; }
    // The Type is loaded once for the class and returned by getType so Baja recognises the
    // component.
    public static final Type TYPE = Sys.loadType(BImportOptions.class);

}
