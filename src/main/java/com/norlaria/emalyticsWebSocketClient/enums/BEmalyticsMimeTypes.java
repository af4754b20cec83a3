package com.norlaRia.emalyticsWebSocketClient.enums;

import java.net.URLConnection;

/**
 * Content types of the files sent as multipart form-data parts, by file extension.
 */
public final class BEmalyticsMimeTypes {

  private BEmalyticsMimeTypes() {
  }

  /**
   * The content type of a file with the given extension (with or without the dot); an unknown
   * extension gives "application/octet-stream".
   */
  public static String getContentTypeString(String fileExt) {
    String ext = fileExt == null ? "" : fileExt.trim().toLowerCase();
    if (ext.startsWith(".")) {
      ext = ext.substring(1);
    }
    switch (ext) {
      case "json":
        return "application/json";
      case "csv":
        return "text/csv";
      case "pdf":
        return "application/pdf";
      case "zip":
        return "application/zip";
      default:
        String type = URLConnection.guessContentTypeFromName("file." + ext);
        return type == null ? "application/octet-stream" : type;
    }
  }
}
