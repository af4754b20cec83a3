/*
 * Runs one device's synchronization as a job: it validates the MAC, stops the device, optionally
 * assigns a static network configuration, and detects the device and checks its legitimacy. It
 * then either uploads a firmware file or just checks firmware activity, optionally commissions the
 * device to a server address, and restarts it if flagged. The constructor snapshots the device's
 * network config, program and the preferences, and the run works on those copies. devAddress and
 * queryInfoRequest are built from the copied address and shared by the helpers that talk to the
 * device or poll its mode. The finally block in run sets the device to failed and disabled, or to
 * ok and enabled, and always starts it again.
 */
package com.norlaria.emalyticsroomswitch.jobs;

import com.norlaria.emalyticsroomswitch.BEmalyticsRoomSwitchDevice;
import com.norlaria.emalyticsroomswitch.BEmalyticsRoomSwitchNetwork;
import com.norlaria.emalyticsroomswitch.comm.BEmalyticsRoomSwitchUIBPCommConfig;
import com.norlaria.emalyticsroomswitch.learn.BEmalyticsRoomSwitchDeviceDiscoveryPreferences;
import com.norlaria.emalyticsroomswitch.message.IPayload;
import com.norlaria.emalyticsroomswitch.message.uibp.ECommands;
import com.norlaria.emalyticsroomswitch.message.uibp.EHWTypes;
import com.norlaria.emalyticsroomswitch.message.uibp.UIBPFrame;
import com.norlaria.emalyticsroomswitch.message.uibp.UIBPMessageFactory;
import com.norlaria.emalyticsroomswitch.message.uibp.payload.EDeviceMode;
import com.norlaria.emalyticsroomswitch.message.uibp.payload.GetInfo;
import com.norlaria.emalyticsroomswitch.message.uibp.payload.IPInitAssignResponse;
import com.norlaria.emalyticsroomswitch.message.uibp.payload.IPInitDetectRequest;
import com.norlaria.emalyticsroomswitch.message.uibp.payload.IPInitDetectResponse;
import com.norlaria.emalyticsroomswitch.message.uibp.payload.ProjectConfigResponse;
import com.norlaria.emalyticsroomswitch.message.uibp.uiup.DataErase;
import com.norlaria.emalyticsroomswitch.message.uibp.uiup.DataWrite;
import com.norlaria.emalyticsroomswitch.message.uibp.uiup.Direct;
import com.norlaria.emalyticsroomswitch.message.uibp.uiup.EntryTypes;
import com.norlaria.emalyticsroomswitch.message.uibp.uiup.FWFile;
import com.norlaria.emalyticsroomswitch.message.uibp.uiup.FWTransferBlock;
import com.norlaria.emalyticsroomswitch.message.uibp.uiup.FWTransferEntry;
import com.norlaria.emalyticsroomswitch.message.uibp.uiup.FlashCalcSignature;
import com.norlaria.emalyticsroomswitch.message.uibp.uiup.WriteSignature;
import com.norlaria.emalyticsroomswitch.misc.BEmalyticsRoomSwitchDeviceModes;
import com.norlaria.emalyticsroomswitch.misc.BEmalyticsRoomSwitchDeviceNetworkConfig;
import com.norlaria.emalyticsroomswitch.misc.BEmalyticsRoomSwitchDeviceNetworkStates;
import com.norlaria.emalyticsroomswitch.misc.fw.BEmalyticsRoomSwitchFirmware;
import com.norlaria.emalyticsroomswitch.util.Helpers;
import com.tridium.ndriver.datatypes.BIpAddress;
import com.tridium.platform.tcpip.BTcpIpAdapterSettings;

import java.net.InetAddress;
import java.util.List;

import javax.baja.io.BajaIOException;
import javax.baja.job.BJobState;
import javax.baja.job.BSimpleJob;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * Job bound to one device; run drives the phases in a fixed order and the private helpers perform
 * each phase over the device's network.
 */
@NiagaraType
public class BEmalyticsRoomSwitchSyncJob extends BSimpleJob {
	@Override
	public Type getType() { return TYPE; }
	
	public static final Type TYPE = Sys.loadType(BEmalyticsRoomSwitchSyncJob.class);
	
	private final BEmalyticsRoomSwitchDevice dev;
	private final BEmalyticsRoomSwitchNetwork net;
	private final BEmalyticsRoomSwitchSyncJobPreferences preferences;
	/**
	 * Built from the copied config's address and the UIBP UDP port before any helper sends
	 * requests; updateFw, updateEntry and queryDeviceInformation all address the device through
	 * it.
	 */
	private BIpAddress devAddress;
	/**
	 * Single BLC_GET_INFO request to devAddress, resent on every poll by awaitMode through
	 * queryDeviceInformation.
	 */
	private UIBPFrame queryInfoRequest;
	/**
	 * Snapshot taken at construction; configureNetwork edits this copy, and only its automatic
	 * flag and state are mirrored to the device's live config.
	 */
	private final BEmalyticsRoomSwitchDeviceNetworkConfig netConfigCopy;
	/**
	 * Snapshot used to read the firmware file and check activity; after an upload the new
	 * signatures go to dev.getProgram(), not to this copy.
	 */
	private final BEmalyticsRoomSwitchFirmware fwCopy;
	
	/**
	 * Leaves device, network and snapshots null and gives preferences their defaults, so run needs
	 * an instance built with the two-argument constructor.
	 */
	public BEmalyticsRoomSwitchSyncJob() {
		this.dev = null;
		this.net = null;
		this.preferences = new BEmalyticsRoomSwitchSyncJobPreferences();
		this.netConfigCopy = null;
		this.fwCopy = null;
	}
	
	/**
	 * Copies are taken here, so later edits to the device's network config, its program or the
	 * caller's preferences do not affect a job already built; target must be non-null.
	 */
	public BEmalyticsRoomSwitchSyncJob(BEmalyticsRoomSwitchDevice target, BEmalyticsRoomSwitchSyncJobPreferences preferences) {
		dev = target;
		netConfigCopy = (BEmalyticsRoomSwitchDeviceNetworkConfig) dev.getNetworkConfig().newCopy();
		fwCopy = (BEmalyticsRoomSwitchFirmware) dev.getProgram().newCopy();
		net = dev.getEmalyticsRoomSwitchNetwork();
		this.preferences = (BEmalyticsRoomSwitchSyncJobPreferences) preferences.newCopy();
	}
	
	
	
	/**
	 * Phases run in order: validate, stop, network config, detect and legitimacy check, firmware
	 * upload or activity check, commission, restart. A cancel return leaves err null, so finally
	 * treats it as success and re-enables the device.
	 */
	@Override
	public void run(Context context) throws Exception {
		Exception err = null;
		try
		{
			if(isCanceled()) { return; }
			
			log().message(dev.getSNR() + " synchronization started");
			// Runs before dev.stop, yet finally still calls dev.start when this throws.
			validateConfig();
			
			dev.stop();
			
			if(preferences.getConfigNetwork()) {
				try {
					// Wrapped so any failure in this phase surfaces as a network configuration
					// failure that keeps the original as its cause.
					devAddress = new BIpAddress(netConfigCopy.getAddress(), BEmalyticsRoomSwitchUIBPCommConfig.UIBP_UDP_PORT);
					queryInfoRequest = UIBPMessageFactory.newRequest(devAddress, ECommands.BLC_GET_INFO);
					configureNetwork();
				}catch(Exception e) {
					throw new Exception(dev.getSNR() +  " network configuration failed", e);
				}
			}
			
			if(isCanceled()) { return; }			
			
			// Rebuilt here as well so the firmware and mode-polling helpers have a target when
			// network configuration is skipped.
			devAddress = new BIpAddress(netConfigCopy.getAddress(), BEmalyticsRoomSwitchUIBPCommConfig.UIBP_UDP_PORT);
			queryInfoRequest = UIBPMessageFactory.newRequest(devAddress, ECommands.BLC_GET_INFO);
			
			// Detection goes to the address in the device's live config with a 1000 ms timeout;
			// the payload is cast directly to IPInitDetectResponse.
			UIBPFrame detectDevReqFrame = UIBPMessageFactory.newRequest(new BIpAddress(dev.getNetworkConfig().getAddress(), BEmalyticsRoomSwitchUIBPCommConfig.UIBP_UDP_PORT), IPInitDetectRequest.detectValid());
			UIBPFrame detectDevResFrame = net.uibpTx(detectDevReqFrame, true, 1000);
			IPInitDetectResponse res = (IPInitDetectResponse) detectDevResFrame.getPayload();
			
			try{
				// A failed legitimacy check revokes the device license before rethrowing, so the
				// sync fails and finally disables the device.
				net.validateIfLegit(dev, res);
			}catch(Exception e) {
				dev.revokeLicense();
				throw e;
			}
			
			
			GetInfo info = res.getCommonInfo();
			// Mode and firmware activity come from the detect response's common info, which
			// updateFw also uses to decide whether the bootloader must be entered.
			dev.setModeSafe(BEmalyticsRoomSwitchDeviceModes.valueOf(info.getMode()));
			fwCopy.checkIfActive(info);
			// Upload happens only when requested and a non-null file is set; otherwise activity is
			// checked on the device's live program instead of the copy.
			if(preferences.getUploadFirmware() && (fwCopy.getFile() != null && !fwCopy.getFile().isNull())) {
				log().message(dev.getSNR() + " reading firmware file \'" + fwCopy.getFile().toString(null) + "'");
				if(!BEmalyticsRoomSwitchFirmware.canOpenFile(fwCopy.getFile())) {
					Exception e = new Exception(dev.getSNR() + " unable to read \'" + fwCopy.getFile().toString(null) + "' file");
					log().message(e.getMessage());
					throw e;
				}			
				
				FWFile fwFile = fwCopy.read();
				
				if(isCanceled()) { return; }
				
				updateFw(info, fwFile);
			}else {
				dev.getProgram().checkIfActive(info);
			}
			
			if(isCanceled()) { return; }
			
			if(preferences.getSynchronize()) {
				commission();
			}
			
			if(isCanceled()) { return; }
			
			if(dev.getRestartRequired()) {
				try {
					restartDevice();
				} catch (Exception e) {
					log().message(dev.getSNR() + " failed to restart, " + e.getMessage());
					throw e;
				}
				// Cleared only after the restart succeeds, so a failed restart leaves the flag set
				// for the next sync.
				dev.setRestartRequired(false);
			}
			
		}catch(Exception any) {
			// Kept so finally can tell failure from success.
			err = any;
			log().message(any.toString());
			throw any;
			
		}finally {
			if(err != null) {
				dev.configFail("Sync failed: " +  err.getMessage());
				dev.setEnabled(false);
			}else {
				if(!dev.getEnabled()) {
					dev.setEnabled(true);
				}
				dev.resetInitialization();
				dev.configOk();
			}

			// Pairs with the dev.stop in the try, and also runs when validation failed before the
			// device was stopped.
			dev.start();
		}
	}
	
	
	/**
	 * Counts both canceling and canceled, so phases stop as soon as a cancel is requested.
	 */
	public boolean isCanceled() { return ((getJobState() == BJobState.canceling) || (getJobState() == BJobState.canceled)); }

	
	private void updateFw(GetInfo devInfo, FWFile fwFile) throws Exception {
			
		log().message(dev.getSNR() + " update started");
		
		// Skips the bootloader restart when detection already reported bootloader mode.
		if(devInfo.getMode() != EDeviceMode.BOOTLOADER) {
			enterBootloader();
		}
		
		// Start and end commands each wait 1250 ms; a null response aborts with the shared
		// no-response exception.
		UIBPFrame response = net.uibpTx(UIBPMessageFactory.newRequest(devAddress, ECommands.BLC_START_UPDATE), true, 1250);
		if(response == null) { throw BEmalyticsRoomSwitchNetwork.NO_RESPONSE_EXCEPTION; }
		
		log().message(dev.getSNR() + " started update");
		
		// Entries are uploaded in fixed order: firmware, resources, images, sounds.
		updateEntry(fwFile.getEntry(EntryTypes.FIRMWARE));
		updateEntry(fwFile.getEntry(EntryTypes.RESOURCES)); 
		updateEntry(fwFile.getEntry(EntryTypes.IMAGES));
		updateEntry(fwFile.getEntry(EntryTypes.SOUNDS));
		
		response = net.uibpTx(UIBPMessageFactory.newRequest(devAddress, ECommands.BLC_END_UPDATE), true, 1250);
		if(response == null) { throw BEmalyticsRoomSwitchNetwork.NO_RESPONSE_EXCEPTION; }
		log().message(dev.getSNR() + " update finished");
		
		// Restarting into operational mode returns fresh info, whose four signatures are stored as
		// strings on the live program, which is then marked active.
		GetInfo info = enterOperationMode();
		
		BEmalyticsRoomSwitchFirmware fw = dev.getProgram();
		fw.setProgram(info.getProgramFlashSignature().toString());
		fw.setResources(info.getResourceFlashSignature().toString());
		fw.setImages(info.getSpiFlashImageSignature().toString());
		fw.setSounds(info.getSpiFlashSoundSignature().toString());
		fw.setActive(true);
	}
	
	/**
	 * For each entry: pick the init command and signature message by type, then init (600 ms),
	 * erase the aligned range (1250 ms), write every block (1000 ms each), verify, and write the
	 * signature (1125 ms).
	 */
	private void updateEntry(FWTransferEntry entry) throws Exception {
		
		EntryTypes entryType = entry.getType();
		WriteSignature writeSignature;
		ECommands initCmd;
		// Signature messages carry the real start address and length, while the erase below uses
		// the aligned values.
		switch(entry.getType()) {
			case FIRMWARE:
				log().message(dev.getSNR() + " uploading application");
				initCmd = ECommands.BLC_FLASH_INIT_PROGRAM;
				writeSignature = WriteSignature.FlashWriteProgramSignature(entry.getRealStartAddr(), entry.getRealDataLength(), entry.getSignature());
				break;
			case RESOURCES:
				log().message(dev.getSNR() + " uploading resources");
				initCmd = ECommands.BLC_FLASH_INIT_RESOURCE;
				writeSignature = WriteSignature.FlashWriteResourcesSignature(entry.getRealStartAddr(), entry.getRealDataLength(), entry.getSignature());
				break;
			case IMAGES:
				log().message(dev.getSNR() + " uploading images");
				initCmd = ECommands.BLC_SPIFLASH_INIT_IMAGE;
				writeSignature = WriteSignature.SPIWriteImageSignature(entry.getRealStartAddr(), entry.getRealDataLength(), entry.getSignature());
				break;
			case SOUNDS:
				log().message(dev.getSNR() + " uploading sounds");
				initCmd = ECommands.BLC_SPIFLASH_INIT_SOUND;
				writeSignature = WriteSignature.SPIWriteSoundSignature(entry.getRealStartAddr(), entry.getRealDataLength(), entry.getSignature());
				break;
			// Any type other than the four listed aborts before a command is sent for this entry.
			default: throw new IllegalStateException("unknown init command for the entry");
		}
		
		net.uibpTx(UIBPMessageFactory.newRequest(devAddress, initCmd), true, 600);
		// Flash entries use the flash erase and other types the SPI flash erase, chosen by
		// entryType.isFlash().
		net.uibpTx(UIBPMessageFactory.newRequest(devAddress, (entryType.isFlash()) ? DataErase.FlashErase(entry.getAlignedStartAddr(), entry.getAlignedDataLength()) : DataErase.SPIErase(entry.getAlignedStartAddr(), entry.getAlignedDataLength())), true, 1250);
		
		List<FWTransferBlock> blocks = entry.getBlocks();
		
		for(FWTransferBlock block : blocks) {
			// Cancelling here aborts the whole update, so no later entry or end command is sent.
			if(isCanceled()) { throw new Exception(dev.getSNR() + " firmware upload canceled"); }
			// Each block is sent as a Direct write command; a missing response or payload ends the
			// whole upload.
			UIBPFrame response = net.uibpTx(UIBPMessageFactory.newRequest(devAddress, (entryType.isFlash()) ? new Direct(ECommands.BLC_FLASH_WRITE, block.getData()) : new Direct(ECommands.BLC_SPIFLASH_WRITE, block.getData())), true, 1000);
			if(response == null || response.getPayload() == null) { throw BEmalyticsRoomSwitchNetwork.NO_RESPONSE_EXCEPTION; }
			
			// match response signature only for flash
			if(entryType.isFlash()) {
				// Signatures are compared by their string form; a mismatch reports the block's
				// start address and length.
				String expected = block.getSignature().toString();
				String received = ((DataWrite)response.getPayload()).getSignature().toString();
				
				if(!expected.equals(received)) {
					throw new Exception("invalid block signature, expected \'" + expected + "\' but got \'" + received + "\' [SA: " + block.getStartAddress() + ", len: " + block.getDataLength() + "]");
				}
			}
		}
		
		// Firmware and resources also get a device-side signature computed over the real range,
		// which must equal the entry signature before the signature is written.
		if(entry.getType() == EntryTypes.FIRMWARE || entry.getType() == EntryTypes.RESOURCES) {
			if(isCanceled()) { throw new Exception(dev.getSNR() + " firmware upload canceled"); }
			UIBPFrame response = net.uibpTx(UIBPMessageFactory.newRequest(devAddress, new FlashCalcSignature(entry.getRealStartAddr(), entry.getRealDataLength())), true, 1000);
			if(response == null || response.getPayload() == null) { throw BEmalyticsRoomSwitchNetwork.NO_RESPONSE_EXCEPTION; }
			FlashCalcSignature f = (FlashCalcSignature)response.getPayload();
			if(!entry.getSignature().toString().equals(f.getSignature().toString())) { throw new Exception("invalid entry signature"); }
		}
		
		// Writes the signature message chosen in the switch; only the presence of a payload is
		// checked.
		UIBPFrame response = net.uibpTx(UIBPMessageFactory.newRequest(devAddress, writeSignature), true, 1125);
		if(response == null || response.getPayload() == null) { throw BEmalyticsRoomSwitchNetwork.NO_RESPONSE_EXCEPTION; }
	}
	
	/**
	 * The reported mode is stored on the device before it is checked, so the device shows its real
	 * mode even when this throws.
	 */
	private GetInfo enterOperationMode() throws Exception {
		log().message(dev.getSNR() + " entering operational mode");
		GetInfo info = restartDevice();
		dev.setModeSafe(BEmalyticsRoomSwitchDeviceModes.valueOf(info.getMode()));
		if(info.getMode() != EDeviceMode.OPERATIONAL) { throw new Exception("failed to enter operational mode"); }
		return info;
	}
	
	/**
	 * Sends a normal restart and pauses 125 ms, then polls; it returns the last info read even if
	 * that is not operational, and throws only when no poll succeeded.
	 */
	private GetInfo restartDevice() throws Exception {
		net.sendRestart(dev, false);
		Thread.sleep(125);
		
		// wait for device to boot (10 * 500ms)
		GetInfo info = awaitMode(10, 500, EDeviceMode.OPERATIONAL);
		if(info == null) { throw new BajaIOException("failed to query device mode"); }
		
		return info;
	}
	
	/**
	 * Sends a restart into the bootloader and polls for it, stores the reported mode on the
	 * device, then throws unless it is the bootloader.
	 */
	private void enterBootloader() throws Exception {
		log().message(dev.getSNR() + " entering bootloader mode");
		net.sendRestart(dev, true);
		// wait for device to enter bootloader mode (30 * 250ms)
		GetInfo info = awaitMode(30, 250, EDeviceMode.BOOTLOADER);
		
		if(info == null) { throw new BajaIOException("failed to query device mode"); }
		dev.setModeSafe(BEmalyticsRoomSwitchDeviceModes.valueOf(info.getMode()));
		if(info.getMode() != EDeviceMode.BOOTLOADER) { throw new Exception("failed to enter bootloader mode"); }
	}
	
	private GetInfo awaitMode(int tries, int responseTimeoutMs, EDeviceMode mode) {
		GetInfo info = null;

		// c starts at tries + 1 and the loop goes on while the decremented value stays positive.
		// With tries = 10 the body runs for c = 11 down to 1, which is 11 attempts.
		int c = tries + 1;
		do {
			try {
				info = queryDeviceInformation(responseTimeoutMs);
				// In a do-while, continue jumps to the condition, so a wrong mode uses up one
				// attempt; swallowed exceptions use one too. The only pacing between attempts is
				// each query's response timeout, and info keeps the last successful read.
				if(info.getMode() != mode) { continue; }
				break;
			}catch(Exception ignored) {}
		}while(--c > 0);

		return info;
	}
	
	/**
	 * Forces static addressing on the copy, sends the configuration, checks that the MAC in the
	 * response matches, then marks both copy and live config as static valid.
	 */
	private void configureNetwork() throws Exception{
		log().message(dev.getSNR() + " network configuration started");
		if(netConfigCopy.getAutomatic()) {
			log().message(dev.getSNR() + " automatic network configuration is not recommended, disabled");
			netConfigCopy.setAutomatic(false);
		}
		
		
		IPInitAssignResponse response = net.sendNetworkConfiguration(dev, netConfigCopy);
		
		
		// Response MAC bytes are joined with ':' and compared by string equality with the copied
		// MAC, so the two formats must match exactly.
		String responseMac = Helpers.joinToString(response.getMac(), ":", true);
		if(!netConfigCopy.getMac().equals(responseMac)) { throw new IllegalStateException("response MAC doesn't match"); }
		
		netConfigCopy.setState(BEmalyticsRoomSwitchDeviceNetworkStates.staticValid);
		netConfigCopy.setAutomatic(false);
		
		// Only the automatic flag and state reach the live config; the address and other copied
		// fields stay on the copy.
		dev.getNetworkConfig().setAutomatic(false);
		dev.getNetworkConfig().setState(BEmalyticsRoomSwitchDeviceNetworkStates.staticValid);
		
		// Fixed 3 s pause after assignment before run continues with detection.
		Thread.sleep(3000);
	}
	
	/**
	 * Commission device with desired commission server 
	 * @throws Exception
	 */
	private void commission() throws Exception {
		// The server IP is the discovery preferences' current adapter when it reaches the copied
		// address and mask, otherwise the network's adapter toward the device address; the device
		// is told that IP and its config is read back.
		log().message(dev.getSNR() + " commission started");
		String address = netConfigCopy.getAddress();
		ProjectConfigResponse prjCfg;
		
		try {
			// Determine indicated adapter
			String desiredServerIp = "";
			// Any failure in this preferred lookup is ignored and leaves desiredServerIp empty,
			// which triggers the fallback below.
			try {
				BEmalyticsRoomSwitchDeviceDiscoveryPreferences discoveryPreferences = (BEmalyticsRoomSwitchDeviceDiscoveryPreferences) net.getDiscoveryPreferences();
				BTcpIpAdapterSettings currentTcpIpAdapter = discoveryPreferences.getCurrentTcpIpAdapter();
				if(discoveryPreferences.isAdapterReachesDestination(currentTcpIpAdapter, Helpers.parseIPv4(netConfigCopy.getAddress()), Helpers.parseIPv4(netConfigCopy.getMask()))) {
					desiredServerIp = currentTcpIpAdapter.getIpAddress();
				}
			}catch(Exception ignored) {}

			// Otherwise determine using available adapter to destination address
			if(desiredServerIp.isEmpty()) {
				BTcpIpAdapterSettings adapter = net.getAdapterByDestinationAddress(InetAddress.getByName(address));
				desiredServerIp = adapter.getIpAddress();
			}

			// Configure server commission IP
			net.sendProjectConfiguration(dev, desiredServerIp);
			prjCfg = net.queryProjectConfiguration(address);

			// Only server IP slot 0 of the read-back project config is compared; any failure in
			// this block is wrapped as a commission failure.
			if(!desiredServerIp.equals(prjCfg.getServerIpAsString(0))) { throw new Exception("server ip doesn't match with expected"); }
		}catch(Exception any) {
			throw new Exception(dev.getSNR() + " commission failed", any);
		}
	}
	
	/**
	 * A missing response, a payload that is not GetInfo, or a hardware type other than ULUX_SWITCH
	 * each throw, and awaitMode counts that as a failed attempt.
	 */
	private GetInfo queryDeviceInformation(int timeoutMs) throws Exception{
		UIBPFrame response = net.uibpTx(queryInfoRequest, true, timeoutMs);
		if(response == null || response.getPayload() == null) { throw BEmalyticsRoomSwitchNetwork.NO_RESPONSE_EXCEPTION; }
		IPayload<ECommands> payload = response.getPayload();
		if(!(payload instanceof GetInfo)) { throw BEmalyticsRoomSwitchNetwork.NO_RESPONSE_EXCEPTION; }

		GetInfo info = (GetInfo)payload;
		if(info.getHWType() != EHWTypes.ULUX_SWITCH) { throw new Exception("unexpected device hardware type"); }

		return info;
	}
	
	/**
	 * The MAC must be valid and unique on the network; both checks read the copied config.
	 */
	private void validateConfig() throws Exception {
		if(!netConfigCopy.isMacValid()) { throw new Exception(dev.getSNR() + " has invalid mac address"); }
		if(!net.isUniqueMac(netConfigCopy.getMac())) { throw new Exception(dev.getSNR() + " there is another device with the same MAC \'" + netConfigCopy.getMac() + "\'"); }
	}
}
