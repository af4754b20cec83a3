package com.norlaria.emalyticsn2x.exports;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;

import javax.baja.nre.annotations.NiagaraProperties;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BBoolean;
import javax.baja.sys.BComponent;
import javax.baja.sys.BString;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * These are the options for an N2X export. Values are kept as semicolon-separated strings and read
 * back as lists through pathsAsList, typesAsList and namespacesAsList. The defaults in the
 * annotation are repeated in the property constants below, so a changed default has to be changed
 * in both places. The defaults are: paths "station:|slot:/Drivers", type filtering on, four driver
 * and control types, property values off, links and relations on, namespaces "n;em". The types
 * description lists its default with a trailing semicolon while the constant has none. Both parse
 * to the same four entries, because empty pieces are dropped.
 */
@NiagaraType
/*
 Properties:

  Slots paths:
    Paths of where to export. Usually, you will select all folders that contain you assets, like Drivers. You can select using the preset "station:|slot:/Drivers" to select all drivers. Separate multiple paths with a semicolon ";".
  Export only matching types:
    If switched on, only components of the types listed below will be exported.
  Types:
    Exported component types. All types listed here must be resolvable within the Niagara station. As an alternative, just leave it at its default value: driver:DeviceNetwork;driver:Device;control:ControlPoint;control:PointExtension;
  Export component properties:
    Enable this if you need property values in the mapping files. Can be time consuming and will produce huge mapping files.
  Export links:
    Enable this to also export all links.
  Export Relations:
    Enable to export relations between components.
  Namespaces:
    The default namespace is "n". If your assets have propertis attached of the old namespace "em", separate by a semicolon ";" and put it here. Leave *both* namespace ("n" and "em") in the list to have your properties available.
 */

@NiagaraProperties({@NiagaraProperty(name = "paths", type = "BString", defaultValue = "BString.make(\"station:|slot:/Drivers\")"),
		@NiagaraProperty(name = "exportFilteredTypes", type = "BBoolean", defaultValue = "BBoolean.TRUE"),
		@NiagaraProperty(name = "types", type = "BString", defaultValue = "BString.make(\"driver:DeviceNetwork;"
				+ "driver:Device;" + "control:ControlPoint;" + "control:PointExtension\")"),
		@NiagaraProperty(name = "exportProperties", type = "BBoolean", defaultValue = "BBoolean.FALSE"),
		@NiagaraProperty(name = "exportLinks", type = "BBoolean", defaultValue = "BBoolean.TRUE"),
		@NiagaraProperty(name = "exportRelations", type = "BBoolean", defaultValue = "BBoolean.TRUE"),
		@NiagaraProperty(name = "namespaces", type = "BString", defaultValue = "BString.make(\"n;em\")")})
public class BExportOptions
		extends BComponent
{

	//region Property "paths"

	/**
	 * Slot:paths.
     * Paths of where to export. Usually, you will select all folders that contain you assets, like Drivers. You can select using the preset "station:|slot:/Drivers" to select all drivers. Separate multiple paths with a semicolon ";".
     * @see #getPaths
     * @see #setPaths
     */
	public static final Property paths = newProperty(0, BString.make("station:|slot:/Drivers")
			, null);

	/**
	 * Get the {@code paths} property.
     * Paths of where to export. Usually, you will select all folders that contain you assets, like Drivers. You can select using the preset "station:|slot:/Drivers" to select all drivers. Separate multiple paths with a semicolon ";".
     * @see #paths
	 */
	public String getPaths() { return getString(paths); }

	/**
	 * Set the {@code paths} property.
     * Paths of where to export. Usually, you will select all folders that contain you assets, like Drivers. You can select using the preset "station:|slot:/Drivers" to select all drivers. Separate multiple paths with a semicolon ";".
     * @see #paths
	 */
	public void setPaths(String v) { setString(paths, v, null); }

	//endregion

	//region Property "exportFilteredTypes"

	/**
	 * Slot:exportFilteredTypes.
     * If switched on, only components of the types listed below will be exported.
     * @see #getExportFilteredTypes
     * @see #setExportFilteredTypes
     */
	public static final Property exportFilteredTypes = newProperty(0, BBoolean.TRUE
			.getBoolean(), null);

	/**
	 * Get the {@code exportFilteredTypes} property.
     * If switched on, only components of the types listed below will be exported.
     * @see #exportFilteredTypes
	 */
	public boolean getExportFilteredTypes() { return getBoolean(exportFilteredTypes); }

	/**
	 * Set the {@code exportFilteredTypes} property.
     * If switched on, only components of the types listed below will be exported.
     * @see #exportFilteredTypes
	 */
	public void setExportFilteredTypes(boolean v) { setBoolean(exportFilteredTypes, v, null); }

	//endregion

	//region Property "types"

	/**
	 * Slot:types.
     * Exported component types. All types listed here must be resolvable within the Niagara station. As an alternative, just leave it at its default value: driver:DeviceNetwork;driver:Device;control:ControlPoint;control:PointExtension;
     * @see #getTypes
     * @see #setTypes
     */
	public static final Property types = newProperty(0
			, BString.make("driver:DeviceNetwork;driver:Device;control:ControlPoint;control:PointExtension")
			, null);

	/**
	 * Get the {@code types} property.
     * Exported component types. All types listed here must be resolvable within the Niagara station. As an alternative, just leave it at its default value: driver:DeviceNetwork;driver:Device;control:ControlPoint;control:PointExtension;
     * @see #types
	 */
	public String getTypes() { return getString(types); }

	/**
	 * Set the {@code types} property.
     * Exported component types. All types listed here must be resolvable within the Niagara station. As an alternative, just leave it at its default value: driver:DeviceNetwork;driver:Device;control:ControlPoint;control:PointExtension;
     * @see #types
	 */
	public void setTypes(String v) { setString(types, v, null); }

	//endregion

	//region Property "exportProperties"

	/**
	 * Slot:exportProperties.
     * Enable this if you need property values in the mapping files. Can be time consuming and will produce huge mapping files.
     * @see #getExportProperties
     * @see #setExportProperties
     */
	public static final Property exportProperties = newProperty(0, BBoolean.FALSE
			.getBoolean(), null);

	/**
	 * Get the {@code exportProperties} property.
     * Enable this if you need property values in the mapping files. Can be time consuming and will produce huge mapping files.
     * @see #exportProperties
	 */
	public boolean getExportProperties() { return getBoolean(exportProperties); }

	/**
	 * Set the {@code exportProperties} property.
     * Enable this if you need property values in the mapping files. Can be time consuming and will produce huge mapping files.
     * @see #exportProperties
	 */
	public void setExportProperties(boolean v) { setBoolean(exportProperties, v, null); }

	//endregion

	//region Property "exportLinks"

	/**
	 * Slot:exportLinks.
     * Enable this to also export all links.
     * @see #getExportLinks
     * @see #setExportLinks
     */
	public static final Property exportLinks = newProperty(0, BBoolean.TRUE.getBoolean()
			, null);

	/**
	 * Get the {@code exportLinks} property.
     * Enable this to also export all links.
     * @see #exportLinks
	 */
	public boolean getExportLinks() { return getBoolean(exportLinks); }

	/**
	 * Set the {@code exportLinks} property.
     * Enable this to also export all links.
     * @see #exportLinks
	 */
	public void setExportLinks(boolean v) { setBoolean(exportLinks, v, null); }

	//endregion

	//region Property "exportRelations"

	/**
	 * Slot:exportRelations.
     * Enable to export relations between components.
     * @see #getExportRelations
     * @see #setExportRelations
     */
	public static final Property exportRelations = newProperty(0, BBoolean.TRUE
			.getBoolean(), null);

	/**
	 * Get the {@code exportRelations} property.
     * Enable to export relations between components.
     * @see #exportRelations
	 */
	public boolean getExportRelations() { return getBoolean(exportRelations); }

	/**
	 * Set the {@code exportRelations} property.
     * Enable to export relations between components.
     * @see #exportRelations
	 */
	public void setExportRelations(boolean v) { setBoolean(exportRelations, v, null); }

	//endregion

	//region Property "namespaces"

	/**
	 * Slot:namespaces.
     * The default namespace is "n". If your assets have propertis attached of the old namespace "em", separate by a semicolon ";" and put it here. Leave *both* namespace ("n" and "em") in the list to have your properties available.
     * @see #getNamespaces
     * @see #setNamespaces
     */
	public static final Property namespaces = newProperty(0, BString.make("n;em"), null);

	/**
	 * Get the {@code namespaces} property.
     * The default namespace is "n". If your assets have propertis attached of the old namespace "em", separate by a semicolon ";" and put it here. Leave *both* namespace ("n" and "em") in the list to have your properties available.
     * @see #namespaces
	 */
	public String getNamespaces() { return getString(namespaces); }

	/**
	 * Set the {@code namespaces} property.
     * The default namespace is "n". If your assets have propertis attached of the old namespace "em", separate by a semicolon ";" and put it here. Leave *both* namespace ("n" and "em") in the list to have your properties available.
     * @see #namespaces
	 */
	public void setNamespaces(String v) { setString(namespaces, v, null); }

	//endregion

	//region Type

	@Override public Type getType() { return TYPE; }
	// getType returns this constant so the framework can identify the component class.
	public static final Type TYPE = Sys.loadType(BExportOptions.class);

	//endregion

	//region Methods

	public List<String> pathsAsList() { return splitSemicolon(getPaths()); }

	// The property is re-read on every call, so the list reflects the current value and not the
	// value at construction.
	public List<String> typesAsList() { return splitSemicolon(getTypes()); }

	// The same list feeds both the model's namespace entries and node collection in N2xExporter.
	public List<String> namespacesAsList() { return splitSemicolon(getNamespaces()); }

	// Splits on ";", trims each piece and drops empty pieces. The order of the input is kept, and
	// duplicates are not removed.
	private static List<String> splitSemicolon(String value)
	{
		// A null, empty or whitespace-only value gives an empty list that cannot be modified, so
		// callers must not add to the result.
		if (value == null || value.trim().isEmpty())
		{
			return Collections.emptyList();
		}
		// Trimming happens before filtering, so blank pieces are also dropped. For example, "
		// driver:Device; ;control:ControlPoint;" gives ["driver:Device", "control:ControlPoint"].
		return Arrays.stream(value.split(";")).map(String::trim).filter(s -> !s.isEmpty()).collect(Collectors.toList());
	}

	//endregion

}
