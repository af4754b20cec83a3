/*
 * Builds point discovery results for a room-switch device and searches the point tree under this
 * extension for proxy extensions. getDiscoveryObjects reads the device state flags once, unless
 * working offline, and passes them to the common-point and add-on-point builders, then builds the
 * actor group. Each discovery leaf gets an initial status value: stale when offline or not
 * queried, ok when a query succeeds, and fault when it fails. The lookups findAll, findActors,
 * forEachPoint and getControlFlags walk the component tree recursively from this extension and
 * inspect the proxy extension of each control point they meet.
 */
package com.norlaria.emalyticsroomswitch.point;

import com.norlaria.emalyticsroomswitch.BEmalyticsRoomSwitchDevice;
import com.norlaria.emalyticsroomswitch.BEmalyticsRoomSwitchNetwork;
import com.norlaria.emalyticsroomswitch.message.ump.payload.ActorIDList;
import com.norlaria.emalyticsroomswitch.message.ump.payload.AudioVolume;
import com.norlaria.emalyticsroomswitch.message.ump.payload.EControlFlags;
import com.norlaria.emalyticsroomswitch.message.ump.payload.EStateFlags;
import com.norlaria.emalyticsroomswitch.message.ump.payload.EditValue;
import com.norlaria.emalyticsroomswitch.message.ump.payload.I2CCO2;
import com.norlaria.emalyticsroomswitch.message.ump.payload.I2CHumidity;
import com.norlaria.emalyticsroomswitch.message.ump.payload.I2CIN2;
import com.norlaria.emalyticsroomswitch.message.ump.payload.I2CTemperature;
import com.norlaria.emalyticsroomswitch.message.ump.payload.I2CVOC;
import com.norlaria.emalyticsroomswitch.message.ump.payload.ISensorMessage;
import com.norlaria.emalyticsroomswitch.message.ump.payload.Lux;
import com.norlaria.emalyticsroomswitch.message.ump.payload.PageIndex;
import com.norlaria.emalyticsroomswitch.message.ump.payload.State;
import com.norlaria.emalyticsroomswitch.point.ext.BEmalyticsRoomSwitchProxyExt;
import com.norlaria.emalyticsroomswitch.point.ext.BEmalyticsRoomSwitchProxyExtActor;
import com.norlaria.emalyticsroomswitch.point.leafs.BEmalyticsRoomSwitchPointDiscoveryLeaf;
import com.norlaria.emalyticsroomswitch.point.leafs.BEmalyticsRoomSwitchPointDiscoveryLeafActor;
import com.norlaria.emalyticsroomswitch.util.Helpers;
import com.tridium.ndriver.discover.BINDiscoveryObject;
import com.tridium.ndriver.discover.BNDiscoveryGroup;
import com.tridium.ndriver.discover.BNDiscoveryPreferences;
import com.tridium.ndriver.point.BNPointDeviceExt;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.List;
import java.util.Optional;
import java.util.Set;
import java.util.function.Consumer;
import java.util.stream.Collectors;
import java.util.stream.IntStream;

import javax.baja.agent.AgentList;
import javax.baja.control.BControlPoint;
import javax.baja.control.ext.BAbstractProxyExt;
import javax.baja.io.BajaIOException;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.status.BStatus;
import javax.baja.status.BStatusBoolean;
import javax.baja.status.BStatusNumeric;
import javax.baja.status.BStatusValue;
import javax.baja.sys.BComponent;
import javax.baja.sys.Context;
import javax.baja.sys.Property;
import javax.baja.sys.SlotCursor;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * Overrides discoveryPreferences with the room-switch preferences type, which getDiscoveryObjects
 * casts its argument to, so other preference types fail there with a ClassCastException.
 */
public @NiagaraType
@NiagaraProperty(
		name = "discoveryPreferences",
		type = "BEmalyticsRoomSwitchPointDiscoveryPreferences",
		defaultValue = "new BEmalyticsRoomSwitchPointDiscoveryPreferences()",
		override = true
)
class BEmalyticsRoomSwitchPointDeviceExt extends BNPointDeviceExt {


	/**
	 * Upper bound for actor ids when the device cannot be asked: offline discovery offers every id
	 * from 1 through this value inclusive.
	 */
	public static final int ACTORS_MAX_AMOUNT = 64;

	/* <generated> */
	public static final Property discoveryPreferences = newProperty(0, new BEmalyticsRoomSwitchPointDiscoveryPreferences(), null);

	@Override
	public Type getType() {
		return TYPE;
	}

	public static final Type TYPE = Sys.loadType(BEmalyticsRoomSwitchPointDeviceExt.class);
	/* </generated> */

	public final BEmalyticsRoomSwitchNetwork getEmalyticsRoomSwitchNetwork() {
		// The cast holds only while this extension sits under a room-switch network, and
		// getDevice() likewise must be a room-switch device; otherwise these accessors throw
		// ClassCastException.
		return (BEmalyticsRoomSwitchNetwork) getNetwork();
	}

	public final BEmalyticsRoomSwitchDevice getEmalyticsRoomSwitchDevice() {
		return (BEmalyticsRoomSwitchDevice) getDevice();
	}

	/**
	 * These three overrides give the ndriver framework the device, point-folder and
	 * proxy-extension types that belong with this extension.
	 */
	@Override
	public Type getDeviceType() {
		return BEmalyticsRoomSwitchDevice.TYPE;
	}

	@Override
	public Type getPointFolderType() {
		return BEmalyticsRoomSwitchPointFolder.TYPE;
	}

	@Override
	public Type getProxyExtType() {
		return BEmalyticsRoomSwitchProxyExt.TYPE;
	}

	@Override
	public final AgentList getAgents(Context cx) {
		// Starts from the inherited agent list and only removes an entry, so every other agent
		// keeps its place.
		AgentList list = super.getAgents(cx);

		// remove the generic ndriver point manager from the list
		list.remove("ndriver:NPointManager");

		return list;
	}

	/**
	 * Online, a failed State query propagates out and no groups are returned; a reported
	 * INTERNAL_ERROR is logged as a job failure and thrown the same way. Offline, the flags stay
	 * empty and the group builders treat offline as "everything present".
	 */
	public BINDiscoveryObject[] getDiscoveryObjects(BNDiscoveryPreferences prefs) throws Exception {
		BEmalyticsRoomSwitchPointDiscoveryPreferences cfg = (BEmalyticsRoomSwitchPointDiscoveryPreferences) prefs;
		// querying abstract device's state
		Set<EStateFlags> flags = EnumSet.noneOf(EStateFlags.class);
		if (!cfg.getOffline()) {
			flags.addAll(getEmalyticsRoomSwitchNetwork()
					.query(getEmalyticsRoomSwitchDevice(), State.class)
					.getFlags());
			if (flags.contains(EStateFlags.INTERNAL_ERROR)) {
				Exception e = new Exception("device internal error");
				cfg.getJob().log().failed(e.getMessage());
				throw e;
			}
		}

		// Each entry is a whole discovery group; the individual leaves live inside the groups.
		List<BINDiscoveryObject> points = new ArrayList<>(80);

		// The same flags set feeds both the common and add-on groups, so presence checks and
		// boolean initial values come from one State reply.
		points.add(discoverCommonPoints(cfg, flags));
		points.add(discoverExtensionPoints(cfg, flags));
		points.add(discoverActors(cfg));

		return points.toArray(new BINDiscoveryObject[0]);
	}

	/**
	 * The four boolean points take their value from the state flags; offline the flags are empty,
	 * so each shows false with status stale.
	 */
	private BNDiscoveryGroup discoverCommonPoints(BEmalyticsRoomSwitchPointDiscoveryPreferences cfg, final Set<EStateFlags> flags) {
		cfg.getJob().log().message("started common points discovery");
		final boolean offline = cfg.getOffline();
		BNDiscoveryGroup group = new BNDiscoveryGroup();
		{
			group.setDescription("Common Points");

			// Slot names are derived from the variant description with index 0, the index used for
			// single-instance variants.
			group.add(
					Helpers.slotName(BPointVariants.description(BPointVariants.displayOn, 0)),
					BEmalyticsRoomSwitchPointDiscoveryLeaf
							.make(BPointVariants.displayOn)
							.withInitialValue(new BStatusBoolean(
									flags.contains(EStateFlags.DISPLAY_ACTIVE),
									offline ? BStatus.stale : BStatus.ok)
							)
			);

			group.add(Helpers.slotName(BPointVariants.description(BPointVariants.proximity, 0)),
					BEmalyticsRoomSwitchPointDiscoveryLeaf
							.make(BPointVariants.proximity)
							.withInitialValue(new BStatusBoolean(
									flags.contains(EStateFlags.PROXIMITY_SENSOR),
									offline ? BStatus.stale : BStatus.ok)
							)
			);

			group.add(Helpers.slotName(BPointVariants.description(BPointVariants.introOn, 0)),
					BEmalyticsRoomSwitchPointDiscoveryLeaf
							.make(BPointVariants.introOn)
							.withInitialValue(new BStatusBoolean(
									flags.contains(EStateFlags.INTRO_ACTIVE),
									offline ? BStatus.stale : BStatus.ok)
							)
			);

			group.add(Helpers.slotName(BPointVariants.description(BPointVariants.audioOn, 0)),
					BEmalyticsRoomSwitchPointDiscoveryLeaf
							.make(BPointVariants.audioOn)
							.withInitialValue(new BStatusBoolean(
									flags.contains(EStateFlags.AUDIO_ACTIVE),
									offline ? BStatus.stale : BStatus.ok)
							)
			);

			BEmalyticsRoomSwitchDevice dev = getEmalyticsRoomSwitchDevice();
			// Both numeric values start as 0.0 stale and keep that when offline or when
			// queryCommonValues is off.
			BStatusNumeric audioVolume = new BStatusNumeric(0.0, BStatus.stale);
			BStatusNumeric page = new BStatusNumeric(0.0, BStatus.stale);
			if (!offline && cfg.getQueryCommonValues()) {
				// Volume and page are queried independently, so a failure on one still lets the
				// other be tried; any exception, not only I/O errors, turns that value into fault
				// and is logged without ending discovery.
				try {
					audioVolume.setValue(getEmalyticsRoomSwitchNetwork()
							.query(dev, AudioVolume.class)
							.getVolume());
					audioVolume.setStatus(BStatus.ok);
				} catch (Exception e) {
					audioVolume.setStatus(BStatus.fault);
					cfg.getJob().log().message("failed to query audio volume");
				}
				try {
					// The device index is shifted by one for display, so an index of 0 becomes a
					// page value of 1.0.
					page.setValue(getEmalyticsRoomSwitchNetwork()
							.query(dev, PageIndex.class)
							.getIdx() + 1.0);
					page.setStatus(BStatus.ok);
				} catch (Exception e) {
					page.setStatus(BStatus.fault);
					cfg.getJob().log().message("failed to query page index");
				}
			}
			group.add(Helpers.slotName(BPointVariants.description(BPointVariants.volume, 0)),
					BEmalyticsRoomSwitchPointDiscoveryLeaf
							.make(BPointVariants.volume)
							.withInitialValue(audioVolume)
			);

			group.add(Helpers.slotName(BPointVariants.description(BPointVariants.page, 0)),
					BEmalyticsRoomSwitchPointDiscoveryLeaf
							.make(BPointVariants.page)
							.withInitialValue(page)
			);
		}

		return group;
	}

	/**
	 * Unlike the common points, this group runs its own start/end section in the job log and ends
	 * it failed if any sensor query failed. Each do { } while (false) block runs exactly once and
	 * keeps one sensor's variables to itself.
	 */
	private BNDiscoveryGroup discoverExtensionPoints(BEmalyticsRoomSwitchPointDiscoveryPreferences cfg, Set<EStateFlags> flags) {
		cfg.getJob().log().start("started extension points discovery");
		BNDiscoveryGroup group;
		final boolean queryValues = cfg.getQueryExtensionValues();
		final boolean offline = cfg.getOffline();
		boolean withErrors = false;
		{
			group = new BNDiscoveryGroup();
			group.setDescription("Add-On Points");

			do {
				// Offline, presence cannot be checked, so every add-on point is offered; online, a
				// point is offered only when its valid flag is set, and a missing extension is
				// just logged, not counted as an error.
				if (offline || flags.contains(EStateFlags.LUX_VALID)) {
					cfg.getJob().log().message("lux extension is present");
					BStatusNumeric val = new BStatusNumeric(0.0, BStatus.stale);
					// Sensor values are read only online with queryExtensionValues on; otherwise
					// the leaf carries 0.0 stale.
					if (!offline && queryValues) {
						try {
							querySensor(Lux.class, val);
							val.setStatus(BStatus.ok);
						} catch (BajaIOException e) {
							val.setStatus(BStatus.fault);
							withErrors = true;
							cfg.getJob().log().message("failed to query lux");
						}
					}
					group.add(Helpers.slotName(BPointVariants.description(BPointVariants.lux, 0)),
							BEmalyticsRoomSwitchPointDiscoveryLeaf
									.make(BPointVariants.lux)
									.withInitialValue(val)
					);
				} else cfg.getJob().log().message("lux extension not found");
			} while (false);

			do {
				if (offline || flags.contains(EStateFlags.I2C_TEMPERATURE_VALID)) {
					cfg.getJob().log().message("temperature extension is present");
					BStatusNumeric val = new BStatusNumeric(0.0, BStatus.stale);
					if (!offline && queryValues) {
						try {
							querySensor(I2CTemperature.class, val);
							val.setStatus(BStatus.ok);
						} catch (BajaIOException e) {
							val.setStatus(BStatus.fault);
							withErrors = true;
							cfg.getJob().log().message("failed to query temperature");
						}
					}
					group.add(Helpers.slotName(BPointVariants.description(BPointVariants.temperature, 0)),
							BEmalyticsRoomSwitchPointDiscoveryLeaf
									.make(BPointVariants.temperature)
									.withInitialValue(val)
					);
				} else cfg.getJob().log().message("temperature extension not found");
			} while (false);

			do {
				if (offline || flags.contains(EStateFlags.I2C_HUMIDITY_VALID)) {
					cfg.getJob().log().message("humidity extension is present");
					BStatusNumeric val = new BStatusNumeric(0.0, BStatus.stale);
					if (!offline && queryValues) {
						try {
							querySensor(I2CHumidity.class, val);
							val.setStatus(BStatus.ok);
						} catch (BajaIOException e) {
							val.setStatus(BStatus.fault);
							withErrors = true;
							cfg.getJob().log().message("failed to query humidity");
						}
					}
					group.add(Helpers.slotName(BPointVariants.description(BPointVariants.humidity, 0)),
							BEmalyticsRoomSwitchPointDiscoveryLeaf
									.make(BPointVariants.humidity)
									.withInitialValue(val)
					);
				} else cfg.getJob().log().message("humidity extension not found");
			} while (false);

			do {
				// The motion detector is never queried: its value comes from the I2C_MOTION_SENSOR
				// state flag and is marked ok whenever online, even with queryExtensionValues off.
				if (offline || flags.contains(EStateFlags.I2C_MOTION_DETECTOR_VALID)) {
					cfg.getJob().log().message("motion detector extension is present");
					group.add(Helpers.slotName(BPointVariants.description(BPointVariants.motionDetector, 0)),
							BEmalyticsRoomSwitchPointDiscoveryLeaf
									.make(BPointVariants.motionDetector)
									.withInitialValue(new BStatusBoolean(
											flags.contains(EStateFlags.I2C_MOTION_SENSOR),
											offline ? BStatus.stale : BStatus.ok)
									)
					);
				} else cfg.getJob().log().message("motion detector extension not found");
			} while (false);

			do {
				if (offline || flags.contains(EStateFlags.I2C_CO2_VALID)) {
					cfg.getJob().log().message("co2 extension is present");
					BStatusNumeric val = new BStatusNumeric(0.0, BStatus.stale);
					if (!offline && queryValues) {
						try {
							querySensor(I2CCO2.class, val);
							val.setStatus(BStatus.ok);
						} catch (BajaIOException e) {
							val.setStatus(BStatus.fault);
							withErrors = true;
							cfg.getJob().log().message("failed to query co2");
						}
					}
					group.add(Helpers.slotName(BPointVariants.description(BPointVariants.co2, 0)),
							BEmalyticsRoomSwitchPointDiscoveryLeaf
									.make(BPointVariants.co2)
									.withInitialValue(val)
					);
				} else cfg.getJob().log().message("co2 extension not found");
			} while (false);

			do {
				if (offline || flags.contains(EStateFlags.I2C_VOC_VALID)) {
					cfg.getJob().log().message("voc extension is present");
					BStatusNumeric val = new BStatusNumeric(0.0, BStatus.stale);
					if (!offline && queryValues) {
						try {
							querySensor(I2CVOC.class, val);
							val.setStatus(BStatus.ok);
						} catch (BajaIOException e) {
							val.setStatus(BStatus.fault);
							withErrors = true;
							cfg.getJob().log().message("failed to query voc");
						}
					}
					group.add(Helpers.slotName(BPointVariants.description(BPointVariants.voc, 0)),
							BEmalyticsRoomSwitchPointDiscoveryLeaf
									.make(BPointVariants.voc)
									.withInitialValue(val)
					);
				} else cfg.getJob().log().message("voc extension not found");
			} while (false);

			do {
				if (offline || flags.contains(EStateFlags.I2C_IN2_VALID)) {
					cfg.getJob().log().message("in2 extension is present");
					BStatusBoolean val1 = new BStatusBoolean(false, BStatus.stale);
					BStatusBoolean val2 = new BStatusBoolean(false, BStatus.stale);
					if (!offline && queryValues) {
						try {
							// A single query answers both inputs, so the payload is read directly
							// instead of through querySensor, and on failure both leaves become
							// fault together.
							I2CIN2 data = getEmalyticsRoomSwitchNetwork()
									.querySensor(getEmalyticsRoomSwitchDevice(), I2CIN2.class);
							val1.setValue(data.isSet(1));
							val2.setValue(data.isSet(2));
							val1.setStatus(BStatus.ok);
							val2.setStatus(BStatus.ok);
						} catch (BajaIOException e) {
							val1.setStatus(BStatus.fault);
							val2.setStatus(BStatus.fault);
							withErrors = true;
							cfg.getJob().log().message("failed to query in2");
						}
					}
					// The two inputs are separate leaves with indexes 1 and 2, each matching the
					// bit tested by isSet above.
					group.add(Helpers.slotName(BPointVariants.description(BPointVariants.in2, 1)),
							BEmalyticsRoomSwitchPointDiscoveryLeaf
									.make(BPointVariants.in2, 1)
									.withInitialValue(val1)
					);
					group.add(Helpers.slotName(BPointVariants.description(BPointVariants.in2, 2)),
							BEmalyticsRoomSwitchPointDiscoveryLeaf
									.make(BPointVariants.in2, 2)
									.withInitialValue(val2)
					);
				} else cfg.getJob().log().message("in2 extension not found");
			} while (false);
		}
		// withErrors is set only by failed value queries, never by absent extensions.
		if (withErrors) cfg.getJob().log().endFailed("discovered extensions had failures");
		else cfg.getJob().log().endSuccess();

		return group;
	}

	/**
	 * Casts the reply to the requested payload and copies its value into r without touching r's
	 * status; callers set ok or fault afterwards. For a numeric target the value must be an
	 * Integer or a Double, so 21 becomes 21.0; any other type throws ClassCastException. Targets
	 * that are neither numeric nor boolean are left unchanged.
	 */
	private <T extends ISensorMessage> void querySensor(Class<T> payload, BStatusValue r) throws BajaIOException {
		T res = payload.cast(getEmalyticsRoomSwitchNetwork()
				.querySensor(getEmalyticsRoomSwitchDevice(), payload));
		if (r instanceof BStatusNumeric) {
			Object value = res.getValue();
			((BStatusNumeric) r).setValue(value instanceof Integer
					? ((Integer) value).doubleValue()
					: ((Double) value)
			);
		} else if (r instanceof BStatusBoolean) {
			((BStatusBoolean) r).setValue((Boolean) res.getValue());
		}
	}

	/**
	 * Online, the actor ids come from one ActorIDList query; if it fails the job section ends
	 * failed and the group is returned with its description but no leaves. Offline, a fixed id
	 * range is offered instead.
	 */
	private BNDiscoveryGroup discoverActors(BEmalyticsRoomSwitchPointDiscoveryPreferences cfg) {
		cfg.getJob().log().start("started actor points discovery");
		BNDiscoveryGroup group;
		BEmalyticsRoomSwitchNetwork net = getEmalyticsRoomSwitchNetwork();
		BEmalyticsRoomSwitchDevice dev = getEmalyticsRoomSwitchDevice();

		final boolean offline = cfg.getOffline();
		boolean withErrors = false;
		{
			group = new BNDiscoveryGroup();
			group.setDescription("Actors");

			List<Integer> actorIds;
			if (offline) {
				// range excludes its upper bound, so range(1, 65) yields ids 1 to 64.
				actorIds = IntStream.range(1, ACTORS_MAX_AMOUNT + 1).boxed().collect(Collectors.toList());
			} else {
				try {
					actorIds = net.query(dev, ActorIDList.class).getActorIds();
				} catch (BajaIOException e) {
					cfg.getJob().log().endFailed(e);
					return group;
				}
			}

			for (Integer actorId : actorIds) {
				BEmalyticsRoomSwitchPointDiscoveryLeafActor leaf = BEmalyticsRoomSwitchPointDiscoveryLeafActor.make(actorId);

				BStatusNumeric editValue = new BStatusNumeric(0.0, BStatus.stale);
				int[] rv = new int[4];
				// Edit values are queried per actor only when online with queryEditValues on; one
				// actor's failure marks just its own leaf fault and the loop carries on with the
				// next id.
				if (!offline && cfg.getQueryEditValues()) {
					try {
						editValue.setValue(net.query(dev, actorId, EditValue.class).getValue());
						editValue.setStatus(BStatus.ok);
					} catch (BajaIOException e) {
						withErrors = true;
						editValue.setStatus(BStatus.fault);
						cfg.getJob().log().message("failed to query actor '" + actorId + "' edit value");
					}
				}
				leaf.withInitialValue(editValue);

				// The slot name is built from the leaf's own discovery name, which is derived from
				// its actor id.
				group.add(
						Helpers.slotName(leaf.getDiscoveryName()),
						leaf
				);
			}
		}
		if (withErrors) cfg.getJob().log().endFailed("discovered actors had failures");
		else cfg.getJob().log().endSuccess();

		return group;
	}

	/**
	 * Returns an empty Optional rather than an empty list when no point matches, so callers can
	 * tell "none" apart directly; matching uses the variant's equals.
	 */
	public Optional<List<BEmalyticsRoomSwitchProxyExt>> findAll(BPointVariants variant) {
		List<BEmalyticsRoomSwitchProxyExt> list = new ArrayList<>(16);
		getVariantPoints(this, variant, list);

		return list.isEmpty() ? Optional.empty() : Optional.of(list);
	}

	/**
	 * Visits matching proxy extensions depth-first in slot order, using the same walk as the other
	 * lookups.
	 */
	public void forEachPoint(Consumer<BEmalyticsRoomSwitchProxyExt> v) {
		forEach(this, v);
	}

	/**
	 * A control point ends the descent: its own children are not searched, while every other
	 * component, such as a folder, is searched recursively. Points whose proxy extension is of
	 * another type are skipped silently.
	 */
	private void forEach(BComponent comp, Consumer<BEmalyticsRoomSwitchProxyExt> v) {
		SlotCursor cursor = comp.loadSlots().getProperties();
		BComponent kid;
		while (cursor.nextComponent()) {
			kid = (BComponent) cursor.get();

			if (kid instanceof BControlPoint) {
				BAbstractProxyExt ext = ((BControlPoint) kid).getProxyExt();
				if (ext instanceof BEmalyticsRoomSwitchProxyExt)
					v.accept((BEmalyticsRoomSwitchProxyExt) ext);
			} else forEach(kid, v);
		}
	}

	/**
	 * Collects the union of control flags of all room-switch points below this extension; the set
	 * removes duplicates, so ten points sharing a flag contribute it once.
	 */
	public Set<EControlFlags.EBasic> getControlFlags() {
		Set<EControlFlags.EBasic> flags = EnumSet.noneOf(EControlFlags.EBasic.class);
		getControlFlags(this, flags);

		return flags;
	}

	/**
	 * Finds every actor point bound to actorId anywhere in the tree; several points may share one
	 * id, and all of them are returned.
	 */
	public Optional<List<BEmalyticsRoomSwitchProxyExtActor>> findActors(int actorId) {
		List<BEmalyticsRoomSwitchProxyExtActor> list = new ArrayList<>(16);
		getActorPoints(this, actorId, list);

		return list.isEmpty() ? Optional.empty() : Optional.of(list);
	}

	/**
	 * Only actor proxy extensions are compared; other room-switch extensions are ignored even when
	 * they sit in the same folders.
	 */
	private static void getActorPoints(BComponent comp, int actorId, List<BEmalyticsRoomSwitchProxyExtActor> list) {
		SlotCursor cursor = comp.loadSlots().getProperties();
		BComponent kid;
		while (cursor.nextComponent()) {
			kid = (BComponent) cursor.get();

			if (kid instanceof BControlPoint) {
				BAbstractProxyExt ext = ((BControlPoint) kid).getProxyExt();
				if (ext instanceof BEmalyticsRoomSwitchProxyExtActor) {
					BEmalyticsRoomSwitchProxyExtActor actor = (BEmalyticsRoomSwitchProxyExtActor) ext;
					if (actorId == actor.getActorId()) {
						list.add(actor);
					}
				}
			} else getActorPoints(kid, actorId, list);
		}
	}

	/**
	 * Collects points whose extension reports exactly the given variant, appending in depth-first
	 * slot order into the caller's list.
	 */
	private static void getVariantPoints(BComponent comp, BPointVariants variant, List<BEmalyticsRoomSwitchProxyExt> list) {
		SlotCursor cursor = comp.loadSlots().getProperties();
		BComponent kid;
		while (cursor.nextComponent()) {
			kid = (BComponent) cursor.get();

			if (kid instanceof BControlPoint) {
				BAbstractProxyExt ext = ((BControlPoint) kid).getProxyExt();
				if (ext instanceof BEmalyticsRoomSwitchProxyExt &&
						((BEmalyticsRoomSwitchProxyExt) ext)
								.getVariant().equals(variant))
					list.add((BEmalyticsRoomSwitchProxyExt) ext);
			} else getVariantPoints(kid, variant, list);
		}
	}

	private static void getControlFlags(BComponent comp, Set<EControlFlags.EBasic> flags) {
		SlotCursor cursor = comp.loadSlots().getProperties();
		BComponent kid;
		while (cursor.nextComponent()) {
			kid = (BComponent) cursor.get();

			if (kid instanceof BControlPoint) {
				BAbstractProxyExt ext = ((BControlPoint) kid).getProxyExt();
				if (ext instanceof BEmalyticsRoomSwitchProxyExt) {
					EControlFlags.EBasic flag = ((BEmalyticsRoomSwitchProxyExt) ext)
							.getVariant().getControlFlag();
					// Variants without a control flag return null and are skipped, so the set
					// holds only real flags.
					if (flag != null) flags.add(flag);
				}
			} else getControlFlags(kid, flags);
		}
	}
}
