/*
 * Maps n2x model props to station values and back. convertAndSetProp walks a prop and its children
 * recursively, writes them into a target, and reuses present complex values in place where the
 * type matches. convertPropToBValue builds a new value from a prop. convertObjectToProp goes the
 * other way and turns a value and its properties into a prop tree. convertSimplePropToBSimple
 * decodes simple props from text and also fills the value slot of status types.
 */
package com.norlaria.emalyticsn2x.util;

import com.norlaria.emalyticsn2x.N2xModel;

import java.util.ArrayList;

import javax.baja.naming.SlotPath;
import javax.baja.sys.BComplex;
import javax.baja.sys.BComponent;
import javax.baja.sys.BSimple;
import javax.baja.sys.BString;
import javax.baja.sys.BValue;
import javax.baja.sys.Flags;
import javax.baja.sys.Property;
import javax.baja.util.BTypeSpec;
import javax.baja.util.BWsAnnotation;

/**
 * Converts between n2x props ("simple": a type spec and the value's text form; "complex": a type spec and
 * the props of its slots) and station values.
 */
public final class ModelToBajaConverter {
    /**
     * Holds only static methods, so no instances are made.
     */
    private ModelToBajaConverter() {}

    /** The value of an action parameter; null for no parameter. */
    public static BValue convertPropToBValue(N2xModel.Prop prop) throws Exception {
        if (prop == null) return null;
        if (prop instanceof N2xModel.SimpleProp) return convertSimplePropToBSimple((N2xModel.SimpleProp) prop);
        // A complex prop gets a newly made instance of its type, and its children are written with
        // writeReadonly true, so readonly slots on that new value are filled as well.
        BComplex value = (BComplex) BTypeSpec.make(prop.type).getInstance();
        for (N2xModel.Prop p : ((N2xModel.ComplexProp) prop).props) convertAndSetProp(p, value, true);
        return value;
    }

    public static BWsAnnotation createWsPosition(N2xModel.Placement placement) {
        return placement == null ? null : new BWsAnnotation(placement.x, placement.y, placement.width);
    }

    /**
     * Writes the prop into the slot of the target named by the prop id's last part. A complex prop fills the
     * present value in place where it has the same type. A readonly slot is only written with writeReadonly
     * (otherwise this throws).
     */
    public static void convertAndSetProp(N2xModel.Prop prop, BComplex target, boolean writeReadonly) throws Exception {
        // Only the last part of the id names the slot: "ahu/setpoint/value" writes the slot
        // "value", escaped as a slot name.
        String[] parts = prop.id.split("/");
        String name = SlotPath.escape(parts[parts.length - 1]);
        Property slot = target.getProperty(name);
        // A prop whose slot does not exist yet passes this check and is added further down.
        if (slot != null && Flags.isReadonly(target, slot) && !writeReadonly) {
            throw new IllegalStateException("Property '" + prop.id + "' is readonly");
        }
        BValue value;
        if (prop instanceof N2xModel.ComplexProp) {
            BValue present = slot == null ? null : target.get(slot);
            // The present value is filled in place when it is a complex of the same type spec, or
            // when the prop gives no type. In that case the existing struct or component keeps its
            // identity, and only the listed children change.
            boolean inPlace = present instanceof BComplex
                    && (prop.type == null || present.getType().getTypeSpec().toString().equals(prop.type));
            BComplex complex = inPlace ? (BComplex) present : (BComplex) BTypeSpec.make(prop.type).getInstance();
            // The slots of a struct are parts of one value: its own slot's flag was checked above.
            boolean partsWritable = writeReadonly || !(complex instanceof BComponent);
            // Recurses with complex as the target, so each child's id is resolved against complex.
            for (N2xModel.Prop p : ((N2xModel.ComplexProp) prop).props) convertAndSetProp(p, complex, partsWritable);
            // A value filled in place has already been changed through its children, so nothing is
            // set on the target.
            if (inPlace) return;
            value = complex;
        } else {
            value = convertSimplePropToBSimple((N2xModel.SimpleProp) prop);
        }
        // A missing slot can only be added when the target is a BComponent; for any other complex
        // the cast throws.
        if (slot != null) target.set(slot, value);
        else ((BComponent) target).add(name, value);
    }

    /**
     * The value of a simple prop: a simple decoded from its text, or, for a status value such as
     * baja:StatusNumeric, one whose value slot is decoded from the text.
     */
    public static BValue convertSimplePropToBSimple(N2xModel.SimpleProp prop) throws Exception {
        // A null value is decoded as empty text.
        String text = prop.value == null ? "" : String.valueOf(prop.value);
        // Without a type, the text is kept as a plain BString.
        if (prop.type == null || prop.type.isEmpty()) return BString.make(text);
        BValue value = (BValue) BTypeSpec.make(prop.type).getInstance();
        if (value instanceof BSimple) return (BValue) ((BSimple) value).decodeFromString(text);
        BComplex complex = (BComplex) value;
        Property slot = complex.getProperty("value");
        // The status type's value slot is decoded with the codec of the value the new instance
        // holds, so baja:StatusNumeric with "21.5" gets value 21.5. Its other slots stay as the
        // new instance has them.
        complex.set(slot, (BValue) ((BSimple) complex.get(slot)).decodeFromString(text));
        return complex;
    }

    /** The prop of a station value (a simple, a struct, or a tag value); null for a value with no text form. */
    public static N2xModel.Prop convertObjectToProp(Object value, String id) throws Exception {
        if (value instanceof BSimple) {
            N2xModel.SimpleProp prop = new N2xModel.SimpleProp();
            prop.id = id;
            // The type spec and encoded text form the pair that convertSimplePropToBSimple decodes
            // again.
            prop.type = ((BSimple) value).getType().getTypeSpec().toString();
            prop.value = ((BSimple) value).encodeToString();
            return prop;
        }
        // A value that is neither simple nor complex has no prop, and the recursive call below
        // drops it.
        if (!(value instanceof BComplex)) return null;
        BComplex complex = (BComplex) value;
        N2xModel.ComplexProp prop = new N2xModel.ComplexProp();
        prop.id = id;
        prop.type = complex.getType().getTypeSpec().toString();
        prop.props = new ArrayList<>();
        for (Property p : complex.getPropertiesArray()) {
            // Child ids are the unescaped slot names alone, not full paths; convertAndSetProp uses
            // the last id part and escapes it again, so the names round-trip.
            N2xModel.Prop child = convertObjectToProp(complex.get(p), SlotPath.unescape(p.getName()));
            if (child != null) prop.props.add(child);
        }
        return prop;
    }
}
