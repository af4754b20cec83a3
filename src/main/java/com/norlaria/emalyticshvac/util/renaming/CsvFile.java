/*
 * Supplies the pieces shared by the CSV writers: a '#' remark block for the top of the file and a
 * semicolon row encoder.
 */
package com.norlaria.emalyticshvac.util.renaming;

import javax.baja.sys.Clock;
import javax.baja.sys.Sys;

abstract class CsvFile {
    final static String DELIMITER = ";";

    static String getDescription(String name, String typ, String formatVersion) {
        // Each of the seven block lines starts with '#', so FileIo.readLines skips them all when
        // the file is read back.
        String station = Sys.getStation().getStationName();
        String date = Clock.time().toString();
        return String.format(
                "# ==========================================================\n" +
                "#    Date:                 %s\n" +
                "#    Station:              %s\n" +
                "#    Point Source:         %s\n" +
                "#    Network Type:         %s\n" +
                "#    Format Version:       %s\n" +
                "# ==========================================================", date, station, name, typ, formatVersion);
    }

    private static String quote(String content) {
        // Quotes are doubled, and the cell is wrapped in quotes only when it holds a delimiter,
        // quote or newline, so a;b becomes "a;b". A null cell throws NullPointerException here.
        String result = content.replaceAll("\"", "\"\"");
        if (result.contains(DELIMITER) || result.contains("\"") || result.contains("\n")) {
            return "\"" + result + "\"";
        } else {
            return content;
        }
    }

    static String toCsvString(String[] cells) {
        StringBuilder builder = new StringBuilder();
        for (String cell : cells) {
            builder.append(quote(cell)).append(DELIMITER);
        }
        return builder.toString();
    }
}
