package com.norlaria.emalyticsebuilder.util;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Logger;

import javax.baja.file.BDirectory;
import javax.baja.file.BFileSystem;
import javax.baja.file.BIDirectory;
import javax.baja.file.BIFile;
import javax.baja.file.FilePath;
import javax.baja.naming.BOrd;
import javax.baja.naming.OrdQuery;
import javax.baja.sys.BComponent;

/**
 * Stellt allgemeine Funktionen für die File I/O-Operationen auf dem IP-Device zur Verfügung.
 *
 */
public class FileUtil {
    
    /**
     * Liest eine Datei ein als String.
     * @param path BICVS-Pfad.
     * @return Inhalt der Datei als String.
     * @throws IOException On Fehler Datei.
     */
    public static String readFile(String path) throws IOException {
    	
    	// "module:" is cut off by its seven characters. For "file:", every occurrence is removed,
    	// so "file:^a/b.csv" becomes "^a/b.csv".
    	if (path.startsWith("module:")) {
    		path = path.substring(7);
    	}else if (path.startsWith("file:")) {
    	   	path = path.replace("file:", "");
    	}
    	
    	FilePath file = new FilePath(path);
    	BIFile f = BFileSystem.INSTANCE.findFile(file);
    	if (f == null) {
    		return null;
    	}

    	// Every line gets "\n" appended, so \r\n becomes \n and a final newline is always present.
    	// An empty file gives "".
    	try(BufferedReader reader = new BufferedReader(new InputStreamReader(f.getInputStream())))
    	{
    		StringBuilder sb = new StringBuilder();
    		String line;
    		while ((line = reader.readLine()) != null) {
    			sb.append(line).append("\n");
    		}
    		return sb.toString();
    	}
    }



	 /**
     * Prüft, ob eine Datei im Shared-Folder existiert.
     * @param filePath Pfad, ohne file:^
     * @return true, wenn die Datei vorhanden ist.
     * @throws Exception On Fehler Datei.
     */
    public static boolean fileExistInSharedFolder(String filePath) throws Exception {

        String fPath ="file:^" + filePath;
        BOrd query = BOrd.make(fPath);
        OrdQuery [] queries = query.parse();

        // The last query of the parsed ORD is taken as the file path. The cast throws if it is not
        // a FilePath.
        FilePath fp = (FilePath) queries[queries.length - 1];
        BIFile file = BFileSystem.INSTANCE.findFile(fp);

        return (file != null);
    }



    /**
     * Liest eine Datei ein als String.
     * @param path BICVS-Pfad, ohne file:
     * @return Inhalt der Datei als String.
     * @throws IOException On Fehler Datei.
     */
    public static String readFileFromSharedFolder(String path) throws IOException {
      String fullPath = "file:^" + path;
      return FileUtil.readFile(fullPath);
    }



    /**
     * Schreibt eine Datei in den Shared-Folder.
     * 
     * @param filePath Pfad im Shared-Folder.
     * @param content Inhalt der Datei.
     * @param overwrite Wenn wahr, wird vorhandenes Überschrieben, sonst wird bei vorhandener Datei eine Exception geworfen.
     * @throws Exception On Fehler Datei/IO.
     */
    public static void writeFileInSharedFolder(String filePath, String content, boolean overwrite) throws Exception {
        String fullPath ="file:^" + filePath;
        writeFile(fullPath, content, overwrite);
    }


    /**
     * Schreibt eine Datei.
     * 
     * @param filePath IO-Pfad inkl. file:
     * @param content Inhalt der Datei.
     * @param overwrite Wenn wahr, wird vorhandenes Überschrieben, sonst wird bei vorhandener Datei eine Exception geworfen.
     * @throws Exception On Fehler Datei/IO.
     */
    public static void writeFile(String filePath, String content, boolean overwrite) throws Exception {

        BOrd query = BOrd.make(filePath);
        OrdQuery [] queries = query.parse();

        FilePath fp = (FilePath) queries[queries.length - 1];
        BIFile file = BFileSystem.INSTANCE.findFile(fp);
        // getBytes without a charset encodes with the platform default.
        byte[] byteArr = content.getBytes();

        if (file != null) {
            // With overwrite false, an existing file causes the exception before anything is
            // written.
            if (!overwrite) {
                throw new Exception("File already exists.");
            }
            file.write(byteArr);
        }
        else { 
            file = BFileSystem.INSTANCE.makeFile(fp);
            file.write(byteArr);
        }
    }


    /**
     * Erstellt einen Ordner, wenn noch nicht vorhanden.
     * Ordner werden über eine Dummy-Datei angelegt, die danach wieder gelöscht wird,
     * da man keine Ordner direkt erzeugen kann.
     * 
     * @param folderPath Pfad des Ordners.
     * @param content Inhalt der Dummy-Datei.
     * @throws Exception On Fehler Datei/IO.
     */
    public static void createFolder(String folderPath, String content) throws Exception {

        // Creating the dummy file creates the folder, and deleting the dummy leaves the folder
        // empty. An existing dummy is overwritten and kept.
        String filePath = folderPath + "/FolderCreateDummy";
        
        BOrd query = BOrd.make(filePath);
        OrdQuery [] queries = query.parse();

        FilePath fp = (FilePath) queries[queries.length - 1];
        BIFile file = BFileSystem.INSTANCE.findFile(fp);
        byte[] byteArr = content.getBytes();

        if (file != null) {
            file.write(byteArr);
        }
        else {
            file = BFileSystem.INSTANCE.makeFile(fp);
            file.write(byteArr);
            file.delete();
        }
    }


    /**
     * Erstellt einen Ordner im Shared- Folder, wenn noch nicht vorhanden.
	 * Pfad muss ohne "file:^" angegeben werden.
	 * 
     * @param folderPath Pfad im Shared-Folder.
     * @param content Inhalt der Dummy-Datei.
     * @throws Exception On Fehler Datei/IO.
     */
    public static void createFolderInSharedFolder(String folderPath, String content) throws Exception {

    	// Same steps as createFolder, with the path placed under "file:^".
    	String filePath ="file:^" + folderPath + "/FolderCreateDummy";
        BOrd query = BOrd.make(filePath);
        OrdQuery [] queries = query.parse();
        
        FilePath fp = (FilePath) queries[queries.length - 1];
        BIFile file = BFileSystem.INSTANCE.findFile(fp);
        byte[] byteArr = content.getBytes();

        if (file != null) {
            // Datei exisitiert, überschreiben.
            file.write(byteArr);
        }
        else { 
            file = BFileSystem.INSTANCE.makeFile(fp);
            file.write(byteArr);
            file.delete();
        }
    }
    

    /**
     * Liest den übernommenen Pfad nach Dateien und Unterordnern durch.
     *
     * @param folderPath Pfad des Ordners.
     * @return Liste mit zwei Einträgen: Namen der Unterordner und Namen der Dateien.
     */
    public static List<List<String>> listSubfolders(String folderPath) {
        // The result holds the folder names at index 0 and the file names at index 1.
        List<String> folders = new ArrayList<String>();
        List<String> files = new ArrayList<String>();
        List<List<String>> result = new ArrayList<List<String>>();

        folderPath = folderPath.replace("file:", "");
        FilePath filePath = new FilePath(folderPath);
        try {
            BIDirectory dir = BFileSystem.INSTANCE.makeDir(filePath);

            for (BIFile child : dir.listFiles()) {

                if (child instanceof BDirectory) {
                     folders.add(child.getFileName());
                }
                else {
                    files.add(child.getFileName());
                }
            }
        }
        catch (IOException e) {
            // On an IOException both lists may be partial or empty, and the error is only printed.
            e.printStackTrace();
        }
        result.add(folders);
        result.add(files);
        return result;
    }


    /**
     * Löscht eine Datei, falls vorhanden.
     * 
     * @param filePath IO-Pfad inkl. file:
     * @throws Exception On Fehler Datei/IO.
     */
    public static void deleteFile(String filePath) throws Exception {

      BOrd query = BOrd.make(filePath);
      OrdQuery [] queries = query.parse();

      FilePath fp = (FilePath) queries[queries.length - 1];
      BIFile file = BFileSystem.INSTANCE.findFile(fp);
      if (file != null) { 
          file.delete();
      }
  }


	/**
	 * Löscht einen Ordner.
     * @param folderPath Komplett inkl. Pfad.
	 * @throws Exception
	 */
	public static void deleteFolder(String folderPath) throws Exception {
		String filePath = folderPath;
    	BOrd query = BOrd.make(filePath);
    	OrdQuery [] queries = query.parse();
    	
    	FilePath fp = (FilePath) queries[queries.length - 1];
    	BIFile file = BFileSystem.INSTANCE.findFile(fp);
    	// The folder must exist here.
    	file.delete();
	}


    /**
     * Listet Dateien in einem Ordner auf.
     * @param folderPath IO-Pfad mit "module:" oder "file:".
     * @return Namen der Dateien (ohne Unterordner).
     * @throws Exception On Fehler Datei/IO.
     */
    public static List<String> listFilesInFolder(String folderPath) throws Exception {
        List<String> fileNames = new ArrayList<>();

        // Both branches list only entries that are not directories.
        if (folderPath.startsWith("module:")) {
            // Bei Modul ordentlicher Ablauf wie bisher.
            String pathWithoutPrefix = folderPath.substring(7);
            FilePath filePath = new FilePath(pathWithoutPrefix);

            // Als Directory öfffnen und alle Dateien auflisten.
            BIDirectory dir = BFileSystem.INSTANCE.makeDir(filePath);

            for (BIFile child : dir.listFiles()) {
                if (!(child instanceof BDirectory)) {
                    fileNames.add(child.getFileName());
                }
            }
        }
        else {
            // Normaler File-Path.
            folderPath = folderPath.replace("file:", "");            
            FilePath filePath = new FilePath(folderPath);
            // Als Directory öfffnen und alle Dateien auflisten.
            BIDirectory dir = BFileSystem.INSTANCE.makeDir(filePath);

            for (BIFile child : dir.listFiles()) {
                if (!(child instanceof BDirectory)) {
                    fileNames.add(child.getFileName());
                }
            }
        }
        return fileNames;
    } 
    

    /**
     * Benennt einen Ordner um. Alle Dateien werden kopiert und neu gespeichert.
	 * Unterordner werden ebenso umbenannt.
	 * 
     * @param oldFolderPath Pfad des bestehenden Ordners.
     * @param newFolderPath Neuer Pfad.
     * @throws Exception On Fehler Datei/IO.
     */
    public static void renameFolder(String oldFolderPath, String newFolderPath) throws Exception {
    	List<String> files = listFilesInFolder("file:^" + oldFolderPath);
        // The target folder is created before any file is copied into it.
        createFolderInSharedFolder(newFolderPath, "");

        // Datei direkt kopieren.
        for (String fileName : files) {
            String oldFilePath = "file:^" + oldFolderPath + "/" + fileName;
            String newFilePath = "file:^" + newFolderPath + "/" + fileName;
            // The copy is byte for byte, so binary files stay unchanged.
            byte[] content = BFileSystem.INSTANCE.findFile(new FilePath(oldFilePath.replace("file:", ""))).read();
            // Überschreibe, keine Sperre.
            BFileSystem.INSTANCE.makeFile(new FilePath(newFilePath.replace("file:", ""))).write(content);
        }
        for (String folderName : listSubfolders("file:^" + oldFolderPath).get(0)) {
            renameFolder(oldFolderPath + "/" + folderName, newFolderPath + "/" + folderName);
        }
        // The old folder is deleted only after all files are written, so an exception while
        // copying leaves it in place.
        deleteFolder("file:^" + oldFolderPath);
    }


    /**
     * Löscht alle Kind-Komponenten einer übergebenen Komponente.
	 * @param component Komponente deren Kinder gelöscht werden.
	 * @param logger Logger für die gelöschten Komponenten, darf null sein.
	 * @return Anzahl gelöschte Komponenten.
	 */
	public static int deleteAllChildren(BComponent component, Logger logger) {

		// Counts only children whose removal did not throw. A failing child is logged and skipped.
		int deletedCount = 0;
		
		try {
			// Get all children
			BComponent[] children = component.getChildComponents();
			
			if (logger != null) {
				logger.info("Found " + children.length + " child components to delete");
			}
			
			// Create a list of names to avoid modifying during iteration
			List<String> childNames = new ArrayList<>();
			for (BComponent child : children) {
				String childName = child.getName();
				childNames.add(childName);
				
				if (logger != null) {
					logger.info("Will delete child: " + childName + " (Type: " + child.getType() + ")");
				}
			}
			
			
			// Delete each child
			for (String childName : childNames) {
				try {
					component.remove(childName);
					deletedCount++;
					if (logger != null) {
						logger.info("Successfully deleted child: " + childName);
					}
				} catch (Exception e) {
					// The stack trace is printed only when a logger is given.
					if (logger != null) {
						logger.warning("Could not delete child: " + childName + " - " + e.getMessage());
						e.printStackTrace();
					}
				}
			}
			
		}
		catch (Exception e) {
			if (logger != null) {
				logger.warning("Error getting child components: " + e.getMessage());
				e.printStackTrace();
			}
		}

		return deletedCount;
	}
}
