/*
 * Background job that installs a template file into the station. run() reads its settings from the
 * BVector given to the constructor and resolves the parent component and the ntpl file from their
 * ords. It then calls TemplateUtil.installTemplateToStation. A null result fails the job with a
 * lexicon message and throws. Otherwise ReadonlyPropertyPatch sets the installed component's
 * chType from the same params. The no-argument constructor leaves params and lex null, so run()
 * needs the two-argument one.
 */
package com.norlaria.emalyticsebuilder.template;

import com.tridium.template.file.BNtplFile;

import java.util.HashMap;

import javax.baja.file.FilePath;
import javax.baja.job.BSimpleJob;
import javax.baja.naming.BOrd;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BBoolean;
import javax.baja.sys.BComponent;
import javax.baja.sys.BString;
import javax.baja.sys.BVector;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.util.BFormat;
import javax.baja.util.Lexicon;

/**
 * Installiert ein Template als eigenen Job innerhalb der Station,
 * sodass die Installation im Hintergrund abgearbeitet wird.
 */
@NiagaraType
public class BInstallTemplateJob extends BSimpleJob {
    public Type getType() { return TYPE; }
    public static final Type TYPE = Sys.loadType(BInstallTemplateJob.class);

    BVector params;
    Lexicon lex;

    public BInstallTemplateJob() {}

    public BInstallTemplateJob(BVector params, Lexicon lex) {
        this.params = params;
        this.lex = lex;
    }
    @Override
    public void run(Context cx) throws Exception {
        log().message("Started installing template" );
        //Parameter zum Installieren werden hier wieder gesammelt
        TemplateUtil tu = new TemplateUtil();
        // DeployInfo is an inner class of TemplateUtil and needs an outer instance; tu serves only
        // that purpose, since the install call itself is static.
        TemplateUtil.DeployInfo di = tu.new DeployInfo();
        // Each params entry is cast and read directly, so a missing key or a wrong value type ends
        // run() with an exception before anything is installed.
        di.deployName = ((BString)this.params.get("deployName")).getString();
        di.deployPosition = ((BString)this.params.get("deployPosition")).getString();
        di.displayName = ((BString)this.params.get("displayName")).getString();
        di.enableHistories = ((BBoolean)this.params.get("enableHistories")).getBoolean();

        String deployedRootPath =  ((BString)this.params.get("deployedRoot")).getString();
        // deployedRoot holds an ord string for the component under which the template is
        // installed.
        BComponent deployedRoot = BOrd.make(deployedRootPath).resolve().getComponent();
        BString filePath = (BString)this.params.get("filePath");
        FilePath fp = new FilePath(filePath.getString());
        // filePath is wrapped as a file ord and must resolve to a BNtplFile, or the cast throws.
        BNtplFile ntplFile = (BNtplFile)BOrd.make(fp).resolve().get();

        // This empty map is passed to the installer; run() does not read it after the call.
        HashMap<String, BFormat> deviceNodePointMap = new HashMap<>();

        BComponent deployedTemplateComponent = TemplateUtil.installTemplateToStation(di,deployedRoot, ntplFile,deviceNodePointMap);

        if(deployedTemplateComponent == null){
            log().failed(this.lex.getText("bulkDeploy.excelImport.templateNotResolvedError"));
            throw new Exception(this.lex.getText("bulkDeploy.excelImport.templateNotResolvedError"));
        } else {
            // The channel-type patch runs only after a successful install and uses the same params
            // vector.
            com.norlaria.emalyticsebuilder.template.ReadonlyPropertyPatch.applyIfNeeded(
                deployedTemplateComponent, this.params);
        }

        // Reached only when the install returned a component and the patch call did not throw.
        log().success("Installed template " + filePath.getString());
    }
}
