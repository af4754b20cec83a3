package com.norlaria.emalyticshvac.util;

import com.norlaria.common.Resources;
import com.norlaria.emalyticshvac.enums.BDeviceStatus;
import com.norlaria.emalyticshvac.enums.BSystemOperatorStatus;

import java.util.Collection;

import javax.baja.control.BStringWritable;
import javax.baja.naming.BOrd;
import javax.baja.nre.annotations.NiagaraAction;
import javax.baja.nre.annotations.NiagaraProperties;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.Action;
import javax.baja.sys.BComponent;
import javax.baja.sys.BIcon;
import javax.baja.sys.BLink;
import javax.baja.sys.BStation;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.tag.Tag;
import javax.baja.tag.Tags;
import javax.baja.util.BFolder;

/**
 * Component to auto-generate status components under devices. The status components
 * serve to aggregate multiple objects of the same type (e.g. Chiller or Controller)
 * in Workplace, e.g. to display their device status in a single visualization without
 * logic/components
 */
@NiagaraType
@NiagaraProperties(
{
	// recursively iterates over the parent component's children and creates/updates status folders
	@NiagaraProperty(name = "recursiveMode", type = "boolean", defaultValue = "true"),
	// result/error information of the last execution. this is a readonly field,
	// used to show up information
	@NiagaraProperty(name = "output", type = "String", defaultValue = "\"\"",
		flags = 1),
	// list of tag namespaces to copy over to the status components.
	// Separate multiple values with ';'
	@NiagaraProperty(name = "tagNamespaces", type = "String", defaultValue = "\"\""),
	// tag element to add to all created status components
	@NiagaraProperty(name = "statusTagName", type = "String", defaultValue = "\"\""),
})
@NiagaraAction(name = "execute",
	flags = 16
)
public class BVisualizationGenerator extends BComponent
{

	////////////////////////////////////////////////////////////////
	// Property "recursiveMode"
	////////////////////////////////////////////////////////////////

	/**
	 * Slot for the {@code recursiveMode} property.
	 * @see com.norlaria.emalyticshvac.util.BVisualizationGenerator#getRecursiveMode
	 * @see com.norlaria.emalyticshvac.util.BVisualizationGenerator#setRecursiveMode
	 */
	public static final Property recursiveMode = newProperty(0, true, null);

	/**
	 * Get the {@code recursiveMode} property.
	 * @see com.norlaria.emalyticshvac.util.BVisualizationGenerator#recursiveMode
	 */
	public boolean getRecursiveMode() { return getBoolean(recursiveMode); }

	/**
	 * Set the {@code recursiveMode} property.
	 * @see com.norlaria.emalyticshvac.util.BVisualizationGenerator#recursiveMode
	 */
	public void setRecursiveMode(boolean v) { setBoolean(recursiveMode, v, null); }

	//endregion Property "recursiveMode"

	////////////////////////////////////////////////////////////////
	// Property "output"
	////////////////////////////////////////////////////////////////

	/**
	 * Slot for the {@code output} property.
	 * @see com.norlaria.emalyticshvac.util.BVisualizationGenerator#getOutput
	 * @see com.norlaria.emalyticshvac.util.BVisualizationGenerator#setOutput
	 */
	public static final Property output = newProperty(1, "", null);

	/**
	 * Get the {@code output} property.
	 * @see com.norlaria.emalyticshvac.util.BVisualizationGenerator#output
	 */
	public String getOutput() { return getString(output); }

	/**
	 * Set the {@code output} property.
	 * @see com.norlaria.emalyticshvac.util.BVisualizationGenerator#output
	 */
	public void setOutput(String v) { setString(output, v, null); }

	//endregion Property "output"

	////////////////////////////////////////////////////////////////
	// Property "tagNamespaces"
	////////////////////////////////////////////////////////////////

	/**
	 * Slot for the {@code tagNamespaces} property.
	 * @see com.norlaria.emalyticshvac.util.BVisualizationGenerator#getTagNamespaces
	 * @see com.norlaria.emalyticshvac.util.BVisualizationGenerator#setTagNamespaces
	 */
	public static final Property tagNamespaces = newProperty(0, "", null);

	/**
	 * Get the {@code tagNamespaces} property.
	 * @see com.norlaria.emalyticshvac.util.BVisualizationGenerator#tagNamespaces
	 */
	public String getTagNamespaces() { return getString(tagNamespaces); }

	/**
	 * Set the {@code tagNamespaces} property.
	 * @see com.norlaria.emalyticshvac.util.BVisualizationGenerator#tagNamespaces
	 */
	public void setTagNamespaces(String v) { setString(tagNamespaces, v, null); }

	//endregion Property "tagNamespaces"

	////////////////////////////////////////////////////////////////
	// Property "statusTagName"
	////////////////////////////////////////////////////////////////

	/**
	 * Slot for the {@code statusTagName} property.
	 * @see com.norlaria.emalyticshvac.util.BVisualizationGenerator#getStatusTagName
	 * @see com.norlaria.emalyticshvac.util.BVisualizationGenerator#setStatusTagName
	 */
	public static final Property statusTagName = newProperty(0, "", null);

	/**
	 * Get the {@code statusTagName} property.
	 * @see com.norlaria.emalyticshvac.util.BVisualizationGenerator#statusTagName
	 */
	public String getStatusTagName() { return getString(statusTagName); }

	/**
	 * Set the {@code statusTagName} property.
	 * @see com.norlaria.emalyticshvac.util.BVisualizationGenerator#statusTagName
	 */
	public void setStatusTagName(String v) { setString(statusTagName, v, null); }

	//endregion Property "statusTagName"

	////////////////////////////////////////////////////////////////
	// Action "execute"
	////////////////////////////////////////////////////////////////

	/**
	 * Slot for the {@code execute} action.
	 * @see com.norlaria.emalyticshvac.util.BVisualizationGenerator#execute()
	 */
	public static final Action execute = newAction(16, null);

	/**
	 * Invoke the {@code execute} action.
	 * @see com.norlaria.emalyticshvac.util.BVisualizationGenerator#execute
	 */
	public void execute() { invoke(execute, null, null); }

	//endregion Action "execute"

	//region Type

	@Override
	public Type getType() { return TYPE; }
	public static final Type TYPE = Sys.loadType(BVisualizationGenerator.class);

	//endregion Type

	public BIcon getIcon()
	{
		return Resources.PXC_LOGO_ICON;
	}

	// Generation starts at the grandparent of this component, not at its direct parent.
	public void doExecute()
	{
		// reset information
		setOutput("");

		// start iterating over components
		BComponent parent = getParent().getParentComponent();

		// create directories
		int createdComponents = createStatusFolder(parent);

		// we're done!
		if(getOutput().isEmpty())
		{
			// This only runs when no error was appended during the run.
			setOutput(String.format("OK. Created %d status components.", createdComponents));
		}
	}

	/**
	 * Recursive method to generate status folders with their status components and links.
	 * @param component Current station/folder. Should receive status components
	 * @return Number of created status components, so we can update output information
	 * */
	private int createStatusFolder(BComponent component)
	{
		int createdChildren = 0;
		// Only folders and the station are searched. Any other component ends recursion with 0.
		if(!(component instanceof BFolder) && !(component instanceof BStation))
		{
			// do not process children, for instance if component is a chart
			return createdChildren;
		}

		String folderName = "Device_Status";
		// This snapshot is taken before the new status folder is added, so the folder created
		// below is never itself scanned, and a removed old folder stays in the array.
		BComponent[] children = component.getChildComponents();

		// remove any previous folders with the same name and
		// recursively check for new folders
		for(BComponent comp : children)
		{
			if(comp instanceof BFolder)
			{
				// we don't want previous status folders (would cause duplicates)
				if(comp.getName().equals(folderName))
				{
					component.remove(folderName);
				}
				// if recursiveMode is enabled, we will check the children components first,
				// otherwise they could get treated as children
				else if(getRecursiveMode())
				{
					// Nested folders are processed before this level's status folder exists, so
					// each level builds its own folder first.
					createdChildren += createStatusFolder(comp);
				}
			}
		}

		// create and add new status folder
		BFolder newFolder = null;

		// use to set links auto-incremental
		int linkNo = 0;

		for(BComponent child : children)
		{
			// lazy initialization: we only create the status folder once we know we have children
			if(newFolder == null)
			{
				newFolder = new BFolder();
				component.add(folderName, newFolder);
			}

			// linkNo grows by one per created status component across the whole folder, so link
			// slot names stay unique: a first child with both properties gets statusLink0 and
			// statusLink1, and the next child starts at statusLink2.
			linkNo += createStatusComponents(child, "deviceStatus", newFolder, linkNo);
			linkNo += createStatusComponents(child, "systemOperatorStatus", newFolder, linkNo);
		}

		// no status components found!
		if(linkNo == 0 && newFolder != null)
		{
			// cleanup folder
			component.remove(folderName);
		}
		// This is the total for this level plus all nested levels, used for the summary in
		// doExecute.
		return linkNo + createdChildren;
	}

	/**
	 *
	 * @param component Component info is taken from (CopyOf/LinkFrom/etc.)
	 * @param propertyName property to get the status from. Currently supported properties are "deviceStatus" and "systemOperatorStatus"
	 * @param folder Folder to create the status under
	 * @param linkNo Number of link. Used so we can differentiate multiple links in one status node - e.g. also used for the link slot name "statusLink3"
	 * @return Number of created status components (0 or 1). Used so we can increment linkNo by 1 for each component we add the status to.
	 */
	private int createStatusComponents(BComponent component, String propertyName, BFolder folder, int linkNo)
	{
		int counter = 0;
		Property statusProp = component.getProperty(propertyName);
		// Either property name accepts either enum type. A missing or differently typed property
		// yields 0 without error.
		if(statusProp != null && (statusProp.getType() == BDeviceStatus.TYPE
			|| statusProp.getType() == BSystemOperatorStatus.TYPE))
		{
			try
			{
				BStringWritable target = new BStringWritable();

				// we need to replace Ä/Ö/Ü/ß, since issues can occur in workplace/the hierarchy remote explorer
				String newName = replaceUmlaut(component.getName() + "Status");
				if(folder.get(newName) != null)
				{
					newName = replaceUmlaut(component.getName() + "_" + propertyName);
				}

				// The target is added to the folder before the link and tags are set. If a later
				// step throws, it stays in the folder but is not counted.
				folder.add(newName, target);

				// set links and tags
				BOrd ord = component.getOrdInSpace();
				// The source's statusChanged slot drives the target's set action. The link is
				// stored on the target, named from linkNo.
				BLink link = new BLink(ord, "statusChanged", "set", true);

				target.add("statusLink" + linkNo, link);
				Tags tags = component.tags();

				// we do an initial copy of tag source components
				// further changes are not automatically propagated
				Collection<Tag> tagCollection = tags.filter(tag ->
					getTagNamespaces().contains(tag.getId().getDictionary()));
				for(Tag tag : tagCollection)
				{
					target.tags().set(tag);
				}

				// A blank or whitespace-only statusTagName adds no extra tag.
				if(getStatusTagName().trim().length() > 0)
				{
					target.tags().set(Tag.newTag(getStatusTagName()));
				}
				++counter;
			}
			catch(Exception e)
			{
				// The counter stays 0 here, so the caller's linkNo does not advance for a failed
				// component.
				String error = String.format("Failed on component '%s': %s", getOrdString(component), e.getMessage());

				// we will get multiple/successive errors normally, so we want to keep the initial info
				// TODO: Maybe set a max number of errors to deal with?
				setOutput(getOutput() + error + "\n");
			}
		}

		return counter;
	}

	private static String getOrdString(BComponent component)
	{
		BOrd ord = component.getSlotPathOrd();
		String ordStr = ord.toString();

		// first part of ORD is "slot:/", we can drop it
		String sourceName = ordStr.substring(6);

		sourceName = sourceName.replace('/', '.');
		return sourceName;
	}

	/**
	 * Replace umlauts with ASCII equivalents.
	 *
	 * Workplace (and remote explorer) have problems parsing umlaut characters.
	 * Namely, all slots after a slot with an umlaut do not appear in the
	 * explorer card (but can be accessed via code).
	 * For that reason we want to replace all umlauts with ASCII equivalents.
	 * TODO: This should be global, maybe based on CharByteEncoding?
	 */
	private static String replaceUmlaut(String input)
	{
		// The order matters. Lower-case letters go first, then a capital followed by lower case
		// gets title case, and any capital left becomes all caps.
		String output = input.replace("ü", "ue");
		output = output.replace("ö", "oe");
		output = output.replace("ä", "ae");
		output = output.replace("ß", "ss");
		// capital umlaut followed by a lower-case letter or space
		output = output.replaceAll("Ü(?=[a-zäöüß ])", "Ue");
		output = output.replaceAll("Ö(?=[a-zäöüß ])", "Oe");
		output = output.replaceAll("Ä(?=[a-zäöüß ])", "Ae");
		output = output.replace("Ü", "UE");
		output = output.replace("Ö", "OE");
		output = output.replace("Ä", "AE");
		// TODO: ENG/FR character?
		return output;
	}
}
