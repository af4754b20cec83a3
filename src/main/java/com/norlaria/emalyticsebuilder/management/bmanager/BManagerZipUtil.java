package com.norlaria.emalyticsebuilder.management.bmanager;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.logging.Logger;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

import javax.baja.file.BDirectory;
import javax.baja.file.BFileSystem;
import javax.baja.file.BIDirectory;
import javax.baja.file.BIFile;
import javax.baja.file.FilePath;

/**
 * Stateless utility class for ZIP operations and BIDirectory management.
 * Handles unzip of ZIP bundles, export ZIP writing,
 * ZIP packaging of a BIDirectory,
 * and BIDirectory cleanup operations.
 */
public final class BManagerZipUtil {

  /** Logical ORD of the directory holding the exported ZIP bundle inside the station. */
  public static final String EXPORT_DIR_ORD  = "^eBuilderData";
  /** Logical ORD of the exported ZIP bundle inside the station. */
  public static final String EXPORT_ZIP_ORD  = EXPORT_DIR_ORD + "/eb-export.zip";
  /**
   * HTTP path to fetch the last exported ZIP bundle from this station.
   */
  public static final String EXPORT_ZIP_HTTP = "/file/" + EXPORT_DIR_ORD + "/eb-export.zip";

  private BManagerZipUtil() {
    // utility class — no instances
  }

  // ===== Unzip Operations =====

  /**
   * Extract all files from the provided ZIP bytes into {@code ^<targetFolder>/{filename}}.
   * - Keeps the relative entry paths from the ZIP.
   * - Overwrites existing files.
   * - Silently skips entries containing ".." (path traversal).
   * - Silently skips directory entries and a top-level manager.n2x entry.
   *
   * @param zipBytes     the ZIP file bytes
   * @param targetFolder the target folder path (without the leading {@code ^})
   */
  public static void unzipToSharedFolder(byte[] zipBytes, String targetFolder) throws IOException {
    try (ZipInputStream zis = new ZipInputStream(new ByteArrayInputStream(zipBytes))) {
      ZipEntry entry;

      while ((entry = zis.getNextEntry()) != null) {
        String entryName = entry.getName();

        // Prevent path traversal attacks.
        if (entryName.contains("..")) {
          zis.closeEntry();
          continue;
        }

        // Skip directory entries.
        if (entry.isDirectory()) {
          zis.closeEntry();
          continue;
        }

        // Skip manager.n2x at the ZIP root.
        if (entryName.equals("manager.n2x")) {
          zis.closeEntry();
          continue;
        }

        // Normalize path: remove trailing slash if present.
        if (entryName.endsWith("/")) {
          entryName = entryName.substring(0, entryName.length() - 1);
        }

        // Build full path: ^targetFolder/entryName
        FilePath fp = new FilePath("^" + targetFolder + "/" + entryName);

        // Read entry content into byte array before writing
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        int len;
        while ((len = zis.read(buf)) > 0) {
          baos.write(buf, 0, len);
        }
        byte[] fileBytes = baos.toByteArray();

        // Find or create the file, then write
        BIFile file = BFileSystem.INSTANCE.findFile(fp);
        // An existing file is overwritten in place; otherwise a new one is created at the same
        // path.
        if (file != null) {
          file.write(fileBytes);
        } else {
          file = BFileSystem.INSTANCE.makeFile(fp);
          file.write(fileBytes);
        }

        // Closing each entry before getNextEntry moves the stream to the next entry header.
        zis.closeEntry();
      }
    }
  }

  /**
   * Extract a single entry from a ZIP byte array and return its content as a UTF-8 String,
   * without writing to disk.
   *
   * @param zipBytes  the ZIP file bytes
   * @param entryName the exact entry name inside the ZIP (e.g. "manager.json")
   * @param log       optional logger — may be null
   * @return the entry content as a UTF-8 String, or null if not found or on error
   */
  public static String extractEntryFromZip(byte[] zipBytes, String entryName, Logger log) {
    try {
      try (ZipInputStream zis = new ZipInputStream(new ByteArrayInputStream(zipBytes))) {
        ZipEntry entry;
        while ((entry = zis.getNextEntry()) != null) {
          // Case-sensitive exact name match; the first matching entry wins and later duplicates
          // are ignored.
          if (entryName.equals(entry.getName())) {
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            int len;
            while ((len = zis.read(buf)) > 0) baos.write(buf, 0, len);
            // Decodes only after all bytes are collected, so a UTF-8 sequence split across two
            // 4096-byte reads still decodes correctly.
            String content = baos.toString(StandardCharsets.UTF_8.name());
            zis.closeEntry();
            return content;
          }
          zis.closeEntry();
        }
      }
    } catch (Exception e) {
      if (log != null) {
        log.warning("[BManagerZipUtil] extractEntryFromZip: error reading ZIP: " + e.getMessage());
      }
    }
    return null;
  }

  // ===== ZIP Packaging =====

  /**
   * Write a byte array to the station-internal ZIP bundle path {@link #EXPORT_ZIP_ORD}.
   * The directory {@link #EXPORT_DIR_ORD} is created via makeDir first.
   * Existing content at the target path is overwritten.
   *
   * @param zipBytes the raw ZIP bytes to store
   * @throws IOException if the target directory or file cannot be created
   */
  public static void writeExportZip(byte[] zipBytes) throws IOException {
    // The directory is created first so the bundle file has a parent folder to be made in.
    BFileSystem.INSTANCE.makeDir(new FilePath(EXPORT_DIR_ORD));
    FilePath zipPath = new FilePath(EXPORT_ZIP_ORD);
    BIFile zipFile = BFileSystem.INSTANCE.findFile(zipPath);
    if (zipFile != null) {
      zipFile.write(zipBytes);
    } else {
      zipFile = BFileSystem.INSTANCE.makeFile(zipPath);
      zipFile.write(zipBytes);
    }
  }

  /**
   * Recursively writes all files and subdirectories from a BIDirectory into a ZipOutputStream.
   * Directory entries are stored as {@code name/} (trailing slash) per the ZIP convention.
   *
   * @param dir         the directory to pack
   * @param prefix      the ZIP entry path prefix (empty string for top-level calls)
   * @param zos         the open Zip output stream to write into
   */
  public static void zipBIDirectory(BIDirectory dir, String prefix, ZipOutputStream zos)
    throws IOException {
    for (BIFile file : dir.listFiles()) {
      // Entry paths always use "/" as the separator. A file "b" in folder "a" becomes "a/b".
      String entryName = prefix.isEmpty()
        ? file.getFileName()
        : prefix + "/" + file.getFileName();
      if (file instanceof BDirectory) {
        // Write a directory entry and recurse into it
        zos.putNextEntry(new ZipEntry(entryName + "/"));
        zos.closeEntry();
        zipBIDirectory((BIDirectory) file, entryName, zos);
      } else {
        zos.putNextEntry(new ZipEntry(entryName));
        try (BufferedInputStream bis =
               new BufferedInputStream(file.getInputStream())) {
          byte[] buf = new byte[4096];
          int len;
          while ((len = bis.read(buf)) > 0) {
            zos.write(buf, 0, len);
          }
        }
        zos.closeEntry();
      }
    }
  }

  // ===== BIDirectory Cleanup =====

  /**
   * Recursively deletes all files and folders from a BIDirectory.
   * Iterates through all files and calls delete() on each.
   * Safe to call on nested directories.
   *
   * @param dir the directory to empty
   * @param log the logger for warning messages — may be null
   * @return the number of files/folders deleted
   */
  public static int deleteAllFilesInDirectory(BIDirectory dir, Logger log) {
    int deletedCount = 0;
    try {
      BIFile[] children = dir.listFiles();
      for (BIFile child : children) {
        try {
          // If it's a directory, recursively delete its contents first
          if (child instanceof BDirectory) {
            deletedCount += deleteAllFilesInDirectory((BIDirectory) child, log);
          }
          // Then delete the child itself
          child.delete();
          // Count includes nested items: a folder holding two files adds 3. If a child's delete
          // throws, it is not counted, but its already-deleted contents are.
          deletedCount++;
        } catch (Exception e) {
          if (log != null) {
            log.warning("Could not delete file/folder: " + child.getFileName());
          }
        }
      }
    } catch (Exception e) {
      if (log != null) {
        log.warning("Could not list files in directory: " + e.getMessage());
      }
    }
    return deletedCount;
  }
}
