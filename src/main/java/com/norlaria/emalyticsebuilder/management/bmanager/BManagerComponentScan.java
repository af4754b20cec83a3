package com.norlaria.emalyticsebuilder.management.bmanager;

import java.util.ArrayList;
import java.util.List;
import java.util.logging.Logger;

import javax.baja.naming.BOrd;
import javax.baja.sys.BComponent;
import javax.baja.sys.BLink;
import javax.baja.sys.Slot;
import javax.baja.sys.SlotCursor;

/**
 * Helper that walks {@link BComponent} trees relative to an owner component:
 * resolves component types, finds block indices and removes broken links.
 */
public final class BManagerComponentScan {

    private final BComponent owner;
    private final Logger log;

    public BManagerComponentScan(BComponent owner, Logger log) {
        this.owner = owner;
        this.log = log;
    }

    /**
     * Resolves the Niagara component type of the block at {@code slotPath}.
     *
     * @param slotPath e.g. "newEbuify_0/v3hh_0"
     * @param fallback fallback if resolution fails
     * @return the component type string
     */
    public String resolveComponentType(String slotPath, String fallback) {
        try {
            BOrd itemOrd = BOrd.make("station:|slot:" + slotPath);
            // The ord is resolved with owner as the base. A non-component result throws here and
            // is caught below, which returns the fallback.
            BComponent comp = (BComponent) itemOrd.resolve(owner).get();
            if (comp == null) return fallback;

            return comp.getType().toString();
        } catch (Exception e) {
            log.fine("resolveComponentType: could not resolve " + slotPath + ": " + e.getMessage());
            return fallback;
        }
    }

    /**
     * Returns the {@code <index>} the station assigned to {@code blockName}
     * in {@code stationParent}, where slot names have the form
     * {@code <sanitizedName>_<index>}.
     *
     * <p>Reads the live component at {@code stationParent} and walks its slots
     * to find the one whose name before the last underscore equals the
     * sanitized {@code blockName}.
     *
     * <p>Returns {@code -1} if nothing matches or on any resolve failure.
     */
    public int findBlockIndexInStation(String stationParent, String blockName) {
        if (blockName == null || stationParent == null) return -1;
        // Names are compared in sanitized form. For example, slot "my_block_12" splits at the last
        // underscore into "my_block" and 12.
        String sanitized = BManagerSlotUtil.sanitizeSlotName(blockName);
        try {
            BComponent parentComp = (BComponent) BOrd.make("station:|" + stationParent)
                .resolve(owner).get();
            SlotCursor<?> cursor = parentComp.getSlots();
            while (cursor.next()) {
                String slotName = cursor.slot().getName();
                int lastUs = slotName.lastIndexOf('_');
                // The lastUs > 0 check skips names with no underscore or only a leading one. The
                // first matching slot with a numeric suffix wins.
                if (lastUs > 0 && slotName.substring(0, lastUs).equals(sanitized)) {
                    try {
                        return Integer.parseInt(slotName.substring(lastUs + 1));
                    } catch (NumberFormatException ignored) {
                        // suffix not a number — keep looking
                    }
                }
            }
            return -1;
        } catch (Exception e) {
            log.fine("[BManager] findBlockIndexInStation: " + e.getMessage());
            return -1;
        }
    }

    /**
     * Recursively removes BLinks whose source or target can no longer be
     * resolved from {@code comp} and its child components.
     *
     * @param stats {@code stats[0]} counts links seen, {@code stats[1]} counts links removed
     */
    public void scanAndRemoveBrokenLinks(BComponent comp, int[] stats) {
        // Removal is deferred until iteration ends, so no slots are removed while the cursor is
        // still walking them.
        List<String> toRemove = new ArrayList<>();

        try {
            SlotCursor<?> cursor = comp.getSlots();
            while (cursor.next()) {
                try {
                    Object val = cursor.get();
                    if (!(val instanceof BLink)) continue;
                    // stats[0] counts every link inspected, broken or not. The caller must pass an
                    // array of at least two elements.
                    stats[0]++;
                    BLink blink = (BLink) val;

                    boolean broken = false;
                    String reason  = "";

                    // Resolve the link's source ord. If the source is not reachable,
                    // the link is marked for removal.
                    BOrd srcOrd          = blink.getSourceOrd();
                    Slot srcSlot         = blink.getSourceSlot();
                    Slot tgtSlot         = blink.getTargetSlot();

                    String srcSlotName = srcSlot != null ? srcSlot.getName() : null;
                    String tgtSlotName = tgtSlot != null ? tgtSlot.getName() : null;

                    if (srcOrd == null) {
                        broken = true;
                        reason = "sourceOrd is null";
                    } else {
                        try {
                            // The source ord is resolved against owner, not against comp.
                            Object resolved = srcOrd.resolve(owner).get();
                            if (resolved == null) {
                                broken = true;
                                reason = "sourceOrd resolved to null: " + srcOrd;
                            } else if (resolved instanceof BComponent
                                    && srcSlotName != null && !srcSlotName.isEmpty()) {
                                BComponent srcComp = (BComponent) resolved;
                                if (srcComp.getSlot(srcSlotName) == null) {
                                    broken = true;
                                    reason = "source slot '" + srcSlotName + "' missing on " + srcOrd;
                                }
                            }
                        } catch (Exception e) {
                            // Any resolve failure counts as broken, so the link will be removed.
                            broken = true;
                            reason = "sourceOrd unresolvable: " + srcOrd + " (" + e.getMessage() + ")";
                        }
                    }

                    // The target slot must still exist on this component.
                    if (!broken && tgtSlotName != null && !tgtSlotName.isEmpty()) {
                        if (comp.getSlot(tgtSlotName) == null) {
                            broken = true;
                            reason = "target slot '" + tgtSlotName + "' missing on " + comp.getOrdInSpace();
                        }
                    }

                    if (broken) {
                        toRemove.add(cursor.slot().getName());
                        log.fine("[cleanBrokenLinks] broken BLink '" + cursor.slot().getName()
                            + "' in " + comp.getOrdInSpace() + " - " + reason);
                    }
                } catch (Exception innerEx) {
                    // a failure on a single slot must not abort the sweep for this comp
                }
            }
        } catch (Exception e) {
            log.warning("[cleanBrokenLinks] error iterating slots of "
                + comp.getOrdInSpace() + ": " + e.getMessage());
        }
        // A failed removal is logged and is not counted in stats[1].
        for (String name : toRemove) {
            try {
                comp.remove(name);
                stats[1]++;
                log.fine("[cleanBrokenLinks] removed '" + name
                    + "' from " + comp.getOrdInSpace());
            } catch (Exception e) {
                log.warning("[cleanBrokenLinks] could not remove '" + name
                    + "' from " + comp.getOrdInSpace() + ": " + e.getMessage());
            }
        }

        // Children are scanned after this component's broken links are removed, and even if
        // iterating its slots failed. Recursion depth equals the tree depth.
        try {
            for (BComponent child : comp.getChildComponents()) {
                scanAndRemoveBrokenLinks(child, stats);
            }
        } catch (Exception e) {
            log.warning("[cleanBrokenLinks] error getting children of "
                + comp.getOrdInSpace() + ": " + e.getMessage());
        }
    }
}
