/*
 * Bridges one Niagara control point to one DALI lamp on the Emalytics network. The point's
 * pointType ordinal picks which DALI sequence is sent and how the reply is scaled. While the point
 * is subscribed, it is registered with the network's poll scheduler. doPoll then builds an
 * EmalyticsDali2TxSequence16, sends it through the network and reports the scaled reply with
 * readOk or readFail. write builds a sequence for the writable ordinals (see getMode) and posts it
 * to the network's write worker, which reports writeOk or writeFail. The req, network and sentOut
 * fields are overwritten by both doPoll and write.
 */
package com.norlaria.emalyticsDali2.point;

import com.norlaria.emalyticsDali2.BEmalyticsDali2Network;
import com.norlaria.emalyticsDali2.controlGear.BEmalyticsDali2ColourControl;
import com.norlaria.emalyticsDali2.controlGear.BEmalyticsDali2ColourControlRgbwaf;
import com.norlaria.emalyticsDali2.controlGear.BEmalyticsDali2ColourControlXy;
import com.norlaria.emalyticsDali2.controlGear.BEmalyticsDali2FluorescentLamp;
import com.norlaria.emalyticsDali2.message.EmalyticsDali2RxSequence;
import com.norlaria.emalyticsDali2.message.EmalyticsDali2TxSequence16;
import com.norlaria.emalyticsDali2.message.EmalyticsDali2Util;
import com.norlaria.emalyticsDali2.types.BEmalyticsDali2EmergencyMode;
import com.norlaria.emalyticsDali2.types.BEmalyticsDali2PointType;
import com.tridium.driver.util.DrUtil;
import com.tridium.ndriver.point.BNProxyExt;
import com.tridium.ndriver.poll.BINPollable;

import java.util.logging.Level;

import javax.baja.driver.point.BReadWriteMode;
import javax.baja.driver.util.BPollFrequency;
import javax.baja.nre.annotations.Facet;
import javax.baja.nre.annotations.NiagaraProperties;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.status.BStatus;
import javax.baja.status.BStatusBoolean;
import javax.baja.status.BStatusEnum;
import javax.baja.status.BStatusNumeric;
import javax.baja.status.BStatusString;
import javax.baja.status.BStatusValue;
import javax.baja.sys.BFacets;
import javax.baja.sys.Context;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

@NiagaraProperties(
{
		@NiagaraProperty(name = "pointType", type = "BEmalyticsDali2PointType", defaultValue = "BEmalyticsDali2PointType.DEFAULT", facets = {
				@Facet(name = "SfUtil.KEY_MGR", value = "SfUtil.MGR_EDIT") }),
		@NiagaraProperty(name = "pollFrequency", type = "BPollFrequency", defaultValue = "BPollFrequency.normal") })
@NiagaraType
public class BEmalyticsDali2ProxyExt extends BNProxyExt implements BINPollable {
	/*+ ------------ BEGIN BAJA AUTO GENERATED CODE ------------ +*/

	////////////////////////////////////////////////////////////////
	// Property "status"
	////////////////////////////////////////////////////////////////

	/**
	 * Slot for the {@code status} property.
	 * @see #getStatus
	 * @see #setStatus
	 */
	public static final Property status = newProperty(3, BStatus.ok, null);

	////////////////////////////////////////////////////////////////
	// Property "pointType"
	////////////////////////////////////////////////////////////////

	/**
	 * Slot for the {@code pointType} property.
	 * @see #getPointType
	 * @see #setPointType
	 */
	public static final Property pointType = newProperty(0, BEmalyticsDali2PointType.DEFAULT, BFacets.make("Mgr","ed"));

	/**
	 * Get the {@code pointType} property.
	 * @see #pointType
	 */
	public BEmalyticsDali2PointType getPointType() { return (BEmalyticsDali2PointType)get(pointType); }

	/**
	 * Set the {@code pointType} property.
	 * @see #pointType
	 */
	public void setPointType(BEmalyticsDali2PointType v) { set(pointType, v, null); }

	////////////////////////////////////////////////////////////////
	// Property "pollFrequency"
	////////////////////////////////////////////////////////////////

	/**
	 * Slot for the {@code pollFrequency} property.
	 * @see #getPollFrequency
	 * @see #setPollFrequency
	 */
	public static final Property pollFrequency = newProperty(0, BPollFrequency.normal, null);

	/**
	 * Get the {@code pollFrequency} property.
	 * @see #pollFrequency
	 */
	public BPollFrequency getPollFrequency() { return (BPollFrequency)get(pollFrequency); }

	/**
	 * Set the {@code pollFrequency} property.
	 * @see #pollFrequency
	 */
	public void setPollFrequency(BPollFrequency v) { set(pollFrequency, v, null); }

	//////////////////////////////////////////////////////////////////
	// Type
	//////////////////////////////////////////////////////////////////

	@Override
	public Type getType() { return TYPE; }
	/** Type Literal. */
	public static final Type TYPE = Sys.loadType(BEmalyticsDali2ProxyExt.class);

	/*+ ------------ END BAJA AUTO GENERATED CODE -------------- +*/

	public final BEmalyticsDali2Network getEmalyticsDali2Network() {
		// Casts whatever network the inherited lookup finds, so a network of another class throws
		// ClassCastException here.
		return (BEmalyticsDali2Network) getNetwork();
	}

	public final BEmalyticsDali2FluorescentLamp getEmalyticsDali2FluorescentLamp() {
		// The lamp is found by type among this extension's ancestors rather than as the direct
		// parent.
		return (BEmalyticsDali2FluorescentLamp) DrUtil.getParent(this, BEmalyticsDali2FluorescentLamp.TYPE);
	}

	public final BEmalyticsDali2PointDeviceExt getEmalyticsDali2PointDeviceExt() {
		// Casts the inherited device extension; getDeviceExtType below declares the type it must
		// be.
		return (BEmalyticsDali2PointDeviceExt) getDeviceExt();
	}

	// Registration with the poll scheduler is what causes doPoll to be called. Without a network,
	// nothing is registered and nothing is logged. The isLoggable check avoids building the
	// display-name string when INFO is off.
	@Override
	public void readSubscribed(Context cx) {
		BEmalyticsDali2Network network = getEmalyticsDali2Network();
		if (network != null) {
			network.getPollScheduler().subscribe(this);
			if (network.getLogger().isLoggable(Level.INFO))
				network.getLogger().info("Sub <" + getEmalyticsDali2FluorescentLamp().getDisplayName(null) + "." + getParentPoint().getDisplayName(null) + ">");
		}
	}

	// Mirrors readSubscribed, so the scheduler stops calling doPoll for this point.
	@Override
	public void readUnsubscribed(Context cx) {
		BEmalyticsDali2Network network = getEmalyticsDali2Network();
		if (network != null) {
			network.getPollScheduler().unsubscribe(this);
			if (network.getLogger().isLoggable(Level.INFO))
				network.getLogger().info("Unsub <" + getEmalyticsDali2FluorescentLamp().getDisplayName(null) + "." + getParentPoint().getDisplayName(null) + ">");
		}
	}

	// BINPollable /////////////////////////////////////////////////////////

	@Override
	public void doPoll() {
		// -1 is a sentinel. It survives when no case matches or the request returns -1, and the
		// check after the switch turns that into a "Null Response" failure.
		int resp = -1;
		try {
			// Stored in the field so the catch block can log through the same network.
			network = getEmalyticsDali2Network();
			// The poll uses the unicast address byte, while write uses getAddressByte. A value of
			// -1 skips the whole poll, with no readOk and no readFail.
			final int addressByte = getEmalyticsDali2FluorescentLamp().getUnicastAddressByte();
			if (addressByte != -1) {
				// Each case sends one sequence and scales the single int the network returns; a
				// negative reply skips readOk.
				switch (getPointType().getOrdinal()) {
				case 0:
					resp = network.sendTxSequenceRequest(new EmalyticsDali2TxSequence16().addCommand(addressByte, 0xA0, false));
					// The raw reply byte is turned into a percentage by the shared utility rather
					// than by a local formula.
					if (resp >= 0)
						readOk(EmalyticsDali2Util.daliByteToPercent(resp));
					break;
				case 1:
					resp = network.sendTxSequenceRequest(new EmalyticsDali2TxSequence16().addSpecificCommand(addressByte, 1, 0xF1, false)
					);
					if (resp >= 0)
						readOk(EmalyticsDali2Util.daliByteToPercent(resp));
					break;
				case 2:
					resp = network.sendTxSequenceRequest(new EmalyticsDali2TxSequence16().addSpecificCommand(addressByte, 1, 0xF4, false)
					);
					// Reported unscaled.
					if (resp >= 0)
						readOk(new BStatusNumeric(resp));
					break;
				case 3:
					resp = network.sendTxSequenceRequest(new EmalyticsDali2TxSequence16().addSpecificCommand(addressByte, 1, 0xF5, false)
					);
					// Scaled by 4, so a reply of 25 becomes 100.
					if (resp >= 0)
						readOk(new BStatusNumeric(resp * 4));
					break;
				case 4:
					// Both parts go in one sequence and the network returns one combined int,
					// which is divided by 4.0; for example, 1000 becomes 250.0.
					resp = network.sendTxSequenceRequest(new EmalyticsDali2TxSequence16().addSpecificCommand(addressByte, 1, 0xF2, 0, false) // part 1
							.addSpecificCommand(addressByte, 1, 0xF2, 1, false) // part 2
					);
					if (resp >= 0)
						readOk(new BStatusNumeric(resp / 4.0));
					break;
				case 5:
					// Same handling as case 4, using parts 3 and 4; for example, 2 becomes 0.5.
					resp = network.sendTxSequenceRequest(new EmalyticsDali2TxSequence16().addSpecificCommand(addressByte, 1, 0xF2, 2, false) // part 3
							.addSpecificCommand(addressByte, 1, 0xF2, 3, false) // part 4
					);
					if (resp >= 0)
						readOk(new BStatusNumeric(resp / 4.0));
					break;
				case 6:
					resp = network.sendTxSequenceRequest(new EmalyticsDali2TxSequence16().addSpecificCommand(addressByte, 1, 0xF3, false));
					// Scaled by 2.0, so 60 becomes 120.0.
					if (resp >= 0)
						readOk(new BStatusNumeric(resp * 2.0));
					break;
				case 7:
					resp = network.sendTxSequenceRequest(new EmalyticsDali2TxSequence16().addSpecificCommand(addressByte, 1, 0xFA, false));
					// Each set bit calls readOk in turn, so when several bits are set the last
					// call wins. For example, 0x05 reports rest and then emergencyOperation,
					// leaving emergencyOperation. A reply with none of these bits set calls no
					// readOk, yet still counts as success.
					if (resp >= 0) {
						if ((resp & 0x01) == 0x01)
							readOk(new BStatusEnum(BEmalyticsDali2EmergencyMode.rest));
						if ((resp & 0x02) == 0x02)
							readOk(new BStatusEnum(BEmalyticsDali2EmergencyMode.emergencyStandby));
						if ((resp & 0x04) == 0x04)
							readOk(new BStatusEnum(BEmalyticsDali2EmergencyMode.emergencyOperation));
						if ((resp & 0x08) == 0x08)
							readOk(new BStatusEnum(BEmalyticsDali2EmergencyMode.extendedEmergencyAfterMainsPowerReturn));
						// both test bits set at once
						if ((resp & 0x30) == 0x30) {
							// This break leaves the whole switch, skipping the 0x10 and 0x20
							// single-bit checks, so exceptional stays the final value.
							readOk(new BStatusEnum(BEmalyticsDali2EmergencyMode.exceptional));
							break;
						}
						if ((resp & 0x10) == 0x10)
							readOk(new BStatusEnum(BEmalyticsDali2EmergencyMode.functionTestInProgress));
						if ((resp & 0x20) == 0x20)
							readOk(new BStatusEnum(BEmalyticsDali2EmergencyMode.durationTestInProgress));
					}
					break;
				case 8:
					resp = network.sendTxSequenceRequest(new EmalyticsDali2TxSequence16().addSpecificCommand(addressByte, 2, 0xF1, false)
					);
					// Halved, so 75 becomes 37.5.
					if (resp >= 0)
						readOk(new BStatusNumeric(resp / 2.0));
					break;
				case 9:
					// Two queries in one sequence give one combined int, divided by 4.0; for
					// example, 600 becomes 150.0.
					resp = network.sendTxSequenceRequest(new EmalyticsDali2TxSequence16().addSpecificCommand(addressByte, 2, 0xF2, false) // part 1
							.addSpecificCommand(addressByte, 2, 0xF3, false) // part 2
					);
					if (resp >= 0)
						readOk(new BStatusNumeric(resp / 4.0));
					break;

				case 10:
					resp = network.sendTxSequenceRequest(new EmalyticsDali2TxSequence16().addSpecificCommand(addressByte, 4, 0xF2, false)
					);
					// Readings are offset by 40, so 65 becomes 25. The 255 marker is reported as 0
					// with null status, so it is not mistaken for a reading.
					if (resp >= 0) {
						// 255 means no value available
						if (resp == 255)
							readOk(new BStatusNumeric(0, BStatus.nullStatus));
						else
							readOk(new BStatusNumeric(resp - 40));
					}
					break;
				case 11:
					resp = network.sendTxSequenceRequest(new EmalyticsDali2TxSequence16().addSpecificCommand(addressByte, 4, 0xF3, false)
					);
					if (resp >= 0) {
						// Same 255 rule as case 10; other replies are doubled, so 100 becomes 200.
						if (resp == 255)
							readOk(new BStatusNumeric(0, BStatus.nullStatus));
						else
							readOk(new BStatusNumeric(resp * 2));
					}
					break;
				case 12:
					resp = network.sendTxSequenceRequest(new EmalyticsDali2TxSequence16().addSpecificCommand(addressByte, 4, 0xF4, false)
					);
					if (resp >= 0) {
						// Same 255 rule; other replies are halved, so 51 becomes 25.5.
						if (resp == 255)
							readOk(new BStatusNumeric(0, BStatus.nullStatus));
						else
							readOk(new BStatusNumeric(resp / 2.0));
					}
					break;
				case 13:
					resp = network.sendTxSequenceRequest(new EmalyticsDali2TxSequence16().addSpecificCommand(addressByte, 4, 0xF5, false)
					);
					if (resp >= 0) {
						// Same 255 rule; other replies are doubled.
						if (resp == 255)
							readOk(new BStatusNumeric(0, BStatus.nullStatus));
						else
							readOk(new BStatusNumeric(resp * 2));
					}
					break;
				case 14:
					resp = network.sendTxSequenceRequest(new EmalyticsDali2TxSequence16().addSpecificCommand(addressByte, 4, 0xF6, false)
					);
					if (resp >= 0) {
						// Same 255 rule; other replies are halved.
						if (resp == 255)
							readOk(new BStatusNumeric(0, BStatus.nullStatus));
						else
							readOk(new BStatusNumeric(resp / 2.0));
					}
					break;
				case 15:
					resp = network.sendTxSequenceRequest(new EmalyticsDali2TxSequence16().addSpecificCommand(addressByte, 4, 0xF7, false)
							.addCommand(addressByte, 0x98, false)
					);
					// The no-value marker here is 65535, the all-ones 16-bit value, instead of
					// 255. Other values are divided by 4.0, so 800 becomes 200.0.
					if (resp >= 0) {
						if (resp == 65535)
							readOk(new BStatusNumeric(0, BStatus.nullStatus));
						else
							readOk(new BStatusNumeric(resp / 4.0));
					}
					break;
				case 16:
					resp = network.sendTxSequenceRequest(new EmalyticsDali2TxSequence16().addSpecificCommand(addressByte, 5, 0xEF, false)
					);
					if (resp >= 0) {
						// Same 255 rule; other replies are multiplied by 0.04, so 250 becomes
						// 10.0.
						if (resp == 255)
							readOk(new BStatusNumeric(0, BStatus.nullStatus));
						else
							readOk(new BStatusNumeric(resp * 0.04));
					}
					break;
				case 17:
					// query actual level first to check for a valid colour control answer
					EmalyticsDali2RxSequence rx = network.sendTxSequenceRequestFullResp(new EmalyticsDali2TxSequence16().addCommand(addressByte, 0xA0, false)
					.addSpecificCommand(addressByte, 8, 250, 2, false) // colour temperature
					.addCommand(addressByte, 0x98, false));
					// The full response is read here rather than the single int the other cases
					// use, taking the answer at indexes 3 and 4. That raw value is converted from
					// mired to a colour temperature.
					resp = rx.getAnswer(3, 4);
					readOk(BEmalyticsDali2ColourControl.miredToColourTemperature(resp));
					break;
				case 18:
					// rx was declared in case 17; it is reused here because every case of a switch
					// shares one scope.
					rx = network.sendTxSequenceRequestFullResp(new EmalyticsDali2TxSequence16().addCommand(addressByte, 0xA0, false)
					.addSpecificCommand(addressByte, 8, 250, 0, false) // x coordinate
					.addCommand(addressByte, 0x98, false));
					// Same indexes as case 17, converted by the xy coordinate helper.
					resp = rx.getAnswer(3, 4);
					readOk(BEmalyticsDali2ColourControlXy.rawToCoordinate(resp));
					break;
				case 19:
					rx = network.sendTxSequenceRequestFullResp(new EmalyticsDali2TxSequence16().addCommand(addressByte, 0xA0, false)
					.addSpecificCommand(addressByte, 8, 250, 1, false) // y coordinate
					.addCommand(addressByte, 0x98, false));
					// Same as case 18, for the y coordinate.
					resp = rx.getAnswer(3, 4);
					readOk(BEmalyticsDali2ColourControlXy.rawToCoordinate(resp));
					break;
				case 20:
				case 21:
				case 22:
				case 23:
				case 24:
				case 25:
					// The parameter is 9 plus the offset from ordinal 20, so ordinals 20 to 25 map
					// to 9 to 14; for example, ordinal 22 sends 11.
					rx = network.sendTxSequenceRequestFullResp(new EmalyticsDali2TxSequence16().addCommand(addressByte, 0xA0, false)
					.addSpecificCommand(addressByte, 8, 250, 9 + getPointType().getOrdinal() - 20, false));
					// Only the answer at index 3 is read, and it is converted to a percentage like
					// case 0.
					resp = rx.getAnswer(3);
					readOk(EmalyticsDali2Util.daliByteToPercent(resp));
					break;
				}
				// Thrown here so the catch block reports it like any other failure.
				if (resp == -1)
					throw new Exception("Null Response");
			}
		} catch (Exception e) {
			// The failure message comes from the exception, so it is "Null Response" for the
			// sentinel case.
			readFail(e.getMessage());
			network.getLogger().warning(
					"Could not read " + getParent().getName() + " "
							+ e.getMessage());
		}
	}

	@Override
	public boolean write(Context cx) throws Exception {
		// Writes address the lamp through getAddressByte, not the unicast byte used by doPoll.
		final int addressByte = getEmalyticsDali2FluorescentLamp().getAddressByte();
		if (getMode() != BReadWriteMode.readonly) {
			// A point in fault first gets writeReset before the new value is handled.
			if (getStatus() == BStatus.fault)
				writeReset();
			BStatusValue out = getWriteValue();
			network = getEmalyticsDali2Network();

			// req is cleared each time, so a stale sequence from an earlier write is never resent.
			// If no case builds a request, the method returns false.
			req = null;
			switch (getPointType().getOrdinal()) {
			case 0:
				// A write value with null status builds nothing, so the write returns false.
				if (!out.getStatus().isNull())
					req = new EmalyticsDali2TxSequence16().addDAPC(addressByte, (BStatusNumeric) out);
				break;
			case 17:
				// The cast throws ClassCastException when the write value is not numeric. The
				// 16-bit raw value is split into a low and a high byte; for example, 370 (0x0172)
				// sends 0x72 then 0x01. Command 226 follows in the same sequence.
				int raw = BEmalyticsDali2ColourControl.colourTemperatureToMired((BStatusNumeric) out);
				req = new EmalyticsDali2TxSequence16().addSpecificCommand(addressByte, 8, 231, raw & 0x00FF, (raw & 0xFF00) >> 8, false).addSpecificCommand(addressByte, 8, 226, false);
				break;
			case 18:
				// Same byte split as case 17, using the x coordinate command.
				raw = BEmalyticsDali2ColourControlXy.coordinateToRaw((BStatusNumeric) out);
				req = new EmalyticsDali2TxSequence16().addSpecificCommand(addressByte, 8, 224, raw & 0x00FF, (raw & 0xFF00) >> 8, false).addSpecificCommand(addressByte, 8, 226, false);
				break;
			case 19:
				// Same byte split, using the y coordinate command.
				raw = BEmalyticsDali2ColourControlXy.coordinateToRaw((BStatusNumeric) out);
				req = new EmalyticsDali2TxSequence16().addSpecificCommand(addressByte, 8, 225, raw & 0x00FF, (raw & 0xFF00) >> 8, false).addSpecificCommand(addressByte, 8, 226, false);
				break;
			case 20:
			case 21:
			case 22:
			case 23:
			case 24:
			case 25:
				// The device is cast to the RGBWAF class, and it builds the sequence from the
				// ordinal and value.
				BEmalyticsDali2ColourControlRgbwaf dev = (BEmalyticsDali2ColourControlRgbwaf) getDevice();
				req = dev.getSequenceSetRgbwafDimLevel(addressByte, getPointType().getOrdinal(), (BStatusNumeric) out, true);
			}
			if (req != null) {
				// The request, value and network are copied into final locals. The lambda then
				// uses this write's values even if a later poll or write overwrites the req,
				// network or sentOut fields before the worker runs.
				sentOut = (BStatusValue) out.newCopy();
				final EmalyticsDali2TxSequence16 sentReq = req;
				final BStatusValue sentValue = sentOut;
				final BEmalyticsDali2Network sentNetwork = network;
				// Runs later on the write worker. On failure, the write value is set back to the
				// value that was sent before writeFail is reported and logged.
				Runnable runWrite = () -> {
					try {
						sentNetwork.sendTxSequence(sentReq);
						writeOk(sentValue);
					} catch (Exception e) {
						setWriteValue(sentValue);
						writeFail("Write failure: " + e);
						sentNetwork.getLogger().warning("Could not post write for " + getParent().getName() + " " + e.getMessage());
					}
				};

				// Posting is asynchronous, so true means the write was queued, not that it
				// succeeded.
				network.getWriteWorker().post(runWrite);
				return true;
			}
		}
		// False when getMode is readonly or no request was built.
		return false;
	}

	@Override
	public Type getDeviceExtType() {
		return BEmalyticsDali2PointDeviceExt.TYPE;
	}

	// Ordinals 0 and 17 to 25 are read/write and every other ordinal is readonly. write checks
	// this before building any request.
	public BReadWriteMode getMode() {
		switch (getPointType().getOrdinal()) {
		case 0:
		case 17:
		case 18:
		case 19:
		case 20:
		case 21:
		case 22:
		case 23:
		case 24:
		case 25:
			return BReadWriteMode.readWrite;
		}
		return BReadWriteMode.readonly;
	}

	public boolean isBoolean() {
		// These four checks look only at the class of the parent point's current out value.
		return getParentPoint().getOutStatusValue() instanceof BStatusBoolean;
	}

	public boolean isNumeric() {
		return getParentPoint().getOutStatusValue() instanceof BStatusNumeric;
	}

	public boolean isString() {
		return getParentPoint().getOutStatusValue() instanceof BStatusString;
	}

	public boolean isEnum() {
		return getParentPoint().getOutStatusValue() instanceof BStatusEnum;
	}
	// These fields are shared by doPoll and write. They are assigned on each call rather than at
	// construction, so network stays null until the first poll or write.
	private EmalyticsDali2TxSequence16 req = null;
	private BEmalyticsDali2Network network = null;
	private BStatusValue sentOut = null;
}
