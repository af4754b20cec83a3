/*
 * Static helpers for slot paths. They encode a slot ORD's path segments, reduce names to slot-safe
 * characters, and pull a linked point's ORD out of an element map. No state is kept.
 */
package com.norlaria.emalyticsebuilder.management.bmanager;

import java.util.Map;

/**
 * Zentrale Slot-/ORD-Helfer fuer BManager. Kein niagara_home, keine Baja-Kernel-Typen.
 */
public final class BManagerSlotUtil {

    private BManagerSlotUtil() {
    }

    /**
     * Kodiert Slot-ORDs fuer Baja: {@code :} nach {@code slot:/} bleibt literal,
     * Segmente zwischen {@code /} werden mit {@code $xx} kodiert.
     */
    public static String encodeSlotOrd(String ord) {
        if (ord == null || ord.isEmpty()) {
            return ord;
        }
        int slotIdx = ord.indexOf("slot:/");
        if (slotIdx < 0) {
            return ord;
        }
        String prefix = ord.substring(0, slotIdx + 6);
        String path = ord.substring(slotIdx + 6);
        if (path.isEmpty()) {
            return ord;
        }
        // The split limit of -1 keeps trailing empty segments, so a trailing slash survives. For
        // example, "slot:/Drivers/AHU 1.2" becomes "slot:/Drivers/AHU$201$2e2".
        String[] parts = path.split("/", -1);
        StringBuilder sb = new StringBuilder(prefix);
        for (int i = 0; i < parts.length; i++) {
            if (i > 0) {
                sb.append('/');
            }
            sb.append(parts[i]
                    .replace("-", "$2d")
                    .replace(" ", "$20")
                    .replace(".", "$2e"));
        }
        return sb.toString();
    }

    public static String sanitizeSlotName(String name) {
        if (name == null) {
            return null;
        }
        // Each character outside ASCII letters, digits, underscore and hyphen becomes "_". For
        // example, "Raum 1.OG" becomes "Raum_1_OG".
        return name.replaceAll("[^a-zA-Z0-9_\\-]", "_");
    }

    public static String extractLinkedPointOrd(Map<String, Object> elem) {
        if (elem == null) {
            return null;
        }
        Object linkedPointObj = elem.get("linkedPoint");
        if (linkedPointObj instanceof Map) {
            Object ordObj = ((Map<?, ?>) linkedPointObj).get("ord");
            // A non-String ord is converted with toString, and a missing ord gives null.
            return ordObj instanceof String ? (String) ordObj : (ordObj != null ? ordObj.toString() : null);
        }
        if (linkedPointObj instanceof String) {
            return (String) linkedPointObj;
        }
        return null;
    }
}
