/*
 * Loads a firmware file read little-endian: a 24-byte text header, a version word, a 32-byte gap,
 * an entry count, a 960-byte gap, then that many FWTransferEntry records. getEntry then looks up a
 * record by EntryTypes and returns the first match, or null if there is none.
 */
package com.norlaria.emalyticsroomswitch.message.uibp.uiup;

import com.norlaria.emalyticsroomswitch.util.EndianDataInputStream;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

public class FWFile {

    private String header;
    private long version;
    private final List<FWTransferEntry> entries = new ArrayList<>();

    public String getHeader() {
        return header;
    }

    public long getVersion() {
        return version;
    }

    public String getVersionStr() {
        // Shows the low 16 bits as four upper-case hex digits, so 0x00010203 gives "0203".
        return String.format("%04X", version & 0xFFFF);
    }


    public FWTransferEntry getEntry(EntryTypes type) {
        for (FWTransferEntry e : entries) {
            if (e.getType() == type) return e;
        }
        return null;
    }

    public static FWFile make(File file) throws IOException {
        try {
            return make(new FileInputStream(file));
        } catch (FileNotFoundException e) {
            throw new IOException(e);
        }
    }

    public static FWFile make(InputStream is) throws IOException {
        try {
            FWFile fwFile = new FWFile();
            fwFile.unmarshal(is);
            return fwFile;
        } catch (FileNotFoundException e) {
            throw new IOException(e);
        }
    }

    protected void unmarshal(InputStream is) throws IOException {
        // try-with-resources closes the EndianDataInputStream whether parsing ends normally or
        // fails.
        try (EndianDataInputStream in = new EndianDataInputStream(is)) {

            // Must come before the first multi-byte read, because the version and the entry count
            // are both read through it.
            in.order(ByteOrder.LITTLE_ENDIAN);

            byte[] tmp = new byte[24];
            // Only an immediate end of stream is rejected; all 24 bytes, padding included, are
            // decoded as UTF-8.
            if (in.read(tmp, 0, 24) == -1) throw new IOException(Const.INVALID_PKG_ERR);
            header = new String(tmp, StandardCharsets.UTF_8);

            // toUnsignedLong keeps 0xFFFFFFFF as 4294967295 instead of -1.
            version = Integer.toUnsignedLong(in.readInt());
            if (in.skip(32) != 32) throw new IOException(Const.INVALID_PKG_ERR);

            long entriesNum = Integer.toUnsignedLong(in.readInt());
            if (in.skip(960) != 960) throw new IOException(Const.INVALID_PKG_ERR);
            // Each entry reads from the same stream in turn, so every entry's unmarshal must
            // consume exactly its own bytes for the next one to line up.
            for (long i = 0; i < entriesNum; i++) {
                FWTransferEntry entry = new FWTransferEntry();
                entry.unmarshal(in);
                entries.add(entry);
            }
        }

    }
}
