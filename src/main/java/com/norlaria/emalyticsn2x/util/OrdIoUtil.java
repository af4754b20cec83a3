/*
 * Opens streams on files named by ORDs. Input first resolves the ORD and reads from it if it is a
 * BIFile. Otherwise a "file:" ORD is read from disk relative to the niagara.home directory. Output
 * parses the ORD and treats the last query as a file path, then finds or creates that file through
 * the file system. toFilePath turns a path string into a FilePath after removing its ORD scheme
 * prefixes.
 */
package com.norlaria.emalyticsn2x.util;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

import javax.baja.file.BFileSystem;
import javax.baja.file.BIFile;
import javax.baja.file.FilePath;
import javax.baja.naming.BOrd;
import javax.baja.naming.OrdQuery;
import javax.baja.naming.OrdTarget;
import javax.baja.sys.BObject;

public final class OrdIoUtil {
    private OrdIoUtil() {}

    public static InputStream openInput(BOrd ord) throws Exception {

        // 1) Try resolving as Baja object (e.g. BIFile in station DB)
        try {
            // Any failure here is ignored so the file: fallback below still gets a chance.
            OrdTarget t = ord.resolve();
            BObject o = t.get();
            if (o instanceof BIFile) {
                return ((BIFile) o).getInputStream();
            }
        } catch (Exception ignore) { }
        // 2) Try as file: ORD
        String s = ord.toString();
        if (s.startsWith("file:")) {
            // Strips "file:" and an optional "^/", e.g. "file:^/data/x.csv" becomes "data/x.csv".
            String p = s.replaceFirst("^file:(\\^/)?", ""); // unwrap niagara “file:^/…”
            // Without the niagara.home property, the path is taken relative to the current
            // directory.
            Path base = Paths.get(System.getProperty("niagara.home", "."));
            return Files.newInputStream(base.resolve(p).normalize());
        }
        throw new IOException("Unsupported ORD input: " + ord);
    }

    public static OutputStream openOutput(BOrd ord) throws Exception {
        try {
            OrdQuery[] queries = ord.parse();
            // A last query that is not a FilePath throws here and ends up wrapped in the
            // IOException below.
            FilePath fp = (FilePath) queries[queries.length-1] ;

            BIFile file = BFileSystem.INSTANCE.findFile(fp);
            if(file == null){
                file = BFileSystem.INSTANCE.makeFile(fp);
            }

            return file.getOutputStream();

        } catch (Exception ex) {
            throw new IOException("Unsupported ORD output: " + ord, ex);
        }
    }

    public static FilePath toFilePath(String path) {
        // Only one prefix is removed per pattern, e.g. "local:|file:^a.txt" becomes "^a.txt" and
        // "file:b.txt" becomes "b.txt".
        String sanitized = path.replaceFirst("^local:\\|file:", "")
                .replaceFirst("^file:", "");
        return new FilePath(sanitized);
    }
}
