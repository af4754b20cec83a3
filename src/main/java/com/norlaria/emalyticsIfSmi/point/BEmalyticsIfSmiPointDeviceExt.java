/*
 * Supplies the point extension for an SMI group device, naming the device, folder and
 * proxy-extension types the driver framework should use, building the list of discoverable points,
 * and reacting when a child is removed. Discovery walks three parallel fixed arrays and filters
 * them by the parent group's device type. Each kept entry becomes a discovery leaf initialised
 * with a value-type bit, a display name and a tag. On removal it scans the points returned by
 * getPoints() for a rotation-tagged proxy and turns the group's auto-rotation flag off if none is
 * found, then hands the event to the base class.
 */
package com.norlaria.emalyticsIfSmi.point;

import com.norlaria.emalyticsIfSmi.BEmalyticsIfSmiGroup;
import com.norlaria.emalyticsIfSmi.BEmalyticsIfSmiNetwork;
import com.tridium.ndriver.discover.BINDiscoveryObject;
import com.tridium.ndriver.discover.BNDiscoveryPreferences;
import com.tridium.ndriver.point.BNPointDeviceExt;

import javax.baja.control.BControlPoint;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.nre.util.Array;
import javax.baja.sys.BValue;
import javax.baja.sys.Context;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * The default is a fresh BEmalyticsIfSmiPointDiscoveryPreferences, whose leaf type makes discovery
 * rows BEmalyticsIfSmiPointDiscoveryLeaf instances.
 */
@NiagaraType
    @NiagaraProperty(
            name = "discoveryPreferences",
            type = "BEmalyticsIfSmiPointDiscoveryPreferences",
            defaultValue = "new BEmalyticsIfSmiPointDiscoveryPreferences()",
            flags = 4)
public class BEmalyticsIfSmiPointDeviceExt extends BNPointDeviceExt

{
    /*+ ------------ BEGIN BAJA AUTO GENERATED CODE ------------ +*/

    /**
     * Slot for the {@code discoveryPreferences} property.
     * @see com.norlaria.emalyticsIfSmi.point.BEmalyticsIfSmiPointDeviceExt#getDiscoveryPreferences
     * @see com.norlaria.emalyticsIfSmi.point.BEmalyticsIfSmiPointDeviceExt#setDiscoveryPreferences
     */
    public static final Property discoveryPreferences = newProperty(4, new BEmalyticsIfSmiPointDiscoveryPreferences(), null);
    
    //@formatter:off
    /**
     * Get the {@code discoveryPreferences} property.
     * @see com.norlaria.emalyticsIfSmi.point.BEmalyticsIfSmiPointDeviceExt#discoveryPreferences
     */
    @Override
    public BEmalyticsIfSmiPointDiscoveryPreferences getDiscoveryPreferences() { return (BEmalyticsIfSmiPointDiscoveryPreferences)get(discoveryPreferences); }
    
    /**
     * Set the {@code discoveryPreferences} property.
     * @see com.norlaria.emalyticsIfSmi.point.BEmalyticsIfSmiPointDeviceExt#discoveryPreferences
     */
    public void setDiscoveryPreferences(BEmalyticsIfSmiPointDiscoveryPreferences v) { set(discoveryPreferences, v, null); }
    
    //@formatter:on
    
    ////////////////////////////////////////////////////////////////
    // Type
    ////////////////////////////////////////////////////////////////
    
    @Override
    public Type getType() { return TYPE; }
    public static final Type TYPE = Sys.loadType(BEmalyticsIfSmiPointDeviceExt.class);
    
    /*+ ------------ END BAJA AUTO GENERATED CODE -------------- +*/

public final BEmalyticsIfSmiNetwork getSMINetwork() { return (BEmalyticsIfSmiNetwork) getNetwork(); }

/**
 * Unchecked cast, so it throws ClassCastException if the extension's device is not a
 * BEmalyticsIfSmiGroup.
 */
public final BEmalyticsIfSmiGroup getSMIDevice() { return (BEmalyticsIfSmiGroup) getDevice(); }

/**
 * Ties this extension to BEmalyticsIfSmiGroup devices.
 */
@Override
public Type getDeviceType() { return BEmalyticsIfSmiGroup.TYPE; }

@Override
public Type getPointFolderType() { return BEmalyticsIfSmiPointFolder.TYPE; }

@Override
public Type getProxyExtType() { return BEmalyticsIfSmiProxyExt.TYPE; }

@Override
public BINDiscoveryObject[] getDiscoveryObjects(BNDiscoveryPreferences prefs) {
    // fixed list of points, filtered by the device type
    
    Array<BEmalyticsIfSmiPointDiscoveryLeaf> leaves = new Array<>(BEmalyticsIfSmiPointDiscoveryLeaf.class);

    // pnames, ptype and ptag are parallel, so index i of each describes one point. They must keep
    // the same length and order, because the loop is bounded by pnames.length alone.
    final String pnames[] = {"MotorStatus", "Position", "Position1", "Position2","Tilt","SwitchUpDown", "Rotation", "SmiMessage"};
    // Each entry is a single bit from the leaf's *_TYPE constants. MotorStatus is offered as an
    // enum point, SwitchUpDown as a boolean writable, SmiMessage as a string writable, and the
    // rest as numeric writables.
    final int ptype[] = {BEmalyticsIfSmiPointDiscoveryLeaf.EP_TYPE, BEmalyticsIfSmiPointDiscoveryLeaf.NW_TYPE, BEmalyticsIfSmiPointDiscoveryLeaf.NW_TYPE, BEmalyticsIfSmiPointDiscoveryLeaf.NW_TYPE, BEmalyticsIfSmiPointDiscoveryLeaf.NW_TYPE, BEmalyticsIfSmiPointDiscoveryLeaf.BW_TYPE, BEmalyticsIfSmiPointDiscoveryLeaf.NW_TYPE, BEmalyticsIfSmiPointDiscoveryLeaf.SW_TYPE};
    // Each tag's ordinal must match the name at the same index, since the leaf's tag is what
    // isExisting and the proxy extension later rely on.
    final int ptag[] = {BEmalyticsIfSmiPointTagsEnum.MOTOR_STATUS, BEmalyticsIfSmiPointTagsEnum.POSITION, BEmalyticsIfSmiPointTagsEnum.POSITION_1, BEmalyticsIfSmiPointTagsEnum.POSITION_2, BEmalyticsIfSmiPointTagsEnum.TILT, BEmalyticsIfSmiPointTagsEnum.SWITCH_UP_DOWN, BEmalyticsIfSmiPointTagsEnum.ROTATION, BEmalyticsIfSmiPointTagsEnum.SMI_MESSAGE};

    // The device type is read again on every pass, so the filter always reflects the group's
    // current setting.
    for (int idx = 0; idx < pnames.length; ++idx) {

        // device type 1 gets all points except SmiMessage
        if(getSMIDevice().getDeviceType() == 1){
            
            // With device type 1 this yields seven leaves, every name except SmiMessage.
            if(ptag[idx]!= BEmalyticsIfSmiPointTagsEnum.SMI_MESSAGE)
            {
                BEmalyticsIfSmiPointDiscoveryLeaf le = new BEmalyticsIfSmiPointDiscoveryLeaf();
                le.init(ptype[idx], pnames[idx], BEmalyticsIfSmiPointTagsEnum.make(ptag[idx]));
                leaves.add(le);
            }
            
        }else{
            
            //leave out position1 and position2 for the other device types
            switch(ptag[idx])
            {
                // Any device type other than 1 yields six leaves: MotorStatus, Position, Tilt,
                // SwitchUpDown, Rotation and SmiMessage.
                case BEmalyticsIfSmiPointTagsEnum.POSITION_1:
                case BEmalyticsIfSmiPointTagsEnum.POSITION_2:
                    //do nothing
                    break;
                default:
                    BEmalyticsIfSmiPointDiscoveryLeaf le = new BEmalyticsIfSmiPointDiscoveryLeaf();
                    le.init(ptype[idx], pnames[idx], BEmalyticsIfSmiPointTagsEnum.make(ptag[idx]));
                    leaves.add(le);
                    break;
                
            }
            
        }
    }

    // Returns only the leaves that were added, in the order of the fixed arrays.
    return (BINDiscoveryObject[]) leaves.trim();
}


// switch auto rotation off once no rotation point is left
@Override
public void removed( Property property, BValue value, Context context)
{
    
    // Only the proxy extension's tag is examined, so a point named Rotation with some other tag
    // does not count.
    BControlPoint[] points = getPoints();
    boolean rotationFound = false;
    for (BControlPoint point : points){
        // Points that do not carry a BEmalyticsIfSmiProxyExt are skipped.
        if (!(point.getProxyExt() instanceof BEmalyticsIfSmiProxyExt)) continue;
        BEmalyticsIfSmiProxyExt pext = (BEmalyticsIfSmiProxyExt) point.getProxyExt();
        // Uses equals on the frozen enum, so any proxy whose tag is Rotation sets the flag
        // regardless of the point's name.
        if(pext.getTag().equals(BEmalyticsIfSmiPointTagsEnum.Rotation))
        {
            rotationFound = true;
        }
    }
    
    //the installed points don't contain a rotation point => disable auto rotation on the device
    if(!rotationFound){
        BEmalyticsIfSmiGroup device = (BEmalyticsIfSmiGroup) getDevice();
        // Writes the property only when it is currently true, so removals that find no rotation
        // point leave an already-false flag untouched.
        if(device.getAutoRotation()){
            device.setAutoRotation(false);
        }
    }
    
    // The base-class removal handling runs after the auto-rotation check.
    super.removed(property, value, context);
}
}
