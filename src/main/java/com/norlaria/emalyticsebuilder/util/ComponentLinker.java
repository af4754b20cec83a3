package com.norlaria.emalyticsebuilder.util;

import java.util.List;

import javax.baja.naming.BOrd;
import javax.baja.sys.BComponent;
import javax.baja.sys.BLink;

/**
 * Links station components from rows of exactly four fields: source ORD, source slot, target ORD,
 * target slot.
 */
public class ComponentLinker {

  /**
   * Steuerfunktion für das Linken von Komponenten. Benötigt ein Array wie es die CSV-Hilfs-Funktionen schreiben.
   * Zeilen ohne genau vier Einträge oder mit nicht auflösbaren Komponenten/Slots werden übersprungen.
   * 
   * @param linkList           Links.
   * @throws Exception
   */
  public static void linkComponentsViaList(List<List<String>> linkList) throws Exception {

    int totalCounter = 0;
    int okCounter = 0;
    int failedCounter = 0;
    
    for (List<String> line : linkList) {
      
      totalCounter++;
      
      // A row with any other field count is counted as failed and skipped. The remaining rows are
      // still processed.
      if (line.size() != 4) {
        failedCounter++;
        continue;
      }

      try {
        // Quelle und Ziele finden, Link erzeugen
        BComponent source = BOrd.make("station:|" + line.get(0)).resolve().getComponent();
        String sourceSlot = line.get(1);
        // Slot names are checked before linking, so a misspelled slot skips the row instead of
        // adding a link to a slot that does not exist.
        if (source.getSlot(sourceSlot) == null) {
          failedCounter++;
          continue;
        }

        BComponent target = BOrd.make("station:|" + line.get(2)).resolve().getComponent();
        String targetSlot = line.get(3);
        if (target.getSlot(targetSlot) == null) {
          failedCounter++;
          continue;
        }

        // The link name is "autoLink" plus the lowest number not yet used as a slot name on the
        // target, for example "autoLink0".
        int linkNo = 0;
        while (target.getSlot("autoLink" + linkNo) != null) {
          linkNo++;
        }
        linkComponents(source, sourceSlot, target, targetSlot, "autoLink" + linkNo);
        okCounter++;

      } catch (Exception ex) {
        failedCounter++;
      }
      
    }
  }

  private static String unquote(String content) {
    String result = content.replaceAll("\"\"", "\"");
    if (result.startsWith("\"")) {
      result = result.substring(1);
    }
    if (result.endsWith("\"")) {
      result = result.substring(0, result.length() - 1);
    }
    return result;
  }

    
  /**
   * Erzeugt einen Link zwischen beliebigen zwei Komponenten (Exposed Properties oder Input/Output-Blöcke). 
   * Eventuell besteht bereits ein Link mit dem angegebenen Namen, dieser Wird gelöscht.
   * 
   * @param source          Komponente mit der Output-Property.
   * @param sourceSlotName  Name der Property mit dem Output-Wert.
   * @param target          Komponente auf deren Slot der Link gesetzt werden soll.
   * @param targetSlotName  Slot mit dem Input-Wert.
   * @param linkName        Name des Links.
   */
  private static void linkComponents(
      BComponent source, String sourceSlotName, 
      BComponent target, String targetSlotName, 
      String linkName)
  {
    String linkNameX = linkName;

    // Any slot with the same name on the target is removed first, so the new link can be added
    // under that name.
    if(target.getSlot(linkNameX) != null){
      target.remove(linkNameX);
    }

    // The link is stored on the target and refers back to the source by its ORD. The final true
    // creates it enabled.
    BLink link = new BLink(source.getOrdInSpace(), sourceSlotName, targetSlotName, true);
    target.add(linkNameX, link);
  }
}
