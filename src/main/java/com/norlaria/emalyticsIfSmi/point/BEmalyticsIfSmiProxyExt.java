package com.norlaria.emalyticsIfSmi.point;

import com.norlaria.emalyticsIfSmi.BEmalyticsIfSmiGroup;
import com.norlaria.emalyticsIfSmi.BEmalyticsIfSmiMotorStatusEnum;
import com.norlaria.emalyticsIfSmi.BEmalyticsIfSmiNetwork;
import com.norlaria.emalyticsIfSmi.message.EmalyticsIfSmiMessageReq;
import com.norlaria.emalyticsIfSmi.message.EmalyticsIfSmiMessageResp;
import com.norlaria.emalyticsIfSmi.utils.BEmalyticsIfSmiUtils;
import com.tridium.driver.util.DrUtil;
import com.tridium.ndriver.comm.NMessage;

import java.util.logging.Logger;

import javax.baja.control.BIWritablePoint;
import javax.baja.driver.point.BProxyExt;
import javax.baja.driver.point.BReadWriteMode;
import javax.baja.nre.annotations.Facet;
import javax.baja.nre.annotations.NiagaraAction;
import javax.baja.nre.annotations.NiagaraProperties;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.status.BStatus;
import javax.baja.status.BStatusBoolean;
import javax.baja.status.BStatusEnum;
import javax.baja.status.BStatusNumeric;
import javax.baja.status.BStatusString;
import javax.baja.status.BStatusValue;
import javax.baja.sys.Action;
import javax.baja.sys.BBoolean;
import javax.baja.sys.BFacets;
import javax.baja.sys.BRelTime;
import javax.baja.sys.Clock;
import javax.baja.sys.Context;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 *
 * A proxy extension represents an individual point in the local database that
 * corresponds to the remote device point. The proxy extension does not maintain
 * a permanent live connection with a remote device point. Instead the local proxy
 * point is linked with the remote device point and whenever the local point value
 * is needed, the link is used to update the point value in the local database.
 *
 * Each time the local device point's value changes, the remote device point's
 * new value needs to be written.
 *
 */
@NiagaraType
@NiagaraProperties({
   // The proxy extension exposes its tag via a property that appears on
   // the proxy points in the station database. This property indicates
   // what datapoint that proxy point maps to in the SMI device.
	@NiagaraProperty(
							name = "tag",
							type = "BEmalyticsIfSmiPointTagsEnum",
							defaultValue = "BEmalyticsIfSmiPointTagsEnum.make(0)",
							flags = 13,
							facets = @Facet( name = "SfUtil.KEY_MGR", value = "SfUtil.MGR_UNSEEN" )
								 ),
	@NiagaraProperty(
							 name = "debounceTime",
							 type = "BRelTime", 
							 defaultValue = "BRelTime.make(0)", 
							 flags = 8,
							 facets = { 
								 @Facet( name = "BFacets.MIN", value = "BRelTime.make(0)" ),
								 @Facet( name = "BFacets.MAX", value = "BRelTime.make(3000)" ), 
								 @Facet( name = "BFacets.SHOW_MILLISECONDS", value = "BBoolean.TRUE" ) 
							 }
						)
})

@NiagaraAction(
							 name = "debounceTimerExpires",
							 flags = 4
						 )
public class BEmalyticsIfSmiProxyExt extends BProxyExt
{
	// Failures in scheduledWrite are logged to this logger as severe, in addition to writeFail on
	// the point.
	private static final Logger logger = Logger.getLogger("emalyticsIfSmi");
	
	// Pending debounced write. write() cancels it before scheduling a new one, so only the last
	// value written within the debounce window is sent.
	Clock.Ticket debounceTicket;
	
	public BEmalyticsIfSmiPointTagsEnum getTag(){return (BEmalyticsIfSmiPointTagsEnum)get(tag);}
	public void setTag(BEmalyticsIfSmiPointTagsEnum v){set(tag,v,null);}
	public static final Property tag=newProperty(13,
			BEmalyticsIfSmiPointTagsEnum.make(0),BFacets.make("Mgr","un"));

	public BRelTime getDebounceTime(){ return (BRelTime)get(debounceTime);}
	public void setDebounceTime(BRelTime v){set(debounceTime,v,null);}	
	// Debounce time runs from 0 to 3000 ms. Zero disables debouncing, and write() then sends at
	// once.
	public static final Property debounceTime = newProperty(8, BRelTime.make(0), 
			BFacets.make(
					BFacets.make(
						BFacets.make(BFacets.MIN, BRelTime.make(0)),
						BFacets.make(BFacets.MAX, BRelTime.make(3000))
					),					
					BFacets.make(BFacets.SHOW_MILLISECONDS, BBoolean.make(true))));
	
	public void debounceTimerExpires(){ invoke(debounceTimerExpires,null,null);}
	public static final Action debounceTimerExpires=newAction(4,null);
	public Type getType() { return TYPE; }
	public static final Type TYPE = Sys.loadType(BEmalyticsIfSmiProxyExt.class);

	/**
	 * Utility method to return the parent network.
	 * 
	 * @return the parent network of the device extension or null if one does not 
	 *           exist. 
	 */
	public final BEmalyticsIfSmiNetwork getSMINetwork() 
	{
		return (BEmalyticsIfSmiNetwork)getNetwork();
	}

	/**
	 * Utility method to return the parent smi device.
	 * 
	 * @return the parent smi device of the proxy point or null to represent that
	 * 					there isn't one
	 */
	public final BEmalyticsIfSmiGroup getBSMIDevice() 
	{
		return (BEmalyticsIfSmiGroup)DrUtil.getParent(this,BEmalyticsIfSmiGroup.TYPE);
	}

	/**
	 * Utility method to return the parent device extension as
	 * BEmalyticsIfSmiPointDeviceExt.
	 * 
	 * @return the parent device extension of the proxy point
	 */
	public final BEmalyticsIfSmiPointDeviceExt getSMIPointDeviceExt() 
	{
		return (BEmalyticsIfSmiPointDeviceExt)getDeviceExt();
	}

	/**
	 * Does nothing if the proxy ext is disabled, the station is stopping, or
	 * the network or the parent device is not valid. Otherwise issues an
	 * initial read for the tags that need one.
	 */
	public void started() throws Exception 
	{
		// Each check returns quietly, so the point keeps its last value until a later read or
		// write.
		if (!getEnabled()) return;
		if (!isRunning())  return;  // don't let started() run during stop().

		if (!getSMINetwork().getEnabled()) return;
		if (!getSMINetwork().getStatus().isValid()) return;

		final BEmalyticsIfSmiGroup device = getBSMIDevice();
		if (!device.getStatus().isValid()) return;
		
		int interfaceAddress = device.getInterfaceAddress();
		final int motorId = device.getMotorId();
		final NMessage msg;		

		// Only ordinals 2 and 3 request data from the device at start. Ordinal 6 is filled from
		// the device's rotation mirror, and all other tags are left alone.
		switch (getTag().getOrdinal())
		{
			case 2:
				msg = new EmalyticsIfSmiMessageReq(interfaceAddress, 40, motorId);				
				break;
			case 3:
				msg = new EmalyticsIfSmiMessageReq(interfaceAddress, 42, motorId);
				break;
			case 6:
				// Just update mirror position out with current rotation
				readIn(BEmalyticsIfSmiUtils.percentToUint16(device.rotationMirror.get().doubleValue()), device.getInterfaceAddress());
				return;
			default:
				return;
		}
		
		// Postpone send to thread
		Runnable r = new Runnable()
		{
			public void run()
			{
				try
				{		
					EmalyticsIfSmiMessageResp response = (EmalyticsIfSmiMessageResp)getSMINetwork().scomm().sendRequest(msg);
					// A reply for another motor on the same interface is dropped. The tag is read
					// again here because it may have changed while the request was in flight.
					if (motorId == response.getMotorId())
						switch (getTag().getOrdinal())
						{
						case 0:
							readIn(response.getMotorStatus(), response.getSid());
							break;
						case 1:
						case 2:
						case 3:
							readIn(response.getPosition(), response.getSid());
							break;
						case 4:
							readIn(response.getTilt(), response.getSid());
							break;
						default:
							break;
						}
				}				
				catch (Exception e)
				{
					// A failed request only prints the trace and sets no fault status on the
					// point.
					e.printStackTrace();
				}
			}
		};
		getSMINetwork().postAsync(r);
	}

	public void readSubscribed(Context cx) throws Exception 
	{
		// NOP
	}

	public void readUnsubscribed(Context cx) throws Exception 
	{		
		// NOP
	}
		
	// Values from another interface address are ignored. The tag ordinal decides both how data is
	// decoded and which device mirrors are updated.
	public void readIn(int data, int interfaceAddressIn)
	{
		BStatus stat = BStatus.ok;
		BEmalyticsIfSmiGroup device = getBSMIDevice();
		int interfaceAddress = device.getInterfaceAddress();
		if(interfaceAddress != interfaceAddressIn)
			return;

		switch (getTag().getOrdinal())
		{
		case 0:
			readOk( new BStatusEnum(BEmalyticsIfSmiMotorStatusEnum.motorStatusToEnum(data), stat) );
			return;
			
		// Ordinals 1 and 2 fall through and update both position mirrors. Ordinal 3 updates only
		// the second mirror, and ordinal 6 updates neither.
		case 1:
		case 2:
			device.position1Mirror.set(BEmalyticsIfSmiUtils.uint16ToPercent(data));
			// falls through
		case 3:
			device.position2Mirror.set(BEmalyticsIfSmiUtils.uint16ToPercent(data));			
			// falls through
		case 6:
			readOk( new BStatusNumeric(BEmalyticsIfSmiUtils.uint16ToPercent(data), stat) );
			return;

		case 4:
			if (device.getDirectRotationSupported())
			{
				readOk( new BStatusNumeric(BEmalyticsIfSmiUtils.uint8ToTiltPercent(data), stat) );
			}
			else
			{
				// Without direct rotation support the tilt reads as 0 with null status rather than
				// a decoded value.
				readOk( new BStatusNumeric(0, BStatus.nullStatus) );
			}
			return;
			
		case 5:
			// Here -1 means no value (null status). Values other than -1, 0 and 1 leave the point
			// unchanged.
			if (data == -1)
			{
				readOk(new BStatusBoolean(false, BStatus.nullStatus));
			}
			else if (data == 1)
			{
				readOk(new BStatusBoolean(true, stat));
			}
			else if (data == 0)
			{
				readOk(new BStatusBoolean(false, stat));
			}
			return;

		default:
			return;
		}
	}
	
	public void doDebounceTimerExpires()
	{
		scheduledWrite();			
	}
	
	// Sets lockGetDetailedStatus at the start, and only the failure paths clear it again. Returns
	// the result of writeData for tags 2, 3, 5, 7 and for tag 4 with direct rotation; every other
	// path returns false.
	private boolean scheduledWrite()
	{
		final BEmalyticsIfSmiGroup device = getBSMIDevice();
		int motorId = device.getMotorId();
		
		device.lockGetDetailedStatus.set(true);
		
		// Clears the fault state from an earlier failed write before trying again.
		if (getStatus() == BStatus.fault)
		{
			writeReset();
		}

		final BStatusValue out = getWriteValue();
		final BEmalyticsIfSmiProxyExt pext = this;
		final BEmalyticsIfSmiPointTagsEnum tag = getTag();

		switch ( tag.getOrdinal() )
		{
		// Tags 1 and 6 go through the device's triggered write instead of writeData.
		case 1:
		case 6:
		{
			try
			{
				device.doTriggerWrite();
				writeOk(out);			
				return false;
			}
			catch (Exception e)
			{
				String errorMsg = "Interface[" + device.getInterfaceAddress() +
						"] Motor[" + motorId +
						"] Triggered write for point tag " + tag.toString() +
						" failed.";
				writeFail(errorMsg);
				logger.severe(errorMsg);
				device.lockGetDetailedStatus.set(false);
				return false;			
			}
		}
		// Tag 4 falls through to writeData only when direct rotation is supported.
		case 4:
		{
			if (!device.getDirectRotationSupported())
			{
				String errorMsg = "Interface[" + device.getInterfaceAddress() +
						"] Motor[" + motorId +
						"] Setting direct tilt is not supported. Please use \"Rotation\" point.";
				logger.severe(errorMsg);

				writeFail(errorMsg);
				
				device.lockGetDetailedStatus.set(false);
				return false;
			}
		}
		// falls through
		case 2:
		case 3:
		case 5:
		case 7:
		{
			device.lockGetDetailedStatus.set(true);

			try
			{
				// Detailed status is fetched before writeData, so that writeData runs after that
				// fetch.
				device.doGetDetailedStatus();
				return device.writeData(pext, out);
			}
			catch (Exception e)
			{			
				String errorMsg = "Interface[" + device.getInterfaceAddress() +
						"] Motor[" + motorId +
						"] Write for point tag " + tag.toString() +
						" failed.";

				writeFail(errorMsg);
				logger.severe(errorMsg);
				device.lockGetDetailedStatus.set(false);
				return false;
			}
		}
		default:
		{
			String errorMsg = "Interface[" + device.getInterfaceAddress() +
					"] Motor[" + motorId +
					"] Point tag (" + tag.toString() +
					") not recognized, cannot send any SMI message.";
			
			writeFail(errorMsg);
			logger.severe(errorMsg);
			device.lockGetDetailedStatus.set(false);
			return false;
		}
		}
	}
	/**
	 * This method is called when the client writes a new value into the
	 * remote point. The remote is written right away, or after the debounce
	 * time if one is set.
	 *
	 * @param cx
	 * @throws Exception
	 */
	public boolean write(Context cx) throws Exception
	{
		if (getMode() == BReadWriteMode.readonly)
		{
			writeFail("Point is not writeable!");
			return false;
		}

		long debounceTimeMillis = getDebounceTime().getMillis();

		// With a debounce time, the remote write happens later in doDebounceTimerExpires. Until
		// then only the local point shows the new value.
		if (debounceTimeMillis > 0)
		{
			if (debounceTicket != null)
			{
				debounceTicket.cancel();
			}
			debounceTicket = Clock.schedule(this, getDebounceTime(), debounceTimerExpires, null);
			writeOk(getWriteValue());
		}
		else
		{
			// scheduledWrite reports the outcome itself (writeOk or writeFail).
			scheduledWrite();
		}
		return true;
	}

	public Type getDeviceExtType()
	{
		return BEmalyticsIfSmiPointDeviceExt.TYPE;
	}

	// Utility Methods

	public BReadWriteMode getMode()
	{
		// Any parent point that is not a BIWritablePoint is read-only, and write() rejects it.
		return this.getParentPoint() instanceof BIWritablePoint ? BReadWriteMode.readWrite : BReadWriteMode.readonly;
	}

	public boolean isBoolean()   
	{ 
		return this.getParentPoint().getOutStatusValue() instanceof BStatusBoolean; 
	}

	public boolean isNumeric()   
	{ 
		return this.getParentPoint().getOutStatusValue() instanceof BStatusNumeric; 
	}

	public boolean isString()    
	{ 
		return this.getParentPoint().getOutStatusValue() instanceof BStatusString;  
	}

	public boolean isEnum()      
	{ 
		return this.getParentPoint().getOutStatusValue() instanceof BStatusEnum;    
	}

}
