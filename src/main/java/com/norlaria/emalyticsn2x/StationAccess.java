/*
 * Moves components between a live Niagara station and the N2xModel form, in both directions.
 * Export resolves each start ord and walks its component tree into nested nodes, with their props
 * and namespace-filtered tags. collectWires and collectRelations then resolve those nodes again by
 * parent and name to gather links and relations. Import creates or removes components, applies
 * props and tags, and adds links and relations only when an identical one is not already present.
 * Each item is caught and reported to the optional JobLog on its own, so one bad prop, tag, node
 * or wire does not stop the rest. The static TYPE_CACHE is shared by every instance.
 */
package com.norlaria.emalyticsn2x;

import com.norlaria.emalyticsn2x.imports.AssetInstaller;
import com.norlaria.emalyticsn2x.util.ComponentResolver;
import com.norlaria.emalyticsn2x.util.ModelToBajaConverter;
import com.tridium.template.BConfigBinding;
import com.tridium.template.BTemplateConfig;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.baja.job.JobLog;
import javax.baja.naming.BOrd;
import javax.baja.naming.SlotPath;
import javax.baja.registry.TypeInfo;
import javax.baja.sys.Action;
import javax.baja.sys.BComplex;
import javax.baja.sys.BComponent;
import javax.baja.sys.BLink;
import javax.baja.sys.BRelation;
import javax.baja.sys.BSimple;
import javax.baja.sys.BString;
import javax.baja.sys.BStruct;
import javax.baja.sys.BValue;
import javax.baja.sys.Context;
import javax.baja.sys.Flags;
import javax.baja.sys.Knob;
import javax.baja.sys.LinkCheck;
import javax.baja.sys.Property;
import javax.baja.sys.Slot;
import javax.baja.sys.Sys;
import javax.baja.tag.Entity;
import javax.baja.tag.Id;
import javax.baja.tag.Relation;
import javax.baja.tag.Tags;
import javax.baja.util.BTypeSpec;
import javax.baja.util.BWsAnnotation;

/**
 * Reads from and writes to the Niagara station (nodes, props, tags, wires, relations, etc.).
 * Implements {@link IStationAccess}.
 */
public class StationAccess implements IStationAccess {

	/**
	 * May be null, as with the no-arg constructor; every logFailed call then drops its message.
	 */
	private final JobLog jobLog;
	/**
	 * Together with NAME_MAP_TYPE, this lets collectProperties skip a displayNames slot only when
	 * it holds a baja:NameMap value.
	 */
	private static final String DISPLAY_NAMES_SLOT = "displayNames";
	private static final String NAME_MAP_TYPE = "baja:NameMap";
	
	public StationAccess() {
		this(null);
	}
	public StationAccess(JobLog jobLog) {
		this.jobLog = jobLog;
	}

	/**
	 * Keeps only the exception's message, so the stack trace and cause are lost; a null message
	 * appears as the text "null".
	 */
	private void logFailed(String message, Throwable error) {
		if (jobLog != null) {
			jobLog.message(message + ": " + error.getMessage());
		}
	}
	
	private void logFailed(String message) {
		if (jobLog != null) {
			jobLog.message(message);
		}
	}

	/**
	 * Used in log and catch paths, where the component may be null or its ord may fail to encode,
	 * so building the log text cannot itself throw.
	 */
	private String safeOrd(BComponent component) {
		try {
			return component == null ? "<null>" : component.getSlotPathOrd().encodeToString();
		} catch (Exception e) {
			return "<unknown>";
		}
	}

	@Override
	public String getStationName() {
		try {
			// On failure, callers get an empty string instead of an exception.
			return Sys.getStation().getStationName();
		} catch (Exception e) {
			logFailed("Failed to read station name", e);
			return "";
		}
	}
	
	@Override
	public BComponent getRoot() {
		try {
			// The ord "slot:" resolves to the root component of the local station.
			return BOrd.make("slot:").resolve().getComponent();
		} catch (Exception e) {
			logFailed("Failed to resolve station root", e);
			return null;
		}
	}

	@Override
	public BComponent matchExisting(N2xModel.ComponentNode node) {
		try {
			// Joins the model node's parent and name with a single slash, which is why createNode
			// strips a trailing slash from parent. Any resolution error yields null without a log
			// entry.
			String path = node.parent + "/" + node.name;
			return ComponentResolver.resolveOrd(path);
		} catch (Exception ex) {
			return null;
		}
	}

	@Override
	public BComponent createComponent(String typeOrClassName, String name, BComponent parent) throws Exception {
		BComponent newComp = null;
		try {
			if (parent == null) {
				logFailed("Failed to create component '" + name + "' of type '" + typeOrClassName + "': parent is null");
				return null;
			}
			// A colon marks a Baja type spec to instantiate through the registry; any other text
			// is loaded as a Java class and built with its no-arg constructor. In both cases a
			// result that is not a BComponent throws ClassCastException, which ends up in the
			// catch block.
			if (typeOrClassName.contains(":")) {
				BTypeSpec typeSpec = BTypeSpec.make(typeOrClassName);
				newComp = (BComponent) typeSpec.getInstance();
			} else {
				Class<?> test = Class.forName(typeOrClassName);
				newComp = (BComponent) test.newInstance();
			}
			if (newComp != null) {
				// An existing property with this name has its value replaced; otherwise a new slot
				// is added under the name as given.
				if (parent.getProperty(name) != null) {
					parent.set(name, newComp);
				} else {
					parent.add(name, newComp);
				}
			}
			return newComp;
		} catch (Exception e) {
			// Despite the throws clause, every failure is logged and turned into null, so callers
			// must check for null.
			logFailed("Failed to create component '" + name + "' of type '" + typeOrClassName + "'", e);
			return null;
		}
	}
	
	@Override
	public void removeComponent(String name, BComponent parent) throws Exception {
		try {
			if (parent == null) {
				logFailed("Failed to remove component '" + name + "': parent is null");
				return;
			}
			// Removing a missing slot fails inside the try and is only logged.
			parent.remove(name);
		} catch (Exception e) {
			logFailed("Failed to remove component '" + name + "'", e);
		}
	}

	@Override
	public void applyProps(BComponent comp, List<N2xModel.Prop> props, boolean writeReadonlyProps) {
		// Null or empty input is a no-op. Each prop is applied on its own, so one failure does not
		// stop the others.
		if (comp == null || props == null || props.isEmpty()) {
			return;
		}
		props.forEach(x -> {
			try {
				// wsAnnotation values are not written as props; on export createNode carries them
				// in the node's placement instead.
				if ("baja:WsAnnotation".equals(x.type)) {
					return;
				}
				// The id is a slash path relative to comp. Example: "out/value" gives propName
				// "value" and localParentPath "out" (the substring length is 9 - 5 - 1 = 3). A
				// plain "value" gives an empty local path, so the prop goes on comp itself.
				String[] splittedId = x.id.split("/");
				String propName = splittedId[splittedId.length - 1];
				String localParentPath = splittedId.length == 1 ? "" : x.id.substring(0, x.id.length() - propName.length() - 1);
				// Nested parents such as a struct inside comp are reached through a station ord
				// built from comp's unescaped slot path plus the local path.
				BComplex localParent = localParentPath.isEmpty() ? comp
						: ComponentResolver.resolveOrdToComplex("station:|" + SlotPath.unescape(comp.getSlotPath().toString()) + "/" + localParentPath);
				ModelToBajaConverter.convertAndSetProp(x, localParent, writeReadonlyProps);
			} catch (Exception e) {
				logFailed("Failed to apply property '" + x.id + "' to component '" + comp.getSlotPathOrd().encodeToString() + "'", e);
			}
		});
	}

	@Override
	public void applyTags(BComponent comp, List<N2xModel.Prop> tags) {
		if (comp == null || tags == null || tags.isEmpty()) {
			return;
		}
		tags.forEach(x -> {
			try {
				// Only simple-kind tags are applied; every other kind is skipped without a log
				// entry.
				if (!N2xModel.SIMPLE_TYPE_KEY.equals(x.kind)) {
					return;
				}
				String propId = x.id;
				// The component is looked up again through its station ord, and a failed lookup is
				// logged instead of using comp directly.
				BComponent target = ComponentResolver.resolveOrd("station:|" + SlotPath.unescape(comp.getSlotPath().toString()));
				if (target == null) {
					logFailed("Failed to apply tag '" + propId + "': localOrd not found for component '" + comp.getSlotPathOrd().encodeToString() + "'");
					return;
				}
				Id id = Id.newId(propId);
				Tags compTags = target.tags();
				// Writes the tag when comp has no such tag yet, or when a slot named by the
				// escaped tag id exists. A tag that is present with no matching slot is left
				// unchanged.
				if (!target.tags().contains(id) || target.get(SlotPath.escape(propId)) != null) {
					compTags.set(Id.newId(propId), ModelToBajaConverter.convertSimplePropToBSimple((N2xModel.SimpleProp)x).toDataValue());
				}
			} catch (Exception e) {
				logFailed("Failed to apply tag '" + x.id + "' to component '" + comp.getSlotPathOrd().encodeToString() + "'", e);
			}
		});
	}
	
	@Override
	public void tag(BComponent comp, String key, String value) {
		// Wraps the raw string as a BString-typed SimpleProp, so the tag value goes through the
		// same converter that applyTags uses.
		N2xModel.SimpleProp prop = new N2xModel.SimpleProp();
		prop.id = key;
		prop.value = value;
		prop.type = BString.DEFAULT.getType().getTypeSpec().toString();
		try {
			if (comp == null) {
				logFailed("Failed to set tag '" + key + "': component is null");
				return;
			}
			comp.tags().set(Id.newId(key), ModelToBajaConverter.convertSimplePropToBSimple(prop).toDataValue());
		} catch (Exception e) {
			// comp cannot be null here, because the null case returns before any call that could
			// throw.
			logFailed("Failed to set tag '" + key + "' on component '" + comp.getSlotPathOrd().encodeToString() + "'", e);
		}
	}

	@Override
	public void connectWire(BComponent from, String fromSlot, BComponent to, String toSlot) throws Exception {
		try {
			// Any null or empty argument makes this a silent no-op.
			if (from == null || fromSlot == null || fromSlot.isEmpty() || to == null || toSlot == null || toSlot.isEmpty()) {
				return;
			}
			
			// Slot names are escaped before lookup and before comparison, because link slot names
			// are compared in their escaped form.
			String fromEscaped = SlotPath.escape(fromSlot);
			String toEscaped = SlotPath.escape(toSlot);
			
			// Checks only the links on the target slot. The method returns early when one already
			// joins the same source component and slot, so repeated calls add no duplicate wire.
			BLink[] links = to.getLinks(to.getSlot(toEscaped));
			
			for (BLink link : links) {
				String endpointOrd = link.getSourceComponent().getOrdToEntity().toString();
				String targetOrd = link.getTargetComponent().getOrdToEntity().toString();
				String toOrd = to.getOrdToEntity().toString();
				String fromOrd = from.getOrdToEntity().toString();
				if (targetOrd.equals(toOrd)) {
					if (endpointOrd.equals(fromOrd)) {
						if (link.getSourceSlotName().equals(fromEscaped) && link.getTargetSlotName().equals(toEscaped)) {
							return;
						}
					}
				}
			}
			
			// Any slot that already has exactly this name is removed before the new link is added
			// under it.
			String linkNameX = "Link?";
			if (to.getSlot(linkNameX) != null) {
				to.remove(linkNameX);
			}
			
			// checkLink runs before makeLink. An invalid pairing is logged together with the
			// LinkCheck result, and nothing is added.
			LinkCheck linkCheck = to.checkLink(from, from.getSlot(fromEscaped), to.getSlot(toEscaped), null);
			if (linkCheck.isValid()) {
				BLink link = to.makeLink(from, from.getSlot(fromEscaped), to.getSlot(toEscaped), null);
				to.add(linkNameX, link);
			} else {
				logFailed("Link check failed for wire " + from.getSlotPathOrd().encodeToString() + "/" + fromSlot + " -> "
						+ to.getSlotPathOrd().encodeToString() + "/" + toSlot + ": " + linkCheck);
			}
		} catch (Exception e) {
			logFailed("Failed to connect wire " + safeOrd(from) + "/" + fromSlot + " -> " + safeOrd(to) + "/" + toSlot, e);
		}
	}

	@Override
	public void disconnectWire(BComponent from, String fromSlot, BComponent to, String toSlot) {
		try {
			if (from == null || fromSlot == null || fromSlot.isEmpty() || to == null || toSlot == null || toSlot.isEmpty()) {
				return;
			}
			// Scans every link on the target component, not just the one slot. The first exact
			// match of source component, source slot and target slot is deactivated and then
			// removed.
			BLink[] links = to.getLinks();
			for (BLink link : links) {
				String sourceOrd = link.getSourceComponent().getOrdToEntity().toString();
				String targetOrd = link.getTargetComponent().getOrdToEntity().toString();
				String toOrd = to.getOrdToEntity().toString();
				String fromOrd = from.getOrdToEntity().toString();
				if (targetOrd.equals(toOrd)) {
					if (sourceOrd.equals(fromOrd)) {
						if (link.getSourceSlotName().equals(SlotPath.escape(fromSlot)) && link.getTargetSlotName().equals(SlotPath.escape(toSlot))) {
							link.deactivate();
							to.remove(link);
							return;
						}
					}
				}
			}
		} catch (Exception e) {
			logFailed("Failed to disconnect wire " + safeOrd(from) + "/" + fromSlot + " -> " + safeOrd(to) + "/" + toSlot, e);
		}
	}

	@Override
	public List<N2xModel.Node> collectNodes(List<String> startPaths, boolean exportFilteredTypes,
										   List<String> types, BTypeFormat typeFormat,
										   boolean includeProperties, List<String> namespaces) {
		List<N2xModel.Node> resultList = new ArrayList<>();
		// A null list yields an empty result. Each start path is resolved and traversed
		// separately, so a bad path is logged and the others still run.
		if (startPaths == null) return resultList;
		for (String path : startPaths) {
			try {
				BComponent component = BOrd.make(path).resolve().getComponent();
				traverseComponent(component, exportFilteredTypes, types, typeFormat, includeProperties, namespaces, resultList);
			} catch (Exception e) {
				logFailed("Failed to collect nodes from '" + path + "'", e);
			}
		}
		return resultList;
	}

	private void traverseComponent(BComponent component, boolean exportFilteredTypes, List<String> types,
								   BTypeFormat typeFormat, boolean includeProperties, List<String> namespaces,
								   List<N2xModel.Node> resultList) {
		if (component == null) return;
		try {
			// A component counts as an asset when it has a slot named after the escaped asset id
			// tag.
			boolean isAsset = component.get(SlotPath.escape(AssetInstaller.ASSET_ID_TAG)) != null;
			
			// When filtering, a component whose type is not covered adds no node, but its children
			// are still walked and land in the same list as it would have.
			if (exportFilteredTypes && !isCoveredByTypes(component, types)) {
				// Not exported itself, but its children may be
				for (BComponent child : component.getChildComponents()) {
					traverseComponent(child, exportFilteredTypes, types, typeFormat, includeProperties, namespaces, resultList);
				}
			} else {
				N2xModel.Node node = createNode(component, isAsset, typeFormat, includeProperties, namespaces);
				if (node != null) {
					resultList.add(node);
					// Reassigning the local list sends the children's nodes into this node's nodes
					// list, which builds the nested tree. When createNode returns null, the
					// children go into the caller's list instead.
					resultList = node.nodes;
				}
				// An asset is exported as one node; its subtree is not walked.
				if (!isAsset) {
					for (BComponent child : component.getChildComponents()) {
						traverseComponent(child, exportFilteredTypes, types, typeFormat, includeProperties, namespaces, resultList);
					}
				}
			}
		} catch (Exception e) {
			logFailed("Failed to collect component '" + safeOrd(component) + "'", e);
		}
	}

	private N2xModel.Node createNode(BComponent component, boolean isAsset, BTypeFormat typeFormat,
									 boolean includeProperties, List<String> namespaces) {
		BWsAnnotation annotation = (BWsAnnotation)component.get("wsAnnotation");
		// A component with no parent, such as the station root, gets no node.
		if (component.getParent() == null) {
			return null;
		}
		// Placement comes from the wsAnnotation's p, q and wixelWidth, and is null when there is
		// no annotation.
		N2xModel.Placement placement = annotation != null ? new N2xModel.Placement(annotation.p, annotation.q, annotation.wixelWidth) : null;
		
		if (isAsset) {
			N2xModel.AssetNode node = new N2xModel.AssetNode();
			node.placement = placement;
			node.kind = N2xModel.ASSET_TYPE_KEY;
			// Asset nodes take their id and local path from the asset tag slots instead of the
			// slot path.
			node.id = String.valueOf(component.get(SlotPath.escape(AssetInstaller.ASSET_ID_TAG)));
			node.localPath = String.valueOf(component.get(SlotPath.escape(AssetInstaller.ASSET_LOCAL_PATH_TAG)));
			// Internal asset root name, if the asset carries that tag.
			Object internalRootNameTag = component.get(SlotPath.escape(AssetInstaller.ASSET_INTERNAL_ROOT_NAME_TAG));
			node.internalRootName = internalRootNameTag != null ? String.valueOf(internalRootNameTag) : null;
			node.name = SlotPath.unescape(component.getName());
			// Export displayName; omit if equal to name.
			String displayName = component.getDisplayName(Context.NULL);
			node.displayName = displayName.equals(node.name) ? null : displayName;
			// The trailing slash is stripped so that parent + "/" + name, as built by
			// resolveComponent and matchExisting, has exactly one separator.
			node.parent = SlotPath.unescape(component.getParent().getParentComponent().getSlotPathOrd().encodeToString());
			node.parent = removeTrailingSlash(node.parent);
			node.tags = collectTags(component, namespaces);
			if (includeProperties) {
				// Assets whose local path ends in ".ntpl" export their template config values
				// instead of the root's own properties.
				boolean isTemplate = node.localPath != null && node.localPath.endsWith(".ntpl");
				node.props = isTemplate ? collectTemplateConfigProperties(component) : collectProperties(component);
			}
			return node;
		}
		
		N2xModel.ComponentNode node = new N2xModel.ComponentNode();
		node.placement = placement;
		node.kind = N2xModel.COMPONENT_TYPE_KEY;
		node.id = SlotPath.unescape(component.getSlotPathOrd().encodeToString());
		node.name = component.getName() == null ? "" : SlotPath.unescape(component.getName());
		// Export displayName; omit if equal to name.
		String displayName = component.getDisplayName(Context.NULL);
		node.displayName = displayName.equals(node.name) ? null : displayName;
		node.parent = SlotPath.unescape(component.getParent().getParentComponent().getSlotPathOrd().encodeToString());
		node.parent = removeTrailingSlash(node.parent);
		// With the fqn format the Java class name is written; any other format writes the Baja
		// type spec.
		node.type = typeFormat.equals(BTypeFormat.fqn) ? component.getClass().getName() : component.getType().getTypeInfo().getTypeSpec().toString();
		node.tags = collectTags(component, namespaces);
		if (includeProperties) {
			node.props = collectProperties(component);
		}
		return node;
	}

	private static String removeTrailingSlash(String input) {
		if (input == null || input.isEmpty()) return input;
	    if (input.endsWith("/")) {
	        return input.substring(0, input.length() - 1);
	    }
	    return input;
	}
	
	// For a template root, export the config values (slot names taken from the bindings).
	private List<N2xModel.Prop> collectTemplateConfigProperties(BComponent templateRoot) {
		List<N2xModel.Prop> result = new ArrayList<>();
		// A root with no template config gives an empty list. Each binding's source slot names a
		// value on the config, and any binding that fails to convert is dropped without logging.
		BTemplateConfig templateConfig = BTemplateConfig.getConfigForRoot(templateRoot);
		if (templateConfig == null) {
			return result;
		}
		for (BConfigBinding binding : templateConfig.getChildren(BConfigBinding.class)) {
			try {
				String slotName = binding.getSourceSlot();
				N2xModel.Prop prop = ModelToBajaConverter.convertObjectToProp(templateConfig.get(slotName), SlotPath.unescape(slotName));
				if (prop != null) {
					result.add(prop);
				}
			} catch (Exception e) {
				// skip this binding
			}
		}
		return result;
	}

	private List<N2xModel.Prop> collectProperties(BComponent component) {
		List<N2xModel.Prop> result = new ArrayList<>();
		if (component == null) return result;
		for (Property property : component.getPropertiesArray()) {
			try {
				BValue val = component.get(property);
				if (val != null) {
					if (DISPLAY_NAMES_SLOT.equals(property.getName()) && NAME_MAP_TYPE.equals(val.getType().getTypeInfo().getTypeSpec().toString())) {
					    continue;
					}
					// Only struct and simple values become props; child components are exported as
					// nodes instead. Slots with flag 16384 and relation values are excluded.
					if (val.getType().is(BStruct.TYPE) || val.getType().is(BSimple.TYPE)) {
						if (!Flags.has(component, property, 16384)) {
							if (!val.getType().is(BRelation.TYPE)) {
								N2xModel.Prop prop = ModelToBajaConverter.convertObjectToProp(component.get(property), SlotPath.unescape(property.getName()));
								if (prop != null) {
									result.add(prop);
								}
							}
						}
					}
				}
			} catch (Exception e) {
				logFailed("Failed to collect property '" + property.getName() + "' from component '" + safeOrd(component) + "'", e);
			}
		}
		return result;
	}

	private List<N2xModel.Prop> collectTags(BComponent component, List<String> namespaces) {
		List<N2xModel.Prop> result = new ArrayList<>();
		// A null namespaces list exports no tags; otherwise a tag is kept only if its dictionary
		// is listed, and it is named by its qualified name.
		if (component == null || namespaces == null) return result;
		try {
			component.tags()
				.filter(x -> {
					Id id = x.getId();
					return namespaces.contains(id.getDictionary());
				})
				.stream()
				.forEach(x -> {
					try {
						N2xModel.SimpleProp prop = (N2xModel.SimpleProp) ModelToBajaConverter.convertObjectToProp(x.getValue(), x.getId().getQName());
						if (prop != null) result.add(prop);
					} catch (Exception e) {
						logFailed("Failed to collect tag '" + x.getId().getQName() + "' from component '" + safeOrd(component) + "'", e);
					}
				});
		} catch (Exception e) {
			logFailed("Failed to collect tags from component '" + safeOrd(component) + "'", e);
		}
		return result;
	}
	
	/**
	 * Static and shared by every instance. Because computeIfAbsent stores nothing when the mapping
	 * function returns null, an invalid type string is parsed again, and printed again, on each
	 * lookup.
	 */
	private static final Map<String, TypeInfo> TYPE_CACHE = new HashMap<>();

    private static TypeInfo getCachedTypeInfo(String typeStr) {
        return TYPE_CACHE.computeIfAbsent(typeStr, key -> {
            try {
                return BTypeSpec.make(key).getTypeInfo();
            } catch (Exception e) {
                System.err.println("Ungültiger Filter-Typ: " + key);
                return null;
            }
        });
    }

    /**
     * True if the component's type is or extends any listed type. Unparseable entries are skipped,
     * and a null or empty list gives false, so filtered export then creates nodes only through
     * nothing and just walks the children.
     */
    public static boolean isCoveredByTypes(BComponent component, List<String> typeStrings) {
    	if (component == null || typeStrings == null || typeStrings.isEmpty()) return false;
        for (String typeStr : typeStrings) {
            TypeInfo typeSpec = getCachedTypeInfo(typeStr);
            if (typeSpec == null) {
                continue;
            }
            if (component.getType().is(typeSpec)) {
                return true;
            }
        }
        return false;
    }
	
	@Override
	public List<N2xModel.WireSpec> collectWires(List<N2xModel.Node> nodes) {
		// The set drops wires that are equal under WireSpec's equals and hashCode, such as one
		// wire seen from both of its ends.
		Set<N2xModel.WireSpec> wireSpecs = new HashSet<>();
		if (nodes == null) return new ArrayList<>(wireSpecs);
		for (N2xModel.Node node : nodes) {
			try {
				collectWiresFromNode(node, wireSpecs);
			} catch (Exception e) {
				logFailed("Failed to collect wires for node '" + (node != null ? node.id : "<null>") + "'", e);
			}
		}
		return new ArrayList<>(wireSpecs);
	}
	private void collectWiresFromNode(N2xModel.Node node, Set<N2xModel.WireSpec> n2xWires) {
		BComponent component = resolveComponent(node);
		if (component == null) {
			return;
		}
		// Inside an asset node, wires touching a slot with flag 4096 on either end are left out.
		boolean skipCompositeWires = node instanceof N2xModel.AssetNode;
		// Knobs cover links in which this component is the source, and getLinks covers links in
		// which it is the target, so both directions are gathered.
		for (Knob knob : component.getKnobs()) {
			try {
				addWireSpecIfValid(n2xWires, knob.getSourceComponent(), knob.getSourceSlotName(), knob.getTargetComponent(), knob.getTargetSlotName(), skipCompositeWires);
			} catch (Exception e) {
				logFailed("Failed to collect wire from knob on component '" + safeOrd(component) + "'", e);
			}
		}
		for (BLink link : component.getLinks()) {
			try {
				addWireSpecIfValid(n2xWires, link.getSourceComponent(), link.getSourceSlotName(), link.getTargetComponent(), link.getTargetSlotName(), skipCompositeWires);
			} catch (Exception e) {
				logFailed("Failed to collect wire from link on component '" + safeOrd(component) + "'", e);
			}
		}
		// Only component nodes recurse; an asset's nodes list is never filled during traversal
		// anyway.
		if (node instanceof N2xModel.ComponentNode) {
			for (N2xModel.Node n : node.nodes) {
				collectWiresFromNode(n, n2xWires);
			}
		}
	}
	private void addWireSpecIfValid(Set<N2xModel.WireSpec> n2xWires, BComponent sourceComponent, String sourceSlotName, BComponent targetComponent, String targetSlotName, boolean skipCompositeWires) {
		if (sourceComponent == null || targetComponent == null) return;
		if (sourceSlotName == null || sourceSlotName.isEmpty()) return;
		if (targetSlotName == null || targetSlotName.isEmpty()) return;
		Slot sourceSlot = sourceComponent.getSlot(sourceSlotName);
		Slot targetSlot = targetComponent.getSlot(targetSlotName);
		if (sourceSlot == null || targetSlot == null) return;
		if (skipCompositeWires && (Flags.has(sourceComponent, sourceSlot, 4096) || Flags.has(targetComponent, targetSlot, 4096))) return;
		n2xWires.add(newWireSpec(sourceComponent, sourceSlotName, targetComponent, targetSlotName));
	}
	private N2xModel.WireSpec newWireSpec(BComponent fromComp, String fromSlot, BComponent toComp, String toSlot) {
		N2xModel.WireSpec s = new N2xModel.WireSpec();
		s.from = new N2xModel.WireEnd(SlotPath.unescape(fromComp.getSlotPathOrd().encodeToString()), SlotPath.unescape(fromSlot));
		s.to = new N2xModel.WireEnd(SlotPath.unescape(toComp.getSlotPathOrd().encodeToString()), SlotPath.unescape(toSlot));
		return s;
	}
	private BComponent resolveComponent(N2xModel.Node node) {
		// Relies on the parent and name format that createNode writes, prefixed with "station:|".
		String ordString = "station:|" + node.parent + "/" + node.name;
		try {
			return ComponentResolver.resolveOrd(ordString);
		} catch (Exception e) {
			logFailed("Failed to resolve component '" + ordString + "'", e);
			return null;
		}
	}
	
	@Override
	public List<N2xModel.RelationSpec> collectRelations(List<N2xModel.Node> nodes) {
		Set<N2xModel.RelationSpec> relSpecs = new HashSet<>();
		if (nodes == null) return new ArrayList<>(relSpecs);
		for (N2xModel.Node node : nodes) {
			try {
				collectRelationsFromNode(node, relSpecs);
			} catch (Exception e) {
				logFailed("Failed to collect relations for node '" + (node != null ? node.id : "<null>") + "'", e);
			}
		}
		return new ArrayList<>(relSpecs);
	}
	private void collectRelationsFromNode(N2xModel.Node node, Set<N2xModel.RelationSpec> resultSet) {
		BComponent component = resolveComponent(node);
		if (component == null) {
			return;
		}
		try {
			for (BRelation relation : component.getComponentRelations()) {
				try {
					// Relations without a knob are skipped. The spec runs from the relation
					// component to the endpoint component, with their slot path ords unescaped.
					if (relation.getRelationKnob() != null) {
						N2xModel.RelationSpec spec = newRelationSpec(
								relation.getRelationKnob().getRelationComponent().getSlotPathOrd(),
								relation.getRelationKnob().getEndpointComponent().getSlotPathOrd(),
								relation.getRelationId());
						resultSet.add(spec);
					}
				} catch (Exception e) {
					logFailed("Failed to collect relation from component '" + safeOrd(component) + "'", e);
				}
			}
			if (node instanceof N2xModel.ComponentNode) {
				for (N2xModel.Node childNode : node.nodes) {
					collectRelationsFromNode(childNode, resultSet);
				}
			}
		} catch (Exception e) {
			logFailed("Failed to collect relations from component '" + safeOrd(component) + "'", e);
		}
	}

	private N2xModel.RelationSpec newRelationSpec(BOrd from, BOrd to, String id) {
		N2xModel.RelationSpec s = new N2xModel.RelationSpec();
		s.from = SlotPath.unescape(from.encodeToString());
		s.to = SlotPath.unescape(to.encodeToString());
		s.id = id;
		return s;
	}

	@Override
	public List<N2xModel.Namespace> collectNamespaces() {
		return null;
	}
	
	@Override
	public void connectRelation(BComponent from, BComponent to, String relationId) {
		try {
			if (from == null || to == null || relationId == null || relationId.isEmpty()) {
				return;
			}
			// Returns early when a relation with this id already points at the same entity, so
			// repeated calls add nothing.
			Collection<Relation> all = from.relations().getAll(Id.newId(relationId));
			for (Relation relation : all) {
				Entity endpoint = relation.getEndpoint();
				String endpointOrd = endpoint.getOrdToEntity().toString();
				String toOrd = to.getOrdToEntity().toString();
				if (toOrd.equals(endpointOrd)) {
					return;
				}
			}
			// The slot name is "relation" plus a random integer from 0 to 9999 (for example,
			// 0.4231 gives "relation4231"), and any existing slot with that name is removed first.
			String relName = "relation" + (int)(Math.random() * 10000);
			if (from.getSlot(relName) != null) {
				from.remove(relName);
			}
			// The endpoint is stored as the target's handle ord.
			from.add(relName, new BRelation(Id.newId(relationId), to.getHandleOrd()));
		} catch (Exception e) {
			logFailed("Failed to connect relation '" + relationId + "': " + safeOrd(from) + " -> " + safeOrd(to), e);
		}
	}
	
	@Override
	public void disconnectRelation(BComponent from, BComponent to, String relationId) {
		try {
			if (from == null || to == null || relationId == null || relationId.isEmpty()) {
				return;
			}
			// Removes the first relation whose id matches and whose relation and endpoint
			// components have the same handle ords as from and to. It is deactivated before it is
			// removed from from.
			BRelation[] relations = from.getComponentRelations();
			for (BRelation relation : relations) {
				if (relation.getRelationId().equals(relationId)) {
					BComponent relationComponent = relation.getRelationKnob().getRelationComponent();
					BComponent endpointComponent = relation.getRelationKnob().getEndpointComponent();
					String relFrom = relationComponent.getHandleOrd().toString();
					String relTo = endpointComponent.getHandleOrd().toString();
					String toOrd = to.getHandleOrd().toString();
					String fromOrd = from.getHandleOrd().toString();
					if (relTo.equals(toOrd)) {
						if (relFrom.equals(fromOrd)) {
							relation.deactivateRelation();
							from.remove(relation);
							return;
						}
					}
				}
			}
		} catch (Exception e) {
			logFailed("Failed to disconnect relation '" + relationId + "': " + safeOrd(from) + " -> " + safeOrd(to), e);
		}
	}
	
	@Override
	public void triggerAction(BComponent component, String actionName, BValue params) {
		try {
			if (component == null || actionName == null || actionName.isEmpty()) return;
			// An unknown action name returns silently, and params is passed through unchanged.
			Action action = component.getAction(actionName);
			if (action == null) {
				return;
			}
			component.invoke(action, params);
		} catch (Exception e) {
			logFailed("Failed to trigger action '" + actionName + "' on component '" + safeOrd(component) + "'", e);
		}
	}
	
}
