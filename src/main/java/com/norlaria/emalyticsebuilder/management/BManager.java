/*
 * Runs a request/response hub between a browser client and the station, plus the code that
 * rebuilds station components from the project's room files. A client writes a JSON request into
 * transferString. changed() reads its token and objectName and hands the text to one of the helper
 * objects built in started(). The reply goes into transferResultString through setResult, which
 * appends the token and starts a watchdog timer that resets unread replies to idle. Monitored
 * values travel separately through transferValuesString. The N2X part reads LevelList.js,
 * RoomList.js and each room's sensoren.js, aktoren.js and functions.js, builds node and wire JSON,
 * and submits it to the n2x service's importFromString action.
 */
package com.norlaria.emalyticsebuilder.management;

import com.norlaria.emalyticscatanioutils.BCatanIoNetworkService;
import com.norlaria.emalyticsebuilder.management.bmanager.BAks;
import com.norlaria.emalyticsebuilder.management.bmanager.BAksHost;
import com.norlaria.emalyticsebuilder.management.bmanager.BManagerCompProjectOps;
import com.norlaria.emalyticsebuilder.management.bmanager.BManagerComponentScan;
import com.norlaria.emalyticsebuilder.management.bmanager.BManagerFloorOps;
import com.norlaria.emalyticsebuilder.management.bmanager.BManagerImportExportOps;
import com.norlaria.emalyticsebuilder.management.bmanager.BManagerIoConfigOps;
import com.norlaria.emalyticsebuilder.management.bmanager.BManagerMonitoring;
import com.norlaria.emalyticsebuilder.management.bmanager.BManagerN2xJson;
import com.norlaria.emalyticsebuilder.management.bmanager.BManagerN2xOps;
import com.norlaria.emalyticsebuilder.management.bmanager.BManagerRoomContentOps;
import com.norlaria.emalyticsebuilder.management.bmanager.BManagerRoomCrudOps;
import com.norlaria.emalyticsebuilder.management.bmanager.BManagerSlotUtil;
import com.norlaria.emalyticsebuilder.management.bmanager.BManagerWireCleanup;
import com.norlaria.emalyticsebuilder.util.EbComponentSubscriber;
import com.norlaria.emalyticsebuilder.util.EbObserver;
import com.norlaria.emalyticsebuilder.util.FileUtil;
import com.norlaria.emalyticsebuilder.util.JsonHelps;
import com.norlaria.emalyticsn2x.BN2xService;
import com.norlaria.emalyticsscaioutils.BScaIoNetworkService;
import com.norlaria.emalyticsscaioutils.discovery.BDiscovery;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ScheduledExecutorService;
import java.util.logging.Logger;

import javax.baja.naming.BOrd;
import javax.baja.nre.annotations.NiagaraAction;
import javax.baja.nre.annotations.NiagaraActions;
import javax.baja.nre.annotations.NiagaraProperties;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.status.BStatusBoolean;
import javax.baja.status.BStatusNumeric;
import javax.baja.status.BStatusString;
import javax.baja.sys.Action;
import javax.baja.sys.BComponent;
import javax.baja.sys.BComponentEvent;
import javax.baja.sys.BIcon;
import javax.baja.sys.BLink;
import javax.baja.sys.BMarker;
import javax.baja.sys.BString;
import javax.baja.sys.Context;
import javax.baja.sys.Property;
import javax.baja.sys.SlotCursor;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.tag.Id;

/**
 * BManager
 */
@NiagaraType
@NiagaraProperties({
        // Each entry here has a matching getter, setter and Property constant below with the same
        // default value, so a changed default has to be changed in both places to stay consistent.
        @NiagaraProperty(name = "transferString", type = "BStatusString", defaultValue = "new BStatusString(\"idle\")"),
        @NiagaraProperty(name = "transferResultString", type = "BStatusString", defaultValue = "new BStatusString(\"idle\")"),
        @NiagaraProperty(name = "transferValuesString", type = "BStatusString", defaultValue = "new BStatusString(\"idle\")"),
        @NiagaraProperty(name = "stationHardware", type = "String", defaultValue = "\"NULL\""),
        @NiagaraProperty(name = "catanIoService", type = "BCatanIoNetworkService", defaultValue = "new BCatanIoNetworkService()"),
        @NiagaraProperty(name = "scaIoService", type = "BScaIoNetworkService", defaultValue = "new BScaIoNetworkService()", flags = 4),
        @NiagaraProperty(name = "n2x", type = "BN2xService", defaultValue = "new BN2xService()"),
        @NiagaraProperty(name = "ioResult", type = "BOrd", defaultValue = "BOrd.make(\"station:|slot:\")", flags = 4),
        @NiagaraProperty(name = "nameResult", type = "String", defaultValue = "\"\"", flags = 4),
        @NiagaraProperty(name = "staleResultTimeoutMs", type = "int", defaultValue = "5000"),
        @NiagaraProperty(name = "aks", type = "BAks", defaultValue = "new BAks()")
})
@NiagaraActions({
        // The framework runs doReset and doReloadTemplateFunctionBlocks for these actions. Both
        // depend on importExport and the two loaders, which are assigned only in started().
        @NiagaraAction(name = "reset"),
        @NiagaraAction(name = "reloadTemplateFunctionBlocks")
})
public class BManager extends BComponent implements EbObserver, BAksHost {

    // region Properties

    public BStatusString getTransferString() {
        // Holds the current client request. changed() ignores the values "" and "idle", so "idle"
        // serves as the empty state between requests.
        return (BStatusString) get(transferString);
    }

    // On a running component, every write to this slot re-enters changed(). Handlers write "idle"
    // here to acknowledge a request, and the empty-value check at the top of changed() stops that
    // write from being dispatched again.
    public void setTransferString(BStatusString value) {
        set(transferString, value, null);
    }

    /**
     * Slot:0.
     * JSON-Payload für Anfragen vom Client
     */
    public static final Property transferString = newProperty(0, new BStatusString("idle"), null);

    // The stale-result watchdog polls this value every second and treats anything other than null
    // or "idle" as a reply still waiting to be read.
    public BStatusString getTransferResultString() {
        return (BStatusString) get(transferResultString);
    }

    // Replies should go through setResult rather than this setter directly. A direct write neither
    // appends the request token nor refreshes lastResultSetTime, so the watchdog would measure the
    // age from an older reply.
    public void setTransferResultString(BStatusString value) {
        set(transferResultString, value, null);
    }

    /**
     * Slot:0.
     * JSON-Payload für Ergebnis-Response (mit Token der Anfrage)
     */
    public static final Property transferResultString = newProperty(0, new BStatusString("idle"), null);

    // Carries pushed monitoring values to the client, kept apart from the request/reply pair so
    // that value updates never overwrite a pending reply.
    public BStatusString getTransferValuesString() {
        return (BStatusString) get(transferValuesString);
    }

    // Written from three places: the monitoring callback set up in started(), update() when a
    // change matches a monitored point, and the importExport helper's reset callback, which writes
    // "idle".
    public void setTransferValuesString(BStatusString value) {
        set(transferValuesString, value, null);
    }

    /**
     * Slot:0.
     * JSON-Payload Wertabfragen
     */
    public static final Property transferValuesString = newProperty(0, new BStatusString("idle"), null);

    // Compared against "Workstation" by checkSupervisorMode and handed to ioConfigOps as a
    // supplier, so the helper always reads the current value.
    public String getStationHardware() {
        return getString(stationHardware);
    }

    // Called with getStationModel() in started() and again whenever nameResult changes. A
    // non-empty nameResult therefore overrides the model read from the platform service.
    public void setStationHardware(String value) {
        setString(stationHardware, value, null);
    }

    /**
     * Slot:0.
     * Hardware Station != Workstation
     */
    public static final Property stationHardware = newProperty(0, "NULL", null);

    // ioConfigOps gets this getter as a supplier. update() also reads the service's importExport
    // child and unsubscribes it once a list-shaped discovery result has arrived.
    public BCatanIoNetworkService getCatanIoService() {
        return (BCatanIoNetworkService) get(catanIoService);
    }

    // Replacing the service component here does not carry over earlier subscriptions; update()
    // looks up the importExport child on whichever service is current at event time.
    public void setCatanIoService(BCatanIoNetworkService value) {
        set(catanIoService, value, null);
    }

    // Default instance, created when the component is first built.
    public static final Property catanIoService = newProperty(0, new BCatanIoNetworkService(), null);

    // Handled like the catanIo service: passed to ioConfigOps as a supplier, and its importExport
    // child is unsubscribed in update() after discovery.
    public BScaIoNetworkService getScaIoService() {
        return (BScaIoNetworkService) get(scaIoService);
    }

    // Replaces the service child; later suppliers and update() pick up the new instance.
    public void setScaIoService(BScaIoNetworkService value) {
        set(scaIoService, value, null);
    }

    // Declared with the same flags value as in the annotation above.
    public static final Property scaIoService = newProperty(4, new BScaIoNetworkService(), null);

    // importN2XDirect looks up the importFromString action on the service returned here each time
    // it is called, so a replaced service is used straight away.
    public BN2xService getN2x() {
        return (BN2xService) get(n2x);
    }

    // Setting a service without an importFromString action makes importN2XDirect return false for
    // every import.
    public void setN2x(BN2xService value) {
        set(n2x, value, null);
    }

    /**
     * Slot:0.
     * N2xService
     */
    public static final Property n2x = newProperty(0, new BN2xService(), null);

    // ioConfigOps reads this ORD through a supplier whenever it needs it rather than caching it.
    public BOrd getIoResult() {
        return (BOrd) get(ioResult);
    }

    // Plain slot write with no side effect in changed(); only nameResult triggers extra work
    // there.
    public void setIoResult(BOrd value) {
        set(ioResult, value, null);
    }

    // Default ORD points at the station root slot.
    public static final Property ioResult = newProperty(4, BOrd.make("station:|slot:"), null);

    // A non-empty value is returned as-is by getStationModel, which then skips the platform
    // lookup.
    public String getNameResult() {
        return getString(nameResult);
    }

    // changed() reacts to writes here by recomputing stationHardware, so setting this name changes
    // how checkSupervisorMode decides.
    public void setNameResult(String value) {
        setString(nameResult, value, null);
    }

    // Empty by default, so the station model is read from the platform service unless something
    // fills this in.
    public static final Property nameResult = newProperty(4, "", null);

    /**
     * Watchdog timeout in milliseconds for stale transferResultString detection.
     * If a result remains unconsumed for longer than this timeout,
     * it is automatically reset to 'idle'. Set to 0 to disable.
     * Default: 5000 ms
     */
    public int getStaleResultTimeoutMs() {
        // Read on every watchdog tick, so a changed timeout takes effect within about a second
        // without a restart. The value is widened to long before the comparison, and any value of
        // zero or below disables the reset.
        return getInt(staleResultTimeoutMs);
    }

    // For example, 2000 makes a reply set at t=0 reset on the first tick at or after t=2000, so in
    // practice between 2 and 3 seconds.
    public void setStaleResultTimeoutMs(int value) {
        setInt(staleResultTimeoutMs, value, null);
    }

    // Default of 5000 ms, matching the annotation above.
    public static final Property staleResultTimeoutMs = newProperty(0, 5000, null);

    /**
     * Slot:0.
     * Konfigurierbare AKS-Einstellungen.
     */
    public BAks getAks() {
        // Filled from prjInfo.json in initAksFromProject during start-up. tagNs() reads the tag
        // namespace from it, and persistAks() writes it back to the file.
        return (BAks) get(aks);
    }

    // Replacing the slot value is not written to prjInfo.json by itself; persistAks() has to be
    // called for that.
    public void setAks(BAks value) {
        set(aks, value, null);
    }

    // Default settings, which initAksFromProject may overwrite or persist at start.
    public static final Property aks = newProperty(0, new BAks(), null);

    // endregion Properties

    // region Actions

    public void reset() {
        // Runs doReset through the framework, which resets the project and sends the result as a
        // reply.
        invoke(reset, null, null);
    }

    // Action constant for reset, with default flags.
    public static final Action reset = newAction(0, null);

    /**
     * Manually reload template libraries and external block libraries.
     * This loads:
     * - Template BY-Components from: eBuilderData/Template/templateLibs.json
     * - External BY-Blocks from: eBuilderData/BlockLibs/*.js
     * Use this after adding new template components or external block libraries.
     */
    public void reloadTemplateFunctionBlocks() {
        // Runs doReloadTemplateFunctionBlocks through the framework.
        invoke(reloadTemplateFunctionBlocks, null, null);
    }

    // Action constant for reloading templates and block libraries.
    public static final Action reloadTemplateFunctionBlocks = newAction(0, null);

    // endregion Actions

    // region Type

    @Override
    public Type getType() {
        // Returns the type registered below.
        return TYPE;
    }

    // Registers BManager with the Niagara type system.
    public static final Type TYPE = Sys.loadType(BManager.class);

    // endregion Type

    // region CLASSES

    private static final boolean USE_IMPORT_FROM_STRING = true;

    // endregion CLASSES

    // region FIELDS

    private static final BIcon icon = BIcon.make("module://emalyticsHVAC/icons/pxcLogo.png");

    // A single logger named after the simple class name. Every helper built in started() receives
    // this same instance, so all their messages share one logger.
    private Logger log = Logger.getLogger(this.getClass().getSimpleName());
    // The subscriber is shared in both directions. started() registers this component as its
    // observer so update() receives events, ioConfigOps subscribes components through it, and
    // update() unsubscribes discovery import components from it.
    private EbComponentSubscriber cSubscriber = new EbComponentSubscriber();
    // Assigned in started() only after compProject has been built. compProject therefore gets a
    // supplier lambda that reads this field at call time instead of a value captured during
    // construction.
    private TemplateFBLoader templateFBLoader;
    // Same deferred-supplier arrangement as templateFBLoader. doReloadTemplateFunctionBlocks
    // reuses this instance rather than creating a new one.
    private BlockLibLoader blockLibLoader;

    // Extracted operation helpers
    private BManagerWireCleanup wireCleanup;
    // These helper fields stay null until started() runs, so any dispatch from changed() or
    // update() before start-up would find no helper. changed() returns early while the component
    // is not running.
    private BManagerComponentScan componentScan;
    private BManagerMonitoring monitoring;
    private BManagerFloorOps floorOps;
    private BManagerRoomCrudOps roomOps;
    private BManagerRoomContentOps roomContent;
    private BManagerIoConfigOps ioConfigOps;
    private BManagerN2xOps n2xOps;
    private BManagerCompProjectOps compProject;
    private BManagerImportExportOps importExport;

    /** Projectroot relative Pfad zur Template-Konfigurationsdatei */
    private static final String TEMPLATE_LIBS_PATH = "eBuilderData/Template/templateLibs.json";

    /** Projectroot relative Pfad zum Ordner mit externen BlockLib .js-Dateien */
    private static final String BLOCK_LIBS_FOLDER = "eBuilderData/BlockLibs";

    // Token der aktuellen Anfrage, wird in transferResultString mitgesendet
    private volatile String currentToken = null;

    // Auto-Cleanup für stale transferResultString
    private volatile long lastResultSetTime = 0;
    // Created in startStaleCleanup and set back to null in stopStaleCleanup, so a restart always
    // gets a fresh single-thread scheduler.
    private ScheduledExecutorService staleCleanupExecutor;

    // Stores the last N2X import error message (null = no error / not yet checked)
    private volatile String lastN2xError = null;

    // endregion FIELDS

    // region Lifecycle

    @Override
    public void started() throws Exception {
        // The superclass start runs first. Everything below assumes the component is part of a
        // running station, because the helpers resolve station ORDs.
        super.started();

        // Initialize extracted operation helpers
        this.wireCleanup = new BManagerWireCleanup(this, log);
        // The helpers are built in dependency order. wireCleanup and componentScan come before
        // n2xOps, which takes both, and floorOps comes before roomOps and roomContent, which take
        // it. Moving one of these lines below a helper that uses it passes null into that
        // constructor.
        this.componentScan = new BManagerComponentScan(this, log);
        // The monitoring helper gets a callback that writes its JSON straight into
        // transferValuesString, so value pushes bypass setResult and its token handling.
        this.monitoring = new BManagerMonitoring(this, log, cSubscriber,
                json -> setTransferValuesString(new BStatusString(json)));
        // Passing method references keeps the helpers from calling into BManager through anything
        // other than these callbacks for N2X imports and full tree rebuilds.
        this.floorOps = new BManagerFloorOps(this, log,
                this::importN2XDirect, this::rebuildEbuilderComponentTree);
        this.roomOps = new BManagerRoomCrudOps(this, log, floorOps,
                this::importN2XDirect, this::rebuildEbuilderComponentTree);
        // roomContent gets the room-state check, the N2X node and wire builder and the tag updater
        // from this class, so saving a room can trigger a room rebuild and live tag changes.
        this.roomContent = new BManagerRoomContentOps(this, log,
                floorOps, wireCleanup,
                this::importN2XDirect,
                this::checkRoomStateChanged,
                this::createN2xFunctionBlockComponents,
                this::updateIoTags);
        // The getters are passed as suppliers, so property values are read when ioConfigOps needs
        // them and later changes to these slots are seen.
        this.ioConfigOps = new BManagerIoConfigOps(this, log,
                this::importN2XDirect, this::rebuildEbuilderComponentTree,
                this::getIoResult, this::getStationHardware,
                this::getCatanIoService, this::getScaIoService,
                cSubscriber::subscribe);
        // The lambda reads the volatile lastN2xError whenever it is invoked. That is how
        // get:LastN2xJobError reports the error left by the most recent importN2XDirect call.
        this.n2xOps = new BManagerN2xOps(this, log,
                this::importN2XDirect, this::getN2x,
                () -> lastN2xError, this::createN2xFunctionBlockComponents,
                wireCleanup, componentScan);
        // The loaders are still null at this point. The lambdas defer the field read until
        // compProject actually asks for a loader, after the assignments further down.
        this.compProject = new BManagerCompProjectOps(this, log,
                () -> templateFBLoader, () -> blockLibLoader);
        // The last callback resets transferValuesString to idle, giving import/export a way to
        // clear pushed monitoring values without touching the property directly.
        this.importExport = new BManagerImportExportOps(this, log,
                this::importN2XDirect, this::rebuildEbuilderComponentTree,
                this::getN2x, this::rebuildRoomLogicN2x, monitoring,
                roomContent, () -> setTransferValuesString(new BStatusString("idle")),
                this::updateIoTags);

        // Runs once at start so checkSupervisorMode has a value before the first request. It is
        // refreshed later only through changes to nameResult.
        setStationHardware(getStationModel());
        // From here on, component events delivered to the shared subscriber reach update().
        cSubscriber.add(this);

        // Start auto-cleanup mechanism for stale transferResultString
        startStaleCleanup();

        // Loads actual templates from configured file.
        this.templateFBLoader = new TemplateFBLoader();
        // Loading is asynchronous, so requests such as get:templateFunctionBlocks that arrive
        // right after start may be answered before loading has finished.
        this.templateFBLoader.loadAsync(TEMPLATE_LIBS_PATH);

        // Loads external block libraries from configured folder.
        this.blockLibLoader = new BlockLibLoader();
        // Block libraries load in the background in the same way.
        this.blockLibLoader.loadAsync(BLOCK_LIBS_FOLDER);

        // Restore AKS from project file on every start.
        // If prjInfo.json has no aks block yet, persist defaults.
        initAksFromProject();
    }

    /**
     * Restores the AKS slot from prjInfo.json on BManager start.
     *
     * <ul>
     *   <li>File exists with aks block → restore all fields into the slot</li>
     *   <li>File exists WITHOUT aks block → write the current (default) slot values to the file</li>
     *   <li>File does NOT exist → keep the defaults</li>
     * </ul>
     */
    private void initAksFromProject() {
        // Any failure in this method is logged as a warning and swallowed, so a broken project
        // file never stops the component from starting.
        try {
            BAks aksSlot = getAks();
            if (aksSlot == null) {
                log.warning("[BManager] initAksFromProject: aks slot is null, skipping");
                return;
            }
            // compProject is already built at this point because the helpers are created first in
            // started(). The literal text "null" counts as missing as well as a null or blank
            // result.
            String existing = compProject.getPrjInfo();
            // File does not exist yet → keep defaults
            boolean fileExists = existing != null && !"null".equals(existing) && !existing.trim().isEmpty();
            if (!fileExists) {
                log.fine("[BManager] initAksFromProject: no prjInfo.json yet, keeping defaults");
                return;
            }
            // Reads the aks block into the existing slot and reports whether the file contained
            // such a block.
            boolean hadAks = compProject.readAksFromPrjInfo(aksSlot);
            if (!hadAks) {
                // Migration: project has prjInfo.json but no aks block → write defaults
                log.info("[BManager] initAksFromProject: prjInfo.json has no aks block \u2014 writing defaults");
                // When the file exists but has no aks block, the slot values (still defaults at
                // this point) are written into it, so later starts find the block and load it.
                compProject.writeAksToPrjInfo(aksSlot);
            } else {
                log.info("[BManager] initAksFromProject: aks values loaded from project: " + aksSlot.toMap());
            }
        } catch (Exception e) {
            // Only the message is logged; the slot keeps whatever values it had before the
            // failure.
            log.warning("[BManager] initAksFromProject failed: " + e.getMessage());
        }
    }

    // The watchdog is stopped before the superclass stop, so no tick runs against a component that
    // is halfway through stopping. The isRunning() check inside the tick also covers a tick
    // already in progress.
    @Override
    public void stopped() throws Exception {
        // Stop stale cleanup executor
        stopStaleCleanup();

        // The superclass stop runs last.
        super.stopped();
    }

    // region Token Tracking & Stale Result Auto-Cleanup
    // Jedes Ergebnis wird mit dem Token versehen, das der Client in der
    // Anfrage an transferString mitsendet, damit er Antworten zuordnen kann.
    // Zusätzlich: Auto-Cleanup-Watchdog setzt stale Results nach Timeout zurück.

    /**
     * Setzt transferResultString mit Token-Injection.
     * Das aktuelle Token der eingehenden Anfrage wird in den JSON-Payload eingefügt.
     * Setzt auch lastResultSetTime für den Auto-Cleanup-Watchdog.
     */
    private void setResult(String value) {
        // "idle" and null are written without the token and without refreshing the timestamp, so
        // resetting to idle never restarts the watchdog clock.
        if (value != null && !value.equals("idle")) {
            if (currentToken != null && !currentToken.isEmpty()) {
                // The token belongs to the request most recently received in changed(), so a reply
                // produced late for an older request carries the newer token.
                value = injectToken(value, currentToken);
            }
            // Every real reply restarts the stale timer. For example, with a 5000 ms timeout, a
            // reply set at t=10000 is reset at the first tick at or after t=15000.
            lastResultSetTime = System.currentTimeMillis();
        }
        // Only the first 300 characters are logged, so large payloads such as SVG chunks do not
        // flood the log.
        log.fine("[BManager] >>> SEND transferResultString: " + (value != null ? value.substring(0, Math.min(300, value.length())) : "null"));
        // The value is wrapped in a new BStatusString, so every reply is a fresh slot value even
        // when it matches the previous reply.
        setTransferResultString(new BStatusString(value));
    }

    /**
     * Extrahiert das Token aus einem JSON-String.
     * Erwartet Format: {"token":"...", "objectName":"...", ...}
     */
    private String extractToken(String json) {
        // Finds the first "token" string value anywhere in the text, including inside nested
        // objects. For example, {"token":"ab12","objectName":"get:aks"} yields ab12. An empty
        // value "" does not match because the pattern needs at least one character, so the result
        // is null and no token is injected.
        if (json == null) return null;
        java.util.regex.Pattern p = java.util.regex.Pattern.compile("\"token\"\\s*:\\s*\"([^\"]+)\"");
        java.util.regex.Matcher m = p.matcher(json);
        return m.find() ? m.group(1) : null;
    }

    /**
     * Injiziert das Token in einen JSON-String.
     * Fügt am Ende vor der schließenden Klammer ein: "token":"..."
     */
    private String injectToken(String json, String token) {
        // Appends the token as the last member by cutting off the final closing brace. For
        // example, {"a":1} with token ab12 becomes {"a":1,"token":"ab12"}. Text that does not end
        // in }, such as a JSON array or a value with trailing whitespace, is returned unchanged
        // and carries no token.
        if (json == null || token == null) return json;
        if (json.endsWith("}")) {
            return json.substring(0, json.length() - 1) + ",\"token\":\"" + token + "\"}";
        }
        return json;
    }

    /**
     * Startet den periodischen Cleanup-Watchdog für stale Results.
     * Prüft jede Sekunde, ob transferResultString zu lange nicht zurückgesetzt wurde.
     */
    private void startStaleCleanup() {
        // A daemon thread with a fixed name, so the watchdog never keeps the JVM alive on shutdown
        // and is easy to spot in thread dumps.
        staleCleanupExecutor = java.util.concurrent.Executors.newSingleThreadScheduledExecutor(r -> {
            Thread t = new Thread(r, "BManager-StaleCleanup");
            t.setDaemon(true);
            return t;
        });
        // First check after one second, then every second at a fixed rate.
        staleCleanupExecutor.scheduleAtFixedRate(() -> {
            try {
                // Skips work while the component is stopped, which covers a tick that races with
                // stopStaleCleanup.
                if (!isRunning()) return;
                String currentResult = getTransferResultString().getValue();
                // Nothing to age out when no reply is pending.
                if (currentResult == null || currentResult.equals("idle")) return;

                long timeoutMs = getStaleResultTimeoutMs();
                // A timeout of zero or below turns the reset off without stopping the scheduler,
                // so raising the value again re-enables it at once.
                if (timeoutMs <= 0) return; // Cleanup deaktiviert

                // The age is measured from the last non-idle setResult. For example, a reply set
                // at 10000 and checked at 15200 has age 5200; with the default 5000 that is at
                // least the timeout, so it is reset.
                long age = System.currentTimeMillis() - lastResultSetTime;
                if (age >= timeoutMs) {
                    log.warning("[BManager] Stale transferResultString detected (age=" + age + " ms, token=" + currentToken + ") – resetting to idle");
                    // Clearing the token means a later reply only gets a token once a new request
                    // has been received.
                    currentToken = null;
                    // Writes idle straight to the slot instead of through setResult, so
                    // lastResultSetTime is left as it was.
                    super.set(transferResultString, new BStatusString("idle"), null);
                }
            } catch (Exception e) {
            }
        }, 1, 1, java.util.concurrent.TimeUnit.SECONDS);
    }

    /**
     * Stoppt den Cleanup-Watchdog.
     */
    private void stopStaleCleanup() {
        // The null check lets stop run even if start never got as far as creating the scheduler,
        // and lets it run twice.
        if (staleCleanupExecutor != null) {
            // shutdownNow cancels the periodic task and interrupts a tick that is still running.
            staleCleanupExecutor.shutdownNow();
            staleCleanupExecutor = null;
        }
    }

    // endregion Token Tracking & Stale Result Auto-Cleanup

    // endregion Lifecycle

    // region Monitoring
    // Monitoring-Logic is in BManagerMonitoring.
    // region Component Change Event

    @Override
    public void update(BComponentEvent event) {
        // Called for every component event the shared subscriber forwards after started()
        // registered this component.
        BComponent sourceComponent = event.getSourceComponent();
        String slotName = event.getSlotName();

        // Delegate monitoring change handling to BManagerMonitoring
        String currentTransferValue = getTransferValuesString().getValue();
        // Monitoring gets the first chance at each event. It receives the current push value so it
        // can decide what to send next.
        BManagerMonitoring.ChangeResult cr = monitoring.handleComponentChange(sourceComponent, slotName, currentTransferValue);
        // A matched event is fully handled by monitoring and never reaches the discovery branch
        // below.
        if (cr.matched) {
            // A match with a null pushJson means the change was recognised but there is nothing
            // new to push.
            if (cr.pushJson != null) setTransferValuesString(new BStatusString(cr.pushJson));
            return;
        }

        // Only the slot name decides whether this event is a finished I/O discovery.
        String slot = event.getSlotName();
        // For any other slot name the event is ignored.
        if (slot.equals("fullDiscoveryResult")) {

            // The pending request is cleared before the reply is written, matching the
            // acknowledge-then-reply order used in changed().
            setTransferString(new BStatusString("idle"));
            BComponent source = event.getSourceComponent();
            // The discovery result belongs to a child of the discovery component, so the parent's
            // type string decides which network produced it.
            BComponent parent = source.getParentComponent();
            // The type string has the form module:Type and is compared against the two known
            // discovery types.
            String type = parent.getType().toString();
            String result = "";
            // Result from the ScaIo discovery component.
            if (type.equals("emalyticsScaIoUtils:Discovery")) {
                BDiscovery component = (BDiscovery) event.getSourceComponent();
                result = ((BString) component.get("fullDiscoveryResult")).getString();
                // Only a result that starts with "[" (a JSON array) counts as complete. Only then
                // is the network's importExport child unsubscribed, so further events from it stop
                // arriving here.
                if (result.startsWith("[")) {
                    BScaIoNetworkService scaIo = getScaIoService();
                    BComponent scaImportExport = (BComponent) scaIo.get("importExport");
                    cSubscriber.unsubscribe(scaImportExport);
                }
            } else if (type.equals("emalyticsCatanIoUtils:Discovery")) {
                // Same handling for the CatanIo discovery, which uses a different BDiscovery class
                // with the same simple name, so the full class name is needed.
                com.norlaria.emalyticscatanioutils.discovery.BDiscovery component =
                        (com.norlaria.emalyticscatanioutils.discovery.BDiscovery) event.getSourceComponent();
                result = ((BString) component.get("fullDiscoveryResult")).getString();
                // Same completeness test as the ScaIo branch.
                if (result.startsWith("[")) {
                    BCatanIoNetworkService catanIo = getCatanIoService();
                    BComponent catanImportExport = (BComponent) catanIo.get("importExport");
                    cSubscriber.unsubscribe(catanImportExport);
                }
            }

            // For an unrecognised parent type the result is "", which setResult still treats as a
            // real reply. That starts the stale timer, but the text gets no token because it does
            // not end in }.
            setResult(result);
            boolean writeSuccess = false;
            try {
                // Every discovery result, including an empty one, is also written to
                // lastIoScan.json in the project folder.
                String filePath = "file:^EBuilderProject/lastIoScan.json";
                // A failed write is only printed, and the client still receives the reply written
                // just before.
                FileUtil.writeFile(filePath, result, true);
                writeSuccess = true;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    // endregion Component Change Event

    // region Property Changed Event

    @Override
    public void changed(Property property, Context context) {
        // Ignores property changes while not running, which includes the default values applied
        // while the component is loading.
        if (!isRunning())
            return;
        // Only transferString carries requests; nameResult is handled at the end of this method.
        if (property == transferString) {
            // from Client to Controller
            String txt = getTransferString().getValue();
            // "idle" and empty text are the acknowledgement values that handlers write back here;
            // returning early keeps them from being dispatched again.
            if (txt.equals("") || txt.equals("idle"))
                return;
            // Logs the first 300 characters of the request.
            log.fine("[BManager] <<< RECEIVED transferString: " + txt.substring(0, Math.min(300, txt.length())));
            // The token is taken from the outer request before any RoomLogic unwrapping, so a
            // wrapped command is answered with the wrapper's token. A request without a token
            // clears the previous one.
            currentToken = extractToken(txt);
            String objectName = "";
            // A non-greedy pattern that matches the first objectName in the text. The outer
            // request's objectName should come before any nested one.
            java.util.regex.Pattern pattern = java.util.regex.Pattern.compile("\"objectName\"\\s*:\\s*\"(.*?)\"");
            java.util.regex.Matcher matcher = pattern.matcher(txt);
            // A request without an objectName dispatches nothing and leaves transferString holding
            // that text.
            if (matcher.find()) {
                objectName = matcher.group(1);

                // Handle push:RoomLogic - unwrap the nested command
                if (objectName.equals("push:RoomLogic")) {
                    try {
                        // Extract the nested RoomLogic JSON
                        log.fine("[BManager] Unwrapping RoomLogic command from: " + txt.substring(0, Math.min(200, txt.length())));

                        // Find the RoomLogic property in the JSON
                        String roomLogicKey = "\"RoomLogic\"";
                        // Finds the first "RoomLogic" key in the text.
                        int roomLogicStart = txt.indexOf(roomLogicKey);
                        if (roomLogicStart != -1) {
                            // Find the colon after "RoomLogic"
                            int colonPos = txt.indexOf(":", roomLogicStart + roomLogicKey.length());
                            if (colonPos != -1) {
                                // Find the opening brace
                                int bracePos = txt.indexOf("{", colonPos);
                                if (bracePos != -1) {
                                    // Count braces to find the matching closing brace
                                    int braceCount = 1;
                                    // endPos starts just after the opening brace, with a brace
                                    // count of one for that brace.
                                    int endPos = bracePos + 1;
                                    // Counts braces until they balance. For example, in
                                    // {"objectName":"push:RoomLogic","RoomLogic":{"objectName":"push:newRoom","x":{}}}
                                    // the scan from the inner brace goes 1→2 at {, 2→1 at }, 1→0
                                    // at the next }, and stops with endPos one past that brace.
                                    // Unbalanced text runs to the end of the string.
                                    while (endPos < txt.length() && braceCount > 0) {
                                        if (txt.charAt(endPos) == '{') braceCount++;
                                        if (txt.charAt(endPos) == '}') braceCount--;
                                        endPos++;
                                    }

                                    // The substring includes both braces of the nested object.
                                    String nestedJson = txt.substring(bracePos, endPos);
                                    log.fine("[BManager] Extracted nested JSON: " + nestedJson.substring(0, Math.min(200, nestedJson.length())));

                                    // Re-parse with the nested JSON as txt
                                    java.util.regex.Matcher nestedMatcher = pattern.matcher(nestedJson);
                                    // If the nested object has no objectName, objectName stays
                                    // push:RoomLogic, which matches no branch below, so nothing is
                                    // dispatched.
                                    if (nestedMatcher.find()) {
                                        objectName = nestedMatcher.group(1);
                                        // Every handler below receives only the nested object, so
                                        // fields of the outer wrapper are not visible to them.
                                        txt = nestedJson; // Use the unwrapped JSON
                                        log.fine("[BManager] Unwrapped RoomLogic command: " + objectName);
                                        log.fine("[BManager] Using payload: " + txt.substring(0, Math.min(200, txt.length())));
                                    }
                                }
                            }
                        }
                    } catch (Exception e) {
                        // A failure here leaves objectName as push:RoomLogic, so no command is
                        // dispatched.
                        log.warning("[BManager] Failed to unwrap RoomLogic command: " + e.getMessage());
                        e.printStackTrace();
                    }
                }
                // Saves the project info, then refreshes the project root's AKS tags in the
                // station from the newly saved file.
                if (objectName.equals("push:prjInfo")) {
                    try {
                        // Most branches follow the same pattern. A non-null result sets
                        // transferString to idle and sends the reply. A null result sends nothing
                        // and leaves the request in transferString. An exception is only printed,
                        // so the client gets no reply either.
                        String result = compProject.pushPrjData(txt);
                        if (result != null) { setTransferString(new BStatusString("idle")); setResult(result); }
                        // Projekt-AKS-Tags im eBuilderProject-Folder aktualisieren
                        try {
                            // Reads prjInfo again through compProject, so the tags reflect the
                            // data that was just saved. The method returns null when no project is
                            // loaded, and then the tag update is skipped.
                            String rootNode = buildProjectRootNode();
                            if (rootNode != null) {
                                // A model with one node and no wires, using the configured tag
                                // namespace.
                                importN2XDirect(BManagerN2xJson.model(java.util.Collections.singletonList(rootNode), new java.util.ArrayList<>(), tagNs()));
                                log.fine("[push:prjInfo] eBuilderProject Root-AKS-Tags aktualisiert");
                            }
                        } catch (Exception te) {
                            // A failed tag update does not undo the save or change the reply
                            // already sent.
                            log.warning("[push:prjInfo] Root-AKS-Tag-Update fehlgeschlagen: " + te.getMessage());
                        }
                    } catch (Exception e) { e.printStackTrace(); }
                } else if (objectName.equals("get:prjInfo")) {
                    try {
                        // Returns the raw project info string from compProject.
                        String result = compProject.getPrjInfo(); if (result != null) { setTransferString(new BStatusString("idle")); setResult(result); }
                    } catch (Exception e) { e.printStackTrace(); }
                } else if (objectName.equals("get:aks")) {
                    try {
                        BAks aksSlot = getAks();
                        // Sent as the literal null when the slot is missing. The reply is always
                        // sent, even when aksSlot.toMap() is empty.
                        String result = aksSlot != null ? JsonHelps.toJson(aksSlot.toMap()) : "null";
                        setTransferString(new BStatusString("idle"));
                        setResult(result);
                    } catch (Exception e) { e.printStackTrace(); }
                } else if (objectName.equals("get:prePostPoints")) {
                    try {
                        String result = compProject.getPrePostPoints(); if (result != null) { setTransferString(new BStatusString("idle")); setResult(result); }
                    } catch (Exception e) { e.printStackTrace(); }
                } else if (objectName.equals("get:IoInfo")) {
                    try {
                        // Returns I/O information from ioConfigOps.
                        String result = ioConfigOps.getIoInfo(); if (result != null) { setTransferString(new BStatusString("idle")); setResult(result); }
                    } catch (Exception e) { e.printStackTrace(); }
                } else if (objectName.equals("get:IoConfig")) {
                    try {
                        String result = ioConfigOps.getIoConfig(); if (result != null) { setTransferString(new BStatusString("idle")); setResult(result); }
                    } catch (Exception e) { e.printStackTrace(); }
                } else if (objectName.equals("get:LevelList")) {
                    try {
                        // Returns the level list from floorOps.
                        String result = floorOps.getLevelList(); if (result != null) { setTransferString(new BStatusString("idle")); setResult(result); }
                    } catch (Exception e) { e.printStackTrace(); }
                } else if (objectName.equals("get:RoomList")) {
                    try {
                        // The room list handler gets the whole request text, so the level to list
                        // is read from the payload.
                        String result = roomContent.getRoomList(txt); if (result != null) { setTransferString(new BStatusString("idle")); setResult(result); }
                    } catch (Exception e) { e.printStackTrace(); }
                } else if (objectName.equals("get:RoomLogic")) {
                    try {
                        // The same getRoomList/getRoomLogic split: both take the request text and
                        // return JSON for one room.
                        String result = roomContent.getRoomLogic(txt); if (result != null) { setTransferString(new BStatusString("idle")); setResult(result); }
                    } catch (Exception e) { e.printStackTrace(); }
                } else if (objectName.equals("get:fileInfo")) {
                    try {
                        // File lookups take the request text, which names the file to read.
                        String result = compProject.getFileInfo(txt); if (result != null) { setTransferString(new BStatusString("idle")); setResult(result); }
                    } catch (Exception e) { e.printStackTrace(); }
                } else if (objectName.equals("get:fileText")) {
                    try {
                        String result = compProject.getFileText(txt); if (result != null) { setTransferString(new BStatusString("idle")); setResult(result); }
                    } catch (Exception e) { e.printStackTrace(); }
                } else if (objectName.equals("get:ComponentsExist")) {
                    try {
                        // Checks components named in the request.
                        String result = compProject.getComponentsExist(txt); if (result != null) { setTransferString(new BStatusString("idle")); setResult(result); }
                    } catch (Exception e) { e.printStackTrace(); }
                } else if (objectName.equals("get:LastN2xJobError")) {
                    try {
                        // Reports the error recorded by the most recent importN2XDirect call, read
                        // through the supplier given to n2xOps.
                        String result = n2xOps.getLastN2xJobError(); if (result != null) { setTransferString(new BStatusString("idle")); setResult(result); }
                    } catch (Exception e) { e.printStackTrace(); }
                } else if (objectName.equals("set:invokeAction")) {
                    try {
                        // Invokes a component action described in the request.
                        String result = compProject.invokeComponentAction(txt); if (result != null) { setTransferString(new BStatusString("idle")); setResult(result); }
                    } catch (Exception e) { e.printStackTrace(); }
                } else if (objectName.equals("get:templateFunctionBlocks")) {
                    try {
                        // The result depends on templateFBLoader, which loads in the background,
                        // so its content may change after a reload.
                        String result = compProject.getTemplateFunctionBlocks(); if (result != null) { setTransferString(new BStatusString("idle")); setResult(result); }
                    } catch (Exception e) { e.printStackTrace(); }
                } else if (objectName.equals("get:blocks")) {
                    try {
                        // Returns blocks through compProject.
                        String result = compProject.getBlocks(); if (result != null) { setTransferString(new BStatusString("idle")); setResult(result); }
                    } catch (Exception e) { e.printStackTrace(); }
                } else if (objectName.equals("get:externalBlockLibs")) {
                    try {
                        // Returns the external block libraries loaded by blockLibLoader.
                        String result = compProject.getExternalBlockLibs(); if (result != null) { setTransferString(new BStatusString("idle")); setResult(result); }
                    } catch (Exception e) { e.printStackTrace(); }
                } else if (objectName.equals("push:IoConfig")) {
                    try {
                        // Writes the I/O configuration through ioConfigOps.
                        String result = ioConfigOps.pushIoConfig(txt); if (result != null) { setTransferString(new BStatusString("idle")); setResult(result); }
                    } catch (Exception e) { e.printStackTrace(); }
                } else if (objectName.equals("push:IoModules")) {
                    try {
                        // Writes I/O modules through ioConfigOps.
                        String result = ioConfigOps.pushIoModules(txt); if (result != null) { setTransferString(new BStatusString("idle")); setResult(result); }
                    } catch (Exception e) { e.printStackTrace(); }
                } else if (objectName.equals("push:postPoints")) {
                    try {
                        // Post points and pre points are written through separate handlers.
                        String result = ioConfigOps.pushPostPoints(txt); if (result != null) { setTransferString(new BStatusString("idle")); setResult(result); }
                    } catch (Exception e) { e.printStackTrace(); }
                } else if (objectName.equals("push:prePoints")) {
                    try {
                        String result = ioConfigOps.pushPrePoints(txt); if (result != null) { setTransferString(new BStatusString("idle")); setResult(result); }
                    } catch (Exception e) { e.printStackTrace(); }
                } else if (objectName.equals("pushChunk:IoConfig")) {
                    try {
                        // Chunked uploads use separate handler methods. Whether a reply goes out
                        // after each chunk depends on whether the handler returns non-null for
                        // that chunk.
                        String result = ioConfigOps.pushIoConfigChunk(txt); if (result != null) { setTransferString(new BStatusString("idle")); setResult(result); }
                    } catch (Exception e) { e.printStackTrace(); }
                } else if (objectName.equals("pushChunk:IoModules")) {
                    try {
                        String result = ioConfigOps.pushIoModulesChunk(txt); if (result != null) { setTransferString(new BStatusString("idle")); setResult(result); }
                    } catch (Exception e) { e.printStackTrace(); }
                } else if (objectName.equals("push:newEtage")) {
                    try {
                        // Level changes go through floorOps, whose callbacks can import N2X data
                        // and rebuild the whole component tree.
                        String result = floorOps.pushNewEtage(txt); if (result != null) { setTransferString(new BStatusString("idle")); setResult(result); }
                    } catch (Exception e) { e.printStackTrace(); }
                } else if (objectName.equals("push:updateEtage")) {
                    try {
                        String result = floorOps.pushUpdateEtage(txt); if (result != null) { setTransferString(new BStatusString("idle")); setResult(result); }
                    } catch (Exception e) { e.printStackTrace(); }
                } else if (objectName.equals("push:deleteEtage")) {
                    try {
                        String result = floorOps.pushDeleteEtage(txt); if (result != null) { setTransferString(new BStatusString("idle")); setResult(result); }
                    } catch (Exception e) { e.printStackTrace(); }
                } else if (objectName.equals("push:duplicateEtageRooms")) {
                    try {
                        // Duplicates the rooms of a level.
                        String result = floorOps.pushDuplicateEtageRooms(txt); if (result != null) { setTransferString(new BStatusString("idle")); setResult(result); }
                    } catch (Exception e) { e.printStackTrace(); }
                } else if (objectName.equals("push:duplicateRoom")) {
                    try {
                        // Unlike most branches, a failed duplicate sends an error reply carrying
                        // the exception message.
                        String result = roomOps.pushDuplicateRoom(txt); if (result != null) { setTransferString(new BStatusString("idle")); setResult(result); }
                    } catch (Exception e) {
                        e.printStackTrace();
                        // Double quotes in the message become single quotes so the message cannot
                        // end the JSON string early; a null message is sent as "unknown".
                        try { setTransferString(new BStatusString("idle")); setResult("{\"objectName\":\"push:duplicateRoom\",\"writeSuccess\":\"false\",\"error\":\"" + (e.getMessage() != null ? e.getMessage().replace("\"", "'") : "unknown") + "\"}"); } catch (Exception ex) { ex.printStackTrace(); }
                    }
                } else if (objectName.equals("push:saveLevelList")) {
                    try {
                        String result = floorOps.pushSaveLevelList(txt); if (result != null) { setTransferString(new BStatusString("idle")); setResult(result); }
                    } catch (Exception e) { e.printStackTrace(); }
                } else if (objectName.equals("push:newRoom")) {
                    try {
                        // Room create, update and delete go through roomOps, which shares floorOps
                        // and the same import and rebuild callbacks.
                        String result = roomOps.pushNewRoom(txt); if (result != null) { setTransferString(new BStatusString("idle")); setResult(result); }
                    } catch (Exception e) { e.printStackTrace(); }
                } else if (objectName.equals("push:updateRoom")) {
                    try {
                        String result = roomOps.pushUpdateRoom(txt); if (result != null) { setTransferString(new BStatusString("idle")); setResult(result); }
                    } catch (Exception e) { e.printStackTrace(); }
                } else if (objectName.equals("push:deleteRoom")) {
                    try {
                        String result = roomOps.pushDeleteRoom(txt); if (result != null) { setTransferString(new BStatusString("idle")); setResult(result); }
                    } catch (Exception e) { e.printStackTrace(); }
                } else if (objectName.equals("push:mergeRooms")) {
                    try {
                        // Merges rooms; on failure it sends an error reply built the same way as
                        // for push:duplicateRoom.
                        String result = roomOps.pushMergeRooms(txt); if (result != null) { setTransferString(new BStatusString("idle")); setResult(result); }
                    } catch (Exception e) {
                        e.printStackTrace();
                        // Uses the same quote replacement as the duplicate-room error reply.
                        try { setTransferString(new BStatusString("idle")); setResult("{\"objectName\":\"push:mergeRooms\",\"writeSuccess\":\"false\",\"error\":\"" + (e.getMessage() != null ? e.getMessage().replace("\"", "'") : "unknown") + "\"}"); } catch (Exception ex) { ex.printStackTrace(); }
                    }
                } else if (objectName.equals("push:saveRoomList")) {
                    try {
                        String result = roomOps.pushSaveRoomList(txt); if (result != null) { setTransferString(new BStatusString("idle")); setResult(result); }
                    } catch (Exception e) { e.printStackTrace(); }
                } else if (objectName.equals("push:saveRoomSvg")) {
                    try {
                        // SVG saves come as a whole document or in chunks, each with its own
                        // handler.
                        String result = roomOps.pushSaveRoomSvg(txt); if (result != null) { setTransferString(new BStatusString("idle")); setResult(result); }
                    } catch (Exception e) { e.printStackTrace(); }
                } else if (objectName.equals("pushChunk:saveRoomSvg")) {
                    try {
                        String result = roomOps.pushSaveRoomSvgChunk(txt); if (result != null) { setTransferString(new BStatusString("idle")); setResult(result); }
                    } catch (Exception e) { e.printStackTrace(); }
                } else if (objectName.equals("push:saveLevelSvg")) {
                    try {
                        // Level SVGs have the same whole/chunk split as room SVGs.
                        String result = floorOps.pushSaveLevelSvg(txt); if (result != null) { setTransferString(new BStatusString("idle")); setResult(result); }
                    } catch (Exception e) { e.printStackTrace(); }
                } else if (objectName.equals("pushChunk:saveLevelSvg")) {
                    try {
                        String result = floorOps.pushSaveLevelSvgChunk(txt); if (result != null) { setTransferString(new BStatusString("idle")); setResult(result); }
                    } catch (Exception e) { e.printStackTrace(); }
                } else if (objectName.equals("push:deleteLevelSvg")) {
                    try {
                        // Deletes a level SVG.
                        String result = floorOps.pushDeleteLevelSvg(txt); if (result != null) { setTransferString(new BStatusString("idle")); setResult(result); }
                    } catch (Exception e) { e.printStackTrace(); }
                } else if (objectName.equals("push:SensorsUpdate")) {
                    try {
                        // The Update variants and the ReplaceAll variants go to different
                        // roomContent methods for sensors, actors and function blocks.
                        String result = roomContent.pushSensorsUpdate(txt); if (result != null) { setTransferString(new BStatusString("idle")); setResult(result); }
                    } catch (Exception e) { e.printStackTrace(); }
                } else if (objectName.equals("push:ActorsUpdate")) {
                    try {
                        String result = roomContent.pushActorsUpdate(txt); if (result != null) { setTransferString(new BStatusString("idle")); setResult(result); }
                    } catch (Exception e) { e.printStackTrace(); }
                } else if (objectName.equals("push:FunctionBlocksUpdate")) {
                    try {
                        String result = roomContent.pushFunctionBlocksUpdate(txt); if (result != null) { setTransferString(new BStatusString("idle")); setResult(result); }
                    } catch (Exception e) { e.printStackTrace(); }
                } else if (objectName.equals("push:SensorsReplaceAll")) {
                    try {
                        String result = roomContent.pushSensorsReplaceAll(txt); if (result != null) { setTransferString(new BStatusString("idle")); setResult(result); }
                    } catch (Exception e) { e.printStackTrace(); }
                } else if (objectName.equals("push:ActorsReplaceAll")) {
                    try {
                        String result = roomContent.pushActorsReplaceAll(txt); if (result != null) { setTransferString(new BStatusString("idle")); setResult(result); }
                    } catch (Exception e) { e.printStackTrace(); }
                } else if (objectName.equals("push:FunctionBlocksReplaceAll")) {
                    try {
                        String result = roomContent.pushFunctionBlocksReplaceAll(txt); if (result != null) { setTransferString(new BStatusString("idle")); setResult(result); }
                    } catch (Exception e) { e.printStackTrace(); }
                } else if (objectName.equals("push:FunctionBlockOptionNtxWrite")) {
                    try {
                        // The two FunctionBlockOption branches differ only in the roomContent
                        // method they call.
                        String result = roomContent.pushFunctionBlockOptionNtxWrite(txt); if (result != null) { setTransferString(new BStatusString("idle")); setResult(result); }
                    } catch (Exception e) { e.printStackTrace(); }
                } else if (objectName.equals("push:FunctionBlockOptionDirectWrite")) {
                    try {
                        String result = roomContent.pushFunctionBlockOptionDirectWrite(txt); if (result != null) { setTransferString(new BStatusString("idle")); setResult(result); }
                    } catch (Exception e) { e.printStackTrace(); }
                } else if (objectName.equals("push:updateSensorOrder")) {
                    try {
                        // Sensor order and actor order are updated through separate methods.
                        String result = roomContent.pushUpdateSensorOrder(txt); if (result != null) { setTransferString(new BStatusString("idle")); setResult(result); }
                    } catch (Exception e) { e.printStackTrace(); }
                } else if (objectName.equals("push:updateAktorOrder")) {
                    try {
                        String result = roomContent.pushUpdateAktorOrder(txt); if (result != null) { setTransferString(new BStatusString("idle")); setResult(result); }
                    } catch (Exception e) { e.printStackTrace(); }
                } else if (objectName.equals("push:createTemplateFunctionBlocksN2x")) {
                    try {
                        // Template function blocks and plain function blocks are created by
                        // separate n2xOps methods.
                        String result = n2xOps.pushCreateTemplateFunctionBlocksN2x(txt); if (result != null) { setTransferString(new BStatusString("idle")); setResult(result); }
                    } catch (Exception e) { e.printStackTrace(); }
                } else if (objectName.equals("push:createFunctionBlocksN2x")) {
                    try {
                        String result = n2xOps.pushCreateFunctionBlocksN2x(txt); if (result != null) { setTransferString(new BStatusString("idle")); setResult(result); }
                    } catch (Exception e) { e.printStackTrace(); }
                } else if (objectName.equals("push:rebuildFunctionBlocksN2x")) {
                    try {
                        String result = n2xOps.pushRebuildFunctionBlocksN2x(txt); if (result != null) { setTransferString(new BStatusString("idle")); setResult(result); }
                    } catch (Exception e) { e.printStackTrace(); }
                } else if (objectName.equals("push:rebuildAllRoomsN2x")) {
                    try {
                        // Unlike the other branches, this one does not reset transferString. The
                        // rebuild method sends its own reply through setResult, including the
                        // outcome for a missing or empty level list.
                        rebuildAllRoomsLogicN2x();
                    } catch (Exception e) { e.printStackTrace(); }
                } else if (objectName.equals("push:rebuildDirectSensorAktorWires")) {
                    try {
                        // Rebuilds direct sensor→actor wires through n2xOps.
                        String result = n2xOps.pushRebuildDirectSensorAktorWires(txt); if (result != null) { setTransferString(new BStatusString("idle")); setResult(result); }
                    } catch (Exception e) { e.printStackTrace(); }
                } else if (objectName.equals("push:n2xAddDirectSensorAktorWire")) {
                    try {
                        // Wire and node add/remove requests go to n2xOps.
                        String result = n2xOps.pushN2xAddDirectSensorAktorWire(txt); if (result != null) { setTransferString(new BStatusString("idle")); setResult(result); }
                    } catch (Exception e) { e.printStackTrace(); }
                } else if (objectName.equals("push:n2xRemoveWires")) {
                    try {
                        String result = n2xOps.pushN2xRemoveWires(txt); if (result != null) { setTransferString(new BStatusString("idle")); setResult(result); }
                    } catch (Exception e) { e.printStackTrace(); }
                } else if (objectName.equals("push:n2xRemoveNodes")) {
                    try {
                        String result = n2xOps.pushN2xRemoveNodes(txt); if (result != null) { setTransferString(new BStatusString("idle")); setResult(result); }
                    } catch (Exception e) { e.printStackTrace(); }
                } else if (objectName.equals("push:n2xUpdateFbPlacement")) {
                    try {
                        // Updates function block placement through n2xOps.
                        String result = n2xOps.pushN2xUpdateFbPlacement(txt); if (result != null) { setTransferString(new BStatusString("idle")); setResult(result); }
                    } catch (Exception e) { e.printStackTrace(); }
                } else if (objectName.equals("push:saveCurrentRoom")) {
                    try {
                        // Plain and forced room saves are two separate roomContent methods.
                        String result = roomContent.pushSaveCurrentRoom(txt); if (result != null) { setTransferString(new BStatusString("idle")); setResult(result); }
                    } catch (Exception e) { e.printStackTrace(); }
                } else if (objectName.equals("push:forceSaveCurrentRoom")) {
                    try {
                        String result = roomContent.pushForceSaveCurrentRoom(txt); if (result != null) { setTransferString(new BStatusString("idle")); setResult(result); }
                    } catch (Exception e) { e.printStackTrace(); }
                } else if (objectName.equals("pushChunk:updateEtage")) {
                    try {
                        // Chunked level and room uploads each have a create and an update variant.
                        String result = floorOps.pushUpdateEtageChunk(txt); if (result != null) { setTransferString(new BStatusString("idle")); setResult(result); }
                    } catch (Exception e) { e.printStackTrace(); }
                } else if (objectName.equals("pushChunk:newEtage")) {
                    try {
                        String result = floorOps.pushNewEtageChunk(txt); if (result != null) { setTransferString(new BStatusString("idle")); setResult(result); }
                    } catch (Exception e) { e.printStackTrace(); }
                } else if (objectName.equals("pushChunk:newRoom")) {
                    try {
                        String result = roomOps.pushNewRoomChunk(txt); if (result != null) { setTransferString(new BStatusString("idle")); setResult(result); }
                    } catch (Exception e) { e.printStackTrace(); }
                } else if (objectName.equals("pushChunk:updateRoom")) {
                    try {
                        String result = roomOps.pushUpdateRoomChunk(txt); if (result != null) { setTransferString(new BStatusString("idle")); setResult(result); }
                    } catch (Exception e) { e.printStackTrace(); }
                } else if (objectName.equals("patch:IoConfig")) {
                    try {
                        // A single property patch, a batch patch, and a chunked batch patch are
                        // three separate ioConfigOps entry points.
                        String result = ioConfigOps.patchIoConfigProperty(txt); if (result != null) { setTransferString(new BStatusString("idle")); setResult(result); }
                    } catch (Exception e) { e.printStackTrace(); }
                } else if (objectName.equals("batchPatch:IoConfig")) {
                    try {
                        String result = ioConfigOps.batchPatchIoConfig(txt); if (result != null) { setTransferString(new BStatusString("idle")); setResult(result); }
                    } catch (Exception e) { e.printStackTrace(); }
                } else if (objectName.equals("pushChunk:batchPatch:IoConfig")) {
                    try {
                        String result = ioConfigOps.pushBatchPatchChunk(txt); if (result != null) { setTransferString(new BStatusString("idle")); setResult(result); }
                    } catch (Exception e) { e.printStackTrace(); }
                } else if (objectName.equals("setN2X:component")) {
                    try {
                        // For the four setN2X branches, an exception sends a fixed failure reply.
                        // There the reply is written before transferString is set to idle, the
                        // reverse of the success path.
                        String result = n2xOps.setN2XComponent(txt);
                        if (result != null) { setTransferString(new BStatusString("idle")); setResult(result); }
                    } catch (Exception e) { e.printStackTrace(); setResult("{\"objectName\":\"result:setN2X\",\"success\":false}"); setTransferString(new BStatusString("idle")); }
                } else if (objectName.equals("setN2X:property")) {
                    try {
                        String result = n2xOps.setN2XProperty(txt);
                        if (result != null) { setTransferString(new BStatusString("idle")); setResult(result); }
                    } catch (Exception e) { e.printStackTrace(); setResult("{\"objectName\":\"result:setN2X\",\"success\":false}"); setTransferString(new BStatusString("idle")); }
                } else if (objectName.equals("setN2XChunk:component")) {
                    try {
                        // The chunked setN2X variants follow the same pattern.
                        String result = n2xOps.setN2XChunkComponent(txt);
                        if (result != null) { setTransferString(new BStatusString("idle")); setResult(result); }
                    } catch (Exception e) { e.printStackTrace(); setResult("{\"objectName\":\"result:setN2X\",\"success\":false}"); setTransferString(new BStatusString("idle")); }
                } else if (objectName.equals("setN2XChunk:property")) {
                    try {
                        String result = n2xOps.setN2XChunkProperty(txt);
                        if (result != null) { setTransferString(new BStatusString("idle")); setResult(result); }
                    } catch (Exception e) { e.printStackTrace(); setResult("{\"objectName\":\"result:setN2X\",\"success\":false}"); setTransferString(new BStatusString("idle")); }
                } else if (objectName.equals("getN2X:component")) {
                    try {
                        // The getN2X branches send nothing when an exception occurs.
                        String result = n2xOps.getN2XComponent(txt);
                        if (result != null) { setTransferString(new BStatusString("idle")); setResult(result); }
                    } catch (Exception e) { e.printStackTrace(); }
                } else if (objectName.equals("getN2X:property")) {
                    try {
                        String result = n2xOps.getN2XProperty(txt);
                        if (result != null) { setTransferString(new BStatusString("idle")); setResult(result); }
                    } catch (Exception e) { e.printStackTrace(); }
                } else if (objectName.equals("getN2X:export")) {
                    try {
                        // Exports N2X data through n2xOps.
                        String result = n2xOps.getN2XExport(txt);
                        if (result != null) { setTransferString(new BStatusString("idle")); setResult(result); }
                    } catch (Exception e) { e.printStackTrace(); }
                } else if (objectName.equals("overwrite:numeric")) {
                    try {
                        // Numeric and boolean overwrites are handled by compProject.
                        String result = compProject.overwriteNumeric(txt); if (result != null) { setTransferString(new BStatusString("idle")); setResult(result); }
                    } catch (Exception e) { e.printStackTrace(); }
                } else if (objectName.equals("overwrite:boolean")) {
                    try {
                        String result = compProject.overwriteBoolean(txt); if (result != null) { setTransferString(new BStatusString("idle")); setResult(result); }
                    } catch (Exception e) { e.printStackTrace(); }
                } else if (objectName.equals("delete:component")) {
                    try {
                        // Deleting a component and deleting only its children are separate
                        // handlers.
                        String result = compProject.deleteComponent(txt); if (result != null) { setTransferString(new BStatusString("idle")); setResult(result); }
                    } catch (Exception e) { e.printStackTrace(); }
                } else if (objectName.equals("deleteChildren:component")) {
                    try {
                        String result = compProject.deleteChildComponents(txt); if (result != null) { setTransferString(new BStatusString("idle")); setResult(result); }
                    } catch (Exception e) { e.printStackTrace(); }
                } else if (objectName.equals("get:ExportString")) {
                    try {
                        // Exports a path through n2xOps.
                        String result = n2xOps.exportN2xPath(txt);
                        if (result != null) { setTransferString(new BStatusString("idle")); setResult(result); }
                    } catch (Exception e) { e.printStackTrace(); }
                } else if (objectName.startsWith("addMonitoring:value")) {
                    // The reply is sent before the request is cleared.
                    try { setResult(monitoring.addMonitoring(txt)); setTransferString(new BStatusString("idle")); }
                    catch (Exception e) { e.printStackTrace(); }
                } else if (objectName.startsWith("delMonitoring:value")) {
                    try { setResult(monitoring.deleteMonitoring(txt)); setTransferString(new BStatusString("idle")); }
                    catch (Exception e) { e.printStackTrace(); }
                } else if (objectName.startsWith("delAllMonitoring:value")) {
                    // Removing all monitoring ignores the request body.
                    try { setResult(monitoring.deleteAllMonitoring()); setTransferString(new BStatusString("idle")); }
                    catch (Exception e) { e.printStackTrace(); }
                } else if (objectName.equals("reset:ebuilder")) {
                    try {
                        // Resets the project through importExport, the same call that doReset
                        // makes.
                        String result = importExport.resetEBuilder();
                        if (result != null) { setTransferString(new BStatusString("idle")); setResult(result); }
                    } catch (Exception e) { e.printStackTrace(); }
                } else if (objectName.equals("export:project")) {
                    try {
                        // A failed export sends an error reply with status and message fields
                        // rather than writeSuccess.
                        String result = importExport.doExportProject();
                        if (result != null) { setTransferString(new BStatusString("idle")); setResult(result); }
                    } catch (Exception e) { e.printStackTrace(); String exportErrMsg = e.getMessage() != null ? e.getMessage().replace("\"", "'") : "unknown error"; setTransferString(new BStatusString("idle")); setResult("{\"objectName\":\"result:exportProject\",\"status\":\"error\",\"message\":\"" + exportErrMsg + "\"}"); }
                } else if (objectName.equals("export:cleanup")) {
                    try {
                        // Cleanup returns nothing itself, so a fixed success reply is sent
                        // whenever no exception occurs.
                        importExport.doCleanupExport();
                        setTransferString(new BStatusString("idle"));
                        setResult("{\"objectName\":\"result:cleanupExport\",\"writeSuccess\":true}");
                    } catch (Exception e) { e.printStackTrace(); }
                } else if (objectName.equals("export:floor")) {
                    try {
                        // The floor and room export/import branches below all send an error reply
                        // with the exception message on failure.
                        String result = importExport.doExportFloor(txt);
                        if (result != null) { setTransferString(new BStatusString("idle")); setResult(result); }
                    } catch (Exception e) { e.printStackTrace(); String msg = e.getMessage() != null ? e.getMessage().replace("\"", "'") : "unknown error"; setTransferString(new BStatusString("idle")); setResult("{\"objectName\":\"result:exportFloor\",\"status\":\"error\",\"message\":\"" + msg + "\"}"); }
                } else if (objectName.equals("export:room")) {
                    try {
                        String result = importExport.doExportRoom(txt);
                        if (result != null) { setTransferString(new BStatusString("idle")); setResult(result); }
                    } catch (Exception e) { e.printStackTrace(); String msg = e.getMessage() != null ? e.getMessage().replace("\"", "'") : "unknown error"; setTransferString(new BStatusString("idle")); setResult("{\"objectName\":\"result:exportRoom\",\"status\":\"error\",\"message\":\"" + msg + "\"}"); }
                } else if (objectName.equals("import:floor")) {
                    try {
                        // Imports a floor.
                        String result = importExport.doImportFloor(txt);
                        if (result != null) { setTransferString(new BStatusString("idle")); setResult(result); }
                    } catch (Exception e) { e.printStackTrace(); String msg = e.getMessage() != null ? e.getMessage().replace("\"", "'") : "unknown error"; setTransferString(new BStatusString("idle")); setResult("{\"objectName\":\"result:importFloor\",\"status\":\"error\",\"message\":\"" + msg + "\"}"); }
                } else if (objectName.equals("import:room")) {
                    try {
                        String result = importExport.doImportRoom(txt);
                        if (result != null) { setTransferString(new BStatusString("idle")); setResult(result); }
                    } catch (Exception e) { e.printStackTrace(); String msg = e.getMessage() != null ? e.getMessage().replace("\"", "'") : "unknown error"; setTransferString(new BStatusString("idle")); setResult("{\"objectName\":\"result:importRoom\",\"status\":\"error\",\"message\":\"" + msg + "\"}"); }
                } else if (objectName.equals("import:roomIntoRoom")) {
                    try {
                        // Imports a room into an existing room.
                        String result = importExport.doImportRoomIntoRoom(txt);
                        if (result != null) { setTransferString(new BStatusString("idle")); setResult(result); }
                    } catch (Exception e) { e.printStackTrace(); String msg = e.getMessage() != null ? e.getMessage().replace("\"", "'") : "unknown error"; setTransferString(new BStatusString("idle")); setResult("{\"objectName\":\"result:importRoomIntoRoom\",\"status\":\"error\",\"message\":\"" + msg + "\"}"); }
                } else if (objectName.equals("import:project")) {
                    try {
                        // Imports a whole project.
                        String result = importExport.doImportProject(txt);
                        if (result != null) { setTransferString(new BStatusString("idle")); setResult(result); }
                    } catch (Exception e) { e.printStackTrace(); String importErrMsg = e.getMessage() != null ? e.getMessage().replace("\"", "'") : "unknown error"; setTransferString(new BStatusString("idle")); setResult("{\"objectName\":\"result:importProject\",\"status\":\"error\",\"message\":\"" + importErrMsg + "\"}"); }
                }

            }
        }

        // Runs independently of the request handling above, so every change to nameResult
        // recomputes stationHardware.
        if (property == nameResult) {
            // A non-empty nameResult becomes stationHardware directly, and an empty one falls back
            // to the platform model.
            setStationHardware(getStationModel());
        }
    }

    // endregion Property Changed Event

    // endregion Monitoring

    // region Icon

    @Override
    public BIcon getIcon() {
        // Every instance uses the same static icon.
        return icon;
    }

    // endregion Icon

    // region Action Methods

    /**
     * Manually reload template libraries and external block libraries.
     * Loads:
     * - Template BY-Components from: eBuilderData/Template/templateLibs.json
     * - External BY-Blocks from: eBuilderData/BlockLibs/*.js
     */
    public void doReloadTemplateFunctionBlocks() {
        // Reload template components
        log.fine("[BManager] Reloading template function blocks from: " + TEMPLATE_LIBS_PATH);
        // Reuses the loader created in started(), so this action can only run after start-up.
        this.templateFBLoader.loadAsync(TEMPLATE_LIBS_PATH);

        // Reload external block libraries
        log.fine("[BManager] Reloading external BlockLibs from: " + BLOCK_LIBS_FOLDER);
        // Reloads the external block libraries on the existing loader.
        this.blockLibLoader.loadAsync(BLOCK_LIBS_FOLDER);
    }

    // Unlike the reset:ebuilder branch, this action always clears transferString and calls
    // setResult, even when the reset returns null.
    public void doReset() throws Exception {
        // importExport must exist, so this needs started() to have run.
        String r = importExport.resetEBuilder();
        setTransferString(new BStatusString("idle"));
        setResult(r);
    }

    /**
     * Persistiert die aktuellen AKS-Werte aus dem Slot {@code aks}
     * in die Projektdatei {@code prjInfo.json}.
     */
    @Override
    public boolean persistAks() {
        // Returns false before started() has run, because compProject does not exist yet.
        if (compProject == null) {
            log.warning("[BManager] persistAks: compProject not initialized");
            return false;
        }
        // Writes all current slot values and returns whatever compProject reports.
        return compProject.writeAksToPrjInfo(getAks());
    }

    // Returns nameResult when it is set, otherwise the platform model, otherwise "NULL". The
    // fallback "NULL" matches the property default, so a failed lookup leaves stationHardware
    // looking unset.
    private String getStationModel() {
        String nameResultValue = getNameResult();

        // If nameResult is already populated, use it
        if (nameResultValue != null && !nameResultValue.isEmpty()) {
            // An operator-set nameResult wins over the platform service.
            return nameResultValue;
        }

        // Otherwise, read the station model directly
        String result = "NULL";
        try {
            // Reads the model slot of the station's system service.
            BOrd modelOrd = BOrd.make("station:|slot:/Services/PlatformServices/SystemService/model");
            BString modelComp = (BString) modelOrd.resolve(this).get();

            if (modelComp != null) {
                // Takes the string form of the model value.
                result = modelComp.toString();
            }
        } catch (Exception e) {
            log.warning("[getStationModel] Fehler beim Lesen des Station-Modells: " + e.getMessage());
        }
        log.fine("[getStationModel] Station model = '" + result + "' → stationHardware wird gesetzt auf '" + result + "'");
        // Logs the chosen value and returns it.
        return result;
    }

    // Returns true only when stationHardware is exactly "Workstation"; any other model, including
    // "NULL", counts as not supervisor.
    public boolean checkSupervisorMode() {
        String hardware = getStationHardware();
        log.fine("[checkSupervisorMode] stationHardware='" + hardware + "' → supervisorMode=" + "Workstation".equals(hardware));
        // The comparison is case-sensitive.
        return ("Workstation".equals(hardware)); // Workstation == supervisorMode
    }

    // endregion Action Methods

    // region N2X

    /**
     * Creates N2X nodes and wires for a room.
     * Step 1: function block nodes (skipped when a component of the same type already exists).
     * Step 2: all wires (sensor→FB, sensor→aktor, FB→aktor, FB→FB).
     * Step 3: BLinks for collected frozen-schema FB→aktor pairs.
     *
     * Slot names containing "/" are split into a component path and the slot name.
     * JSON scalar fields may arrive as String or number; both are converted via toString().
     */
    private void createN2xFunctionBlockComponents(String roomFolder, String functionsData, String aktorenData,
                                                   String sensorsData, boolean doNodes, boolean doWires) throws Exception {
        // Skip entirely when there are no function blocks AND no sensors.
        // Rooms without function blocks may still need direct sensor→aktor wires.
        boolean hasFunctions = functionsData != null && !functionsData.trim().equals("[]") && !functionsData.trim().isEmpty();
        // Both checks treat null, blank and a literal [] as empty. A room with sensors but no
        // function blocks still gets processed, because sensors can wire straight to actors.
        boolean hasSensors   = sensorsData   != null && !sensorsData.trim().equals("[]")   && !sensorsData.trim().isEmpty();

        // With neither function blocks nor sensors there is nothing to build.
        if (!hasFunctions && !hasSensors) {
            log.fine("createN2xFunctionBlockComponents: No function blocks or sensors to process");
            return;
        }
        // Without function blocks, only sensor wires are collected below.
        if (!hasFunctions) {
            log.fine("createN2xFunctionBlockComponents: No function blocks — checking for direct sensor→aktor wires");
        }

        // Backslashes are normalised so folder paths from any platform split the same way.
        String normalizedFolder = roomFolder.replace('\\', '/');
        String[] pathParts = normalizedFolder.split("/");
        // Needs at least four segments. For example, EBuilderProject/Levels/L1/R1 gives level L1
        // and room R1 and the parent slot:/eBuilderProject/L1/R1. The Levels segment does not
        // appear in the station path.
        if (pathParts.length < 4) {
            log.warning("createN2xFunctionBlockComponents: Unexpected folderPath format: " + roomFolder);
            return;
        }

        String levelName = pathParts[2];
        String roomName  = pathParts[3];
        String stationParent = "slot:/eBuilderProject/" + levelName + "/" + roomName;

        List<Map<String, Object>> functionsList = new ArrayList<>();
        if (hasFunctions) {
            // A parse result of null leaves the empty list, so later loops simply do nothing.
            List<Map<String, Object>> parsed = JsonHelps.parseJsonArray(functionsData);
            if (parsed != null) functionsList = parsed;
        }
        List<Map<String, Object>> aktorenList  = null;
        List<Map<String, Object>> sensorsList  = null;
        // Actors stay null when empty, and wire branches that target actors check for null before
        // using the list.
        if (aktorenData != null && !aktorenData.trim().equals("[]") && !aktorenData.trim().isEmpty()) {
            aktorenList = JsonHelps.parseJsonArray(aktorenData);
        }
        if (sensorsData != null && !sensorsData.trim().equals("[]") && !sensorsData.trim().isEmpty()) {
            sensorsList = JsonHelps.parseJsonArray(sensorsData);
        }

        // The count includes blocks that are skipped later for a missing blockType.
        log.fine("createN2xFunctionBlockComponents: Processing " + functionsList.size() + " function block(s), station parent=" + stationParent);

        // Known BY block types and their default inSlot names.
        // Used as fallback when block.inSlots is absent.
        // Single-inSlot types MUST be listed here, otherwise they default to 4 slots.
        final java.util.Map<String, String[]> BLOCK_TYPE_INSLOTS = new java.util.HashMap<>();
        // Fallback input slot names per block type. Single-input types must be listed here,
        // otherwise they fall back to the four-slot default and wires would target slots the block
        // does not have.
        BLOCK_TYPE_INSLOTS.put("kitControl:And",  new String[]{"inA","inB","inC","inD"});
        BLOCK_TYPE_INSLOTS.put("kitControl:Or",   new String[]{"inA","inB","inC","inD"});
        BLOCK_TYPE_INSLOTS.put("kitControl:Not",  new String[]{"in"});
        // Four-slot default for every block type not listed above.
        final String[] DEFAULT_IN_SLOT_NAMES = {"inA","inB","inC","inD"};

        // Tracks how many incoming wires each block has (to assign the next free inSlot)
        java.util.Map<Integer, Integer> blockIncomingCount = new java.util.HashMap<>();

        // allNodes and allWires collect JSON fragments that are wrapped into N2X models later.
        List<String> allNodes = new ArrayList<>();
        List<String> allWires = new ArrayList<>();

        // Deferred BLink operations for frozen-schema FB→aktor pairs: [fbStationId, aktorOrdString, blockIdx]
        List<String[]> frozenFbAktorPairs = new ArrayList<>();

        // Pre-compute all FB station IDs upfront so sensor wire generation can
        // reference FBs regardless of their index relative to sensors.
        java.util.Map<Integer, String> blockStationIds = new java.util.HashMap<>();
        // Slot IDs are computed for every block before any wires are built, so a wire can target a
        // block regardless of list order. A template block with instanceName tpl1 becomes
        // parent/tpl1. Any other block at index 2 becomes parent/<sanitized name>_2, so the index
        // keeps equal names apart.
        for (int i = 0; i < functionsList.size(); i++) {
            Map<String, Object> block = functionsList.get(i);
            Object nameObj         = block.get("name");
            Object kindObj         = block.get("kind");
            Object instanceNameObj = block.get("instanceName");
            String blockName    = (nameObj instanceof String) ? (String) nameObj : (nameObj != null ? nameObj.toString() : null);
            String kind         = (kindObj instanceof String) ? (String) kindObj : null;
            String instanceName = (instanceNameObj instanceof String) ? (String) instanceNameObj : null;
            // A block without a name gets no ID, and wires aimed at it are dropped by the null
            // checks further down.
            if (blockName != null) {
                String slotName = ("template".equals(kind) && instanceName != null && !instanceName.isEmpty())
                        ? instanceName
                        : BManagerSlotUtil.sanitizeSlotName(blockName) + "_" + i;
                blockStationIds.put(i, stationParent + "/" + slotName);
            }
        }

        // ── Function block nodes ──
        for (int i = 0; i < functionsList.size(); i++) {
            // Node pass, with the same index order as the ID pass.
            Map<String, Object> block = functionsList.get(i);
            Object nameObj = block.get("name");
            Object typeObj = block.get("blockType");
            String blockName = (nameObj instanceof String) ? (String) nameObj : (nameObj != null ? nameObj.toString() : null);
            String blockType = (typeObj instanceof String) ? (String) typeObj : (typeObj != null ? typeObj.toString() : null);
            // A block with a name but no blockType gets no node, but it keeps its precomputed ID,
            // so wires to it are still generated.
            if (blockName == null || blockType == null || blockType.isEmpty()) {
                log.warning("createN2xFunctionBlockComponents: Block at index " + i + " missing name or blockType, skipping");
                continue;
            }
            String stationId = blockStationIds.get(i);
            // Removes the parent prefix and the slash. For example, parent/X_0 becomes X_0.
            String stationName = stationId.substring(stationParent.length() + 1);

            // props → JSON array with string-valued fields
            String propsJson = null;
            // Serialises props as an array of objects with every non-null value quoted as a
            // string. For example, {"name":"k","value":5} becomes {"name":"k","value":"5"}.
            // Backslashes and quotes inside values are escaped, and null stays as JSON null.
            Object propsObj = block.get("props");
            if (propsObj instanceof List) {
                StringBuilder sb = new StringBuilder("[");
                List<?> propsList = (List<?>) propsObj;
                for (int pi = 0; pi < propsList.size(); pi++) {
                    if (pi > 0) sb.append(",");
                    Object propObj = propsList.get(pi);
                    if (propObj instanceof Map) {
                        Map<?, ?> propMap = (Map<?, ?>) propObj;
                        sb.append("{");
                        boolean firstField = true;
                        for (Map.Entry<?, ?> e : propMap.entrySet()) {
                            if (!firstField) sb.append(",");
                            firstField = false;
                            sb.append("\"").append(e.getKey()).append("\":");
                            if (e.getValue() == null) {
                                sb.append("null");
                                continue;
                            }
                            sb.append("\"").append(e.getValue().toString().replace("\\", "\\\\").replace("\"", "\\\"")).append("\"");
                        }
                        sb.append("}");
                    }
                }
                sb.append("]");
                propsJson = sb.toString();
            }

            // blockOptions with a value → additional property entries (value replaced, props emptied)
            Object blockOptionsObj = block.get("blockOptions");
            // blockOptions with a non-empty value become extra property entries, built from the
            // option's "propertie" descriptor.
            if (blockOptionsObj instanceof List) {
                List<?> blockOptionsList = (List<?>) blockOptionsObj;
                List<String> extraProps = new ArrayList<>();
                for (Object optEntry : blockOptionsList) {
                    if (!(optEntry instanceof Map)) continue;
                    Map<?, ?> opt = (Map<?, ?>) optEntry;
                    // The descriptor key is spelled "propertie" in the data, and options without a
                    // map there are skipped.
                    Object propDescObj = opt.get("propertie");
                    if (!(propDescObj instanceof Map)) continue;
                    Map<?, ?> propDescMap = (Map<?, ?>) propDescObj;
                    Object optValue = opt.get("value");
                    String optValueStr = optValue != null ? optValue.toString() : null;
                    // Options without a value are left out, so the block keeps whatever default
                    // the import gives that property.
                    if (optValueStr == null || optValueStr.isEmpty()) continue;
                    StringBuilder sb2 = new StringBuilder("{");
                    boolean firstF = true;
                    for (Map.Entry<?, ?> e : propDescMap.entrySet()) {
                        if (!firstF) sb2.append(",");
                        firstF = false;
                        String fieldKey = String.valueOf(e.getKey());
                        sb2.append("\"").append(fieldKey).append("\":");
                        // The descriptor's own value field is replaced by the option's value.
                        if ("value".equals(fieldKey)) {
                            sb2.append("\"").append(optValueStr.replace("\\", "\\\\").replace("\"", "\\\"")).append("\"");
                            continue;
                        }
                        // A nested props field is emptied to [] instead of being copied.
                        if ("props".equals(fieldKey)) {
                            sb2.append("[]");
                            continue;
                        }
                        if (e.getValue() == null) {
                            sb2.append("null");
                            continue;
                        }
                        sb2.append("\"").append(e.getValue().toString().replace("\\", "\\\\").replace("\"", "\\\"")).append("\"");
                    }
                    sb2.append("}");
                    extraProps.add(sb2.toString());
                }
                // Appends the extra entries to the existing array. For example, [{"a":"1"}] plus
                // {"b":"2"} gives [{"a":"1"},{"b":"2"}]. An empty or missing props array is
                // replaced by the extras alone.
                if (!extraProps.isEmpty()) {
                    String extraJson = String.join(",", extraProps);
                    if (propsJson != null && !propsJson.isEmpty() && !propsJson.equals("[]")) {
                        propsJson = propsJson.substring(0, propsJson.length() - 1) + "," + extraJson + "]";
                    } else {
                        propsJson = "[" + extraJson + "]";
                    }
                }
            }

            // Skip the node if a component with the same type already exists
            boolean fbAlreadyExists = false;
            // If a component of the same type already sits at this ID, no node is emitted, so an
            // existing block keeps its state. Any resolve failure counts as not existing.
            try {
                Object existingComp = BOrd.make("station:|" + stationId).resolve(this).get();
                if (existingComp instanceof BComponent) {
                    String actualType = ((BComponent) existingComp).getType().toString();
                    // Types are compared case-insensitively after treating '$' as ':', so
                    // kitControl$And and kitControl:And match.
                    if (actualType.replace('$', ':').equalsIgnoreCase(blockType.replace('$', ':'))) {
                        fbAlreadyExists = true;
                        log.fine("createN2xFunctionBlockComponents: FB '" + stationId + "' already exists with correct type — skipping node");
                    }
                }
            } catch (Exception ignored) {
            }
            // A missing component, or one of a different type, produces a node.
            if (!fbAlreadyExists) {
                // Placement and width come from the block map through the BManagerN2xJson helpers.
                allNodes.add(BManagerN2xJson.node(stationName, stationParent, stationId, blockType, "component",
                        propsJson, BManagerN2xJson.placementX(block), BManagerN2xJson.placementY(block),
                        BManagerN2xJson.placementWidth(block)));
            }
        }

        // ── Sensor→FunctionBlock Wires ──
        // sensors.js visulinks with type:"functionblock", direction:"outgoing", index:N
        // → wire from sensor linkedPoint/out to FB[index] inSlot (next free slot or explicit slot field)
        if (sensorsList != null) {
            // Sensor wire pass. It runs before the block-to-block pass, so sensors take the lowest
            // free input slots of each block.
            for (Map<String, Object> sensor : sensorsList) {
                String sensorOrd = null;
                // linkedPoint may be an object with an ord field or a plain ord string; a sensor
                // without an ord produces no wires.
                Object lpObj = sensor.get("linkedPoint");
                if (lpObj instanceof Map) {
                    Object ordObj = ((Map<?, ?>) lpObj).get("ord");
                    sensorOrd = (ordObj instanceof String) ? (String) ordObj : (ordObj != null ? ordObj.toString() : null);
                } else if (lpObj instanceof String) {
                    sensorOrd = (String) lpObj;
                }
                if (sensorOrd == null || sensorOrd.isEmpty()) continue;

                Object visulinksObj = sensor.get("visulinks");
                if (!(visulinksObj instanceof List)) continue;
                List<?> visulinks = (List<?>) visulinksObj;

                for (Object vlObj : visulinks) {
                    if (!(vlObj instanceof Map)) continue;
                    Map<?, ?> vl = (Map<?, ?>) vlObj;

                    Object vtObj = vl.get("type");
                    Object vdObj = vl.get("direction");
                    String vlType      = (vtObj instanceof String) ? (String) vtObj : (vtObj != null ? vtObj.toString() : null);
                    String vlDirection = (vdObj instanceof String) ? (String) vdObj : (vdObj != null ? vdObj.toString() : null);

                    // Only outgoing links create wires, so each connection is built once from its
                    // source side.
                    if (!"outgoing".equals(vlDirection)) continue;
                    Object vlIndexObj = vl.get("index");
                    if (vlIndexObj == null) continue;
                    // A non-numeric index becomes -1, which the range checks below reject.
                    int targetIndex = parseVisuLinkIndex(vlIndexObj);

                    // ── sensor → functionblock ──
                    if ("functionblock".equals(vlType)) {
                        // An index outside the block list, or a block without an ID, is skipped.
                        if (targetIndex < 0 || targetIndex >= functionsList.size()) continue;
                        String targetStationId = blockStationIds.get(targetIndex);
                        if (targetStationId == null) continue;

                        // Determine inSlot: explicit "slot" field takes priority
                        Object slotObj = vl.get("slot");
                        // An explicit non-empty slot field is used as given and does not use up an
                        // automatic slot.
                        String inSlot = (slotObj instanceof String && !((String) slotObj).isEmpty()) ? (String) slotObj : null;
                        if (inSlot == null) {
                            Map<String, Object> targetBlock = functionsList.get(targetIndex);
                            String[] blockInSlots = getBlockInSlots(targetBlock, BLOCK_TYPE_INSLOTS, DEFAULT_IN_SLOT_NAMES);
                            // Otherwise the block's next free input is taken. For example, a
                            // kitControl:Not block has only "in": the first wire gets in and a
                            // second automatic wire is dropped. The counter is shared with the
                            // block-to-block pass below.
                            int count = blockIncomingCount.getOrDefault(targetIndex, 0);
                            if (count >= blockInSlots.length) {
                                log.fine("createN2xFunctionBlockComponents: Block[" + targetIndex + "] all inSlots used up, ignoring excess sensor wire");
                                continue;
                            }
                            inSlot = blockInSlots[count];
                            blockIncomingCount.put(targetIndex, count + 1);
                        }

                        String wireToComponent = targetStationId;
                        String wireToSlot      = inSlot;
                        // A slot containing '/' is split at the last slash. For example, sub/inA
                        // wires to target/sub, slot inA. A slot starting with '/' has the slash at
                        // position 0 and is used unsplit.
                        int slashIdx = inSlot.lastIndexOf('/');
                        if (slashIdx > 0) {
                            wireToComponent = targetStationId + "/" + inSlot.substring(0, slashIdx);
                            wireToSlot      = inSlot.substring(slashIdx + 1);
                        }

                        // The source is always the sensor's out slot.
                        allWires.add("{\"from\":{\"component\":\"" + sensorOrd + "\",\"slot\":\"out\""
                                + "},\"to\":{\"component\":\"" + wireToComponent + "\",\"slot\":\"" + wireToSlot + "\"}}");
                        log.fine("createN2xFunctionBlockComponents: Sensor wire " + sensorOrd + "/out -> " + wireToComponent + "/" + wireToSlot);

                    // ── sensor → aktor (direct wire, no functionblock) ──
                    } else if ("aktor".equals(vlType) && aktorenList != null) {
                        // Direct sensor→actor wires always end at the actor's in16 slot.
                        if (targetIndex < 0 || targetIndex >= aktorenList.size()) continue;
                        // The actor's ord comes from BManagerSlotUtil, which reads the actor's
                        // linkedPoint.
                        String aktorOrd = BManagerSlotUtil.extractLinkedPointOrd(aktorenList.get(targetIndex));
                        if (aktorOrd == null || aktorOrd.isEmpty()) continue;

                        allWires.add("{\"from\":{\"component\":\"" + sensorOrd + "\",\"slot\":\"out\""
                                + "},\"to\":{\"component\":\"" + aktorOrd + "\",\"slot\":\"in16\"}}");
                        log.fine("createN2xFunctionBlockComponents: Sensor→Aktor direct wire " + sensorOrd + "/out -> " + aktorOrd + "/in16");
                    }
                }
            }
        }

        // ── FB→FB and FB→Aktor Wires ──
        for (int i = 0; i < functionsList.size(); i++) {
            // Block-to-block and block-to-actor pass over each block's own outgoing links.
            Map<String, Object> block = functionsList.get(i);
            String stationId = blockStationIds.get(i);
            // Blocks without an ID (no name) have no source to wire from.
            if (stationId == null) continue;

            Object visulinksObj = block.get("visulinks");
            if (!(visulinksObj instanceof List)) continue;
            List<?> visulinks = (List<?>) visulinksObj;

            for (Object vlObj : visulinks) {
                if (!(vlObj instanceof Map)) continue;
                Map<?, ?> vl = (Map<?, ?>) vlObj;

                Object vtObj = vl.get("type");
                Object vdObj = vl.get("direction");
                String vlType      = (vtObj instanceof String) ? (String) vtObj : (vtObj != null ? vtObj.toString() : null);
                String vlDirection = (vdObj instanceof String) ? (String) vdObj : (vdObj != null ? vdObj.toString() : null);

                if (!"outgoing".equals(vlDirection)) continue;
                Object vlIndexObj = vl.get("index");
                if (vlIndexObj == null) continue;
                int targetIndex = parseVisuLinkIndex(vlIndexObj);

                // ── FB → Aktor ──
                if ("aktor".equals(vlType) && aktorenList != null) {
                    if (targetIndex < 0 || targetIndex >= aktorenList.size()) continue;
                    Map<String, Object> aktor = aktorenList.get(targetIndex);
                    Object lpObj = aktor.get("linkedPoint");
                    String linkedPoint = null;
                    if (lpObj instanceof Map) {
                        Object ordObj = ((Map<?, ?>) lpObj).get("ord");
                        linkedPoint = (ordObj instanceof String) ? (String) ordObj : (ordObj != null ? ordObj.toString() : null);
                    } else if (lpObj instanceof String) {
                        linkedPoint = (String) lpObj;
                    }
                    if (linkedPoint == null || linkedPoint.isEmpty()) {
                        log.fine("createN2xFunctionBlockComponents: Aktor[" + targetIndex + "] has no linkedPoint, skipping wire");
                        continue;
                    }

                    // Slot without "/" → used directly; slot with "/" → split into component + slot name
                    String outSlotField = vl.get("outSlot") instanceof String ? (String) vl.get("outSlot") : "out";
                    if (outSlotField.isEmpty()) outSlotField = "out";
                    String fromComponent = stationId;
                    String fromSlot      = outSlotField;
                    // The same last-slash split as input slots. For example, sub/y wires from
                    // block/sub, slot y.
                    int slashIdx = outSlotField.lastIndexOf('/');
                    if (slashIdx > 0) {
                        fromComponent = stationId + "/" + outSlotField.substring(0, slashIdx);
                        fromSlot      = outSlotField.substring(slashIdx + 1);
                    }
                    allWires.add("{\"from\":{\"component\":\"" + fromComponent + "\",\"slot\":\"" + fromSlot + "\""
                            + "},\"to\":{\"component\":\"" + linkedPoint + "\",\"slot\":\"in16\"}}");
                    log.fine("createN2xFunctionBlockComponents: FB→Aktor N2X wire " + fromComponent + "/" + fromSlot + " -> " + linkedPoint);

                    // An actor link is fully handled here and never reaches the block-to-block
                    // code.
                    continue;
                }

                // Skip non-block-to-block types
                if (!"functionblock".equals(vlType)) continue;

                // A block target is validated the same way as in the sensor pass.
                if (targetIndex < 0 || targetIndex >= functionsList.size()) continue;
                String targetStationId = blockStationIds.get(targetIndex);
                if (targetStationId == null) continue;

                // Determine inSlot: explicit "slot" field takes priority
                Object slotObj = vl.get("slot");
                // An explicit slot takes priority; otherwise the shared counter hands out the next
                // free input.
                String inSlot = (slotObj instanceof String && !((String) slotObj).isEmpty()) ? (String) slotObj : null;
                if (inSlot == null) {
                    Map<String, Object> targetBlock = functionsList.get(targetIndex);
                    String[] blockInSlots = getBlockInSlots(targetBlock, BLOCK_TYPE_INSLOTS, DEFAULT_IN_SLOT_NAMES);
                    int count = blockIncomingCount.getOrDefault(targetIndex, 0);
                    if (count >= blockInSlots.length) {
                        log.fine("createN2xFunctionBlockComponents: Block[" + targetIndex + "] all inSlots used up, ignoring excess block wire");
                        continue;
                    }
                    inSlot = blockInSlots[count];
                    blockIncomingCount.put(targetIndex, count + 1);
                }

                // N2X: FB→FB – gleiches Pattern wie Sensor→FB
                String wireToComponentBB = targetStationId;
                String wireToSlotBB      = inSlot;
                { int si = inSlot.lastIndexOf('/');
                  // A target slot containing '/' is split the same way.
                  if (si > 0) { wireToComponentBB = targetStationId + "/" + inSlot.substring(0, si); wireToSlotBB = inSlot.substring(si + 1); } }

                // Quell-Slot: gleiche Aufteilung an "/"
                String outSlotBB = (vl.get("outSlot") instanceof String && !((String) vl.get("outSlot")).isEmpty())
                        ? (String) vl.get("outSlot") : "out";
                String wireFromComponentBB = stationId;
                String wireFromSlotBB      = outSlotBB;
                { int so = outSlotBB.lastIndexOf('/');
                  if (so > 0) { wireFromComponentBB = stationId + "/" + outSlotBB.substring(0, so); wireFromSlotBB = outSlotBB.substring(so + 1); } }

                // The wire JSON names both endpoints by component path and slot.
                allWires.add("{\"from\":{\"component\":\"" + wireFromComponentBB + "\",\"slot\":\"" + wireFromSlotBB + "\""
                        + "},\"to\":{\"component\":\"" + wireToComponentBB + "\",\"slot\":\"" + wireToSlotBB + "\"}}");
                log.fine("createN2xFunctionBlockComponents: Block→Block wire " + wireFromComponentBB + "/" + wireFromSlotBB + " -> " + wireToComponentBB + "/" + wireToSlotBB);
            }
        }

        // When nodes were requested but none are needed, the import goes ahead only if there are
        // wires. With doNodes false, execution continues whether or not any nodes were collected.
        if (allNodes.isEmpty() && doNodes) {
            if (allWires.isEmpty()) {
                log.fine("createN2xFunctionBlockComponents: No valid nodes or wires collected, skipping import");
                return;
            }
            // No FB nodes but direct sensor→aktor wires exist.
            log.fine("createN2xFunctionBlockComponents: No nodes but " + allWires.size() + " wire(s) — proceeding to wire phase");
        }

        // ── Schritt 1: Nodes importieren (optional) ──
        if (doNodes) {
            // Nodes are imported in a model of their own, before and separate from the wires.
            String n2xNodesJson = BManagerN2xJson.model(allNodes, new ArrayList<>());
            log.fine("createN2xFunctionBlockComponents: Schritt 1 – " + allNodes.size() + " Nodes importieren");
            // A copy of the node JSON is written to n2x_debug_nodes.json; failures to write it are
            // ignored.
            try { FileUtil.writeFile("file:^EBuilderProject/n2x_debug_nodes.json", n2xNodesJson, true); } catch (Exception ignored) {}
            try { importN2XDirect(n2xNodesJson); }
            catch (Exception e) { log.warning("createN2xFunctionBlockComponents: Nodes-Import fehlgeschlagen: " + e.getMessage()); }
            if (doWires) {
                // The 100 ms pause happens only when a wire import follows, giving the node import
                // a short head start before wires that refer to those nodes are submitted.
                try { Thread.sleep(100); } catch (InterruptedException ie) { Thread.currentThread().interrupt(); }
            }
        }

        // ── Schritt 2: Wires importieren (optional) ──
        if (doWires && !allWires.isEmpty()) {
            // The wire-only model uses the three-argument form of model.
            String n2xWiresJson = BManagerN2xJson.model(new ArrayList<>(), allWires, true);
            log.fine("createN2xFunctionBlockComponents: Schritt 2 – " + allWires.size() + " Wires importieren");
            log.fine("[BManager] N2X Wires JSON >>>\n  " + n2xWiresJson + "\n  <<< N2X Wires JSON");
            // A copy of the wire JSON is written to n2x_debug_wires.json.
            try { FileUtil.writeFile("file:^EBuilderProject/n2x_debug_wires.json", n2xWiresJson, true); } catch (Exception ignored) {}
            try { importN2XDirect(n2xWiresJson); }
            catch (Exception e) { log.warning("createN2xFunctionBlockComponents: Wires-Import fehlgeschlagen: " + e.getMessage()); }
        }

        // ── Schritt 3: BLink-Komponenten an Aktoren anfügen ──
        // For each frozen-schema pair a BLink named lnk_fb_N is added to the aktor component:
        //   BLink(fromOrd=fbStationId, fromSlot="out", toSlot="in16", enabled=false)
        for (String[] pair : frozenFbAktorPairs) {
            String fbStationId = pair[0];
            String aktorOrdStr = pair[1];
            String blockIdx    = pair[2];
            try {
                String encodedAktorOrd = BManagerSlotUtil.encodeSlotOrd(aktorOrdStr.startsWith("station:") ? aktorOrdStr : "station:|" + aktorOrdStr);
                BComponent aktorComp = (BComponent) BOrd.make(encodedAktorOrd).resolve(this).get();
                String linkSlotName = "lnk_fb_" + blockIdx;
                // Remove existing if present (idempotent)
                if (aktorComp.getSlot(linkSlotName) != null) aktorComp.remove(linkSlotName);
                // fromOrd = FB-Station-Pfad
                BOrd fbOrd = BOrd.make(fbStationId.startsWith("station:") ? fbStationId : "station:|" + fbStationId);
                BLink newLink = new BLink(fbOrd, "out", "in16", false);
                aktorComp.add(linkSlotName, newLink);
                log.fine("createN2xFunctionBlockComponents: Added BLink '" + linkSlotName + "' to aktor " + aktorOrdStr);
            } catch (Exception e) {
                log.warning("createN2xFunctionBlockComponents: Failed BLink for frozen-schema FB→Aktor [" + fbStationId + " -> " + aktorOrdStr + "]: " + e.getMessage());
            }
        }
    }

    /**
     * Converts a visulink index (number or numeric string) to an int; returns -1 if not numeric.
     */
    private static int parseVisuLinkIndex(Object indexObj) {
        // A Number is truncated by intValue, so 2.7 becomes 2. Strings are trimmed first, so " 3 "
        // becomes 3 and "x" gives -1. Callers check for null before calling.
        if (indexObj instanceof Number) return ((Number) indexObj).intValue();
        try { return Integer.parseInt(indexObj.toString().trim()); } catch (NumberFormatException e) { return -1; }
    }

    /**
     * Returns the array of inSlot names for a function block.
     * Prefers {@code block.inSlots} from the saved JSON; falls back to a lookup table,
     * then to the four-slot default.
     */
    private String[] getBlockInSlots(Map<String, Object> block,
                                      java.util.Map<String, String[]> typeMap,
                                      String[] defaultNames) {
        // A non-empty inSlots list in the saved block takes priority over the type table.
        Object inSlotsObj = block.get("inSlots");
        if (inSlotsObj instanceof List<?>) {
            List<?> list = (List<?>) inSlotsObj;
            if (!list.isEmpty()) {
                String[] names = new String[list.size()];
                for (int i = 0; i < list.size(); i++) {
                    Object s = list.get(i);
                    // Non-string entries are converted with toString, so numeric slot names still
                    // work.
                    names[i] = s instanceof String ? (String) s : s.toString();
                }
                return names;
            }
        }
        Object typeObj = block.get("blockType");
        String blockType = typeObj instanceof String ? (String) typeObj : (typeObj != null ? typeObj.toString() : null);
        // The type table is matched exactly on blockType; anything else falls back to the default
        // names.
        if (blockType != null && typeMap.containsKey(blockType)) return typeMap.get(blockType);
        return defaultNames;
    }

    /**
     * Checks whether the Niagara station room container matches the saved JSON configuration.
     * Returns {@code true} if a rebuild is needed, {@code false} if the station is already
     * in sync.
     *
     * <p>Rebuild triggers (in order):
     * <ol>
     *   <li>Room container not found + JSON expects function blocks → rebuild</li>
     *   <li>A named function block component is missing from the station → rebuild</li>
     *   <li>A named component exists but is not a BComponent → rebuild</li>
     *   <li>A named component exists but has the wrong blockType (type replace) → rebuild</li>
     *   <li>A zombie child component is present in the station but not in the saved JSON → rebuild</li>
     * </ol>
     * Unexpected errors also lead to {@code true}.
     *
     * @param stationParent e.g. {@code slot:/eBuilderProject/Level/Room}
     * @param functionsList parsed functions.js JSON list
     * @param sensorsList   parsed sensoren.js JSON list (may be null)
     * @param aktorenList   parsed aktoren.js JSON list (may be null)
     * @return {@code true} if the room needs a full delete-and-recreate cycle
     */
    private boolean checkRoomStateChanged(String stationParent,
                                          List<Map<String, Object>> functionsList,
                                          List<Map<String, Object>> sensorsList,
                                          List<Map<String, Object>> aktorenList) {
        // Any unexpected failure below ends in the outer catch, which returns true, so a check
        // that cannot finish always asks for a rebuild.
        try {
            // ── 1. Room container exists? ──
            BComponent roomComp;
            try {
                BOrd containerOrd = BOrd.make("station:|" + stationParent);
                // Resolving the room container; a failure means it does not exist.
                roomComp = (BComponent) containerOrd.resolve(this).get();
            } catch (Exception e) {
                // Container not found: rebuild only if the JSON expects function blocks.
                boolean expectsComponents = (functionsList != null && !functionsList.isEmpty());
                log.fine("checkRoomStateChanged: Room container not found (" + stationParent
                        + "). expectsComponents=" + expectsComponents + " → rebuild=" + expectsComponents);
                // A missing container with no function blocks needs no rebuild.
                return expectsComponents;
            }

            // ── 2. Collect expected component slot names from JSON ──
            java.util.Set<String> expectedSlots = new java.util.HashSet<>();
            if (functionsList != null) {
                for (int i = 0; i < functionsList.size(); i++) {
                    Map<String, Object> block = functionsList.get(i);
                    Object nameObj         = block.get("name");
                    Object typeObj         = block.get("blockType");
                    Object kindObj         = block.get("kind");
                    Object instanceNameObj = block.get("instanceName");

                    // Every field is read with toString, so a non-string kind or instanceName is
                    // still compared as text.
                    String blockName    = nameObj         != null ? nameObj.toString()         : null;
                    String blockType    = typeObj         != null ? typeObj.toString()         : null;
                    String kind         = kindObj         != null ? kindObj.toString()         : null;
                    String instanceName = instanceNameObj != null ? instanceNameObj.toString() : null;

                    // A block without a name forces a rebuild here, while
                    // createN2xFunctionBlockComponents just skips such a block.
                    if (blockName == null) {
                        log.fine("checkRoomStateChanged: Block[" + i + "] missing name → rebuild");
                        return true;
                    }

                    // Compute expected slot name (same logic as createN2xFunctionBlockComponents)
                    String slotName;
                    boolean isTemplate = "template".equals(kind);
                    if (isTemplate && instanceName != null && !instanceName.isEmpty()) {
                        slotName = instanceName;
                    } else {
                        // A non-template block without a type cannot be checked, so it forces a
                        // rebuild.
                        if (blockType == null || blockType.isEmpty()) {
                            log.fine("checkRoomStateChanged: Block[" + i + "] missing blockType → rebuild");
                            return true;
                        }
                        // The same slot name rule as the ID pass in
                        // createN2xFunctionBlockComponents, so both methods agree on where each
                        // block lives.
                        slotName = BManagerSlotUtil.sanitizeSlotName(blockName) + "_" + i;
                    }
                    expectedSlots.add(slotName);

                    // 3. Component missing?
                    try {
                        // Resolves the expected block component; a failure goes to the not-found
                        // catch below.
                        BOrd compOrd = BOrd.make("station:|" + stationParent + "/" + slotName);
                        Object resolved = compOrd.resolve(this).get();
                        if (!(resolved instanceof BComponent)) {
                            log.fine("checkRoomStateChanged: " + slotName + " is not a BComponent → rebuild");
                            return true;
                        }
                        // ── 4. Wrong type (type-replace scenario)? ──
                        // Template components skip the type check.
                        if (!isTemplate && blockType != null && !blockType.isEmpty()) {
                            String actualType = ((BComponent) resolved).getType().toString();
                            // Normalize both sides: '$' is treated like ':'
                            if (!actualType.replace('$', ':').equalsIgnoreCase(blockType.replace('$', ':'))) {
                                log.fine("checkRoomStateChanged: type mismatch at " + slotName
                                        + ": expected=" + blockType + " actual=" + actualType + " → rebuild");
                                return true;
                            }
                        }
                    } catch (Exception e) {
                        log.fine("checkRoomStateChanged: Slot " + slotName + " not found → rebuild");
                        return true;
                    }
                }
            }

            // ── 5. Zombie child components: component children not in expectedSlots? ──
            // Catches generated-looking components in the room container that are not
            // present in functions.js.
            SlotCursor<?> cursor = roomComp.getSlots();
            // Walks every slot of the room container to find generated-looking children that are
            // no longer in functions.js.
            while (cursor.next()) {
                try {
                    Object slotVal = cursor.get();
                    if (!(slotVal instanceof BComponent)) continue;
                } catch (Exception ignored) {
                    continue;
                }
                String slotName = cursor.slot().getName();
                // Expected format: <name>_<index>
                int lastUs = slotName.lastIndexOf('_');
                // A name with no underscore, or one starting with an underscore, is ignored.
                if (lastUs <= 0) continue;
                try {
                    // Only names ending in _ and digits are checked. For example, Heater_3 missing
                    // from the expected set causes a rebuild, while Folder_a or a template named
                    // tpl1 is ignored.
                    Integer.parseInt(slotName.substring(lastUs + 1));
                    // Slot name ends with _<digits> → looks like a generated component
                    if (!expectedSlots.contains(slotName)) {
                        log.fine("checkRoomStateChanged: zombie child '" + slotName + "' found → rebuild");
                        return true;
                    }
                } catch (NumberFormatException ignored) {
                    // Non-numeric suffix → not our generated name, ignore
                }
            }

            log.fine("checkRoomStateChanged: Station state matches saved config for " + stationParent
                    + " (" + (functionsList == null ? 0 : functionsList.size()) + " FBs)");
            // All checks passed, so the station matches the saved files.
            return false;

        } catch (Exception e) {
            // Unexpected error → safe default: rebuild
            log.warning("checkRoomStateChanged: Unexpected error for " + stationParent + ": " + e.getMessage() + " → defaulting to rebuild");
            // A rebuild is requested when the check itself fails.
            return true;
        }
    }

    /**
     * Rebuilds the N2X room logic for every room listed in LevelList.js / RoomList.js.
     *
     * <p>Protocol:
     * <ul>
     *   <li>Request:  {"objectName":"push:rebuildAllRoomsN2x",...}</li>
     *   <li>Response: {"objectName":"push:rebuildAllRoomsN2x","writeSuccess":true,"rebuilt":N}</li>
     *   <li>Error:    {"objectName":"push:rebuildAllRoomsN2x","writeSuccess":false,"error":"..."}</li>
     * </ul>
     */
    private void rebuildAllRoomsLogicN2x() {
        // Each failing room is logged and left out of the count, so one broken room does not stop
        // the others. The reply always reaches the client through setResult.
        try {
            String levelListPath = "file:^EBuilderProject/Levels/LevelList.js";
            // A missing LevelList.js is answered as a success with an info field.
            String levelListJs = FileUtil.readFile(levelListPath);
            if (levelListJs == null) {
                log.fine("[rebuildAllRoomsLogicN2x] LevelList.js not found – nothing to rebuild");
                setResult("{\"objectName\":\"push:rebuildAllRoomsN2x\",\"writeSuccess\":true,\"info\":\"no LevelList\"}");
                return;
            }
            // The files are AMD modules, so the JSON array is extracted before parsing.
            List<Map<String, Object>> levelList = JsonHelps.parseJsonArray(JsonHelps.extractJsonFromAmdModule(levelListJs));
            if (levelList == null || levelList.isEmpty()) {
                log.fine("[rebuildAllRoomsLogicN2x] LevelList is empty – nothing to rebuild");
                setResult("{\"objectName\":\"push:rebuildAllRoomsN2x\",\"writeSuccess\":true,\"info\":\"empty LevelList\"}");
                return;
            }

            int rebuilt = 0;
            for (Map<String, Object> levelEntry : levelList) {
                // A level path has the level name as its third segment, and its folder is
                // everything before the last slash. For example, EBuilderProject/Levels/L1/x.js
                // gives level L1 and folder EBuilderProject/Levels/L1.
                String levelPath = (String) levelEntry.get("path");
                if (levelPath == null) continue;
                String[] parts = levelPath.replace('\\', '/').split("/");
                if (parts.length < 3) continue;
                String levelName = parts[2];
                String levelFolder = levelPath.replace('\\', '/').substring(0, levelPath.replace('\\', '/').lastIndexOf('/'));

                // Each level's RoomList.js sits in that level folder; a level without one is
                // skipped.
                String roomListJs = FileUtil.readFile("file:^" + levelFolder + "/RoomList.js");
                if (roomListJs == null) continue;
                List<Map<String, Object>> roomList = JsonHelps.parseJsonArray(JsonHelps.extractJsonFromAmdModule(roomListJs));
                if (roomList == null) continue;

                for (Map<String, Object> room : roomList) {
                    String roomPath = (String) room.get("path");
                    if (roomPath == null) continue;
                    String[] rParts = roomPath.replace('\\', '/').split("/");
                    if (rParts.length < 4) continue;
                    // The room name is the fourth segment of the room path. The folder is rebuilt
                    // from the level and room names instead of being taken from the path.
                    String roomName = rParts[3];
                    String roomFolder = "EBuilderProject/Levels/" + levelName + "/" + roomName;

                    try {
                        // The count rises only when the room rebuild returns without an exception.
                        // That includes rooms skipped inside it for missing files.
                        rebuildRoomLogicN2x(roomFolder);
                        rebuilt++;
                    } catch (Exception re) {
                        log.warning("[rebuildAllRoomsLogicN2x] Room " + roomFolder + ": " + re.getMessage());
                    }
                }
            }

            log.fine("[rebuildAllRoomsLogicN2x] Rebuilt " + rebuilt + " rooms");
            // The reply reports how many rooms were processed.
            setResult("{\"objectName\":\"push:rebuildAllRoomsN2x\",\"writeSuccess\":true,\"rebuilt\":" + rebuilt + "}");

        } catch (Exception e) {
            log.warning("[rebuildAllRoomsLogicN2x] Fehler: " + e.getMessage());
            // The error message is escaped through JsonHelps before it is placed in the reply.
            setResult("{\"objectName\":\"push:rebuildAllRoomsN2x\",\"writeSuccess\":false,\"error\":\"" + JsonHelps.escapeJson(e.getMessage()) + "\"}");
        }
    }

    /**
     * Returns a N2X Folder node JSON for the eBuilderProject root,
     * built from the project AKS stored in prjInfo.json.
     * Returns null if prjInfo is not yet available (no project loaded).
     */
    private String buildProjectRootNode() {
        // Returns null when no project info exists, including the literal "null". Callers then
        // skip the root node.
        try {
            String prjInfoJson = compProject.getPrjInfo();
            if (prjInfoJson == null || "null".equals(prjInfoJson) || prjInfoJson.trim().isEmpty()) return null;
            Map<String, Object> info = JsonHelps.parseJson(prjInfoJson);
            if (info == null) return null;
            // Nested "prjInfo" object takes precedence if present
            Object inner = info.get("prjInfo");
            // When prjInfo.json wraps its fields in a nested prjInfo object, that inner object is
            // read instead.
            if (inner instanceof Map) info = (Map<String, Object>) inner;
            // A non-string prjAks or buildingAKS throws a ClassCastException, which the catch
            // turns into null.
            String prjAks      = (String) info.get("prjAks");
            String buildingAKS = (String) info.get("buildingAKS");
            return BManagerN2xJson.projectRootNode(tagNs(), prjAks, buildingAKS);
        } catch (Exception e) {
            log.warning("[buildProjectRootNode] Konnte Projekt-AKS nicht lesen: " + e.getMessage());
            return null;
        }
    }

    /** Liest den Namespace der konfigurierbaren AKS-Tags aus dem AKS-Slot (Standard "eB"). */
    String tagNs() {
        // Falls back to "eB" when the slot is missing, the namespace is null or empty, or reading
        // it throws, so tag IDs always have a namespace.
        try {
            BAks aksSlot = getAks();
            if (aksSlot == null) return "eB";
            String ns = aksSlot.getTagNamespace();
            return (ns == null || ns.isEmpty()) ? "eB" : ns;
        } catch (Exception e) {
            return "eB";
        }
    }

    // Rebuilds the whole project tree in this order: level and room folders in one import, then
    // Distributor points, then the logic of every room. Later steps refer to the folders created
    // first.
    private void rebuildEbuilderComponentTree() {
        try {
            // ── 1. LevelList.js lesen ──
            String levelListPath = "file:^EBuilderProject/Levels/LevelList.js";
            // Without a level list nothing is rebuilt, and only a warning is logged; this method
            // sends no reply.
            String levelListJs = FileUtil.readFile(levelListPath);
            if (levelListJs == null) {
                log.warning("[rebuildEbuilderComponentTree] LevelList.js not found");
                return;
            }
            List<Map<String, Object>> levelList = JsonHelps.parseJsonArray(JsonHelps.extractJsonFromAmdModule(levelListJs));
            if (levelList == null || levelList.isEmpty()) {
                log.fine("[rebuildEbuilderComponentTree] LevelList is empty – nothing to rebuild");
                return;
            }

            // Every level folder hangs directly under the eBuilderProject root.
            String ebpParent = "slot:/eBuilderProject";
            List<String> folderNodes = new ArrayList<>();
            List<String> roomFolders = new ArrayList<>();

            // ── 2. Root-Level: eBuilderProject-Folder mit Projekt-AKS als Tags ──
            String rootNode = buildProjectRootNode();
            // The root node is added only when project info exists.
            if (rootNode != null) folderNodes.add(rootNode);

            // ── 3. Level + Room Folder-Nodes + roomFolders sammeln ──
            for (Map<String, Object> levelEntry : levelList) {
                String levelPath = (String) levelEntry.get("path");
                if (levelPath == null) continue;

                String[] parts = levelPath.replace('\\', '/').split("/");
                if (parts.length < 3) continue;

                String levelName = parts[2];
                String levelId   = ebpParent + "/" + levelName;
                String levelBezeichnung = (String) levelEntry.get("bezeichnung");
                String levelKennung     = (String) levelEntry.get("kennung");
                // Each level becomes a folder node with the level's bezeichnung and tags built
                // from its kennung.
                folderNodes.add(BManagerN2xJson.folderNode(levelName, ebpParent, levelId, levelBezeichnung, BManagerN2xJson.levelTags(tagNs(), levelKennung)));

                try {
                    // The level folder is cut at the last '/' of the path as stored.
                    String levelFolder = levelPath.substring(0, levelPath.lastIndexOf('/'));
                    String roomListJs = FileUtil.readFile("file:^" + levelFolder + "/RoomList.js");
                    if (roomListJs != null) {
                        List<Map<String, Object>> roomList = JsonHelps.parseJsonArray(JsonHelps.extractJsonFromAmdModule(roomListJs));
                        if (roomList != null) {
                            for (Map<String, Object> room : roomList) {
                                String roomPath = (String) room.get("path");
                                if (roomPath == null) continue;
                                String[] rParts = roomPath.replace('\\', '/').split("/");
                                if (rParts.length < 4) continue;
                                String roomName = rParts[3];
                                String roomId   = levelId + "/" + roomName;
                                String roomBezeichnung = (String) room.get("bezeichnung");
                                String roomKennung     = (String) room.get("kennung");
                                // Each room becomes a folder under its level and is added to the
                                // list of rooms whose logic is rebuilt later.
                                folderNodes.add(BManagerN2xJson.folderNode(roomName, levelId, roomId, roomBezeichnung, BManagerN2xJson.roomTags(tagNs(), roomKennung)));
                                roomFolders.add("EBuilderProject/Levels/" + levelName + "/" + roomName);
                            }
                        }
                    }
                } catch (Exception re) {
                    // A failing room list skips only that level's rooms; the other levels are
                    // still processed.
                    log.warning("[rebuildEbuilderComponentTree] RoomList für " + levelName + " fehlgeschlagen: " + re.getMessage());
                }
            }

            // ── 4. Alle Folder-Nodes in einem N2X-Import anlegen ──
            if (!folderNodes.isEmpty()) {
                // All folders go into one import, so levels and rooms are created together.
                importN2XDirect(BManagerN2xJson.model(folderNodes, new ArrayList<>(), tagNs()));
                log.fine("[rebuildEbuilderComponentTree] " + folderNodes.size() + " Niagara-Folder angelegt");
                // The 300 ms pause lets the folder import get ahead of the Distributor and room
                // imports that put components into those folders.
                try { Thread.sleep(300); } catch (InterruptedException ie) { Thread.currentThread().interrupt(); }
            }

            // ── 5. Distributor-Folder + Punkte anlegen ──
            rebuildDistributorPoints(roomFolders);

            // ── 6. Room-Logic N2X für ALLE Räume bauen ──
            for (String roomFolder : roomFolders) {
                try {
                    // Each room is rebuilt separately, and a failure is logged without stopping
                    // the loop.
                    rebuildRoomLogicN2x(roomFolder);
                } catch (Exception re) {
                    log.warning("[rebuildEbuilderComponentTree] Room-N2X für " + roomFolder + " fehlgeschlagen: " + re.getMessage());
                }
            }
            log.fine("[rebuildEbuilderComponentTree] Room-Logic N2X für " + roomFolders.size() + " Räume abgeschlossen");

        } catch (Exception e) {
            log.warning("[rebuildEbuilderComponentTree] Fehler: " + e.getMessage());
            e.printStackTrace();
        }
    }

    /**
     * Scannt alle Raum-Sensoren/Aktoren auf Distributor-Verknüpfungen und legt
     * Distributor/<SubFolder>-Ordner + Distributor-Komponenten in der Wiresheet an.
     *
     * Betrachtet werden Ords, die "/Distributor/" enthalten; der Subfolder ist das
     * vierte "/"-Segment des Ords.
     * Typ wird aus dem Subfolder-Namen abgeleitet:
     *   Analog*   → control:NumericWritable
     *   sonst     → control:BooleanWritable
     */
    private void rebuildDistributorPoints(List<String> roomFolders) {
        String distributorBase   = "slot:/eBuilderProject/Distributor";
        String distributorParent = "slot:/eBuilderProject";

        // SubFolder → LinkedHashMap<pointOrd, niagaraType> (insertion-ordered, deduplicated)
        java.util.LinkedHashMap<String, java.util.LinkedHashMap<String, String>> bySubFolder = new java.util.LinkedHashMap<>();

        // Reads each room's sensor and actor files and collects every linked ord under
        // /Distributor/, grouped by subfolder.
        for (String roomFolder : roomFolders) {
            for (String jsFile : new String[]{"sensoren.js", "aktoren.js"}) {
                try {
                    String js = FileUtil.readFile("file:^" + roomFolder + "/" + jsFile);
                    if (js == null) continue;
                    List<Map<String, Object>> entries = JsonHelps.parseJsonArray(JsonHelps.extractJsonFromAmdModule(js));
                    if (entries == null) continue;
                    for (Map<String, Object> entry : entries) {
                        String ord = BManagerSlotUtil.extractLinkedPointOrd(entry);
                        // Only ords containing /Distributor/ are collected; all other linked
                        // points are ignored.
                        if (ord == null || !ord.contains("/Distributor/")) continue;
                        // Format: slot:/eBuilderProject/Distributor/<SubFolder>/<Point>
                        String[] parts = ord.split("/");
                        if (parts.length < 5) continue;
                        String subFolder = parts[3];
                        String type = subFolder.startsWith("Analog")
                                ? "control:NumericWritable"
                                : "control:BooleanWritable";
                        // Ordered maps keep the first-seen order of subfolders and points. The
                        // same ord used in several rooms ends up as a single node.
                        bySubFolder.computeIfAbsent(subFolder, k -> new java.util.LinkedHashMap<>()).put(ord, type);
                    }
                } catch (Exception e) {
                    log.warning("[rebuildDistributorPoints] " + roomFolder + "/" + jsFile + ": " + e.getMessage());
                }
            }
        }

        if (bySubFolder.isEmpty()) {
            log.fine("[rebuildDistributorPoints] Keine Distributor-Punkte gefunden – übersprungen");
            return;
        }

        // Nodes bauen: Distributor-Container + SubFolder-Ordner + Komponenten
        java.util.List<String> nodes = new java.util.ArrayList<>();
        // The Distributor folder node comes first, so its subfolders and points have a parent in
        // the same import.
        nodes.add(BManagerN2xJson.folderNode("Distributor", "slot:/eBuilderProject", "slot:/eBuilderProject/Distributor", "Distributor"));

        for (java.util.Map.Entry<String, java.util.LinkedHashMap<String, String>> sfEntry : bySubFolder.entrySet()) {
            String subFolder    = sfEntry.getKey();
            String subFolderOrd = "slot:/eBuilderProject/Distributor/" + subFolder;
            // Description = Subfolder name
            nodes.add(BManagerN2xJson.folderNode(subFolder, "slot:/eBuilderProject/Distributor", subFolderOrd, subFolder));

            // Points are laid out in a grid. x runs 1, 12, 23 … 89; after the ninth point x
            // becomes 100, which is over 99, so it resets to 1 and y moves down by 9. That gives
            // nine points per row.
            int px = 1, py = 1;
            for (java.util.Map.Entry<String, String> pointEntry : sfEntry.getValue().entrySet()) {
                String ord  = pointEntry.getKey();
                String type = pointEntry.getValue();
                String name = ord.substring(ord.lastIndexOf('/') + 1);
                // The node name is the last ord segment, and its ID is the full ord, so it lands
                // exactly where sensors and actors point. Width is 8.
                nodes.add(BManagerN2xJson.node(name, subFolderOrd, ord, type, "component", null, px, py, 8));
                px += 11;
                if (px > 99) { px = 1; py += 9; }
            }
        }

        try {
            importN2XDirect(BManagerN2xJson.model(nodes, new java.util.ArrayList<>()));
            int pointCount = bySubFolder.values().stream().mapToInt(java.util.Map::size).sum();
            log.fine("[rebuildDistributorPoints] " + nodes.size() + " Nodes angelegt ("
                     + pointCount + " Distributor-Punkte in " + bySubFolder.size() + " Gruppen)");
            // The 500 ms pause after the import comes before the room logic that wires to these
            // points.
            Thread.sleep(500);
        } catch (InterruptedException ie) {
            Thread.currentThread().interrupt();
        } catch (Exception ex) {
            log.warning("[rebuildDistributorPoints] N2X fehlgeschlagen: " + ex.getMessage());
        }
    }

    /**
     * Collects all EBuilderProject room folder paths (relative "EBuilderProject/..." format)
     * by walking LevelList.js → RoomList.js for every level.
     * Used by updateIoTags() to re-read the room files for released ORDs.
     */
    private List<String> collectRoomFolders() {
        // Walks the same level-then-room structure as the rebuild methods. Any failure returns
        // whatever was collected so far instead of throwing.
        List<String> roomFolders = new ArrayList<>();
        try {
            String levelListJs = FileUtil.readFile("file:^EBuilderProject/Levels/LevelList.js");
            if (levelListJs == null) return roomFolders;
            List<Map<String, Object>> levelList = JsonHelps.parseJsonArray(JsonHelps.extractJsonFromAmdModule(levelListJs));
            if (levelList == null) return roomFolders;
            for (Map<String, Object> levelEntry : levelList) {
                String levelPath = (String) levelEntry.get("path");
                if (levelPath == null) continue;
                String[] parts = levelPath.replace('\\', '/').split("/");
                if (parts.length < 3) continue;
                String levelName = parts[2];
                // The level folder is cut at the last '/' of the path as stored.
                String levelFolder = levelPath.substring(0, levelPath.lastIndexOf('/'));
                String roomListJs = FileUtil.readFile("file:^" + levelFolder + "/RoomList.js");
                if (roomListJs == null) continue;
                List<Map<String, Object>> roomList = JsonHelps.parseJsonArray(JsonHelps.extractJsonFromAmdModule(roomListJs));
                if (roomList == null) continue;
                for (Map<String, Object> room : roomList) {
                    String roomPath = (String) room.get("path");
                    if (roomPath == null) continue;
                    String[] rParts = roomPath.replace('\\', '/').split("/");
                    if (rParts.length < 4) continue;
                    // Each room folder is added in the EBuilderProject/Levels/<level>/<room> form.
                    roomFolders.add("EBuilderProject/Levels/" + levelName + "/" + rParts[3]);
                }
            }
        } catch (Exception e) {
            log.warning("[collectRoomFolders] Fehler: " + e.getMessage());
        }
        return roomFolders;
    }

    /**
     * Live AKS / marker update for linked components in the Niagara station.
     *
     * <ul>
     *   <li>Pass 1: every ORD in {@code newOrdAks}/{@code newOrdMarkers} gets its AKS tag
     *       and sensor/aktor markers set (nothing is removed in this pass).</li>
     *   <li>Pass 2 (only if {@code releasedOrds} is non-empty): all room files are scanned,
     *       and each released ORD gets the AKS/markers still present on disk set, the rest removed.</li>
     * </ul>
     *
     * <p>Tags used (namespace from {@link #tagNs()}):</p>
     * <ul>
     *   <li>{@code ns:aks}    — AKS code string.</li>
     *   <li>{@code ns:sensor} — sensor marker.</li>
     *   <li>{@code ns:aktor}  — actuator marker.</li>
     * </ul>
     *
     * <p>Components that cannot be resolved are skipped.</p>
     *
     * @param newOrdAks     ORD → AKS string to write, may be {@code null}.
     * @param newOrdMarkers ORD → marker set to write, may be {@code null}.
     * @param releasedOrds  ORDs being freed; may be {@code null}.
     */
    void updateIoTags(java.util.Map<String, String> newOrdAks,
                      java.util.Map<String, java.util.Set<String>> newOrdMarkers,
                      java.util.Set<String> releasedOrds) {
        try {
            final String ns = tagNs();
            // Tag IDs are built from the configured namespace, so changing the namespace writes
            // new tag IDs without removing the old ones.
            final Id aksId         = Id.newId(ns + ":aks");
            final Id sensorMarkerId = Id.newId(ns + ":sensor");
            final Id aktorMarkerId  = Id.newId(ns + ":aktor");

            // ── Pass 1: write new/updated ORDs from the provided maps ──
            java.util.Set<String> linkedOrds = new java.util.LinkedHashSet<>();
            // Ords from both maps are merged into one set, in insertion order and without
            // duplicates.
            if (newOrdAks != null)     linkedOrds.addAll(newOrdAks.keySet());
            if (newOrdMarkers != null) linkedOrds.addAll(newOrdMarkers.keySet());

            for (String ord : linkedOrds) {
                // The ord is encoded before it is resolved; components that cannot be resolved are
                // skipped.
                BComponent comp = resolveDistributorComponent(BManagerSlotUtil.encodeSlotOrd(ord));
                if (comp == null) continue;

                String aks = newOrdAks != null ? newOrdAks.get(ord) : null;
                // Pass 1 only adds or overwrites tags, and never removes any.
                if (aks != null && !aks.isEmpty()) comp.tags().set(aksId, BString.make(aks));

                java.util.Set<String> markers = newOrdMarkers != null
                        ? newOrdMarkers.getOrDefault(ord, java.util.Collections.emptySet())
                        : java.util.Collections.emptySet();
                // Marker names other than sensor and aktor are ignored.
                if (markers.contains("sensor")) comp.tags().set(sensorMarkerId, BMarker.MARKER);
                if (markers.contains("aktor"))  comp.tags().set(aktorMarkerId,  BMarker.MARKER);
            }

            // Without released ords there is nothing to remove, so the file scan is skipped.
            if (releasedOrds == null || releasedOrds.isEmpty()) return;

            // ── Full scan: build ORD → {aks, markers} map from all room JSON files ──
            // Re-reading everything keeps tags of ORDs still used by other rooms.
            java.util.Map<String, String>               remainingAks     = new java.util.HashMap<>();
            java.util.Map<String, java.util.Set<String>> remainingMarkers = new java.util.HashMap<>();

            // Released ords are checked against every room on disk, so an ord still used by
            // another room keeps its tags.
            for (String roomFolder : collectRoomFolders()) {
                for (String jsFile : new String[]{"sensoren.js", "aktoren.js"}) {
                    try {
                        String js = FileUtil.readFile("file:^" + roomFolder + "/" + jsFile);
                        if (js == null) continue;
                        List<Map<String, Object>> entries = JsonHelps.parseJsonArray(JsonHelps.extractJsonFromAmdModule(js));
                        if (entries == null) continue;
                        for (Map<String, Object> entry : entries) {
                            String ord = BManagerSlotUtil.extractLinkedPointOrd(entry);
                            // Only entries for released ords are recorded.
                            if (ord == null || !releasedOrds.contains(ord)) continue;
                            Object aksObj   = entry.get("aks");
                            // The marker value is read from the field named "maker".
                            Object makerObj = entry.get("maker");
                            String aks    = aksObj   instanceof String ? ((String) aksObj).trim()   : null;
                            String maker  = makerObj instanceof String ? ((String) makerObj).trim() : null;
                            // When several rooms give the same ord an AKS, the one read last wins,
                            // while markers from all rooms are collected together.
                            if (aks   != null && !aks.isEmpty())   remainingAks.put(ord, aks);
                            if (maker != null && !maker.isEmpty()) remainingMarkers
                                    .computeIfAbsent(ord, k -> new java.util.HashSet<>()).add(maker);
                        }
                    } catch (Exception fe) {
                        log.warning("[updateIoTags] " + roomFolder + "/" + jsFile + ": " + fe.getMessage());
                    }
                }
            }

            // ── Write final state for all released ORDs (set or remove in one pass) ──
            for (String ord : releasedOrds) {
                // Each released ord is resolved the same way as in pass 1.
                BComponent comp = resolveDistributorComponent(BManagerSlotUtil.encodeSlotOrd(ord));
                if (comp == null) continue;

                String aks = remainingAks.get(ord);
                // A released ord with no AKS left anywhere loses its AKS tag entirely.
                if (aks != null && !aks.isEmpty()) comp.tags().set(aksId, BString.make(aks));
                else                               comp.tags().removeAll(aksId);

                java.util.Set<String> markers = remainingMarkers.getOrDefault(ord, java.util.Collections.emptySet());
                // Each marker is set or removed depending on whether any remaining entry still
                // names it.
                setOrClearMarker(comp, sensorMarkerId, markers.contains("sensor"));
                setOrClearMarker(comp, aktorMarkerId,  markers.contains("aktor"));
            }

        } catch (Exception e) {
            log.warning("[updateIoTags] Fehler: " + e.getMessage());
        }
    }

    /** Sets or removes a marker tag on a component based on {@code present}. */
    private void setOrClearMarker(BComponent comp, Id markerId, boolean present) {
        // Removing all values under the marker ID leaves no copies behind.
        if (present) comp.tags().set(markerId, BMarker.MARKER);
        else         comp.tags().removeAll(markerId);
    }

    /** Resolves {@code encodedOrd} ({@code slot:/…}) to a {@link BComponent}, or {@code null}. */
    private BComponent resolveDistributorComponent(String encodedOrd) {
        // Prefixes station:| and returns null for a failed resolve or a non-component. Failures
        // are logged only at fine level.
        try {
            javax.baja.naming.BOrd ord = javax.baja.naming.BOrd.make("station:|" + encodedOrd);
            Object resolved = ord.resolve(this).get();
            if (!(resolved instanceof BComponent)) return null;
            return (BComponent) resolved;
        } catch (Exception e) {
            log.fine("[updateIoTags] Komponente nicht auflösbar: " + encodedOrd + " (" + e.getMessage() + ")");
            return null;
        }
    }

    /**
     * Rebuilds the N2X component tree for a single room
     * (wire cleanup, function block nodes + all sensor→FB, FB→FB and FB→aktor wires,
     * then direct value block properties).
     * Skipped if one of the room files is missing.
     */
    private void rebuildRoomLogicN2x(String roomFolder) throws Exception {
        // All three room files are read first; if any is missing, the room is skipped without
        // touching the station.
        String sensorenJs   = FileUtil.readFile("file:^" + roomFolder + "/sensoren.js");
        String aktorenJs    = FileUtil.readFile("file:^" + roomFolder + "/aktoren.js");
        String functionsJs  = FileUtil.readFile("file:^" + roomFolder + "/functions.js");

        if (sensorenJs == null || aktorenJs == null || functionsJs == null) {
            log.fine("[rebuildRoomLogicN2x] Skipping " + roomFolder + " – missing room files");
            return;
        }

        // Each file is an AMD module, so its JSON is extracted before parsing.
        String sensorenData  = JsonHelps.extractJsonFromAmdModule(sensorenJs);
        String aktorenData   = JsonHelps.extractJsonFromAmdModule(aktorenJs);
        String functionsData = JsonHelps.extractJsonFromAmdModule(functionsJs);

        // The same four-segment rule as in createN2xFunctionBlockComponents, so the cleanup and
        // the rebuild act on the same station parent.
        String[] parts = roomFolder.replace('\\', '/').split("/");
        if (parts.length < 4) return;
        String stationParent = "slot:/eBuilderProject/" + parts[2] + "/" + parts[3];

        // Clean up old wires before rebuilding so the re-import creates no duplicates.
        try {
            // Empty or [] content becomes an empty list, so the cleanup calls always get a list.
            List<Map<String, Object>> sensorsForClean = (sensorenData != null && !sensorenData.trim().equals("[]") && !sensorenData.trim().isEmpty())
                    ? JsonHelps.parseJsonArray(sensorenData) : new ArrayList<>();
            List<Map<String, Object>> aktorsForClean  = (aktorenData  != null && !aktorenData.trim().equals("[]")  && !aktorenData.trim().isEmpty())
                    ? JsonHelps.parseJsonArray(aktorenData)  : new ArrayList<>();
            List<Map<String, Object>> functionsForClean = (functionsData != null && !functionsData.trim().equals("[]") && !functionsData.trim().isEmpty())
                    ? JsonHelps.parseJsonArray(functionsData) : new ArrayList<>();

            // Old wires are removed before the new import, so the re-import does not create
            // duplicates. A cleanup failure is only a warning, and the rebuild continues.
            wireCleanup.cleanRoomWiresFromSensors(stationParent, sensorsForClean, aktorsForClean);
            wireCleanup.cleanRoomWiresFromAktors(stationParent, aktorsForClean, sensorsForClean);
            // Function block wires, and older block links on actors, are cleaned only when the
            // room has function blocks.
            if (!functionsForClean.isEmpty()) {
                wireCleanup.cleanRoomWiresFromFBs(stationParent, functionsForClean);
                // Legacy FB links on aktors are only cleaned when the room has function blocks.
                wireCleanup.cleanLegacyFbLinksFromAktors(aktorsForClean, functionsForClean.size());
            }
        } catch (Exception e) {
            log.warning("[rebuildRoomLogicN2x] Wire cleanup fehlgeschlagen (non-fatal): " + e.getMessage());
        }

        // Nodes and wires are both imported.
        createN2xFunctionBlockComponents(roomFolder, functionsData, aktorenData, sensorenData, true, true);
        // Write Value Block (digital-value / analog-value) property values directly.
        writeValueBlockDirectProperties(stationParent, functionsData);
        log.fine("[rebuildRoomLogicN2x] N2X rebuilt for " + roomFolder);
    }

    /**
     * Writes Value Block properties directly to Niagara components (digital-value/analog-value).
     *
     * Implementation:
     * - Iterates over all blockOptions of Value Blocks
     * - Reads propType and propId from propertie definition
     * - Converts value string to the matching status type (Boolean, Numeric)
     * - Writes to Niagara component slot, retrying the lookup while the component is not yet present
     */
    private void writeValueBlockDirectProperties(String stationParent, String functionsData) {
        // Returns early on null, blank or [] input.
        if (functionsData == null || functionsData.trim().equals("[]") || functionsData.trim().isEmpty()) {
            return;
        }
        List<Map<String, Object>> functionsList;
        try {
            functionsList = JsonHelps.parseJsonArray(functionsData);
        } catch (Exception e) {
            log.warning("[writeValueBlockDirectProperties] parseJsonArray failed: " + e.getMessage());
            return;
        }
        if (functionsList == null || functionsList.isEmpty()) return;
        for (int i = 0; i < functionsList.size(); i++) {
            Map<String, Object> block = functionsList.get(i);
            Object blockIdObj = block.get("blockId");
            String blockId = (blockIdObj instanceof String) ? (String) blockIdObj : null;
            // Only blocks whose blockId is digital-value or analog-value are handled.
            if (!"digital-value".equals(blockId) && !"analog-value".equals(blockId)) continue;
            Object blockNameObj = block.get("name");
            String blockName = (blockNameObj instanceof String) ? (String) blockNameObj : null;
            if (blockName == null) continue;
            // The slot name is the sanitized block name plus the list index, so it only matches
            // blocks created under that rule.
            String componentSlotName = BManagerSlotUtil.sanitizeSlotName(blockName) + "_" + i;
            String componentOrd = "station:|" + stationParent + "/" + componentSlotName;
            Object blockOptionsObj = block.get("blockOptions");
            if (!(blockOptionsObj instanceof List)) continue;
            for (Object optEntry : (List<?>) blockOptionsObj) {
                if (!(optEntry instanceof Map)) continue;
                Map<String, Object> opt = (Map<String, Object>) optEntry;
                Object optValue = opt.get("value");
                String optValueStr = (optValue != null) ? optValue.toString().trim() : null;
                if (optValueStr == null || optValueStr.isEmpty()) continue;
                Object propDescObj = opt.get("propertie");
                if (!(propDescObj instanceof Map)) continue;
                Map<String, Object> propDesc = (Map<String, Object>) propDescObj;
                Object propTypeObj = propDesc.get("type");
                Object propIdObj = propDesc.get("id");
                String propType = (propTypeObj instanceof String) ? (String) propTypeObj : null;
                String propId = (propIdObj instanceof String) ? (String) propIdObj : null;
                if (propType == null || propId == null) continue;
                BComponent component = null;
                BOrd ord = BOrd.make(componentOrd);
                // Up to 10 lookups with a 300 ms sleep after each miss, so about 3 seconds per
                // option when the component never appears. The lookup is repeated for every option
                // of the block.
                for (int attempt = 0; attempt < 10 && component == null; attempt++) {
                    try {
                        Object resolved = ord.resolve(this).get();
                        if (resolved instanceof BComponent) {
                            component = (BComponent) resolved;
                        }
                    } catch (Exception ignored) {
                    }
                    if (component == null) {
                        try {
                            Thread.sleep(300);
                        } catch (InterruptedException ie) {
                            Thread.currentThread().interrupt();
                            // An interrupt stops the retries and keeps the interrupt flag set.
                            break;
                        }
                    }
                }
                if (component == null) {
                    log.warning("[writeValueBlockDirectProperties] Component not found: " + componentOrd);
                    continue;
                }
                try {
                    if ("baja:StatusBoolean".equals(propType)) {
                        // parseBoolean returns true only for "true" in any letter case, so "1" or
                        // "on" write false.
                        boolean boolVal = Boolean.parseBoolean(optValueStr);
                        component.set(propId, new BStatusBoolean(boolVal));
                        log.fine("[writeValueBlockDirectProperties] StatusBoolean " + boolVal + " -> " + componentOrd + "/" + propId);
                    } else if ("baja:StatusNumeric".equals(propType)) {
                        // Non-numeric text throws NumberFormatException, which the catch below
                        // logs as a failed write.
                        double numVal = Double.parseDouble(optValueStr);
                        component.set(propId, new BStatusNumeric(numVal));
                        log.fine("[writeValueBlockDirectProperties] StatusNumeric " + numVal + " -> " + componentOrd + "/" + propId);
                    } else {
                        log.warning("[writeValueBlockDirectProperties] Unhandled type '" + propType + "' for " + componentOrd + "/" + propId);
                    }
                } catch (Exception e) {
                    log.warning("[writeValueBlockDirectProperties] Write failed " + componentOrd + "/" + propId + ": " + e.getMessage());
                }
            }
        }
    }

    /**
     * Direkter Fire-and-Forget N2X-Import über die Action "importFromString".
     */
    private boolean importN2XDirect(String obj) {
        // Clears the last error before each submit, so get:LastN2xJobError reflects only the most
        // recent attempt.
        lastN2xError = null;
        try {
            BN2xService n2xService = getN2x();
            Action importStringAction = n2xService.getAction("importFromString");
            // Returns false when the service has no importFromString action; the error field stays
            // null in that case.
            if (importStringAction == null) return false;

            long submitTime = System.currentTimeMillis();
            // Submits the model JSON as a BString argument to the action, and the call returns
            // true without checking any import result.
            n2xService.invoke(importStringAction, BString.make(obj), null);
            new Thread(() -> monitorN2xJob(n2xService, submitTime), "BManager-N2xMonitor").start();
            return true;
        } catch (Exception e) {
            // The exception message is kept for the n2xOps supplier and reported through
            // get:LastN2xJobError.
            lastN2xError = e.getMessage();
            log.warning("importN2XDirect: Exception: " + e.getMessage());
            return false;
        }
    }

    /**
     * Intentional no-op; N2X job results are not monitored here.
     */
    private void monitorN2xJob(BN2xService n2xService, long submitTime) {
        // no-op by design
    }

    // endregion N2X

}
