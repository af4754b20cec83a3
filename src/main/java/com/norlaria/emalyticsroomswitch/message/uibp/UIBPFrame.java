/*
 * Represents one UIBP datagram exchanged with a device: a header plus an optional typed payload.
 * Outgoing requests are built by the message factory with a crypter, and toOutputStream writes the
 * header followed by the payload encrypted with the header's sid. Frames built from received data
 * carry no crypter. validateResponse checks a received frame against this request by command,
 * sender, result code and payload type.
 */
package com.norlaria.emalyticsroomswitch.message.uibp;

import com.norlaria.emalyticsroomswitch.message.IPayload;
import com.norlaria.emalyticsroomswitch.message.uibp.payload.GetInfo;
import com.norlaria.emalyticsroomswitch.message.uibp.payload.IPInitAssignResponse;
import com.norlaria.emalyticsroomswitch.message.uibp.payload.IPInitDetectResponse;
import com.norlaria.emalyticsroomswitch.message.uibp.payload.ProjectConfigResponse;
import com.norlaria.emalyticsroomswitch.message.uibp.uiup.DataErase;
import com.norlaria.emalyticsroomswitch.message.uibp.uiup.DataRead;
import com.norlaria.emalyticsroomswitch.message.uibp.uiup.DataWrite;
import com.norlaria.emalyticsroomswitch.message.uibp.uiup.Direct;
import com.norlaria.emalyticsroomswitch.message.uibp.uiup.FlashCalcSignature;
import com.norlaria.emalyticsroomswitch.message.uibp.uiup.WriteSignature;
import com.tridium.ndriver.comm.NMessage;
import com.tridium.ndriver.datatypes.BIpAddress;

import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * Message object to send / receive between niagarad and the device
 *
 */
public class UIBPFrame extends NMessage {

	public IPayload<ECommands> getPayload() {
		return payload;
	}

	public Header getHeader() {
		return header;
	}

	/**
	 * Null on frames built from received data, and only needed when serializing a frame that has a
	 * payload.
	 */
	private final ICrypter crypter;
	
	private final boolean isResponse;
	
	protected Header header;
	protected IPayload<ECommands> payload;

	public UIBPFrame(boolean isResponse, ICrypter crypter) {
		this.isResponse = isResponse;
		this.crypter = crypter;
	}

	@Override
	public boolean toOutputStream(OutputStream out) throws Exception {
		// With no payload only the header is written, into an 8-byte buffer, and header.size is
		// left as it is.
		if (payload == null) {
			ByteBuffer buffer = ByteBuffer.allocate(8);
			buffer.order(ByteOrder.LITTLE_ENDIAN);
			header.marshal(buffer);
			out.write(buffer.array());
			return false;
		}
		// A Direct payload's bytes are sent as they are, with no header and no encryption; the
		// exact class match means subclasses of Direct take the normal path below.
		if (Direct.class.equals(payload.getClass())) {
			Direct direct = (Direct) payload;
			out.write(direct.getData());
			return false;
		}
		// The header's size field is the whole frame, e.g. an 8-byte header plus a 12-byte payload
		// gives 20, and it must be set before header.marshal writes it.
		ByteBuffer buffer = ByteBuffer.allocate(8 + payload.size());
		buffer.order(ByteOrder.LITTLE_ENDIAN);
		header.size = buffer.capacity();
		header.marshal(buffer);
        int dataStart = buffer.position();
		payload.marshal(buffer);
        int dataEnd = buffer.position();
        // Rewinding to the payload start makes encrypt work from there; dataEnd - 8 equals the
        // payload length because the header fills the first 8 bytes.
        buffer.position(dataStart);
		// only the payload following the 8 byte header is encrypted
		crypter.encrypt(buffer, header.sid, dataEnd - 8);
		out.write(buffer.array());
		return false;
	}

	@Override
	public int validateResponse(NMessage msg) {
		if (!(msg instanceof UIBPFrame))
			return 1;
		UIBPFrame response = (UIBPFrame) msg;
		ECommands resCmd = response.getHeader().command;
		ECommands reqCmd = header.command;
		// Cmd is not requested
		if (!reqCmd.equals(resCmd))
			return 4;
		// Response must come from the requested device
		if (reqCmd != ECommands.BLC_IPINIT_DETECT && reqCmd != ECommands.BLC_IPINIT_ASSIGN
				&& !response.getAddress().sameDevice(getAddress()))
			return 1;
		if (reqCmd == ECommands.BLC_IPINIT_DETECT) {
			BIpAddress reqAddr = (BIpAddress) getAddress();
			if (reqAddr != null && !"255.255.255.255".equals(reqAddr.getIpAddress()) && ! "0.0.0.0".equals(reqAddr.getIpAddress())) {
				if (!response.getAddress().sameDevice(getAddress()))
					return 4;
			}
		}
		// Any result other than BLR_OK gives 1 before the payload is looked at.
		if (!EResultCodes.BLR_OK.equals(response.header.result)) {
			return 1;
		}
		// Check frame payLoad
		IPayload<ECommands> resPayload = response.getPayload();
		// Returns 2 only when the payload has the class the command expects; a payload left null
		// by a failed decode fails instanceof and gives 1. Commands answered with header only
		// return 2 once command, sender and result match, and unlisted commands give 1.
		switch (reqCmd) {
		case BLC_GET_INFO:
			return resPayload instanceof GetInfo ? 2 : 1;
		case BLC_IPINIT_DETECT:
			return resPayload instanceof IPInitDetectResponse ? 2 : 1;
		case BLC_IPINIT_ASSIGN:
			return resPayload instanceof IPInitAssignResponse ? 2 : 1;
		case BLC_GET_PROJECTCONFIG:
			return resPayload instanceof ProjectConfigResponse ? 2 : 1;
		case BLC_FLASH_ERASE:
		case BLC_SPIFLASH_ERASE:
			return resPayload instanceof DataErase ? 2 : 1;
		case BLC_FLASH_WRITE:
		case BLC_SPIFLASH_WRITE:
			return resPayload instanceof DataWrite ? 2 : 1;
		case BLC_FLASH_READ:
		case BLC_SPIFLASH_READ:
			return resPayload instanceof DataRead ? 2 : 1;
		case BLC_FLASH_CALC_SIGNATURE:
			return resPayload instanceof FlashCalcSignature ? 2 : 1;
		case BLC_SPIFLASH_WRITE_IMAGE_SIGNATURE:
		case BLC_SPIFLASH_WRITE_SOUND_SIGNATURE:
		case BLC_FLASH_WRITE_PROGRAM_SIGNATURE:
		case BLC_FLASH_WRITE_RESOURCE_SIGNATURE:
			return resPayload instanceof WriteSignature ? 2 : 1;
		case BLC_START_UPDATE:
		case BLC_END_UPDATE:
		case BLC_FLASH_INIT_PROGRAM:
		case BLC_FLASH_INIT_RESOURCE:
		case BLC_SPIFLASH_INIT_IMAGE:
		case BLC_SPIFLASH_INIT_SOUND:
		case BLC_SET_DATETIME:
		case BLC_SET_PROJECTCONFIG:
			return 2;
		default:
			break;
		}
		return 1;
	}

	@Override
	public boolean isResponse() {
		return isResponse;
	}

	@Override
	public String toTraceString() {
		return this.toString();
	}
	
	@Override
	public String toString() {
		return "UIBPFrame{" +
				"crypter=" + (crypter != null ? crypter.getClass().getName() : "none") +
				", isResponse=" + isResponse +
				", header=" + header +
				", payload=" + payload +
				'}';
	}
}
