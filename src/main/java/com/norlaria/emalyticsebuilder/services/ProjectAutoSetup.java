package com.norlaria.emalyticsebuilder.services;

import java.util.logging.Level;
import java.util.logging.Logger;

import javax.baja.file.BFileSystem;
import javax.baja.file.FilePath;
import javax.baja.sys.BComponent;
import javax.baja.sys.Sys;
import javax.baja.util.BFolder;

/**
 * Stellt beim Start der e!Builder-Applikation sicher, dass der Projekt-Ordner
 * unter der Station existiert und die benoetigten File-Verzeichnisse
 * angelegt sind.
 *
 * Projekt-Ordner (unter der Station):
 *   ord: station:|slot:/eBuilderProject     (BFolder)
 *
 * File-Verzeichnisse:
 *   ord: file:^EBuilderProject
 *   ord: file:^eBuilderData
 *   ord: file:^eBuilderData/Template
 */
final class ProjectAutoSetup
{

    /**
     * Name des Projekt-Ordners auf der Station.
     */
    static final String PROJECT_FOLDER = "eBuilderProject";

    /**
     * File-Verzeichnisse, die beim Start angelegt werden sollen:
     * Wurzel-Projektordner, "eBuilderData" und "eBuilderData/Template".
     */
    static final String[] FILE_DIR_ORDS = { "^EBuilderProject",
                                            "^eBuilderData",
                                            "^eBuilderData/Template" };

    private static final Logger LOG =
        Logger.getLogger(ProjectAutoSetup.class.getName());

    private ProjectAutoSetup()
    {
    }

//region Hauptmethode

    /**
     * Stellt sicher, dass der Projekt-Ordner unter der Station sowie die
     * File-Verzeichnisse existieren. Bereits vorhandene Eintraege werden
     * nicht veraendert. Fehler werden geloggt, nicht geworfen.
     */
    static void ensureProject()
    {
        // A station folder failure is caught inside ensureStationFolder, so the file directories
        // are still attempted afterwards.
        ensureStationFolder();
        ensureFileFolders();
    }

//endregion

//region Interne Helfer

    /**
     * Legt auf der Station einen {@link BFolder} mit dem Namen
     * {@link #PROJECT_FOLDER} an. Existiert der Slot bereits:
     *   - BFolder   -> als vorhanden betrachtet (kein Ueberschreiben)
     *   - anderer Typ -> Hinweis, Ordner wird nicht angelegt
     *   - null      -> BFolder wird unter station:|slot:/ angelegt
     */
    private static void ensureStationFolder()
    {
        try
        {
            // A null station ends this step without creating anything, and the method is not
            // called again here.
            BComponent station = Sys.getStation();
            if (station == null)
            {
                //Kann passieren, wenn die Station (noch) nicht verfuegbar ist.
                LOG.fine("ProjectAutoSetup: Station noch nicht verfügbar – überspringe.");
                return;
            }

            // The cast assumes a component under that name; any other value in the slot throws
            // ClassCastException, which the catch below only logs.
            BComponent existing = (BComponent)station.get(PROJECT_FOLDER);
            // An existing BFolder is left untouched, so repeated starts do not add a second folder
            // or reset its children.
            if (existing instanceof BFolder)
            {
                LOG.fine("ProjectAutoSetup: /eBuilderProject bereits vorhanden.");
                return;
            }

            if (existing == null)
            {
                station.add(PROJECT_FOLDER, new BFolder());
                LOG.info("ProjectAutoSetup: Ordner /eBuilderProject angelegt.");
                return;
            }

            // A slot of another type is neither replaced nor renamed; this warning is the only
            // sign that no folder was created.
            LOG.warning("ProjectAutoSetup: /eBuilderProject existiert bereits, "
                + "ist aber kein BFolder (" + existing.getType()
                + ") – Ordner wird nicht angelegt.");
        }
        catch (Exception e)
        {
            LOG.log(Level.WARNING,
                "ProjectAutoSetup: ensureStationFolder() fehlgeschlagen.", e);
        }
        //Bewusst nicht weiterwerfen: ein fehlender Projekt-Ordner darf den
        //Start nicht verhindern.
    }

    /**
     * Legt die unter {@link #FILE_DIR_ORDS} definierten File-Verzeichnisse an.
     * Ein Fehler bei einem Verzeichnis wird geloggt, bricht aber nicht ab.
     */
    private static void ensureFileFolders()
    {
        // Each directory has its own try, so one failure does not skip the rest. "^eBuilderData"
        // is listed before "^eBuilderData/Template", so the parent is attempted first.
        for (int i = 0; i < FILE_DIR_ORDS.length; i++)
        {
            String dirOrd = FILE_DIR_ORDS[i];
            try
            {
                // The leading "^" makes each path relative to the station home directory.
                BFileSystem.INSTANCE.makeDir(new FilePath(dirOrd));
                LOG.info("ProjectAutoSetup: Verzeichnis file:" + dirOrd
                    + " sichergestellt.");
            }
            catch (Exception e)
            {
                LOG.log(Level.WARNING, "ProjectAutoSetup: Verzeichnis file:"
                    + dirOrd + " konnte nicht angelegt werden.", e);
            }
        }
    }

//endregion

}
