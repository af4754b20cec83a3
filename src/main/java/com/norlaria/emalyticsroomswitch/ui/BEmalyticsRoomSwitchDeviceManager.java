/*
 * Provides the Workbench device manager shown on the room switch network and on its device
 * folders, built from a learn, a model and a controller. The Model sets the device table's
 * columns, including nested network config and firmware properties. The Learn matches discovered
 * leaves to existing devices and, while its invertedMatch flag is set, puts the device's own
 * earlier settings back over the values the match wrote. The Controller adds a match-and-restore
 * command that sets that flag around a normal match. It also adds a sync command that turns dialog
 * answers into job preferences and submits a network sync job. The controller caches the database
 * selection on each selection change, and both command updates and sync submission read that
 * cache.
 */
package com.norlaria.emalyticsroomswitch.ui;

import com.norlaria.emalyticsroomswitch.BEmalyticsRoomSwitchDevice;
import com.norlaria.emalyticsroomswitch.BEmalyticsRoomSwitchDeviceFolder;
import com.norlaria.emalyticsroomswitch.BEmalyticsRoomSwitchNetwork;
import com.norlaria.emalyticsroomswitch.jobs.BEmalyticsRoomSwitchSyncBatchJobPreferences;
import com.norlaria.emalyticsroomswitch.learn.BEmalyticsRoomSwitchDeviceDiscoveryLeaf;
import com.norlaria.emalyticsroomswitch.misc.BEmalyticsRoomSwitchDeviceNetworkConfig;
import com.norlaria.emalyticsroomswitch.misc.fw.BEmalyticsRoomSwitchFirmware;
import com.norlaria.emalyticsroomswitch.ui.fieldeditors.BOrdFirmwareBrowseFE;
import com.norlaria.emalyticsroomswitch.util.Helpers;
import com.tridium.ndriver.discover.BNDiscoveryGroup;
import com.tridium.ndriver.ui.NMgrLearn;
import com.tridium.ndriver.ui.device.BNDeviceManager;
import com.tridium.ndriver.ui.device.NDeviceController;
import com.tridium.ndriver.ui.device.NDeviceModel;
import com.tridium.util.ArrayUtil;

import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Optional;
import java.util.StringJoiner;
import java.util.stream.Stream;

import javax.baja.driver.ui.device.DeviceExtsColumn;
import javax.baja.naming.BOrd;
import javax.baja.nre.annotations.AgentOn;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BComponent;
import javax.baja.sys.BObject;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BDialog;
import javax.baja.ui.BLabel;
import javax.baja.ui.BWidget;
import javax.baja.ui.Command;
import javax.baja.ui.CommandArtifact;
import javax.baja.ui.pane.BGridPane;
import javax.baja.util.Lexicon;
import javax.baja.workbench.component.table.BComponentTable;
import javax.baja.workbench.mgr.BAbstractManager;
import javax.baja.workbench.mgr.MgrColumn;
import javax.baja.workbench.mgr.MgrController;
import javax.baja.workbench.mgr.MgrEditRow;
import javax.baja.workbench.mgr.MgrLearn;
import javax.baja.workbench.mgr.MgrModel;

@NiagaraType(
  agent = @AgentOn(
    types = {
      "emalyticsRoomSwitch:EmalyticsRoomSwitchNetwork",
      "emalyticsRoomSwitch:EmalyticsRoomSwitchDeviceFolder"}))
public class BEmalyticsRoomSwitchDeviceManager extends BNDeviceManager {
  // Lexicon the two custom commands read their text from, under the keys "syncCmd" and
  // "matchBotCmd".
  static final Lexicon lex = Lexicon.make(BEmalyticsRoomSwitchDeviceManager.class);

  @Override
  public Type getType() {
    return TYPE;
  }

  public static final Type TYPE = Sys.loadType(BEmalyticsRoomSwitchDeviceManager.class);

  // Resolves the network from the component being viewed. A device folder answers through its own
  // network lookup, a network is returned as is, and anything else gives null.
  public BEmalyticsRoomSwitchNetwork getNetwork() {
    BObject obj = getCurrentValue();
    if (obj instanceof BEmalyticsRoomSwitchDeviceFolder) {
      return ((BEmalyticsRoomSwitchDeviceFolder) obj).getEmalyticsRoomSwitchNetwork();
    } else if (obj instanceof BEmalyticsRoomSwitchNetwork) {
      return (BEmalyticsRoomSwitchNetwork) obj;
    }
    return null;
  }

  // Keeps only the selected components whose Niagara type is, or extends, the given type and
  // returns them as an array of the given class. A null table or an empty selection gives an empty
  // array, not null. Example: two selected devices plus one folder, filtered by the device type,
  // give a two-element device array.
  @SuppressWarnings("unchecked")
  public static <T> T[] getSelected(BComponentTable src, Class<T> clazz, Type type) {
    // A generic T[] cannot be created directly, so it is built by reflection; this zero-length
    // array is also the result when nothing matches.
    T[] result = (T[]) Array.newInstance(clazz, 0);
    if (src == null) {
      return result;
    }

    BComponent[] selection = src.getSelectedComponents();

    for (BComponent component : selection) {
      if (component.getType().is(type)) {
        result = (T[]) ArrayUtil.addOne(result, clazz.cast(component));
      }
    }

    return result;
  }

  @Override
  protected MgrLearn makeLearn() {
    return new Learn(this);
  }

  @Override
  protected MgrModel makeModel() {
    return new Model(this);
  }

  @Override
  protected MgrController makeController() {
    return new Controller(this);
  }

  private static class Learn extends NMgrLearn {
    /**
     * Set only while MatchBotCmd runs its match and cleared in that command's finally block, so
     * toRow restores earlier settings for that one match alone.
     */
    private boolean invertedMatch = false;

    public Learn(final BAbstractManager manager) {
      super(manager);
    }

    /**
     * Only a discovery leaf paired with an existing room switch device can match, and the
     * superclass rule then decides. Every other pair, such as a discovery group, is never
     * matchable.
     */
    @Override
    public boolean isMatchable(final Object discovery, final BComponent database) {
      if (discovery instanceof BEmalyticsRoomSwitchDeviceDiscoveryLeaf &&
        database instanceof BEmalyticsRoomSwitchDevice) {
        return super.isMatchable(discovery, database);
      }

      return false;
    }

    @Override
    public void toRow(final Object discovery, final MgrEditRow row) {
      if (invertedMatch) { // trying to restore matched devices config
        BComponent target = row.getTarget();
        if (target instanceof BEmalyticsRoomSwitchDevice && discovery instanceof BEmalyticsRoomSwitchDeviceDiscoveryLeaf) {
          // The deep copy is taken before super.toRow overwrites the target from the discovery, so
          // the copy still holds the values to put back.
          BEmalyticsRoomSwitchDevice original = (BEmalyticsRoomSwitchDevice) target.newCopy(true);
          super.toRow(discovery, row);

          // restore target device network config from original
          BEmalyticsRoomSwitchDeviceNetworkConfig originalNetCfg = original.getNetworkConfig();
          BEmalyticsRoomSwitchDeviceNetworkConfig targetNetCfg = ((BEmalyticsRoomSwitchDevice) target).getNetworkConfig();
          // An address is restored only when it is non-empty and differs from the default IP, and
          // the mask and gateway below follow the same rule. Restoring any of the three turns the
          // automatic setting off so the manual value is kept.
          if (!originalNetCfg.getAddress().isEmpty() && !BEmalyticsRoomSwitchDeviceNetworkConfig.DEFAULT_IP.getString().equals(originalNetCfg.getAddress())) {
            targetNetCfg.setAddress(originalNetCfg.getAddress());
            if (targetNetCfg.getAutomatic()) {
              targetNetCfg.setAutomatic(false); // turn off network cfg automatic upon manual IP set
            }
          }
          if (!originalNetCfg.getMask().isEmpty() && !BEmalyticsRoomSwitchDeviceNetworkConfig.DEFAULT_IP.getString().equals(originalNetCfg.getMask())) {
            targetNetCfg.setMask(originalNetCfg.getMask());
            if (targetNetCfg.getAutomatic()) {
              targetNetCfg.setAutomatic(false); // turn off network cfg automatic upon manual IP set
            }
          }
          if (!originalNetCfg.getGateway().isEmpty() && !BEmalyticsRoomSwitchDeviceNetworkConfig.DEFAULT_IP.getString().equals(originalNetCfg.getGateway())) {
            targetNetCfg.setGateway(originalNetCfg.getGateway());
            if (targetNetCfg.getAutomatic()) {
              targetNetCfg.setAutomatic(false); // turn off network cfg automatic upon manual IP set
            }
          }
          // restore other cfg props
          if (original.getSwitchId() > 0) {
            ((BEmalyticsRoomSwitchDevice) target).setSwitchId(original.getSwitchId());
          }
          // Like the switch id above, a design id is restored only when positive, and the
          // description only when non-empty. Lock, illumination and the flags after them are
          // always copied back.
          if (original.getDesignId() > 0) {
            ((BEmalyticsRoomSwitchDevice) target).setDesignId(original.getDesignId());
          }
          if (!original.getDescription().isEmpty()) {
            ((BEmalyticsRoomSwitchDevice) target).setDescription(original.getDescription());
          }
          ((BEmalyticsRoomSwitchDevice) target).setLock(original.getLock());
          ((BEmalyticsRoomSwitchDevice) target).setIllumination(original.getIllumination());
          ((BEmalyticsRoomSwitchDevice) target).setFilterChange(original.getFilterChange());
          ((BEmalyticsRoomSwitchDevice) target).setRotateScreen(original.getRotateScreen());
          ((BEmalyticsRoomSwitchDevice) target).setProximitySensorSensitivity(original.getProximitySensorSensitivity());
          ((BEmalyticsRoomSwitchDevice) target).setScreenSaver(original.getScreenSaver());

          // Reloads the row's cells from the edited target so the table shows the restored values.
          try {
            row.loadCells();
          } catch (Exception e) {
          }
        }
      } else { // just matching, nothing to restore
        super.toRow(discovery, row);
      }
    }
  }

  private static class Model extends NDeviceModel {
    /**
     * Device table columns: Prop columns show one device property, and PropPath columns reach into
     * the network config or firmware child. The trailing numbers are flag values handed to
     * MgrColumn.
     */
    private final MgrColumn[] cols = {
      new MgrColumn.Name(),
      new MgrColumn.Type(),
      new DeviceExtsColumn(new BEmalyticsRoomSwitchDevice()),

      new MgrColumn.Prop(BEmalyticsRoomSwitchDevice.SNR, 1),
      new MgrColumn.Prop(BEmalyticsRoomSwitchDevice.switchId, 1),
      new MgrColumn.Prop(BEmalyticsRoomSwitchDevice.designId, 1),
      new MgrColumn.Prop(BEmalyticsRoomSwitchDevice.status, 4),

      makePropPath(new Property[]{BEmalyticsRoomSwitchDevice.networkConfig, BEmalyticsRoomSwitchDeviceNetworkConfig.state}, 4),
      makePropPath(new Property[]{BEmalyticsRoomSwitchDevice.networkConfig, BEmalyticsRoomSwitchDeviceNetworkConfig.mac}, 1),
      makePropPath(new Property[]{BEmalyticsRoomSwitchDevice.networkConfig, BEmalyticsRoomSwitchDeviceNetworkConfig.address}, 1),
      makePropPath(new Property[]{BEmalyticsRoomSwitchDevice.networkConfig, BEmalyticsRoomSwitchDeviceNetworkConfig.mask}, 1),
      makePropPath(new Property[]{BEmalyticsRoomSwitchDevice.networkConfig, BEmalyticsRoomSwitchDeviceNetworkConfig.gateway}, 1),
      makePropPath(new Property[]{BEmalyticsRoomSwitchDevice.networkConfig, BEmalyticsRoomSwitchDeviceNetworkConfig.automatic}, 1),

      new MgrColumn.Prop(BEmalyticsRoomSwitchDevice.mode, 4),
      new MgrColumn.Prop(BEmalyticsRoomSwitchDevice.pages, 4),
      new MgrColumn.Prop(BEmalyticsRoomSwitchDevice.description, 1),
      new MgrColumn.Prop(BEmalyticsRoomSwitchDevice.lock, 1),
      new MgrColumn.Prop(BEmalyticsRoomSwitchDevice.illumination, 1),
      new MgrColumn.Prop(BEmalyticsRoomSwitchDevice.rotateScreen, 1),
      new MgrColumn.Prop(BEmalyticsRoomSwitchDevice.proximitySensorSensitivity, 1),
      new MgrColumn.Prop(BEmalyticsRoomSwitchDevice.screenSaver, 1),
      new MgrColumn.Prop(BEmalyticsRoomSwitchDevice.filterChange, 1),

      makePropPath(new Property[]{BEmalyticsRoomSwitchDevice.program, BEmalyticsRoomSwitchFirmware.title}, 4),
      makePropPath(new Property[]{BEmalyticsRoomSwitchDevice.program, BEmalyticsRoomSwitchFirmware.version}, 4),
      makePropPath(new Property[]{BEmalyticsRoomSwitchDevice.program, BEmalyticsRoomSwitchFirmware.program}, 4),
      makePropPath(new Property[]{BEmalyticsRoomSwitchDevice.program, BEmalyticsRoomSwitchFirmware.resources}, 4),
      makePropPath(new Property[]{BEmalyticsRoomSwitchDevice.program, BEmalyticsRoomSwitchFirmware.images}, 4),
      makePropPath(new Property[]{BEmalyticsRoomSwitchDevice.program, BEmalyticsRoomSwitchFirmware.sounds}, 4)
    };

    /**
     * Names a nested-property column by joining each property's default display name with colons.
     * For example, the network config and address properties give the network config name, a
     * colon, then the address name.
     */
    private static MgrColumn makePropPath(Property[] props, int flags) {
      StringJoiner joiner = new StringJoiner(":");
      Stream.of(props)
        .forEach(p -> joiner.add(p.getDefaultDisplayName(null)));

      return new MgrColumn.PropPath(joiner.toString(), props, flags);
    }

    public Model(final BNDeviceManager mgr) {
      super(mgr);
    }

    @Override
    protected MgrColumn[] makeColumns() {
      // Returns the same shared array on every call.
      return cols;
    }

    @Override
    public Type getBaseNewType() {
      // Type the manager's New command creates.
      return BEmalyticsRoomSwitchDevice.TYPE;
    }
  }

  private static class Controller extends NDeviceController {

    private final MgrCommand syncCmd;
    private final MgrCommand matchBotCmd;
    /**
     * Room switch devices selected in the database table, refreshed in dbSelectionChanged; it
     * stays null until the first change, and updateCommands handles that.
     */
    private BEmalyticsRoomSwitchDevice[] selected;

    public Controller(BEmalyticsRoomSwitchDeviceManager mgr) {
      super(mgr);
      syncCmd = new SyncCmd(this, mgr);
      syncCmd.setFlags(15);
      matchBotCmd = new MatchBotCmd(this, mgr);
      matchBotCmd.setFlags(15);
    }

    /**
     * Yields a network only if the manager is enabled, the lookup throws no IllegalStateException
     * and the network is not disabled. Callers do nothing when the result is empty.
     */
    private Optional<BEmalyticsRoomSwitchNetwork> getNetwork() {
      BEmalyticsRoomSwitchDeviceManager mgr = (BEmalyticsRoomSwitchDeviceManager) getManager();
      if (!mgr.isEnabled()) {
        return Optional.empty();
      }
      BEmalyticsRoomSwitchNetwork network;
      try {
        network = mgr.getNetwork();
      } catch (IllegalStateException ise) {
        return Optional.empty();
      }
      if (network.isDisabled()) {
        return Optional.empty();
      }
      return Optional.of(network);
    }

    @Override
    protected IMgrCommand[] makeCommands() {
      List<IMgrCommand> ret = new ArrayList<>(Arrays.asList(super.makeCommands()));

      // place the match-and-restore command right after the match command
      int i = ret.indexOf(match);
      // If the match command is missing, the new command goes just before the last inherited
      // command rather than at the end. For example, with five commands it lands at index 4.
      ret.add(i == -1 ? ret.size() - 1 : i + 1, matchBotCmd);

      // Sync is placed after all the other commands.
      ret.add(syncCmd);

      return ret.toArray(new IMgrCommand[0]);
    }

    @Override
    public void updateCommands() {
      // Sync starts disabled, and match-and-restore follows the match command's state. Add is
      // disabled if any learn-table selection is a discovery group.
      super.updateCommands();
      syncCmd.setEnabled(false);
      matchBotCmd.setEnabled(match.isEnabled());
      if (getLearnTable() != null) {
        Object[] selectedObjects = getLearnTable().getSelectedObjects();
        for (Object selectedObject : selectedObjects) {
          if (selectedObject instanceof BNDiscoveryGroup) {
            add.setEnabled(false);
            break;
          }
        }
      }

      // Sync is enabled only if a network is available, at least one device is selected, and every
      // selected MAC passes validation and differs from the default MAC. The first device that
      // fails disables sync and ends the check.
      getNetwork().ifPresent(network -> {
        if (selected == null || selected.length == 0) {
          return;
        }

        for (BEmalyticsRoomSwitchDevice dev : selected) {
          BEmalyticsRoomSwitchDeviceNetworkConfig cfg = dev.getNetworkConfig();
          if (!Helpers.validateMAC(cfg.getMac()) ||
            BEmalyticsRoomSwitchDeviceNetworkConfig.DEFAULT_MAC.getString().equals(cfg.getMac())) {
            syncCmd.setEnabled(false);
            return;
          }
        }
        syncCmd.setEnabled(true);
      });
    }

    @Override
    public void dbSelectionChanged() {
      // The selection is stored before delegating, so any command update that follows sees the new
      // array.
      selected = getSelected(getTable(), BEmalyticsRoomSwitchDevice.class, BEmalyticsRoomSwitchDevice.TYPE);
      super.dbSelectionChanged();
    }

    /**
     * Switches to learn mode, then asks whether to upload firmware and, if so, lets the user
     * browse for a file. A second prompt decides whether network configuration is sent. This
     * method returns null in every case.
     */
    private CommandArtifact doSubmitSync() {
      getNetwork().ifPresent(network -> {
        learnMode.setSelected(true);
        BEmalyticsRoomSwitchSyncBatchJobPreferences syncJobPreferences =
          new BEmalyticsRoomSwitchSyncBatchJobPreferences();

        // BOrd.NULL stands for "no firmware file" throughout this method.
        BOrd fwFile = BOrd.NULL;
        if (BDialog.confirm(getManager(), "Perform firmware upload?") == 4) {
          BOrdFirmwareBrowseFE fwBrowserFE = new BOrdFirmwareBrowseFE();
          BGridPane grid = new BGridPane(2);
          grid.add(null, new BLabel("File"));
          grid.add(null, fwBrowserFE);
          if (BDialog.open(getManager(), "Select desired firmware", grid, 3) == 1) {
            BOrd ord = fwBrowserFE.getOrdValue();
            // A browsed file is kept only if the firmware class accepts its path. Otherwise upload
            // stays off even though the user agreed to it.
            fwFile = BEmalyticsRoomSwitchFirmware.isFilePathValid(ord) ? ord : BOrd.NULL;
          }
          syncJobPreferences.setUploadFirmware(!fwFile.isNull());
        }
        syncJobPreferences.setConfigNetwork(BDialog.confirm(getManager(), "Perform network configuration update?") == 4);

        // Joins the selected device names with a separator character and removes the trailing
        // separator after the loop. Example: devices A and B give A, separator, B.
        StringBuilder snrListBuilder = new StringBuilder();
        for (BEmalyticsRoomSwitchDevice dev : selected) {
          snrListBuilder.append(dev.getName()).append("▒");
        }
        snrListBuilder.deleteCharAt(snrListBuilder.length() - 1);

        syncJobPreferences.setSnrList(snrListBuilder.toString());
        if (!fwFile.isNull()) {
          syncJobPreferences.setFile(fwFile);
        }
        // The submitted job is handed to the learn side; if submission throws, no job is set and
        // the method still returns.
        try {
          getManager().getLearn().setJob(network.submitSyncJob(syncJobPreferences));
        } catch (Exception e) {
          // ignore - no job
        }
      });
      return null;
    }

    /**
     * Toolbar command that passes straight to the owning controller's doSubmitSync.
     */
    static class SyncCmd extends MgrCommand {

      private final Controller parentController;

      public SyncCmd(Controller controller, BWidget owner) {
        super(owner, lex, "syncCmd");
        parentController = controller;
      }

      public CommandArtifact doInvoke() {
        return parentController.doSubmitSync();
      }
    }

    /**
     * Toolbar command that runs the ordinary match with Learn.invertedMatch set, so each matched
     * row gets its device's earlier configuration back.
     */
    static class MatchBotCmd extends MgrCommand {

      private final Controller parentController;

      public MatchBotCmd(Controller controller, BWidget owner) {
        super(owner, lex, "matchBotCmd");
        parentController = controller;
      }

      public CommandArtifact doInvoke() throws Exception {
        parentController.getManager().setMgrEditState(3);
        try {
          ((Learn) parentController.getManager().getLearn()).invertedMatch = true;
          parentController.doMatch(null);
        } finally {
          ((Learn) parentController.getManager().getLearn()).invertedMatch = false;
        }
        parentController.getManager().setMgrEditState(0);
        return null;
      }

      @Override
      public Command doMerge(Command c) {
        return this;
      }
    }
  }
}
