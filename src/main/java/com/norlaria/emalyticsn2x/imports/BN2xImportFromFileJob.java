/*
 * Niagara job that opens an import document from an ORD and feeds the stream to N2xImporter with
 * the given options. After the import it scans the job log, and success() is called only if no
 * failed entries were recorded during the run. Any exception, including one from opening the ORD,
 * is logged as failed and rethrown so the job ends in a failed state.
 */
package com.norlaria.emalyticsn2x.imports;

import com.norlaria.emalyticsn2x.util.OrdIoUtil;

import java.io.InputStream;
import java.util.Arrays;

import javax.baja.job.BSimpleJob;
import javax.baja.naming.BOrd;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

@NiagaraType
public class BN2xImportFromFileJob extends BSimpleJob {
    @Override
    public Type getType() { return TYPE; }
    public static final Type TYPE = Sys.loadType(com.norlaria.emalyticsn2x.imports.BN2xImportFromFileJob.class);

    private BOrd fileOrd = null;
    private BImportOptions importOpts = null;
    private BOrd assetsRoot = null;

    public BN2xImportFromFileJob() {
    }

    public BN2xImportFromFileJob(BOrd fileOrd, BOrd assetsRoot, BImportOptions importOpts) {
        this.fileOrd = fileOrd;
        this.importOpts = importOpts;
        this.assetsRoot = assetsRoot;
    }

    @Override
    public void run(Context context) throws Exception {
        log().message("Reading: " + fileOrd);
        // Try-with-resources closes the stream whether the import succeeds or throws.
        try (InputStream in = OrdIoUtil.openInput(fileOrd)) {
            N2xImporter importer = new N2xImporter(this);
            log().message(String.format("Import options: Upsert=%b, MergeProps=%b, MergeTags=%b, WriteReadonlyProps=%b",
                    importOpts.getUpsert(), importOpts.getMergeProperties(), importOpts.getMergeTags(), importOpts.getWriteReadonlyProps()));
            // Individual node failures are logged by the importer and do not throw, which is why
            // the log is scanned afterwards.
            importer.importFrom(in, importOpts);
            // any failed entry (item id 4) in the job log marks the import as failed
            if(Arrays.stream(log().getItems()).anyMatch(x->x.getId()==4)) {
                log().failed("Import finished with errors.");
                // Throwing here routes to the catch block below, so success() is skipped and the
                // job fails.
                throw new Exception();
            }
            success();
        } catch (Exception ex) {
            log().failed("Import finished with errors.");
            throw ex;
        }

    }
}
