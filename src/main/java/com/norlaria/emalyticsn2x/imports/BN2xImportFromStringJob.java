/*
 * Niagara job that runs an import from a document held in memory as a string, passing it to
 * N2xImporter with the given options. As with the file import, the job counts as successful only
 * when the import returns and the log holds no failed entries. Any exception is logged as failed
 * and rethrown so the job ends failed.
 */
package com.norlaria.emalyticsn2x.imports;

import java.util.Arrays;

import javax.baja.job.BSimpleJob;
import javax.baja.naming.BOrd;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

@NiagaraType
public class BN2xImportFromStringJob extends BSimpleJob {
    @Override
    public Type getType() { return TYPE; }
    public static final Type TYPE = Sys.loadType(com.norlaria.emalyticsn2x.imports.BN2xImportFromStringJob.class);

    /**
     * The whole document text is kept in memory for the lifetime of the job.
     */
    private String content = null;
    private BImportOptions importOpts = null;
    private BOrd assetsRoot = null;

    public BN2xImportFromStringJob() {
    }

    public BN2xImportFromStringJob(String content, BOrd assetsRoot, BImportOptions importOpts) {
        this.content = content;
        this.importOpts = importOpts;
        this.assetsRoot = assetsRoot;
    }

    @Override
    public void run(Context context) throws Exception {
        log().message("Reading from String: ");
        try {
            N2xImporter importer = new N2xImporter(this);
            log().message(String.format("Import options: Upsert=%b, MergeProps=%b, MergeTags=%b, WriteReadonlyProps=%b",
                    importOpts.getUpsert(), importOpts.getMergeProperties(), importOpts.getMergeTags(), importOpts.getWriteReadonlyProps()));
            // Per-node failures are only written to the log by the importer, so the scan below is
            // what turns them into a failed job.
            importer.importFrom(content, importOpts);
            // any failed entry (item id 4) in the job log marks the import as failed
            if(Arrays.stream(log().getItems()).anyMatch(x->x.getId()==4)) {
                log().failed("Import finished with errors.");
                // Goes to the catch block, which logs again and rethrows, so success() is never
                // reached.
                throw new Exception("Import finished with errors.");
            }
            success();
        } catch (Exception ex) {
            log().failed("Import finished with errors.");
            throw ex;
        }

    }
}
