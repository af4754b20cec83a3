/*
 * Builds flat DI, DO, AI, AO, EI and EO folders under a target folder from the composite slots
 * found in the subfolders of a source folder, and links each resulting point to the slot it came
 * from. Running the create action calls doCreate, which ensures the six folders exist, prunes
 * unlinked points with removeSlots, then walks the source subfolders. For each slot that has no
 * point yet, it adds a status point plus a link through linkComposite and linkComponents. Existing
 * points are left in place, so repeated runs keep wiring made earlier, and at the end the DI, DO,
 * AI and AO folders are sorted by point name.
 */
package com.norlaria.emalyticshvac.util;

import com.norlaria.common.Resources;

import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.logging.Logger;

import javax.baja.naming.BOrd;
import javax.baja.naming.OrdTarget;
import javax.baja.nre.annotations.NiagaraAction;
import javax.baja.nre.annotations.NiagaraProperties;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.status.BStatus;
import javax.baja.status.BStatusBoolean;
import javax.baja.status.BStatusEnum;
import javax.baja.status.BStatusNumeric;
import javax.baja.sys.Action;
import javax.baja.sys.BComponent;
import javax.baja.sys.BDynamicEnum;
import javax.baja.sys.BFacets;
import javax.baja.sys.BIcon;
import javax.baja.sys.BLink;
import javax.baja.sys.Context;
import javax.baja.sys.Flags;
import javax.baja.sys.Knob;
import javax.baja.sys.Property;
import javax.baja.sys.Slot;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.util.BFolder;

/**
 * This component generates the I/O structure of a HVAC component, maintaining already existent links.
 * Hierarchial structure is flattened.
 */
@NiagaraType
@NiagaraProperties({
	// Both ords are resolved relative to this component each time create runs, so by default the
	// source is a sibling slot and the target is this component's parent.
	@NiagaraProperty(name = "sourceFolder", type = "BOrd", defaultValue = "BOrd.make(\"slot:../Anlagenlogik\")"),
	@NiagaraProperty(name = "targetFolder", type = "BOrd", defaultValue = "BOrd.make(\"slot:..\")"),
	@NiagaraProperty(name = "uniqueSlots", type = "String", defaultValue = "")
})
@NiagaraAction(name = "create")
public class BIoInterfaceGenerator extends BComponent
{
 /*- <MetaDataGEN> - TAG IS USED BY THE EDITOR FOR CODE GENERATION - SHOULD ONLY BE MANUALLY EDITED IF ABSOLUTELY NECESSARY! -*/
  /*@ sourceFolder(type="BOrd", defaultValue="BOrd.make(\"slot:../Anlagenlogik\")") */
  public static final Property sourceFolder = newProperty(0, BOrd.make("slot:../Anlagenlogik"), null);
  public BOrd getSourceFolder() {return (BOrd)get(sourceFolder);}
  public void setSourceFolder(BOrd v) {set(sourceFolder, v, null);}
  
  /*@ targetFolder(type="BOrd", defaultValue="BOrd.make(\"slot:..\")") */
  public static final Property targetFolder = newProperty(0, BOrd.make("slot:.."), null);
  public BOrd getTargetFolder() {return (BOrd)get(targetFolder);}
  public void setTargetFolder(BOrd v) {set(targetFolder, v, null);}
  
  /*@ uniqueSlots(type="String", defaultValue="") */
  public static final Property uniqueSlots = newProperty(0, "", null);
  // Comma-separated source slot names that get one shared point named after the slot instead of
  // one child-prefixed point per folder; entries are not trimmed, so a space after a comma keeps
  // that entry from matching.
  public String getUniqueSlots() {return getString(uniqueSlots);}
  public void setUniqueSlots(String v) {setString(uniqueSlots, v, null);}
  
  /*@ create() */
  public static final Action create = newAction(0, null);
  // Invoking the action makes the framework dispatch to doCreate.
  public void create() {invoke(create, null, null);}
  
  //////////////////////////////////////////////////////////////////
  // Component
  //////////////////////////////////////////////////////////////////
  /*- <MetaDataGEN> - TAG IS USED BY THE EDITOR FOR CODE GENERATION - SHOULD ONLY BE MANUALLY EDITED IF ABSOLUTELY NECESSARY! -*/
  public Type getType() {return TYPE;}
  public static final Type TYPE = Sys.loadType(BIoInterfaceGenerator.class);

  //////////////////////////////////////////////////////////////////
// Attributes
//////////////////////////////////////////////////////////////////
  
  private final static BIcon icon = Resources.PXC_LOGO_ICON;
  
  private Logger log = Logger.getLogger(this.getClass().getSimpleName());

//////////////////////////////////////////////////////////////////
// Lifecycle
//////////////////////////////////////////////////////////////////
  
  @Override
  public void started() throws Exception {
  	super.started();
  }
  
  @Override
  public void changed(Property property, Context context) {
  	if (!isRunning()) return;
  }

//////////////////////////////////////////////////////////////////
// Methods
//////////////////////////////////////////////////////////////////
  @Override
  public BIcon getIcon() {
  	return icon;
  }
  
  // Both ords must resolve to BFolder instances; a failed resolve or a component of another type
  // throws here, before anything in the target is changed.
  public void doCreate() {
		OrdTarget sourceOrdT = getSourceFolder().resolve(this);
		BFolder sourceFolder = (BFolder)sourceOrdT.getComponent();
		OrdTarget targetOrdT = getTargetFolder().resolve(this);
		BFolder targetFolder = (BFolder)targetOrdT.getComponent();
		Slot diSlot = targetFolder.getSlot("DI");
		Slot doSlot = targetFolder.getSlot("DO");
		Slot aiSlot = targetFolder.getSlot("AI");
		Slot aoSlot = targetFolder.getSlot("AO");
		Slot eiSlot = targetFolder.getSlot("EI");
		Slot eoSlot = targetFolder.getSlot("EO");
		BFolder diFolder = null;
		BFolder doFolder = null;
		BFolder aiFolder = null;
		BFolder aoFolder = null;
		BFolder eiFolder = null;
		BFolder eoFolder = null;
		
		// A slot already named DI is reused by casting its value to BFolder, so a non-folder child
		// with that name makes the action throw; a missing folder is added empty, and the same
		// pattern repeats for the other five folders.
		if (diSlot != null) {
			diFolder = (BFolder)targetFolder.get(diSlot.getName());
		}
		else {
			diFolder = new BFolder();
			targetFolder.add("DI", diFolder);
		}
		if (doSlot != null) {
			doFolder = (BFolder)targetFolder.get(doSlot.getName());
		}
		else {
			doFolder = new BFolder();
			targetFolder.add("DO", doFolder);
		}
		if (aiSlot != null) {
			aiFolder = (BFolder)targetFolder.get(aiSlot.getName());
		}
		else {
			aiFolder = new BFolder();
			targetFolder.add("AI", aiFolder);
		}
		if (aoSlot != null) {
			aoFolder = (BFolder)targetFolder.get(aoSlot.getName());
		}
		else {
			aoFolder = new BFolder();
			targetFolder.add("AO", aoFolder);
		}
		if (eiSlot != null) {
			eiFolder = (BFolder)targetFolder.get(eiSlot.getName());
		}
		else {
			eiFolder = new BFolder();
			targetFolder.add("EI", eiFolder);
		}
		if (eoSlot != null) {
			eoFolder = (BFolder)targetFolder.get(eoSlot.getName());
		}
		else {
			eoFolder = new BFolder();
			targetFolder.add("EO", eoFolder);
		}
		
		/* Remove slots */
		removeSlots(diFolder, true);
		// Input folders keep points that something links into, output folders keep points that
		// some link reads from, and every other composite point is removed, so unwired points are
		// rebuilt by the loop below with the current facets.
		removeSlots(aiFolder, true);
		removeSlots(eiFolder, true);
		removeSlots(doFolder, false);
		removeSlots(aoFolder, false);
		removeSlots(eoFolder, false);
		
		List uniqueSlots = Arrays.asList(getUniqueSlots().split(","));

		// Only direct children that are folders are scanned, and within them only composite slots;
		// slots at deeper levels are never reached.
		for (BComponent child : sourceFolder.getChildComponents()) {
			if (child instanceof BFolder) {
				for (Slot slot : child.getSlotsArray()) {
					if (Flags.isComposite(child, slot)) {
						BComponent newPoint = null;
						String slotName = slot.getName();
						BFolder newParent = null;
						// The slot name prefix picks the target folder, checked in this order; a
						// slot whose name starts with none of the six prefixes is skipped.
						if (slotName.startsWith("DI")) {
							newParent = diFolder;
						}
						else if (slotName.startsWith("DO")) {
							newParent = doFolder;
						}
						else if (slotName.startsWith("AI")) {
							newParent = aiFolder;
						}
						else if (slotName.startsWith("AO")) {
							newParent = aoFolder;
						}
						else if (slotName.startsWith("EI")) {
							newParent = eiFolder;
						}
						else if (slotName.startsWith("EO")) {
							newParent = eoFolder;
						}
						else {
							continue;
						}

						boolean isUnique = uniqueSlots.contains(slotName);
						// Example: child folder Pump1 with slot DI3 gives point Pump1_DI3; if DI3
						// is listed in uniqueSlots, every child with a DI3 slot shares one point
						// named DI3.
						String newPropName = isUnique ? slotName : child.getName() + "_" + slotName;
						Slot existentSlot = newParent.getSlot(newPropName);

						// An existing point is never rebuilt or retyped, but for a unique point
						// the link is still made for each child: an input adds a link on each
						// child reading the shared point, while an output stores one link named
						// after the slot on the folder, so the last child processed is the one
						// that feeds it.
						if (existentSlot != null) {
							if (isUnique) {
								linkComposite(newParent, child, slotName, slotName);
							}
							continue;
						}
						else {
							BFacets facets = child.getSlotFacets(slot);
							Property compSlot = null;
							// The point type follows the prefix: DI and DO get a boolean, AI and
							// AO a numeric, EI and EO a dynamic enum, each starting with null
							// status; facets read from the source slot are applied after the add.
							if (!slotName.startsWith("DI") && !slotName.startsWith("DO")) {
								if (!slotName.startsWith("AI") && !slotName.startsWith("AO")) {
									compSlot = newParent.add(newPropName, new BStatusEnum(BDynamicEnum.DEFAULT, BStatus.nullStatus));
								}
								else {
									if (slotName.startsWith("AI")) {
										compSlot = newParent.add(newPropName, new BStatusNumeric(0.0, BStatus.nullStatus));										
									}
									else {
										compSlot = newParent.add(newPropName, new BStatusNumeric(0.0, BStatus.nullStatus));										
									}
								}
							}
							else {
								if (slotName.startsWith("DI")) {
									compSlot = newParent.add(newPropName, new BStatusBoolean(false, BStatus.nullStatus));										
								}
								else {
									compSlot = newParent.add(newPropName, new BStatusBoolean(false, BStatus.nullStatus));										
								}
							}
							newParent.setFacets(newParent.getSlot(compSlot.getName()), facets);
							// The link uses the name the folder reports for the added property;
							// for DI, AI and EI the link is placed on the child and reads from the
							// point, for DO, AO and EO it is placed on the folder and reads from
							// the child.
							linkComposite(newParent, child, compSlot.getName(), slotName);
							newParent.setFlags(compSlot, 4104);
						}
					}
				}
			}
		}

		/* Reorder folder elements alphabetically */
		
		/* DI */
		List<Property> properties = Arrays.asList(diFolder.getDynamicPropertiesArray());
		// Arrays.asList is backed by the array, so sorting the list orders the array handed to
		// reorder; String.compareTo is case-sensitive and character-wise, so Pump1_DI10 sorts
		// before Pump1_DI2 and uppercase names before lowercase ones.
		Collections.sort(properties, new Comparator<Property>() {
      @Override
      public int compare(Property o1, Property o2) {
	      return o1.getName().compareTo(o2.getName());
      }
    });
		diFolder.reorder(properties.toArray(new Property[0]));
		
		/* DO */
		properties = Arrays.asList(doFolder.getDynamicPropertiesArray());
		Collections.sort(properties, new Comparator<Property>() {
      @Override
      public int compare(Property o1, Property o2) {
	      return o1.getName().compareTo(o2.getName());
      }
    });
		doFolder.reorder(properties.toArray(new Property[0]));
		
		/* AI */
		properties = Arrays.asList(aiFolder.getDynamicPropertiesArray());
		Collections.sort(properties, new Comparator<Property>() {
      @Override
      public int compare(Property o1, Property o2) {
	      return o1.getName().compareTo(o2.getName());
      }
    });
		aiFolder.reorder(properties.toArray(new Property[0]));
		
		/* AO */
		properties = Arrays.asList(aoFolder.getDynamicPropertiesArray());
		Collections.sort(properties, new Comparator<Property>() {
      @Override
      public int compare(Property o1, Property o2) {
	      return o1.getName().compareTo(o2.getName());
      }
    });
		aoFolder.reorder(properties.toArray(new Property[0]));
		
  }
  
  /** Removes the composite slots of a folder that are not linked, except for slots
   * with names ending with "Link" and the "wsAnnotation" slot.
   * 
   * @param folder folder to clean up
   * @param input true for input folders (kept if link target), false for output folders (kept if link source)
   */
  private void removeSlots(BFolder folder, boolean input) {
		for (Slot slot : folder.getSlotsArray()) {
			if (Flags.isComposite(folder, slot)) {
				boolean removeSlot = true;
				// Slots ending in Link are kept because linkComponents stores the links of output
				// points on the folder under that suffix, and removing them would cut that wiring;
				// wsAnnotation is kept as well.
				if (slot.getName().endsWith("Link") || "wsAnnotation".equals(slot.getName())) {
					continue;
				}
				else {
					if (input) {
						// An input point survives when any link feeds it.
						if (Flags.isLinkTarget(folder, slot)) {
							removeSlot = false;
						}
					}
					else {
						// An output point survives when one of its knobs, the links that read from
						// it elsewhere, names it as the source slot.
						Knob[] knobs = folder.getKnobs(slot);
						for (Knob knob: knobs) {
							BLink link = knob.getLink();
							if ((input && slot.getName().equals(link.getTargetSlotName())) || (!input && slot.getName().equals(link.getSourceSlotName()))) {
								removeSlot = false;
							}
						}
					}
				}
				if (removeSlot) {
					folder.remove(slot.getName());
				}
			}
		}
	}

	private void linkIOs(BComponent source, BComponent target, String slotName) {
  	if (slotName.startsWith("DI") || slotName.startsWith("AI") || slotName.startsWith("EI"))
  		linkComponents(source, "out", target, slotName, slotName);
  	else
  		linkComponents(target, slotName, source, "in10", slotName);
  }
  
  // Direction follows the prefix: DI, AI and EI flow from the folder point into the child's slot,
  // all others from the child's slot into the folder point; in both cases linkComponents stores
  // the link on the receiving side.
  private void linkComposite(BComponent source, BComponent target, String newSlotName, String slotName) {
  	if (slotName.startsWith("DI") || slotName.startsWith("AI") || slotName.startsWith("EI"))
  		linkComponents(source, newSlotName, target, slotName, newSlotName);
  	else
  		linkComponents(target, slotName, source, newSlotName, newSlotName);
  }
  
  // A link with the same name on the target is removed first, so a rerun replaces it instead of
  // adding a second property under that name; the new link names the source by its ord in the
  // component space and is created enabled. Example: linkName Pump1_DO1 gives the link property
  // Pump1_DO1Link.
  private void linkComponents(BComponent source, String sourceSlotName, BComponent target, String targetSlotName, String linkName) {
  	String linkNameX = linkName + "Link";
  	if (target.getSlot(linkNameX) != null) {
  		target.remove(linkNameX);
  	}
  	BLink link = new BLink(source.getOrdInSpace(), sourceSlotName, targetSlotName, true);
  	target.add(linkNameX, link);
  }
}
