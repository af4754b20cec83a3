package com.norlaria.emalyticshvac.util.renaming;

import java.util.ArrayList;
import java.util.List;

import javax.baja.naming.BOrd;

class BacnetDescriptorCsvFile extends CsvFile {
    /**
     * The file name is fixed, so every export into the same folder targets the same file. The
     * overwrite flag decides whether a second export replaces it.
     */
    private static String FILE_NAME = "BacnetExportTable.csv";

    /***
     * Writes all Bacnet data to the given file path
     * @param descriptors List of all descriptors to write into the file
     * @param overwrite Overwrite existing file.
     * @param targetFolder Target folder for the output file.
     *                     If the target-task ort value is empty or the value is 'file:^',
     *                     the system will place the file in the station home folder.
     * @param formatVersion sets the version of the format
     * @param excelCompatibility whether to prepend a byte order mark for Excel
     * @throws Exception throws exception if things goes wrong
     */
    static void write(
            List<BacnetDescriptor> descriptors,
            Boolean overwrite,
            BOrd targetFolder,
            String formatVersion,
            boolean excelCompatibility
    ) throws Exception {
        String path;
        // For "file:^" (station home) the name is appended directly, giving
        // "file:^BacnetExportTable.csv". Any other folder gets a slash, e.g. "file:^exports" gives
        // "file:^exports/BacnetExportTable.csv". An empty ord falls back to the station home.
        if (!targetFolder.toString().isEmpty()) {
            if (targetFolder.toString().equals("file:^")) {
                path = targetFolder + FILE_NAME;
            } else {
                path = targetFolder + "/" + FILE_NAME;
            }
        } else {
            path = "file:^" + FILE_NAME;
        }

        StringBuilder sb = new StringBuilder();
        sb.append(getDescription("BacnetExportTable", "-", formatVersion));
        sb.append("\n");
        sb.append(getHeader());
        sb.append("\n");

        for (BacnetDescriptor descriptor : descriptors) {
            sb.append(toCsvString(descriptor.getFields()));
            sb.append("\n");
        }

        // Drops the last "\n" so the file does not end in an empty line. The header's newline
        // guarantees there is at least one character to remove.
        sb.setLength(sb.length() - 1);

        FileIo.writeFile(path, sb.toString(), overwrite, excelCompatibility);

    }

    /**
     * The first list is taken as the header; remark lines starting with # were already dropped by
     * FileIo.readLines. Columns are found by name, so their order in the file may differ from
     * getHeader.
     */
    public static List<BacnetDescriptor> read(List<List<String>> lines) throws Exception {
        List<BacnetDescriptor> result = new ArrayList<>();
        List<String> header = null;

        boolean firstLine = true;
        for (List<String> tokens : lines) {
            if (firstLine) {
                header = tokens;
                firstLine = false;
                continue;
            }
            result.add(createDescriptor(tokens, header));
        }

        return result;
    }

    public static BacnetDescriptor createDescriptor(List<String> tokens, List<String> header) {
        // An empty token list yields null, and read adds that null to its result unchanged.
        if(tokens.size() == 0) return null;

        BacnetDescriptor descriptor = new BacnetDescriptor();
        // indexOf returns -1 for a missing column, and tokens.get(-1) throws, so all seven columns
        // must be present in the header.
        int tokenIndex = header.indexOf("ObjectName");
        descriptor.setObjectName(tokens.get(tokenIndex));

        tokenIndex = header.indexOf("ObjectId");
        descriptor.setObjectId(tokens.get(tokenIndex));

        tokenIndex = header.indexOf("Description");
        descriptor.setDescription(tokens.get(tokenIndex));

        tokenIndex = header.indexOf("PointOrd");
        descriptor.setPointOrd(tokens.get(tokenIndex));

        tokenIndex = header.indexOf("NotifyType");
        descriptor.setNotifyType(tokens.get(tokenIndex));

        tokenIndex = header.indexOf("Path");
        descriptor.setPath(tokens.get(tokenIndex));

        tokenIndex = header.indexOf("Handle");
        descriptor.setHandle(tokens.get(tokenIndex));

        return descriptor;
    }

    /**
     * Every name ends with the delimiter, matching toCsvString, which writes a ';' after every
     * cell including the last.
     */
    static String getHeader() {
        return
                "ObjectId;" +
                "ObjectName;" +
                "Description;" +
                "PointOrd;" +
                "NotifyType;" +
                "Path;" +
                "Handle;";
    }
}
