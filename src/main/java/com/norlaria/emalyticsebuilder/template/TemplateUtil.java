package com.norlaria.emalyticsebuilder.template;

import com.tridium.template.file.BNtplFile;

import java.util.HashMap;

import javax.baja.sys.BComponent;
import javax.baja.util.BFormat;

/** Template deployment for the configurator: hands on to the N2X service's template installer. */
public class TemplateUtil {

    public class DeployInfo {
        public String deployName;
        /** "x,y,width" on the wire sheet; empty for none. */
        public String deployPosition;
        public String displayName;
        public boolean enableHistories;
    }

    /** The template's root deployed under deployedRoot (see the N2X TemplateUtil); null when not resolved. */
    public static BComponent installTemplateToStation(DeployInfo info, BComponent deployedRoot, BNtplFile ntplFile, HashMap<String, BFormat> componentDisplayNames) {
        com.norlaria.emalyticsn2x.template.TemplateUtil.DeployInfo n2xInfo = new com.norlaria.emalyticsn2x.template.TemplateUtil.DeployInfo();
        n2xInfo.deployName = info.deployName;
        n2xInfo.deployPosition = info.deployPosition;
        n2xInfo.displayName = info.displayName;
        n2xInfo.enableHistories = info.enableHistories;
        return com.norlaria.emalyticsn2x.template.TemplateUtil.installTemplateToStation(n2xInfo, deployedRoot, ntplFile, componentDisplayNames);
    }
}
