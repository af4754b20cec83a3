/*
 * Turns received UDP data into UIBPFrame objects and builds outgoing request frames. Both
 * makeMessage variants read the little-endian header, decide from the command and payload length
 * whether the frame is a response, and only for responses with data read, decrypt and decode the
 * payload into a command-specific type. Requests from newRequest share one static crypter and sid
 * provider across all factory instances.
 */
package com.norlaria.emalyticsroomswitch.message.uibp;

import com.norlaria.emalyticsroomswitch.comm.ILocalIpChecker;
import com.norlaria.emalyticsroomswitch.message.IPayload;
import com.norlaria.emalyticsroomswitch.message.uibp.payload.GetInfo;
import com.norlaria.emalyticsroomswitch.message.uibp.payload.IPInitAssignResponse;
import com.norlaria.emalyticsroomswitch.message.uibp.payload.IPInitDetectResponse;
import com.norlaria.emalyticsroomswitch.message.uibp.payload.ProjectConfigResponse;
import com.norlaria.emalyticsroomswitch.message.uibp.uiup.DataErase;
import com.norlaria.emalyticsroomswitch.message.uibp.uiup.DataRead;
import com.norlaria.emalyticsroomswitch.message.uibp.uiup.DataWrite;
import com.norlaria.emalyticsroomswitch.message.uibp.uiup.FlashCalcSignature;
import com.norlaria.emalyticsroomswitch.message.uibp.uiup.WriteSignature;
import com.norlaria.emalyticsroomswitch.util.EndianDataInputStream;
import com.tridium.ndriver.comm.IMessageFactory;
import com.tridium.ndriver.comm.LinkMessage;
import com.tridium.ndriver.comm.NMessage;
import com.tridium.ndriver.datatypes.BAddress;
import com.tridium.ndriver.datatypes.BIpAddress;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * MessageFactory which return a UIBPFrame object from network or object
 *
 */
public class UIBPMessageFactory implements IMessageFactory {

	private static final ICrypter crypter = new DefaultCrypter();
	private static final ISidProvider sidProvider = new DefaultSidProvider();

	/**
	 * May be left null, in which case only the broadcast address is filtered.
	 */
	private ILocalIpChecker localIpCheck;

	public void setLocalIpCheck(ILocalIpChecker localIpCheck) {
		this.localIpCheck = localIpCheck;
	}

	@Override
	public NMessage makeMessage(LinkMessage lm) throws Exception {
		// Returning null drops the data, as happens for non-IP sources, broadcasts and, when a
		// checker is set, sources it reports as local.
		if (!(lm.address instanceof BIpAddress)) {
			return null;
		}
		BIpAddress address = (BIpAddress) lm.address;
		// ignore broadcasts and messages from local addresses
		if ("255.255.255.255".equals(address.getIpAddress()) || (localIpCheck != null && localIpCheck.isLocal(address.getIpAddress()))) {
			return null;
		}
		try (EndianDataInputStream in = new EndianDataInputStream(lm.getInputStream())) {
			in.order(ByteOrder.LITTLE_ENDIAN);
			Header header = new Header();
			header.unmarshal(in);
			ECommands rxCmd = header.command;
			// header.size counts the whole frame, e.g. 24 leaves 16 payload bytes; a size below 8
			// gives a negative count, handled like no payload.
			int dataSize = header.size - 8;
			UIBPFrame rxFrame = new UIBPFrame(isResponse(rxCmd, dataSize), null);
			rxFrame.setAddress(address);
			rxFrame.header = header;
			if (!rxFrame.isResponse() || dataSize <= 0) {
				return rxFrame;
			}
			// read and decrypt the payload
			byte payload[] = readPayload(in, dataSize);
			// The header's sid is the key, the same field toOutputStream encrypts with.
			int key = header.sid;
			crypter.decrypt(ByteBuffer.wrap(payload).order(ByteOrder.LITTLE_ENDIAN), key, dataSize);
			try (EndianDataInputStream inDecoded = new EndianDataInputStream(payload).order(ByteOrder.LITTLE_ENDIAN)) {
				// A decode failure, including an unknown command, leaves the payload null rather
				// than dropping the frame; validateResponse then rejects it for commands that
				// expect a payload.
				rxFrame.payload = unmarshalPayload(inDecoded, rxCmd);
			} catch (Exception ex) {
				// payload could not be decoded, ignore it
				rxFrame.payload = null;
			}
			return rxFrame;
		}
	}

	/**
	 * Builds a frame from a raw datagram
	 */
	@Override
	public NMessage makeMessage(InetAddress adr, int port, byte[] msg) throws Exception {
		// Same steps as the LinkMessage variant, but with no broadcast or local-address filter;
		// the sender's address and port become the frame address.
		try (EndianDataInputStream in = new EndianDataInputStream(msg)) {
			in.order(ByteOrder.LITTLE_ENDIAN);
			Header header = new Header();
			header.unmarshal(in);
			ECommands rxCmd = header.command;
			int dataSize = header.size - 8;
			UIBPFrame rxFrame = new UIBPFrame(isResponse(rxCmd, dataSize), null);
			rxFrame.setAddress(new BIpAddress(adr, port));
			rxFrame.header = header;
			if (!rxFrame.isResponse() || dataSize <= 0) {
				return rxFrame;
			}
			// read and decrypt the payload
			byte payload[] = readPayload(in, dataSize);
			int key = header.sid;
			crypter.decrypt(ByteBuffer.wrap(payload).order(ByteOrder.LITTLE_ENDIAN), key, dataSize);
			try (EndianDataInputStream inDecoded = new EndianDataInputStream(payload).order(ByteOrder.LITTLE_ENDIAN)) {
				rxFrame.payload = unmarshalPayload(inDecoded, rxCmd);
			} catch (Exception ex) {
				// payload could not be decoded, ignore it
				rxFrame.payload = null;
			}
			return rxFrame;
		}
	}

	private static byte[] readPayload(EndianDataInputStream in, int size) throws Exception {
		// Reads in chunks of at most 8192 bytes, so a large declared size allocates only as data
		// arrives; e.g. 20000 reads 8192, 8192 and 3616. readFully throws if the stream ends
		// early, so a truncated frame makes makeMessage fail.
		ByteArrayOutputStream out = new ByteArrayOutputStream(Math.min(size, 8192));
		int remaining = size;
		while (remaining > 0) {
			byte[] chunk = new byte[Math.min(remaining, 8192)];
			in.readFully(chunk);
			out.write(chunk, 0, chunk.length);
			remaining -= chunk.length;
		}
		return out.toByteArray();
	}

	/**
	 * Only the payload length tells these directions apart: set and control commands are answered
	 * with header only, while get, detect and assign requests carry no data and their answers do.
	 * E.g. BLC_GET_INFO with dataSize 0 is a request, with 40 a response. Null and other commands
	 * count as responses.
	 */
	private static boolean isResponse(ECommands rxCmd, int dataSize) {
		if (rxCmd == null) {
			return true;
		}
		switch (rxCmd) {
		case BLC_START_UPDATE:
		case BLC_END_UPDATE:
		case BLC_FLASH_INIT_PROGRAM:
		case BLC_FLASH_INIT_RESOURCE:
		case BLC_SPIFLASH_INIT_IMAGE:
		case BLC_SPIFLASH_INIT_SOUND:
		case BLC_SET_DATETIME:
		case BLC_SET_PROJECTCONFIG:
			return dataSize == 0;
		case BLC_GET_INFO:
		case BLC_IPINIT_DETECT:
		case BLC_IPINIT_ASSIGN:
		case BLC_GET_PROJECTCONFIG:
			return dataSize != 0;
		default:
			return true;
		}
	}

	/**
	 * Creates the empty payload object for the command and lets it read itself from the decrypted
	 * stream; a null command makes the switch throw, which the caller catches.
	 */
	private IPayload<ECommands> unmarshalPayload(EndianDataInputStream in, ECommands command) throws Exception {
		IPayload<ECommands> payload;
		switch (command) {
		case BLC_GET_INFO:
			payload = new GetInfo();
			break;
		case BLC_IPINIT_DETECT:
			payload = new IPInitDetectResponse();
			break;
		case BLC_IPINIT_ASSIGN:
			payload = new IPInitAssignResponse();
			break;
		case BLC_GET_PROJECTCONFIG:
			payload = new ProjectConfigResponse();
			break;
		case BLC_FLASH_CALC_SIGNATURE:
			payload = new FlashCalcSignature();
			break;
		case BLC_FLASH_ERASE:
			payload = DataErase.FlashErase();
			break;
		case BLC_FLASH_WRITE:
			payload = DataWrite.FlashWrite();
			break;
		case BLC_FLASH_READ:
			payload = DataRead.FlashRead();
			break;
		case BLC_SPIFLASH_ERASE:
			payload = DataErase.SPIErase();
			break;
		case BLC_SPIFLASH_WRITE:
			payload = DataWrite.SPIWrite();
			break;
		case BLC_SPIFLASH_READ:
			payload = DataRead.SPIRead();
			break;
		case BLC_FLASH_WRITE_PROGRAM_SIGNATURE:
			payload = WriteSignature.FlashWriteProgramSignature();
			break;
		case BLC_FLASH_WRITE_RESOURCE_SIGNATURE:
			payload = WriteSignature.FlashWriteResourcesSignature();
			break;
		case BLC_SPIFLASH_WRITE_IMAGE_SIGNATURE:
			payload = WriteSignature.SPIWriteImageSignature();
			break;
		case BLC_SPIFLASH_WRITE_SOUND_SIGNATURE:
			payload = WriteSignature.SPIWriteSoundSignature();
			break;
		default:
			throw new IOException("unknown|not supported payload type");
		}
		payload.unmarshal(in);
		return payload;
	}

	/**
	 * The command comes from the payload's own type, so header command and payload type agree.
	 */
	public static UIBPFrame newRequest(BAddress dst, IPayload<ECommands> payload) {
		UIBPFrame frame = newRequest(dst, payload.getType());
		frame.payload = payload;
		return frame;
	}

	/**
	 * Builds a header-only request; its header is created with the shared sid provider, and the
	 * frame gets the shared crypter that toOutputStream needs once a payload is set.
	 */
	public static UIBPFrame newRequest(BAddress dst, ECommands cmd) {
		UIBPFrame frame = new UIBPFrame(false, crypter);
		frame.header = new Header(sidProvider, cmd);
		frame.setAddress(dst);
		return frame;
	}

}
