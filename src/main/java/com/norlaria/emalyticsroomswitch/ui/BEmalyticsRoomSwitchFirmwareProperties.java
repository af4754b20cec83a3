/*
 * Registers a plain BPropertySheet as a Workbench view on room switch firmware components, adding
 * nothing beyond the Niagara type registration and its agent binding.
 */
package com.norlaria.emalyticsroomswitch.ui;

import com.tridium.workbench.propsheet.BPropertySheet;

import javax.baja.nre.annotations.AgentOn;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

@NiagaraType
(
  agent = @AgentOn(types = { "emalyticsRoomSwitch:EmalyticsRoomSwitchFirmware" })
)
public class BEmalyticsRoomSwitchFirmwareProperties extends BPropertySheet
{
  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BEmalyticsRoomSwitchFirmwareProperties.class);
}
