/*
 * Tests two generators and three smart tags. The generators build components from an existing
 * tree, and the tags derive values from a component's name or from its other tags. The generator
 * tests build a folder tree and run it inside a started HvacStation. They then look up what the
 * generator produced by folder and name. The tag tests need no station: they call getTag on an
 * entity directly and check the value and the tag id.
 */
package com.norlaria.emalyticshvac;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.norlaria.emalyticshvac.tags.BFormatTag;
import com.norlaria.emalyticshvac.tags.BGeneralTagSelectorTag;
import com.norlaria.emalyticshvac.tags.BNameSelectorTag;
import com.norlaria.emalyticshvac.util.BIoInterfaceGenerator;
import com.norlaria.emalyticshvac.util.BVisualizationGenerator;
import com.norlaria.emalyticshvac.util.BVisuTest;
import javax.baja.control.BStringWritable;
import javax.baja.status.BStatusNumeric;
import javax.baja.sys.BString;
import javax.baja.sys.Flags;
import javax.baja.tag.Tag;
import javax.baja.util.BFolder;
import javax.baja.util.BFormat;
import org.junit.jupiter.api.Test;

class GeneratorsAndTagsTest
{
  @Test
  void ioInterfaceGeneratorMirrorsTheLogicIosIntoIoFolders()
  {
    BFolder plant = new BFolder(), logic = new BFolder(), ahu = new BFolder();
    plant.add("Anlagenlogik", logic);
    logic.add("AHU1", ahu);
    // The expected results show where entries go. The folder comes from the slot's prefix (AI,
    // DO). The entry name is the logic subfolder name, an underscore, and the slot name: AHU1 with
    // AI_SupplyTemp gives AHU1_AI_SupplyTemp.
    ahu.add("AI_SupplyTemp", new BStatusNumeric(), Flags.COMPOSITE);
    ahu.add("DO_Fan", new javax.baja.status.BStatusBoolean(), Flags.COMPOSITE);
    BIoInterfaceGenerator gen = new BIoInterfaceGenerator();
    plant.add("generator", gen);
    try (HvacStation s = new HvacStation(plant))
    {
      gen.create();
      assertNotNull(((BFolder)plant.get("AI")).get("AHU1_AI_SupplyTemp"));
      assertNotNull(((BFolder)plant.get("DO")).get("AHU1_DO_Fan"));
    }
  }

  @Test
  void visualizationGeneratorAddsLinkedStatusComponents()
  {
    BFolder plant = new BFolder();
    BVisuTest pump = new BVisuTest();
    plant.add("pump", pump);
    BVisualizationGenerator gen = new BVisualizationGenerator();
    plant.add("generator", gen);
    try (HvacStation s = new HvacStation(plant))
    {
      gen.execute();
      // One BVisuTest in the plant gives exactly one status component, and the output message
      // reports that count.
      assertEquals("OK. Created 1 status components.", gen.getOutput());
      // Status components land in a Device_Status folder on the plant, named after the source
      // component with a Status suffix.
      BStringWritable status = (BStringWritable)((BFolder)plant.get("Device_Status")).get("pumpStatus");
      // No execute follows this set, so the status writable must already be linked to the source
      // and update on its own.
      pump.setStatusInt(0x10);
      assertEquals("10;null", status.getOut().getValue());   // device status in hex; no feedback
    }
  }

  @Test
  void smartTagsCutNamesAndFormat()
  {
    // Slot names use the escape $3a for ':'. "n$3aplant" therefore yields the tag id n:plant,
    // which is asserted below.
    BFolder dictionary = new BFolder();
    BNameSelectorTag name = new BNameSelectorTag();
    // Start 0 and end 3 cut the first three characters of the entity's name: "AHU_Supply" gives
    // "AHU".
    name.setStart(0);
    name.setEnd(3);
    dictionary.add("n$3aplant", name);
    BFormatTag format = new BFormatTag();
    format.setFormat(BFormat.make("%name%"));
    // The replace list turns underscores into hyphens after formatting, so %name% of AHU_Supply
    // becomes AHU-Supply.
    format.setReplaceList("_,-");
    dictionary.add("n$3alabel", format);
    BGeneralTagSelectorTag general = new BGeneralTagSelectorTag();
    general.setTagName("n:site");
    // This reads the value of the n:site tag and cuts characters 0 to 2: "DE-Berlin" gives "DE".
    general.setStart(0);
    general.setEnd(2);
    dictionary.add("n$3aregion", general);

    BFolder entity = new BFolder();
    // Adding the entity to a parent gives it the name AHU_Supply, which the name-based tags read.
    new BFolder().add("AHU_Supply", entity);
    entity.tags().set(new Tag("n:site", BString.make("DE-Berlin")));

    assertEquals("AHU", name.getTag(entity).getValue().toString());
    assertEquals("n:plant", name.getTag(entity).getId().getQName());
    assertEquals("AHU-Supply", format.getTag(entity).getValue().toString());
    assertEquals("DE", general.getTag(entity).getValue().toString());
    // With an end past the name's length, the tag returns null instead of a shorter cut.
    name.setEnd(30);
    assertNull(name.getTag(entity));
  }
}
