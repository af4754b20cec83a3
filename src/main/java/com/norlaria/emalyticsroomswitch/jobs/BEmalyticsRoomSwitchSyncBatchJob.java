/*
 * Runs synchronize jobs for a set of room-switch devices on one network, picked by name from a
 * separator-joined list in the preferences. It copies the batch flags into per-device preferences,
 * submits each device's own synchronize job, then polls until every submitted job completes. A
 * failed child job makes the batch throw at the end. Cancellation is checked before starting and
 * before each submission.
 */
package com.norlaria.emalyticsroomswitch.jobs;

import com.norlaria.emalyticsroomswitch.BEmalyticsRoomSwitchDevice;
import com.norlaria.emalyticsroomswitch.BEmalyticsRoomSwitchNetwork;
import com.norlaria.emalyticsroomswitch.comm.BEmalyticsRoomSwitchUIBPCommConfig;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.stream.Collectors;

import javax.baja.driver.BDevice;
import javax.baja.job.BJob;
import javax.baja.job.BJobState;
import javax.baja.job.BSimpleJob;
import javax.baja.naming.BOrd;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * This job runs the synchronize job on a batch of devices.
 */
@NiagaraType
public class BEmalyticsRoomSwitchSyncBatchJob
     extends BSimpleJob
{
    //region Type
    /**
     * @return  the Type object representing this instance.
     */
    @Override
    public Type getType() { return TYPE; }
    
    /**
     * The Type object representing this instance.
     */
    public static final Type TYPE = Sys.loadType(BEmalyticsRoomSwitchSyncBatchJob.class);
    
    //endregion Type

    public BEmalyticsRoomSwitchSyncBatchJob()
    {
        // Leaves both fields null, so run returns at once without doing any work.
        this( null, null );
    }

    public BEmalyticsRoomSwitchSyncBatchJob(BEmalyticsRoomSwitchSyncBatchJobPreferences preferences, BEmalyticsRoomSwitchNetwork network)
    {
        this.preferences = preferences;
        this.network = network;
    }

    private final BEmalyticsRoomSwitchSyncBatchJobPreferences preferences;
    private final BEmalyticsRoomSwitchNetwork network;

    @Override
    public void run( Context cx )
            throws Exception
    {
        if ( preferences == null || network == null )
            return;

        if (isCanceled())
            return;

        // Splits the list into serials; a name given twice collapses in the set, and an empty list
        // gives one empty entry.
        String[] snrList = preferences.getSnrList().split(SNR_LIST_SEPARATOR);
        final Set<String> devicesToUse = new HashSet<>( snrList.length );
        devicesToUse.addAll( Arrays.asList( snrList ) );

        // Keeps only room-switch devices whose component name is in the set; the device SNR itself
        // is not compared.
        List<BDevice> devList = network.getBDeviceList()
                .stream()
                .filter(bDevice -> {
                    if ( !(bDevice instanceof BEmalyticsRoomSwitchDevice) )
                        return false;
                    return devicesToUse.contains( bDevice.getName() );
                })
                .collect(Collectors.toList());

        List<BJob> waitingList = new ArrayList<>(devList.size());
        for (BDevice device : devList)
        {
            if (isCanceled())
                return;

            if (!(device instanceof BEmalyticsRoomSwitchDevice))
                continue;

            BEmalyticsRoomSwitchDevice eDev = (BEmalyticsRoomSwitchDevice) device;
            // Each device gets a fresh preference object carrying the batch's network, synchronize
            // and firmware flags.
            BEmalyticsRoomSwitchSyncJobPreferences prefs = new BEmalyticsRoomSwitchSyncJobPreferences();
            prefs.setConfigNetwork(preferences.getConfigNetwork());
            prefs.setSynchronize(preferences.getSynchronize());
            prefs.setUploadFirmware(preferences.getUploadFirmware());

            // Before submission the device program is pointed at the batch firmware file and
            // marked inactive through its silent setters.
            if(prefs.getUploadFirmware())
            {
                eDev.getProgram().setFileSilently(preferences.getFile());
                eDev.getProgram().setActiveSilently(false);
            }

            try
            {
                log().message(eDev.getSNR() + " starting commission job");
                BOrd ord = eDev.doSubmitSynchronizeJob( prefs );
                // The ord is resolved against this job and cast; a different job type would throw
                // and be logged below.
                BEmalyticsRoomSwitchSyncJob job = (BEmalyticsRoomSwitchSyncJob) ord.get(this);
                waitingList.add(job);
            }
            catch (Exception t)
            {
                // A submission failure is only logged; it does not set withErr, so on its own it
                // does not fail the batch.
                log().message(eDev.getSNR() + " failure, " + t.getMessage());
            }
        }

        AtomicBoolean withErr = new AtomicBoolean(false);
        while (!waitingList.isEmpty())
        {
            // Removes every completed job on each pass; a failed one also raises the error flag,
            // held in an AtomicBoolean so the lambda can change it.
            waitingList.removeIf(j -> {
                BJobState js = j.getJobState();
                if (js == BJobState.failed)
                    withErr.set(true);
                return js.isComplete();
            });
            // Polls at the UIBP timeout interval, 125 ms, until the list is empty.
            Thread.sleep(BEmalyticsRoomSwitchUIBPCommConfig.DEFAULT_TIMEOUT_MS);
        }

        // Thrown only after all jobs finish, so one failure does not stop the others.
        if (withErr.get())
            throw new Exception("one or more jobs failed");
    }

    public boolean isCanceled()
    {
        // Both the canceling and canceled states count, so a pending cancel stops work too.
        return getJobState() == BJobState.canceling
                || getJobState() == BJobState.canceled;
    }

    /**
     * Joins the serials stored in the preferences' snrList; split treats it as a regular
     * expression.
     */
    public static final String SNR_LIST_SEPARATOR = "▒";
}
