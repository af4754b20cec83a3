package com.norlaria.emalyticsebuilder.services;

import java.util.logging.Level;
import java.util.logging.Logger;

import javax.baja.agent.BPxView;
import javax.baja.naming.BOrd;
import javax.baja.sys.BComponent;
import javax.baja.sys.BValue;
import javax.baja.sys.Sys;
import javax.baja.util.BFolder;

/**
 * Stellt beim Start der e!Builder-Applikation sicher, dass unter der Station
 * ein {@link BFolder} namens "Visu" existiert und darin ein
 * {@link BPxView} namens "Konfigurator" mit dem Layout
 * module://emalyticsEBuilder/px/konfigurator.px.
 *
 * Wenn Ordner bzw. px-View bereits existieren, wird nichts geaendert.
 */
final class VisuAutoSetup
{

    /**
     * Name des Ordners auf der Station.
     */
    static final String VISU_FOLDER = "Visu";

    /**
     * Name der px-View im Visu-Ordner.
     */
    static final String PX_VIEW_NAME = "Konfigurator";

    /**
     * Ziel-Ord fuer das BPxView: File-Layout im emalyticsEBuilder-Modul.
     */
    static final String PX_FILE_ORD = "module://emalyticsEBuilder/px/konfigurator.px";

    private static final Logger LOG =
        Logger.getLogger(VisuAutoSetup.class.getName());

    private VisuAutoSetup()
    {
    }

//region Hauptmethode

    /**
     * Stellt sicher, dass auf der Station /Visu/Konfigurator (BPxView)
     * existiert. Bestehende Eintraege werden nicht ueberschrieben.
     * Fehler werden geloggt, nicht geworfen.
     */
    static void ensureVisu()
    {
        try
        {
            // A null station means nothing is created, and no Konfigurator either.
            BComponent station = Sys.getStation();
            if (station == null)
            {
                //Kann passieren, wenn die Station (noch) nicht verfuegbar ist.
                LOG.fine("VisuAutoSetup: Station noch nicht verfügbar – überspringe.");
                return;
            }

            //1) /Visu anlegen (falls noch nicht vorhanden).
            BComponent visu = (BComponent)station.get(VISU_FOLDER);
            // There are three cases: a missing slot creates the folder, an existing BFolder is
            // reused, and any other type aborts before step 2.
            if (!(visu instanceof BFolder))
            {
                if (visu != null)
                {
                    LOG.warning("VisuAutoSetup: /" + VISU_FOLDER + " existiert bereits, "
                        + "ist aber kein BFolder (" + visu.getType() + ") – "
                        + "Visu wird nicht angelegt.");
                    // Returning here also skips step 2, so the px-View is never placed directly
                    // under the station.
                    return;
                }
                visu = new BFolder();
                // The folder is attached before the view is added, so step 2 always adds into a
                // folder that is already in the station.
                station.add(VISU_FOLDER, visu);
                LOG.info("VisuAutoSetup: Ordner /" + VISU_FOLDER + " angelegt.");
            }

            //2) px-View anlegen (falls noch nicht vorhanden).
            BValue existing = visu.get(PX_VIEW_NAME);
            // Only a BPxView under that name counts as present.
            if (existing instanceof BPxView)
            {
                LOG.fine("VisuAutoSetup: Konfigurator bereits vorhanden.");
                return;
            }

            // The constructor and setPxFile both build their ord from PX_FILE_ORD, so changing the
            // layout path only needs that constant.
            BPxView pxView = new BPxView(BOrd.make(PX_FILE_ORD));
            ((BFolder)visu).add(PX_VIEW_NAME, pxView);
            //PX-File nach dem Einhaengen zusaetzlich explizit setzen.
            pxView.setPxFile(BOrd.make(PX_FILE_ORD));
            LOG.info("VisuAutoSetup: Konfigurator unter /" + VISU_FOLDER
                + " angelegt (" + PX_FILE_ORD + ").");
        }
        catch (Exception e)
        {
            // A folder created in step 1 stays on the station even if step 2 fails here.
            LOG.log(Level.WARNING,
                "VisuAutoSetup: ensureVisu() fehlgeschlagen.", e);
        }
        //Bewusst nicht weiterwerfen: ein fehlender Visu-Eintrag darf den Start
        //nicht verhindern.
    }

    /**
     * Loescht den Ordner /Visu von der Station (inklusive Konfigurator).
     * Fehler werden geloggt, aber nicht geworfen.
     */
    static void removeVisu()
    {
        try
        {
            BComponent station = Sys.getStation();
            if (station == null)
            {
                return;
            }
            BComponent folder = (BComponent)station.get(VISU_FOLDER);
            if (folder instanceof BFolder)
            {
                // Only a BFolder named "Visu" is removed; a slot of another type under that name
                // stays in place.
                station.remove(VISU_FOLDER);
                LOG.info("VisuAutoSetup: /" + VISU_FOLDER + " entfernt.");
            }
        }
        catch (Exception e)
        {
            LOG.log(Level.WARNING, "VisuAutoSetup: removeVisu() fehlgeschlagen.", e);
        }
    }

//endregion

}
