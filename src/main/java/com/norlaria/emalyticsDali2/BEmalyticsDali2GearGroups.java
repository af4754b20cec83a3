/*
 * Shows and edits the group selection of every control-gear lamp on the network as dynamic
 * properties on one component. `sync` rebuilds those properties from the network's devices, and it
 * also stores the network reference that `changed` needs. An edit to one property is then routed
 * back to the matching lamp through the handle kept in the property's "ref" facet. Until `sync`
 * has run while the component is running, edits are not forwarded.
 */
package com.norlaria.emalyticsDali2;

import com.norlaria.emalyticsDali2.controlGear.BEmalyticsDali2FluorescentLamp;
import com.norlaria.emalyticsDali2.types.BEmalyticsDali2AddressType;
import com.norlaria.emalyticsDali2.types.BEmalyticsDali2GroupSelection;

import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.stream.Collectors;

import javax.baja.nre.annotations.NiagaraAction;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.Action;
import javax.baja.sys.BComponent;
import javax.baja.sys.BFacets;
import javax.baja.sys.Context;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

@NiagaraType
@NiagaraAction(
   name = "syncFromNetworkConfig"
)
public class BEmalyticsDali2GearGroups
    extends BComponent
{
  /*+ ------------ BEGIN BAJA AUTO GENERATED CODE ------------ +*/

  /* ---- Action "syncFromNetworkConfig" ---- */
  public static final Action syncFromNetworkConfig = newAction(0, null);
  public void syncFromNetworkConfig() { invoke(syncFromNetworkConfig, null, null); }

  /* ---- Type definition ---- */
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BEmalyticsDali2GearGroups.class);
  /*- ------------ END BAJA AUTO GENERATED CODE -------------- -*/
  
  public void sync() {
    // Nothing is rebuilt while the component isn't running, so the network field also stays unset.
    if(!isRunning()) return;

    if(getParent() instanceof BEmalyticsDali2Network) {
      network = ((BEmalyticsDali2Network)getParent());
      
      // remove old  
      for (Property p : this.getDynamicPropertiesArray()) {
        // Only properties of the group-selection type are dropped, so any other dynamic slots
        // survive a resync.
        if(p.getType() == BEmalyticsDali2GroupSelection.TYPE) {
          remove(p);
        }
      }
      
      // create dynamic properties for lamps.
      List<BEmalyticsDali2FluorescentLamp> gears = Arrays.stream( network.getDevices())
          .filter(BEmalyticsDali2FluorescentLamp.class::isInstance)
          .map(BEmalyticsDali2FluorescentLamp.class::cast)
          .filter(t->t.getAddressType() == BEmalyticsDali2AddressType.controlGear)
          .collect(Collectors.toList());   
      // sort
      gears.sort(Comparator.comparingInt(BEmalyticsDali2Device::getAddress));
      // The lamps are added in ascending address order, so the property list follows the bus
      // addresses.
      for(BEmalyticsDali2FluorescentLamp gear: gears) {
        // The address is zero-padded to two digits: address 5 and name "Lamp" give "$305$3aLamp",
        // and address 12 gives "$312$3aLamp".
        String pname = String.format("$3%02d$3a%s",gear.getAddress(), gear.getName());
        Property p =  add(pname,gear.getConfig().getGroups(),2);
        // The lamp's component handle is stored as a facet so `changed` can find the lamp again
        // without relying on the slot name.
        setFacets(p,BFacets.make("ref",gear.getHandle().toString()));
      }
    }
  }

  @Override
  public void changed(Property p, Context cx) {
    super.changed(p, cx);
  
    if(!isRunning()) return;
    // `network` is only assigned in `sync`, so changes made before the first sync are ignored.
    if(network == null ) return;
    
    if( p.getType() == BEmalyticsDali2GroupSelection.TYPE) {
      String handle = getSlotFacets(p).getFacet("ref").toString();
      // The handle is resolved within this component space, and if it no longer points to a lamp
      // the change is silently dropped.
      BComponent c = (BComponent)getComponentSpace().findByHandle(handle);
      if(c instanceof BEmalyticsDali2FluorescentLamp) {
        BEmalyticsDali2FluorescentLamp lamp = (BEmalyticsDali2FluorescentLamp)c;
        // The edited selection is written into the lamp's config, which is how a group edit here
        // reaches the gear.
        lamp.getConfig().setGroups((BEmalyticsDali2GroupSelection)get(p));
      }
    }
  }

  public void doSyncFromNetworkConfig() {
    sync();
  }
  
  private BEmalyticsDali2Network network = null;
}
