package com.norlaria.emalyticsebuilder.management.bmanager;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.logging.Logger;

import javax.baja.naming.BOrd;
import javax.baja.sys.BComponent;
import javax.baja.sys.BLink;
import javax.baja.sys.SlotCursor;

/**
 * Utility class for cleaning up wiring/BLinks during BManager operations.
 * Handles sensor BLink removal, room FB BLink removal, actuator wire removal,
 * and legacy autoLink_* / lnk_fb_* cleanup.
 */
public final class BManagerWireCleanup {

  /**
   * Resolution base for every ORD built in this class; all lookups resolve relative to this
   * component.
   */
  private final BComponent owner;
  private final Logger log;

  /**
   * Creates a new BManagerWireCleanup helper.
   *
   * @param owner the Niagara component used for OrdTarget resolution
   * @param log the logger for cleanup messages
   */
  public BManagerWireCleanup(BComponent owner, Logger log) {
    this.owner = owner;
    this.log = log;
  }

  /**
   * Returns true if {@code path} occurs in {@code source} and is followed by the end of the
   * string or a path separator, so that "point1" does not match "point10".
   */
  private static boolean containsPath(String source, String path) {
    int idx = source.indexOf(path);
    while (idx >= 0) {
      int end = idx + path.length();
      if (end == source.length() || path.endsWith("/")
              || source.charAt(end) == '/' || source.charAt(end) == '|') {
        return true;
      }
      idx = source.indexOf(path, idx + 1);
    }
    return false;
  }

  /**
   * Pure sensor with no FB visulink gets ALL BLinks removed (generic cleanup),
   * including any autoLink_* slots.
   *
   * @param sensorsList the list of sensor maps from the JSON
   */
  public void cleanAllBLinksFromPureSensors(List<Map<String, Object>> sensorsList) {
    // A null or empty list is a no-op. The loop below has no guard against null entries.
    if (sensorsList == null || sensorsList.isEmpty()) return;

    for (Map<String, Object> sensor : sensorsList) {
      // Check if this sensor has a functionblock visulink.
      // If it DOES, its BLinks are left untouched here.
      boolean hasFbVisulink = false;
      Object visulinksObj = sensor.get("visulinks");
      if (visulinksObj instanceof List<?>) {
        for (Object vlObj : (List<?>) visulinksObj) {
          if (vlObj instanceof Map) {
            Map<?, ?> vlMap = (Map<?, ?>) vlObj;
            if ("functionblock".equals(vlMap.get("type"))) {
              hasFbVisulink = true;
              break;
            }
          }
        }
      }

      // Sensors wired to a function block keep every BLink here; only the other clean-up methods
      // may touch them.
      if (hasFbVisulink) continue;  // Skip: sensor wired to a function block

      String sensorOrd = BManagerSlotUtil.extractLinkedPointOrd(sensor);
      if (sensorOrd == null || sensorOrd.isEmpty()) continue;

      // Bare ORDs get the "station:|" prefix before encoding, so both forms in the JSON resolve
      // the same way.
      String resolveOrd = BManagerSlotUtil.encodeSlotOrd(
              sensorOrd.startsWith("station:") ? sensorOrd : "station:|" + sensorOrd);
      try {
        javax.baja.sys.BComponent sensorComp = (javax.baja.sys.BComponent)
                javax.baja.naming.BOrd.make(resolveOrd).resolve(owner).get();
        if (sensorComp == null) {
          log.warning("[BManager] cleanAllBLinksFromPureSensors: resolve returned null for " + resolveOrd);
          continue;
        }

        // Counts removals from both passes, the generic BLink pass and the autoLink_* pass.
        int removed = 0;
        // Collect ALL BLink slots.
        List<String> toRemove = new ArrayList<>();
        // A failing cursor is logged and leaves toRemove partly filled; those names are still
        // removed below.
        try {
          SlotCursor<?> cursor = sensorComp.getSlots();
          while (cursor.next()) {
            try {
              Object val = cursor.get();
              if (val instanceof BLink) {
                toRemove.add(cursor.slot().getName());
              }
            } catch (Exception ignored) {}
          }
        } catch (Exception ex) {
          log.warning("[BManager] cleanAllBLinksFromPureSensors: getSlots() failed on "
                  + resolveOrd + ": " + ex.getMessage());
        }

        // Remove collected slots by name.
        for (String name : toRemove) {
          try {
            sensorComp.remove(name);
            removed++;
            log.fine("[BManager] cleanAllBLinksFromPureSensors: removed slot '" + name + "' from " + resolveOrd);
          } catch (Exception ex) {
            log.warning("[BManager] cleanAllBLinksFromPureSensors: could not remove '"
                    + name + "' from " + resolveOrd + ": " + ex.getMessage());
          }
        }

        // Additionally remove any remaining autoLink_* slots by name.
        for (int k = 0; k < 50; k++) {
          String slotName = "autoLink_" + k;
          try {
            if (sensorComp.getSlot(slotName) != null) {
              sensorComp.remove(slotName);
              removed++;
              log.fine("[BManager] cleanAllBLinksFromPureSensors: removed autoLink_" + k + " from " + resolveOrd);
            }
          } catch (Exception ex) {
            // slot can't be checked or removed
            log.fine("[BManager] cleanAllBLinksFromPureSensors: could not remove '"
                    + slotName + "' from " + resolveOrd + ": " + ex.getMessage());
          }
        }
        log.fine("[BManager] cleanAllBLinksFromPureSensors: sensor " + resolveOrd
                + " — total removed=" + removed);
      } catch (Exception e) {
        log.warning("[BManager] cleanAllBLinksFromPureSensors: cannot resolve sensor "
                + resolveOrd + ": " + e.getMessage());
      }
    }
  }

  /**
   * Removes BLinks from sensors whose source lies under the room's station parent
   * or at one of the room's actuators.
   *
   * Iterates ALL slots (not just autoLink_*) so that wires with arbitrary slot names are found.
   *
   * @param stationParent the station parent folder path prefix
   * @param sensorsList the list of sensor maps from the JSON
   * @param aktorenList the list of actuator maps from the JSON
   */
  public void cleanRoomWiresFromSensors(String stationParent,
                                         List<Map<String, Object>> sensorsList,
                                         List<Map<String, Object>> aktorenList) {
    if (sensorsList == null || sensorsList.isEmpty()) return;

    // Build a set of actuator paths (raw form + encoded relative "slot:/..." part)
    // used to detect BLinks sourced from those actuators.
    Set<String> aktorOrdSet = new HashSet<>();
    if (aktorenList != null) {
      for (Map<String, Object> aktor : aktorenList) {
        String rawOrd = BManagerSlotUtil.extractLinkedPointOrd(aktor);
        if (rawOrd != null && !rawOrd.isEmpty()) {
          aktorOrdSet.add(rawOrd);
          // Also add the encoded slot:/... part so contains() matches either form
          String encodedFull = BManagerSlotUtil.encodeSlotOrd(
                  rawOrd.startsWith("station:") ? rawOrd : "station:|" + rawOrd);
          // Keeps only the part from "slot:/" onward, which drops the "station:|" prefix that
          // source ORDs may not carry.
          int slotIdx = encodedFull.indexOf("slot:/");
          if (slotIdx >= 0) {
            aktorOrdSet.add(encodedFull.substring(slotIdx));
          }
        }
      }
    }

    for (Map<String, Object> sensor : sensorsList) {
      String sensorOrd = BManagerSlotUtil.extractLinkedPointOrd(sensor);
      if (sensorOrd == null || sensorOrd.isEmpty()) continue;

      String resolveOrd = BManagerSlotUtil.encodeSlotOrd(
              sensorOrd.startsWith("station:") ? sensorOrd : "station:|" + sensorOrd);
      // Any failure for one sensor, including resolution, is logged at fine level and the next
      // sensor is processed.
      try {
        javax.baja.sys.BComponent sensorComp = (javax.baja.sys.BComponent)
                javax.baja.naming.BOrd.make(resolveOrd).resolve(owner).get();

        List<String> toRemove = new ArrayList<>();
        javax.baja.sys.SlotCursor<?> cursor = sensorComp.getSlots();
        while (cursor.next()) {
          try {
            Object val = cursor.get();
            if (val instanceof javax.baja.sys.BLink) {
              javax.baja.sys.BLink blink = (javax.baja.sys.BLink) val;
              javax.baja.naming.BOrd srcOrd = blink.getSourceOrd();
              // A BLink without a source ORD is tested as an empty string, which matches no
              // actuator entry.
              String sourceOrdStr = (srcOrd != null) ? srcOrd.toString() : "";
              // Remove BLinks whose source lies under the station parent (room FBs)
              // or at one of the room's actuators.
              boolean targetIsRoomFb = containsPath(sourceOrdStr, stationParent);
              boolean targetIsAktor = false;
              for (String aktorOrd : aktorOrdSet) {
                if (containsPath(sourceOrdStr, aktorOrd)) {
                  targetIsAktor = true;
                  break;
                }
              }
              if (targetIsRoomFb || targetIsAktor) {
                toRemove.add(cursor.slot().getName());
              }
            }
          } catch (Exception ignored) {}
        }

        // Remove collected names outside the cursor iteration.
        for (String name : toRemove) {
          try {
            sensorComp.remove(name);
            log.fine("cleanRoomWiresFromSensors: Removed wire '" + name
                    + "' from " + resolveOrd);
          } catch (Exception e) {
            log.warning("cleanRoomWiresFromSensors: Could not remove '" + name
                    + "' from " + resolveOrd + ": " + e.getMessage());
          }
        }
      } catch (Exception e) {
        log.fine("cleanRoomWiresFromSensors: Cannot resolve sensor " + resolveOrd + ": " + e.getMessage());
      }
    }
  }

  /**
   * Removes BLinks from actuators whose source lies under the room's station parent
   * or at one of the room's sensors, including matching autoLink_* wires.
   *
   * Iterates ALL slots (not just autoLink_*) so that wires with arbitrary slot names are found.
   *
   * @param stationParent the station parent folder path prefix
   * @param aktorenList the list of actuator maps from the JSON
   * @param sensorsList the list of sensor maps from the JSON
   */
  public void cleanRoomWiresFromAktors(String stationParent,
                                        List<Map<String, Object>> aktorenList,
                                        List<Map<String, Object>> sensorsList) {
    // Null or empty actuator list is a no-op; a null sensor list only leaves the sensor set empty,
    // so matching falls back to the station parent alone.
    if (aktorenList == null || aktorenList.isEmpty()) return;

    // Build set of all managed sensor references for quick lookup.
    // Includes: raw linked point ORDs and encoded slot:/... parts.
    Set<String> sensorOrdSet = new HashSet<>();
    if (sensorsList != null) {
      for (Map<String, Object> sensor : sensorsList) {
        String rawOrd = BManagerSlotUtil.extractLinkedPointOrd(sensor);
        if (rawOrd != null && !rawOrd.isEmpty()) {
          sensorOrdSet.add(rawOrd);
          // Also add the encoded slot:/... part for contains() matching
          String encodedFull = BManagerSlotUtil.encodeSlotOrd(
                  rawOrd.startsWith("station:") ? rawOrd : "station:|" + rawOrd);
          int slotIdx = encodedFull.indexOf("slot:/");
          if (slotIdx >= 0) {
            sensorOrdSet.add(encodedFull.substring(slotIdx));
          }
        }
      }
    }

    // Each actuator is handled in its own try, so one that fails to resolve does not stop the
    // rest.
    for (Map<String, Object> aktor : aktorenList) {
      String rawOrd = BManagerSlotUtil.extractLinkedPointOrd(aktor);
      if (rawOrd == null || rawOrd.isEmpty()) continue;

      String resolveOrd = BManagerSlotUtil.encodeSlotOrd(
              rawOrd.startsWith("station:") ? rawOrd : "station:|" + rawOrd);
      try {
        javax.baja.sys.BComponent aktorComp = (javax.baja.sys.BComponent)
                javax.baja.naming.BOrd.make(resolveOrd).resolve(owner).get();
        if (aktorComp == null) {
          log.warning("cleanRoomWiresFromAktors: resolve returned null for " + resolveOrd);
          continue;
        }

        int removed = 0;
        // Collect matching BLink slots.
        List<String> toRemove = new ArrayList<>();
        try {
          javax.baja.sys.SlotCursor<?> cursor = aktorComp.getSlots();
          while (cursor.next()) {
            try {
              Object val = cursor.get();
              if (val instanceof javax.baja.sys.BLink) {
                javax.baja.sys.BLink blink = (javax.baja.sys.BLink) val;
                javax.baja.naming.BOrd srcOrd = blink.getSourceOrd();
                String sourceOrdStr = (srcOrd != null) ? srcOrd.toString() : "";
                // Remove if the BLink source is from a room FB OR a sensor managed by this room.
                boolean fromRoomFb = containsPath(sourceOrdStr, stationParent);
                boolean fromSensor = false;
                for (String sensorOrd : sensorOrdSet) {
                  if (containsPath(sourceOrdStr, sensorOrd)) {
                    fromSensor = true;
                    break;
                  }
                }
                if (fromRoomFb || fromSensor) {
                  toRemove.add(cursor.slot().getName());
                }
              }
            } catch (Exception ignored1) {}
          }
        } catch (Exception ex) {
          log.warning("cleanRoomWiresFromAktors: getSlots() failed on " + resolveOrd
                  + ": " + ex.getMessage());
        }

        // Remove collected slots.
        for (String name : toRemove) {
          try {
            aktorComp.remove(name);
            removed++;
            log.fine("cleanRoomWiresFromAktors: Removed wire '" + name
                    + "' from " + resolveOrd);
          } catch (Exception e) {
            log.warning("cleanRoomWiresFromAktors: Could not remove '" + name
                    + "' from " + resolveOrd + ": " + e.getMessage());
          }
        }

        // Also check autoLink_* slots by name with the same source criteria.
        for (int k = 0; k < 50; k++) {
          String slotName = "autoLink_" + k;
          try {
            javax.baja.sys.Slot s = aktorComp.getSlot(slotName);
            if (s != null) {
              Object slotVal = aktorComp.get(slotName);
              if (slotVal instanceof javax.baja.sys.BLink) {
                javax.baja.sys.BLink blink = (javax.baja.sys.BLink) slotVal;
                javax.baja.naming.BOrd srcOrd = blink.getSourceOrd();
                String sourceOrdStr = (srcOrd != null) ? srcOrd.toString() : "";
                boolean fromRoomFb = containsPath(sourceOrdStr, stationParent);
                boolean fromSensor = false;
                for (String sensorOrd : sensorOrdSet) {
                  if (containsPath(sourceOrdStr, sensorOrd)) { fromSensor = true; break; }
                }
                if (fromRoomFb || fromSensor) {
                  aktorComp.remove(slotName);
                  removed++;
                  log.fine("cleanRoomWiresFromAktors: Removed autoLink_" + k
                          + " from " + resolveOrd);
                }
              }
            }
          } catch (Exception e) {
            log.fine("cleanRoomWiresFromAktors: autoLink_" + k
                    + " check failed on " + resolveOrd + ": " + e.getMessage());
          }
        }
        log.fine("cleanRoomWiresFromAktors: aktor " + resolveOrd + " — total removed=" + removed);
      } catch (Exception e) {
        log.warning("cleanRoomWiresFromAktors: Cannot resolve aktor "
                + resolveOrd + ": " + e.getMessage());
      }
    }
  }

  /**
   * Removes ALL BLinks from the room's FBs, resolved as
   * {@code station:|<stationParent>/<sanitizedName>_<index>}.
   *
   * @param stationParent the station parent folder path prefix
   * @param functionsList the list of function maps from the JSON
   */
  public void cleanRoomWiresFromFBs(String stationParent,
                                     List<Map<String, Object>> functionsList) {
    if (functionsList == null || functionsList.isEmpty()) return;

    // The index i is the list position, and blank-named entries still use up one. Entry 2 named
    // "X" resolves to stationParent + "/" + sanitized "X" + "_2".
    for (int i = 0; i < functionsList.size(); i++) {
      Map<String, Object> block = functionsList.get(i);
      Object nameObj = block.get("name");
      // Non-string names are turned into text with toString.
      String blockName = (nameObj instanceof String) ? (String) nameObj : (nameObj != null ? nameObj.toString() : null);
      if (blockName == null || blockName.isEmpty()) continue;

      String sanitizedName = BManagerSlotUtil.sanitizeSlotName(blockName);
      String stationId = stationParent + "/" + sanitizedName + "_" + i;
      String resolveOrd = "station:|" + stationId;

      try {
        javax.baja.sys.BComponent fbComp = (javax.baja.sys.BComponent)
                javax.baja.naming.BOrd.make(resolveOrd).resolve(owner).get();

        List<String> toRemove = new ArrayList<>();
        javax.baja.sys.SlotCursor<?> cursor = fbComp.getSlots();
        while (cursor.next()) {
          try {
            Object val = cursor.get();
            if (val instanceof javax.baja.sys.BLink) {
              toRemove.add(cursor.slot().getName());
            }
          } catch (Exception ignored) {}
        }

        for (String name : toRemove) {
          try {
            fbComp.remove(name);
            log.fine("cleanRoomWiresFromFBs: Removed BLink '" + name
                    + "' from " + stationId);
          } catch (Exception e) {
            log.warning("cleanRoomWiresFromFBs: Could not remove '" + name
                    + "' from " + stationId + ": " + e.getMessage());
          }
        }
      } catch (Exception e) {
        log.fine("cleanRoomWiresFromFBs: Cannot resolve FB " + stationId
                + ": " + e.getMessage());
      }
    }
  }

  /**
   * Removes legacy lnk_fb_* wires from actuators managed in this room.
   *
   * @param aktorenList the list of actuator maps from the JSON
   * @param fbCount the number of function blocks (indices 0 to fbCount + 9 are checked)
   */
  public void cleanLegacyFbLinksFromAktors(List<Map<String, Object>> aktorenList, int fbCount) {
    if (aktorenList == null || aktorenList.isEmpty()) return;

    // Checks ten names past the block count. With fbCount 3, lnk_fb_0 through lnk_fb_12 are tried.
    int cleanLimit = fbCount + 10;

    for (Map<String, Object> aktor : aktorenList) {
      String rawOrd = BManagerSlotUtil.extractLinkedPointOrd(aktor);
      if (rawOrd == null || rawOrd.isEmpty()) continue;

      String resolveOrd = BManagerSlotUtil.encodeSlotOrd(
              rawOrd.startsWith("station:") ? rawOrd : "station:|" + rawOrd);
      try {
        javax.baja.sys.BComponent aktorComp = (javax.baja.sys.BComponent)
                javax.baja.naming.BOrd.make(resolveOrd).resolve(owner).get();
        // A single try wraps the whole loop, so an exception on one name ends the scan for this
        // actuator.
        for (int k = 0; k < cleanLimit; k++) {
          String oldLink = "lnk_fb_" + k;
          if (aktorComp.getSlot(oldLink) != null) {
            aktorComp.remove(oldLink);
            log.fine("cleanLegacyFbLinksFromAktors: Removed " + oldLink + " from " + resolveOrd);
          }
        }
      } catch (Exception e) {
        log.fine("cleanLegacyFbLinksFromAktors: Cannot resolve aktor " + resolveOrd + ": " + e.getMessage());
      }
    }
  }
}
