package com.norlaria.emalyticsebuilder.template;

import java.lang.reflect.Method;
import java.util.logging.Logger;

import javax.baja.sys.BComponent;
import javax.baja.sys.BEnum;
import javax.baja.sys.BString;
import javax.baja.sys.BValue;
import javax.baja.sys.BVector;
import javax.baja.sys.Property;
import javax.baja.sys.Slot;

/**
 * ReadonlyPropertyPatch
 *
 * Sets the `chType` property on a freshly-installed template component
 * after installTemplateToStation() has returned, based on the channel type
 * chosen in the install parameters ("chTypeDoi" or "chTypeUoi").
 *
 * A purely static helper.
 */
public final class ReadonlyPropertyPatch {

    private static final Logger log = Logger.getLogger("emalytics.ReadonlyPropertyPatch");

    /** Params key holding the chosen channel type. */
    private static final String PARAM_CHANNEL_TYPE = "channelType";

    /** Slot name for the channel-type property on the component. */
    private static final String PROP_CH_TYPE   = "chType";

    /** Channel-type tag for DOI. */
    private static final String CH_TYPE_DOI = "chTypeDoi";

    /** Channel-type tag for UOI. */
    private static final String CH_TYPE_UOI = "chTypeUoi";

    private ReadonlyPropertyPatch() {}

    // ── Public API ───────────────────────────────────────────────────────

    /**
     * Applies the channel-type patch for the just-deployed component.
     *
     * Called from BInstallTemplateJob after installTemplateToStation()
     * returns. A no-op when params or deployed is null or when the channel
     * type is neither DOI nor UOI.
     *
     * @param deployed  the freshly-deployed root component (already in the station)
     * @param params    the install parameters
     */
    public static void applyIfNeeded(BComponent deployed, BVector params) {
        log.fine("ReadonlyPropertyPatch.applyIfNeeded called – deployed=" +
                  (deployed != null ? deployed.getDisplayName(null) : "null"));

        // A null component or null params changes nothing.
        if (deployed == null || params == null) {
            return;
        }

        BValue chTypeVal = params.get(PARAM_CHANNEL_TYPE);
        // A missing key or a non-string value leaves chType as installed.
        if (!(chTypeVal instanceof BString)) {
            return;
        }
        String tagName = ((BString)chTypeVal).getString();
        // Only these two exact tags are applied; any other string leaves chType unchanged.
        if (!CH_TYPE_DOI.equals(tagName) &&
            !CH_TYPE_UOI.equals(tagName)) {
            return;
        }
        applyChType(deployed, tagName);
    }

    // ── Static helpers ────────────────────────────────────────────────────

    /**
     * Sets the `chType` property on the given component to the BEnum value
     * whose tag equals the given tag string. The enum value is looked up via
     * the enum's static make(int) method.
     *
     * @param dev the component to set the channel type for
     * @param tag the desired `chType` tag string to set
     */
    public static void applyChType(BComponent dev, String tag) {
        log.fine("ReadonlyPropertyPatch.applyChType: component=" +
                  dev.getDisplayName(null) + ", tagName=" + tag);
        // The instanceof check covers both a missing slot and a slot that is an action or topic
        // rather than a property.
        Slot s = dev.getSlot(PROP_CH_TYPE);
        if (!(s instanceof Property)) {
            log.warning("ReadonlyPropertyPatch: no '" + PROP_CH_TYPE + "' property on " +
                         dev.getType() + " – skipping");
            return;
        }
        Property chPr = (Property)s;
        // The current value is read only to learn the concrete enum class whose make(int) is
        // called.
        BValue current = dev.get(chPr);
        if (!(current instanceof BEnum)) {
            log.warning("ReadonlyPropertyPatch: '" + PROP_CH_TYPE +
                         "' slot is not a BEnum on " + dev.getType());
            return;
        }
        try {
            BEnum currentEnum = (BEnum)current;
            // getMethod finds only a public make(int). If there is none, NoSuchMethodException
            // goes to the outer catch and is only logged.
            Method m = currentEnum.getClass().getMethod("make", int.class);
            BEnum newValue = null;
            // Ordinals 0 to 255 are probed, and the first exception ends the scan, so the tag must
            // sit on an ordinal reached before any gap. For example, with tags on 0, 1 and 2 and
            // make(3) throwing, a tag on ordinal 5 is never found.
            for (int i = 0; i <= 255; i++) {
                try {
                    BEnum candidate = (BEnum)m.invoke(null, i);
                    // Tags are compared exactly and case-sensitively, and the first match wins.
                    if (tag.equals(candidate.getTag())) { newValue = candidate; break; }
                } catch (Exception ignored) { break; }
            }
            if (newValue == null) {
                log.warning("ReadonlyPropertyPatch: tag '" + tag +
                             "' not found in " + currentEnum.getType());
            } else {
                dev.set(chPr, newValue, null);
                log.fine("ReadonlyPropertyPatch: set " + PROP_CH_TYPE +
                             "=" + tag + " on " + dev.getDisplayName(null));
            }
        } catch (Exception ex) {
            // Only the message is logged, not the stack trace.
            log.warning("ReadonlyPropertyPatch: EXCEPTION setting " + PROP_CH_TYPE +
                         "=" + tag + " on " + dev.getDisplayName(null) + ": " + ex.getMessage());
        }
    }
}
