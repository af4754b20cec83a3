package com.norlaria.emalyticsebuilder.util;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Utility class for level management operations
 */
public class LevelUtil
{

    /**
     * Initialize a new Etage
     * If LevelList file doesn't exist, create Level_01 folder and level.js, and update LevelList
     * If LevelList exists, read it, extract all Etage data, create new Etage folder, create level.js files, and update LevelList (read-modify-write)
     * @param jsonText JSON string containing Etage data
     * @return String path to the created level.js file, or null if failed
     */
    public static String initNewEtage(String jsonText)
    {
        try
        {
            Map<String, Object> etageData = JsonHelps.parseJson(jsonText);
            if (etageData == null)
            {
                return null;
            }
            
            // Extract different parts of the data
            String etgName = (String) etageData.get("bezeichnung");
            String etgAks = (String) etageData.get("kennung");
            String svgText = (String) etageData.get("svgText");
            
            String levelListPath = "EBuilderProject/Levels/LevelList.js";
            boolean levelListExists = FileUtil.fileExistInSharedFolder(levelListPath);
            
            if (!levelListExists)
            {
                // LevelList file doesn't exist, create Level_01 folder and level.js, and initialize LevelList
                String level01FolderPath = "EBuilderProject/Levels/Level_01";
                FileUtil.createFolderInSharedFolder(level01FolderPath, "");
                
                // Create level.js file (without svgText field) using file: extension
                Map<String, Object> etageDataWithoutSvg = new java.util.HashMap<String, Object>(etageData);
                // This copies the map first, so etageData itself still holds svgText. The SVG is
                // written to its own level.svg file instead.
                etageDataWithoutSvg.remove("svgText");
                // The AMD define wrapper lets the file load as a module. Reading it back relies on
                // extractJsonFromAmdModule finding the returned literal, so this layout must match
                // on every write.
                String levelJsContent = "define(function () {\n" +
                                        "    'use strict';\n" +
                                        "    return " + JsonHelps.toJson(etageDataWithoutSvg) + ";\n" +
                                        "});\n";
                // The "file:^" prefix is used for readFile and writeFile. The existence check and
                // createFolderInSharedFolder take the plain relative path.
                String levelJsPath = "file:^" + level01FolderPath + "/level.js";
                FileUtil.writeFile(levelJsPath, levelJsContent, true);
                
                // Create level.svg file if svgText is provided using file: extension
                if (svgText != null && !svgText.isEmpty())
                {
                    String svgFilePath = "file:^" + level01FolderPath + "/level.svg";
                    FileUtil.writeFile(svgFilePath, svgText, true);
                }
                
                // Add path field to etageData
                etageDataWithoutSvg.put("path", level01FolderPath + "/level.js");
                String pathToLevelJs = level01FolderPath + "/level.js";
                
                // Initialize LevelList with empty array, then add this element
                List<Map<String, Object>> levelList = new ArrayList<Map<String, Object>>();
                levelList.add(etageDataWithoutSvg);
                
                // Create LevelList.js file using file: extension
                String levelListJson = JsonHelps.toJson(levelList);
                String jsContent = "define(function () {\n" +
                                    "    'use strict';\n" +
                                    "    return " + levelListJson + ";\n" +
                                    "});\n";
                String levelListFilePath = "file:^" + levelListPath;
                FileUtil.writeFile(levelListFilePath, jsContent, true);
                
                return pathToLevelJs;
            }
            
            // LevelList file exists, read, modify, update (read-modify-write)
            String levelListFilePath = "file:^" + levelListPath;
            String jsContent = FileUtil.readFile(levelListFilePath);
            String levelListContent = JsonHelps.extractJsonFromAmdModule(jsContent);
            List<Map<String, Object>> levelList = JsonHelps.parseJsonArray(levelListContent);
            // Content that cannot be parsed returns null without writing anything.
            if (levelList == null)
            {
                return null;
            }
            
            // Determine next folder number
            int count = levelList.size();
            // The next folder number is the list size plus one, so three entries give Level_04.
            // This only stays free of collisions because deleteEtage renumbers the remaining
            // folders to stay contiguous from Level_01.
            count++; // Next count
            
            // Create new folder with format Level_XX
            String newFolderName = "Level_" + String.format("%02d", count);
            // %02d sets a minimum width of two digits, so index 9 gives Level_10, and a 100th
            // entry would give Level_100 rather than being cut to two digits.
            String newFolderPath = "EBuilderProject/Levels/" + newFolderName;
            FileUtil.createFolderInSharedFolder(newFolderPath, "");
            
            // Create level.js in the new folder using file: extension
            // Remove svgText from etageData before saving to level.js
            Map<String, Object> etageDataWithoutSvg = new java.util.HashMap<String, Object>(etageData);
            etageDataWithoutSvg.remove("svgText");
            
            String levelJsContent = "define(function () {\n" +
                                    "    'use strict';\n" +
                                    "    return " + JsonHelps.toJson(etageDataWithoutSvg) + ";\n" +
                                    "});\n";
            String levelJsPath = "file:^" + newFolderPath + "/level.js";
            FileUtil.writeFile(levelJsPath, levelJsContent, true);
            
            // Create level.svg file if svgText is provided using file: extension
            if (svgText != null && !svgText.isEmpty())
            {
                String svgFilePath = "file:^" + newFolderPath + "/level.svg";
                FileUtil.writeFile(svgFilePath, svgText, true);
            }
            
            // Add path field to etageData (modified etageData), and write JSON back to LevelList.js using file: extension         
            etageDataWithoutSvg.put("path", newFolderPath + "/level.js");
            String pathToNewLevelJs = newFolderPath + "/level.js";
            levelList.add(etageDataWithoutSvg);
            String updatedLevelListJson = JsonHelps.toJson(levelList);
            String updatedJsContent = "define(function () {\n" +
                                         "    'use strict';\n" +
                                         "    return " + updatedLevelListJson + ";\n" +
                                         "});\n";
            // LevelList is written last, after the folder and the level files already exist.
            FileUtil.writeFile(levelListFilePath, updatedJsContent, true);	
            
            // Return the path to the newly created level.js file
            return pathToNewLevelJs;
            
        } catch (Exception e)
        {
            // Any failure returns null. Folders and files written before the failure stay in
            // place.
            e.printStackTrace();
            return null;
        }
    }
    
    /**
     * Update an existing Etage
     * Read LevelList, get the object to modify by path or index, modify bezeichnung and kennung fields, and if svgText exists, store svgText in level.svg file and update path's SVG file
     * @param jsonText JSON string containing update data: { "path": "...", "index": 0 (optional), "bezeichnung": "...", "kennung": "...", "svgText": "...", "lastUpdate": "..." }
     */
    public static void updateEtage(String jsonText)
    {
        try
        {
            Map<String, Object> updateData = JsonHelps.parseJson(jsonText);
            if (updateData == null)
            {
                return;
            }
            
            // Get index or find by path
            Integer index = null;
            if (updateData.containsKey("index"))
            {
                Object indexObj = updateData.get("index");
                if (indexObj instanceof Number)
                {
                    // Non-integer numbers are truncated, so 1.7 selects index 1. A non-numeric
                    // index is ignored and the path lookup is used instead.
                    index = ((Number) indexObj).intValue();
                }
            }
            
            // Extract update fields
            String bezeichnung = (String) updateData.get("bezeichnung");
            String kennung = (String) updateData.get("kennung");
            String svgText = (String) updateData.get("svgText");
            String levelPath = (String) updateData.get("path");
            
            // Read LevelList
            String levelListPath = "EBuilderProject/Levels/LevelList.js";
            String levelListFilePath = "file:^" + levelListPath;
            if (!FileUtil.fileExistInSharedFolder(levelListPath))
            {
                return;
            }
            
            String jsContent = FileUtil.readFile(levelListFilePath);
            String levelListContent = JsonHelps.extractJsonFromAmdModule(jsContent);

            List<Map<String, Object>> levelList = JsonHelps.parseJsonArray(levelListContent);
            if (levelList == null)
            {
                return;
            }
            
            // Find index by path if index is not provided
            if (index == null && levelPath != null)
            {
                // The path lookup runs only when no numeric index was given. The first entry with
                // an equal path wins.
                for (int i = 0; i < levelList.size(); i++)
                {
                    Object p = levelList.get(i).get("path");
                    if (levelPath.equals(p))
                    {
                        index = i;
                        break;
                    }
                }
            }
            
            // Validate index
            if (index == null || index.intValue() >= levelList.size())
            {
                // An index past the end, or one that was not found, returns without writing
                // anything.
                return;
            }
            
            // Get the Etage object to update
            Map<String, Object> level = levelList.get(index);
            
            // Update fields if provided
            if (bezeichnung != null)
            {
                level.put("bezeichnung", bezeichnung);
            }
            if (kennung != null)
            {
                level.put("kennung", kennung);
            }
            // containsKey is used here, so an explicit null lastUpdate is stored as null. This
            // differs from the null checks above, which leave the field unchanged.
            if (updateData.containsKey("lastUpdate"))
            {
                level.put("lastUpdate", updateData.get("lastUpdate"));
            }
            
            // If svgText exists, store it in level.svg file and update path's SVG file
            if (svgText != null && !svgText.isEmpty())
            {
                // The SVG location comes from the stored entry's path, not from the request's path
                // field.
                String svgLevelPath = (String) level.get("path");
                if (isWithinLevelsFolder(svgLevelPath))
                {
                    // Extract folder path from path (e.g., "EBuilderProject/Levels/Level_01/level.js" -> "EBuilderProject/Levels/Level_01")
                    String levelFolderPath = svgLevelPath.substring(0, svgLevelPath.lastIndexOf('/'));
                    
                    // Store svgText in level.svg file using file: extension
                    String svgFilePath = "file:^" + levelFolderPath + "/level.svg";
                    FileUtil.writeFile(svgFilePath, svgText, true);
                }
            }
            
            // Update level.js file (without svgText field) using file: extension
            String levelJsPath = (String) level.get("path");
            // Unlike in initNewEtage, this level.js content includes the entry's path and
            // lastUpdate fields.
            if (isWithinLevelsFolder(levelJsPath))
            {
                String levelJsFilePath = "file:^" + levelJsPath;
                String levelJsContent = "define(function () {\n" +
                                        "    'use strict';\n" +
                                        "    return " + JsonHelps.toJson(level) + ";\n" +
                                        "});\n";
                FileUtil.writeFile(levelJsFilePath, levelJsContent, true);
            }
            
            // Update LevelList.js file using file: extension
            String updatedLevelListJson = JsonHelps.toJson(levelList);
            String updatedJsContent = "define(function () {\n" +
                                     "    'use strict';\n" +
                                     "    return " + updatedLevelListJson + ";\n" +
                                     "});\n";
            FileUtil.writeFile(levelListFilePath, updatedJsContent, true);
            
        } catch (Exception e)
        {
            e.printStackTrace();
        }
    }
    
    /**
     * Delete an Etage
     * Read LevelList, get the deleted element by index, delete the element (delete the entire corresponding folder, including level.js and level.svg in that folder)
     * @param jsonText JSON string containing delete data: { "index": n }
     */
    public static void deleteEtage(String jsonText)
    {
        try
        {
            Map<String, Object> deleteData = JsonHelps.parseJson(jsonText);
            if (deleteData == null)
            {
                return;
            }
            
            // Get index to delete
            Integer indexToDelete = null;
            if (deleteData.containsKey("index"))
            {
                Object indexObj = deleteData.get("index");
                if (indexObj instanceof Number)
                {
                    indexToDelete = ((Number) indexObj).intValue();
                }
            }
            
            if (indexToDelete == null)
            {
                return;
            }
            
            // Read LevelList
            String levelListPath = "EBuilderProject/Levels/LevelList.js";
            String levelListFilePath = "file:^" + levelListPath;
            if (!FileUtil.fileExistInSharedFolder(levelListPath))
            {
                return;
            }
            
            String jsContent = FileUtil.readFile(levelListFilePath);
            String levelListContent = JsonHelps.extractJsonFromAmdModule(jsContent);
            List<Map<String, Object>> levelList = JsonHelps.parseJsonArray(levelListContent);
            if (levelList == null || indexToDelete >= levelList.size())
            {
                return;
            }
            
            // Get the Etage object to delete
            Map<String, Object> levelToDelete = levelList.get(indexToDelete);
            String pathToDelete = (String) levelToDelete.get("path");
            
            // Delete the entire folder (including level.js and level.svg in that folder)
            if (pathToDelete != null)
            {
                // Extract folder path from path (e.g., "EBuilderProject/Levels/Level_01/level.js" -> "EBuilderProject/Levels/Level_01")
                String folderToDelete = pathToDelete.substring(0, pathToDelete.lastIndexOf('/'));
                
                // Delete the entire folder using file: extension
                if (isWithinLevelsFolder(folderToDelete))
                {
                    // The folder is deleted before the rename loop, so Level_(index+1) is free
                    // when the next entry is moved into it.
                    FileUtil.deleteFolder("file:^" + folderToDelete);
                }
            }
            
            // Remove element from LevelList
            levelList.remove(indexToDelete.intValue());
            
            // Update all subsequent Etages' folders and paths
            // After deleting an element, all subsequent folders need to be renamed (Level_02 -> Level_01, etc.)
            // and paths need to be updated in LevelList.js
            int totalLevels = levelList.size();
            // Entries before the deleted index keep their folders. The entry now at position i
            // belongs in Level_(i+1). For example, deleting index 1 of three moves Level_03 to
            // Level_02. Going in ascending order means each target folder has just been freed by
            // the delete or by the previous rename.
            for (int i = indexToDelete; i < totalLevels; i++)
            {
                Map<String, Object> level = levelList.get(i);
                String currentPath = (String) level.get("path");
                
                if (currentPath != null)
                {
                    // Extract folder path from current path (e.g., "EBuilderProject/Levels/Level_02/level.js" -> "EBuilderProject/Levels/Level_02")
                    String currentFolder = currentPath.substring(0, currentPath.lastIndexOf('/'));
                    
                    // Build new folder name and path based on new index (i + 1, since indices are 0-based but folder names are Level_01, Level_02, etc.)
                    String newFolderName = "Level_" + String.format("%02d", i + 1);
                    String newFolderPath = "EBuilderProject/Levels/" + newFolderName;
                    
                    // Skip if folder path doesn't need to change
                    if (currentFolder.equals(newFolderPath))
                    {
                        // This skips both the rename and the path update. The entry already sits
                        // in the folder that matches its position.
                        continue;
                    }
                    
                    if (!isWithinLevelsFolder(currentFolder))
                    {
                        // Entries whose folder lies outside the Levels folder keep their path and
                        // are not renamed.
                        continue;
                    }
                    
                    // Rename folder
                    FileUtil.renameFolder(currentFolder, newFolderPath);
                    
                    // Update the path field in the level object
                    String newPath = newFolderPath + "/level.js";
                    // renameFolder takes the plain relative path, like the shared-folder calls,
                    // while read, write and delete use the "file:^" prefix.
                    level.put("path", newPath);
                }
            }
            
            // Write updated LevelList back to file using file: extension
            String updatedLevelListJson = JsonHelps.toJson(levelList);
            String updatedJsContent = "define(function () {\n" +
                                     "    'use strict';\n" +
                                     "    return " + updatedLevelListJson + ";\n" +
                                     "});\n";
            FileUtil.writeFile(levelListFilePath, updatedJsContent, true);
            
        } catch (Exception e)
        {
            e.printStackTrace();
        }
    }
    
    /**
     * Save LevelList
     * Directly override LevelList.js with the provided levelList data (full sync)
     * @param jsonText JSON string containing: { "levelList": [...] }
     */
    public static void saveLevelList(String jsonText)
    {
        try
        {
            Map<String, Object> data = JsonHelps.parseJson(jsonText);
            if (data == null)
            {
                return;
            }
            
            // Extract levelList from JSON
            @SuppressWarnings("unchecked")
            List<?> levelList = (List<?>) data.get("levelList");
            
            // A missing or empty list leaves LevelList.js untouched, so this call cannot clear the
            // list.
            if (levelList == null || levelList.isEmpty())
            {
                return;
            }
            
            // Build LevelList.js file path
            String levelListPath = "EBuilderProject/Levels/LevelList.js";
            String levelListFilePath = "file:^" + levelListPath;
            
            // Convert levelList to JSON string and write directly to file (full sync)
            String levelListJson = JsonHelps.toJson(levelList);
            String jsContent = "define(function () {\n" +
                               "    'use strict';\n" +
                               "    return " + levelListJson + ";\n" +
                               "});\n";
            // The given list is written as-is. No level folders or level.js files are created,
            // renamed or removed to match it.
            FileUtil.writeFile(levelListFilePath, jsContent, true);
            
        } catch (Exception e)
        {
            e.printStackTrace();
        }
    }
    
    /**
     * Check that a relative path points below the EBuilderProject/Levels folder
     */
    private static boolean isWithinLevelsFolder(String path)
    {
        String base = "EBuilderProject/Levels/";
        // This rejects null, anything not starting with the base, and the base itself.
        if (path == null || !path.startsWith(base) || path.length() == base.length())
        {
            return false;
        }
        // The limit of -1 keeps trailing empty segments, so "Level_01/" and "a//b" both fail the
        // empty-segment check.
        for (String segment : path.substring(base.length()).split("/", -1))
        {
            // Empty, "." and ".." segments, and backslashes, are rejected so the resolved path
            // cannot leave the Levels folder.
            if (segment.isEmpty() || segment.equals(".") || segment.equals("..") || segment.indexOf('\\') >= 0)
            {
                return false;
            }
        }
        return true;
    }
    
    

}
