/*
 * Shared CSV helpers: a comment header stamped with the current time and station name, and
 * semicolon-joined rows with quoting.
 */
package com.norlaria.emalyticsscaioutils.discovery;

import javax.baja.sys.Clock;
import javax.baja.sys.Sys;

abstract class CsvFile {

  static final String DELIMITER = ";";

  static String getDescription(String name, String typ, String formatVersion) {
    String station = Sys.getStation().getStationName();
    String date = Clock.time().toString();
    return String.format(
      "# ==========================================================\n"
        + "#    Date:                 %s\n"
        + "#    Station:              %s\n"
        + "#    Point Source:         %s\n"
        + "#    Network Type:         %s\n"
        + "#    Format Version:       %s\n"
        + "# ==========================================================",
      date,
      station,
      name,
      typ,
      formatVersion
    );
  }

  /**
   * Doubles embedded quotes and wraps the cell in quotes if it contains ";", a quote or a newline.
   * For example, a;b becomes "a;b".
   */
  private static String quote(String content) {
    String result = content.replaceAll("\"", "\"\"");

    if (result.contains(DELIMITER) || result.contains("\"") || result.contains("\n")) {
      return "\"" + result + "\"";
    } else {
      return content;
    }
  }

  /**
   * Every cell is followed by the delimiter, including the last, so a row of n cells has n
   * semicolons.
   */
  static String toCsvString(String[] cells) {
    StringBuilder builder = new StringBuilder();
    for (String cell : cells) {
      builder.append(quote(cell));
      builder.append(DELIMITER);
    }

    return builder.toString();
  }
}
