/*
 * Received BLC_GET_PROJECTCONFIG message; all parsing and fields come from ProjectConfig.
 */
package com.norlaria.emalyticsroomswitch.message.uibp.payload;

import com.norlaria.emalyticsroomswitch.message.uibp.ECommands;

public class ProjectConfigResponse extends ProjectConfig {

    @Override
    public ECommands getType() {
        return ECommands.BLC_GET_PROJECTCONFIG;
    }

}
