/*
 * Writes and reads the point CSV. Writing emits a comment header, a column header line and one row
 * per `Point`. Reading takes already-split rows, treats the first as the header and maps every
 * later row into a `Point` by column name.
 */
package com.norlaria.emalyticsscaioutils.discovery;

import java.util.ArrayList;
import java.util.List;

import javax.baja.naming.BOrd;

class ControlPointsCsvFile extends CsvFile {

    static void write(
            Network network,
            Boolean overwrite,
            BOrd bOrd,
            String formatVersion
    ) throws Exception {
        write(network, overwrite, bOrd, formatVersion, false);
    }

    /**
     * The target path is derived from `bOrd`. For "file:^exports" and network "Net1" it is
     * "file:^exports/Net1.csv". For exactly "file:^" or an empty ORD it is "file:^Net1.csv".
     */
    static void write(
            Network network,
            Boolean overwrite,
            BOrd bOrd,
            String formatVersion,
            boolean excelCompatibility
    ) throws Exception {
        String path;

        if (!bOrd.toString().isEmpty()) {
            if (bOrd.toString().equals("file:^")) {
                path = bOrd.toString() + network.getName() + ".csv";
            } else {
                path = bOrd.toString() + "/" + network.getName() + ".csv";
            }
        } else {
            path = "file:^" + network.getName() + ".csv";
        }

        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append(getDescription(
                network.getName(),
                network.getType(),
                formatVersion
        ));
        stringBuilder.append("\n");
        stringBuilder.append(getHeader());
        stringBuilder.append("\n");

        for (Point point : network.getPoints()) {
            // Row cells come from `point.getFields()` in array order, so that order must match the
            // column names in `getHeader`.
            stringBuilder.append(toCsvString(point.getFields()));
            stringBuilder.append("\n");
        }

        // Removes only the newline after the last line; the header's newline guarantees there is
        // one to remove.
        stringBuilder.setLength(stringBuilder.length() - 1);

        FileIo.writeFile(
                path,
                stringBuilder.toString(),
                overwrite,
                excelCompatibility
        );
    }

    /**
     * The first entry is always the header, even if it is empty. Every later entry becomes a
     * point, and empty rows add null entries to the result.
     */
    public static List<Point> read(List<List<String>> lines) throws Exception {

        List<Point> points = new ArrayList<>();
        List<String> header = null;

        boolean firstLine = true;

        for (List<String> line : lines) {
            if (firstLine) {
                header = line;
                firstLine = false;
            } else {
                points.add(createPoint(line, header));
            }
        }

        return points;
    }

    /**
     * Columns are found by header name, so their order in the file may differ from `getHeader`. A
     * required column missing from the header gives index -1 and `get` throws. A row shorter than
     * the header also throws.
     */
    public static Point createPoint(List<String> tokens, List<String> header) {

        if (tokens.size() == 0) {
            return null;
        }
        Point point = new Point();
        int tokenIndex = header.indexOf("Device");
        point.setDevice(tokens.get(tokenIndex));

        tokenIndex = header.indexOf("DeviceDisplayName");
        point.setDeviceDisplayName(tokens.get(tokenIndex));

        tokenIndex = header.indexOf("ArticleNumber");
        point.setArticleNumber(tokens.get(tokenIndex));

        tokenIndex = header.indexOf("TerminalNumber");
        point.setTerminalNumber(tokens.get(tokenIndex));

        tokenIndex = header.indexOf("Name");
        // Converts the name back to Niagara syntax, reversing the normal-syntax conversion applied
        // on export.
        point.setName(StringConverter.toNiagaraSyntax(tokens.get(tokenIndex)));

        tokenIndex = header.indexOf("DisplayName");
        point.setDisplayName(tokens.get(tokenIndex));

        tokenIndex = header.indexOf("ChannelNumber");
        point.setChannelNumber(tokens.get(tokenIndex));

        tokenIndex = header.indexOf("Type");
        point.setType(tokens.get(tokenIndex));

        tokenIndex = header.indexOf("Facets");
        point.setFacets(tokens.get(tokenIndex));

        tokenIndex = header.indexOf("DeviceFacets");
        point.setDeviceFacets(tokens.get(tokenIndex));

        tokenIndex = header.indexOf("Conversion");
        point.setConversion(tokens.get(tokenIndex));

        tokenIndex = header.indexOf("TuningPolicy");
        point.setTuningPolicy(tokens.get(tokenIndex));

        tokenIndex = header.indexOf("PollFrequency");
        point.setPollFrequency(tokens.get(tokenIndex));

        tokenIndex = header.indexOf("UpdateOnDelta");
        point.setUpdateOnDelta(tokens.get(tokenIndex));

        tokenIndex = header.indexOf("AiType");
        point.setAiType(tokens.get(tokenIndex));

        tokenIndex = header.indexOf("AlarmType");
        point.setAlarmType(tokens.get(tokenIndex));

        tokenIndex = header.indexOf("AlarmClass");
        point.setAlarmClass(tokens.get(tokenIndex));

        tokenIndex = header.indexOf("HighLimit");
        point.setHighLimit(tokens.get(tokenIndex));

        tokenIndex = header.indexOf("LowLimit");
        point.setLowLimit(tokens.get(tokenIndex));

        tokenIndex = header.indexOf("HighLimitText");
        point.setHighLimitText(tokens.get(tokenIndex));

        tokenIndex = header.indexOf("LowLimitText");
        point.setLowLimitText(tokens.get(tokenIndex));

        tokenIndex = header.indexOf("ToOffnormalText");
        point.setToOffnormal(tokens.get(tokenIndex));

        tokenIndex = header.indexOf("ToFaultText");
        point.setToFault(tokens.get(tokenIndex));

        tokenIndex = header.indexOf("ToNormalText");
        point.setToNormal(tokens.get(tokenIndex));

        tokenIndex = header.indexOf("AlarmValue");
        point.setAlarmValue(tokens.get(tokenIndex));

        tokenIndex = header.indexOf("Enabled");
        point.setEnabled(tokens.get(tokenIndex));

        tokenIndex = header.indexOf("HistoryName");
        point.setHistoryName(tokens.get(tokenIndex));

        tokenIndex = header.indexOf("Capacity");
        point.setCapacity(tokens.get(tokenIndex));

        tokenIndex = header.indexOf("Interval");
        point.setInterval(tokens.get(tokenIndex));

        tokenIndex = header.indexOf("ChangeTolerance");
        point.setChangeTolerance(tokens.get(tokenIndex));

        // MetaData is optional, so files without that column still load.
        tokenIndex = header.indexOf("MetaData");
        if (tokenIndex >= 0) {
            point.setMetaData(tokens.get(tokenIndex));
        }

        // These columns are also optional and are read only when found after the first column.
        tokenIndex = header.indexOf("Delete");
        if (tokenIndex > 0) {
            point.setDelete(tokens.get(tokenIndex));
        }

        tokenIndex = header.indexOf("Path");
        point.setPath(tokens.get(tokenIndex));

        tokenIndex = header.indexOf("Handle");
        if (tokenIndex > 0) {
            point.setHandle(tokens.get(tokenIndex));
        }

        tokenIndex = header.indexOf("Tags");
        if (tokenIndex > 0) {
            point.setTags(tokens.get(tokenIndex));
        }

        tokenIndex = header.indexOf("Deadband");
        if (tokenIndex > 0) {
            point.setDeadband(tokens.get(tokenIndex));
        }

        return point;
    }

    static String getHeader() {
        // Each column name ends with ";", like each cell written by `toCsvString`, so header and
        // data rows both end with a trailing delimiter.
        return "Device;"
                + "DeviceDisplayName;"
                + "ArticleNumber;"
                + "TerminalNumber;"
                + "Name;"
                + "DisplayName;"
                + "ChannelNumber;"
                + "Type;"
                + "Facets;"
                + "DeviceFacets;"
                + "Conversion;"
                + "TuningPolicy;"
                + "PollFrequency;"
                + "UpdateOnDelta;"
                + "AiType;"
                + "AlarmType;"
                + "AlarmClass;"
                + "HighLimit;"
                + "LowLimit;"
                + "HighLimitText;"
                + "LowLimitText;"
                + "AlarmValue;"
                + "ToOffnormalText;"
                + "ToNormalText;"
                + "ToFaultText;"
                + "MetaData;"
                + "Enabled;"
                + "HistoryName;"
                + "Capacity;"
                + "Interval;"
                + "ChangeTolerance;"
                + "Delete;"
                + "Path;"
                + "Handle;"
                + "Tags;"
                + "Deadband;";
    }
}
