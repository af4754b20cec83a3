/*
 * Drives a Niagara control point onto one DMX channel; values flow outward only, so reads do
 * nothing. Writes turn the parent point's numeric, enum or boolean value into a byte from 0 to
 * 255. The byte goes into the network's buffer at the device start channel plus the point channel
 * minus one. Changing the channel is checked against the device's channel width and against the
 * other points on the same device, and then the device's whole data buffer is rebuilt. Enabling a
 * point rewrites its value, and disabling it zeroes its slot.
 */
package com.norlaria.emalyticsDmx.point;

import com.norlaria.emalyticsDmx.BEmalyticsDmxDevice;
import com.norlaria.emalyticsDmx.BEmalyticsDmxNetwork;
import com.tridium.driver.util.DrUtil;

import javax.baja.control.BControlPoint;
import javax.baja.control.BIWritablePoint;
import javax.baja.driver.point.BProxyExt;
import javax.baja.driver.point.BReadWriteMode;
import javax.baja.nre.annotations.Facet;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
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

@NiagaraType
@NiagaraProperty(
  name = "channel",
  type = "int",
  defaultValue = "0",
  flags = 8,
  facets = {
      @Facet(name = "SfUtil.KEY_MGR",value = "SfUtil.MGR_EDIT"),
      @Facet(name = "BFacets.MIN",   value = "1"),
      @Facet(name = "BFacets.MAX",   value = "256"),
  }
)
public class BEmalyticsDmxProxyExt extends BProxyExt
{
  public BEmalyticsDmxProxyExt()
  {
  }
  // The default 0 means the point has no channel yet, and write skips it; the facets limit edits
  // to 1..256.
  public static final Property channel = newProperty(8, 
                                                     0,
                                                     BFacets.make(
                                                   		 	BFacets.make(
                                                   		 	  BFacets.make("Mgr", "ed"),
                                                   		 	  BFacets.make(BFacets.MIN, 1 )),
                                                   		 	BFacets.make(BFacets.MAX, 256)
                                                   		 ));
  public int getChannel() { return getInt(channel); }
  public void setChannel(int v) { setInt(channel, v, null); }
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BEmalyticsDmxProxyExt.class);

  // Maps value linearly from [bMin,bMax] onto [min,max] and rounds by adding 0.5 before
  // truncating. For example, min 0, max 255, bMin 0, bMax 100 and value 50 give 2.55*50 = 127.5,
  // then 128. When max equals min it returns 0.
  public static int unscaleValue(long min, long max, float bMin, float bMax, double value){
	double result = 0;
	if( max != min ){
		result = (double)min+((max-min)/(bMax-bMin))*(value-bMin);
		result = (result + 0.5);
	}
	return (int)result;
  }

  // No polling is done, because the driver only sends values to the DMX output.
  @Override
  public void readSubscribed(Context cx) throws Exception {}
  
  @Override
  public void readUnsubscribed(Context cx) throws Exception {}
  
  
  public final BEmalyticsDmxNetwork getDmxNetwork() {
	    return (BEmalyticsDmxNetwork)this.getNetwork();
  }
  public final BEmalyticsDmxDevice getDmxDevice(){
	  return (BEmalyticsDmxDevice)DrUtil.getParent(this, BEmalyticsDmxDevice.TYPE);
  }
  public final BEmalyticsDmxPointDeviceExt getDmxPointDeviceExt() {
	  return (BEmalyticsDmxPointDeviceExt)this.getDeviceExt();
  }

  
  /**
   * Verifies the point channel is OK
   * @param channel to be checked
   * @return true if no errors
   */
  private boolean verifyPointChannel(int channel){
	  
	  // The first failure is reported through the device's configFail and stops the check. A
	  // channel above the device width fails, and so does a channel already used by another DMX
	  // point on the device; this point itself is skipped.
	  BEmalyticsDmxDevice dmxDevice = getDmxDevice();
	  int width = dmxDevice.getChannelWidth();
		  if ( channel > width ){
		    String msg = "Point channel "+channel+" exceeds device channel width of "+width;
		    dmxDevice.configFail(msg); return false;
		  }
		  if ( dmxDevice.getPoints().getPoints().length != 0 ){
		    BControlPoint[] points = dmxDevice.getPoints().getPoints();
		    for ( BControlPoint point : points){
		      if ( point.getProxyExt() instanceof BEmalyticsDmxProxyExt){
		    	  BEmalyticsDmxProxyExt test = (BEmalyticsDmxProxyExt)point.getProxyExt();
		    	  if ( test == this ) continue;
		    	  int test_channel = test.getChannel();
		    	  if ( channel == test_channel){
		    		  String msg = "Point channel "+channel+" already exists";
		    		  dmxDevice.configFail(msg); return false;
		    	  }
		      }
		    }
		  }
  	return true;
  }
  
  /**
   * Updates device data block for enabled point 
   * Verifies the point channel is OK
   * Updates all points linked to device
   */
  @Override
  public void changed(Property p, Context cx){
	  // Property changes during load, before the component runs, are ignored.
	  if(!this.isRunning()) return;
	  // When the point is disabled and its channel is at least 1, the slot gets 0. For example,
	  // device start channel 10 and point channel 3 give slot 12.
	  if (p == enabled)
	    if (this.getEnabled())
	      try { this.write(null); } catch (Exception ex){ ex.printStackTrace(); }
	  	else if (this.getChannel() >= 1) this.getDmxNetwork().updateBuffer(Math.max(this.getDmxDevice().getStartChannel()+this.getChannel()-1,1), (byte)0 , true);
	  // configOk comes first so an earlier conflict clears once the new channel passes. The buffer
	  // is cleared and refilled from defaults and every point, so the old channel's slot no longer
	  // holds this point's value.
	  if (p == channel){
	    this.getDmxDevice().configOk(); // remove any previous failure
	    // verifies channel width and uniqueness
	    if (!verifyPointChannel(this.getChannel())) return;
	    // Perform device data refresh
	    this.getDmxDevice().clearDataBuffer(true);
	    this.getDmxDevice().syncDefaultData();
	    this.getDmxDevice().updateDataByPoints();
	  }
  }
  
  @Override
  public void started() throws Exception {
	  // A conflict here is only reported, and the extension still starts.
	  verifyPointChannel(this.getChannel());
	  super.started();
  }
  
  @Override
  public boolean write(Context cx) throws Exception {
	  // Only points under a writable parent are ever sent.
	  if (this.getMode() != BReadWriteMode.writeonly) return false;
	  // A null status is never written, nor a point without a channel (channel 0).
	  if (this.getStatus().isNull() || this.getChannel() < 1) return false;
	  BStatusValue out = this.getWriteValue();
	  int value = -1; // new value;
	  // The parent's min and max facets are scaled onto 0..255. When both facets are missing or
	  // equal, the raw value is truncated to an int without scaling.
	  if ( this.isNumeric()){
	    value = (int) ((BStatusNumeric)out).getNumeric();
	    long sMax = this.getParentPoint().getFacets().getl("max", 0L );
	    long sMin = this.getParentPoint().getFacets().getl("min", 0L );
	    long range_min = 0;
	    long range_max = 255;
	    if ( sMin != sMax )
	      value = unscaleValue(range_min, range_max, sMin,sMax, value);
	  }
	  else if (this.isEnum()){
	    // The enum ordinal is sent as the DMX level.
	    value = ((BStatusEnum)out).getEnum().getOrdinal();
	  }
	  else if (this.isBoolean()){
	    value = ((BStatusBoolean)out).getBoolean()?1:0;
	  }
	  else {
	    // String points and any other value type end here with a write failure.
	    this.writeFail("Data point type not supported");
	    return false;
	  }
	  // check value limits
	  if ( value < 0 || value > 255 )  value = 0;

	  // update buffer with new data
	  int index = Math.max(this.getDmxDevice().getStartChannel()+this.getChannel()-1,1);
	  // Any value outside 0..255 has already been replaced by 0. The slot index is clamped to at
	  // least 1.
	  this.getDmxNetwork().updateBuffer(index, (byte)value , true);
	  this.writeOk(out); return true;
	}
  
  public Type getDeviceExtType() {
	  return BEmalyticsDmxPointDeviceExt.TYPE;
  }
  
  // The mode follows the parent point: only BIWritablePoint parents are writeonly.
  public BReadWriteMode getMode() {
	  return 
      (this.getParentPoint() instanceof BIWritablePoint)
      ? BReadWriteMode.writeonly
      : BReadWriteMode.readonly;
  }
  
  // The value type of each point comes from its parent's out status value, and write uses that
  // type to pick how to convert.
  public boolean isBoolean(){
	    return this.getParentPoint().getOutStatusValue() instanceof BStatusBoolean ? true : false ;
	}
  
  public boolean isNumeric(){
      return this.getParentPoint().getOutStatusValue() instanceof BStatusNumeric ? true: false ;
  }
  
  public boolean isString(){
      return this.getParentPoint().getOutStatusValue() instanceof BStatusString ? true: false ;
  }
  
  public boolean isEnum(){
    return this.getParentPoint().getOutStatusValue() instanceof BStatusEnum ? true : false ;
  }

}
