/*
 * Represents one cloud project, identified by its id property, and works through the parent
 * BEmalyticsCloudProjectAccessManager. The methods read datapoints by tag, page through the
 * project's components, check or create a component's pins, and create or delete components. Each
 * method takes its parent as the manager and builds a URL from the manager's base URL plus
 * /project/{id}. It adds a bearer token from getAccessToken, reads the body with the manager's
 * readResponse helper and parses it as JSON. The public methods are synchronized on this instance,
 * and each overwrites the shared projectAccessManager field before use.
 */
package com.norlaria.emalyticsCloud.service;

import com.tridium.json.JSONArray;
import com.tridium.json.JSONObject;

import java.io.OutputStreamWriter;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.baja.nre.annotations.Facet;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.status.BStatus;
import javax.baja.sys.BBoolean;
import javax.baja.sys.BComponent;
import javax.baja.sys.BFacets;
import javax.baja.sys.BInteger;
import javax.baja.sys.Flags;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.net.ssl.HttpsURLConnection;

/**
 * Declares three slots: id, which builds every request URL, and status and faultCause, which are
 * read-only and transient, so they are neither user-editable nor persisted.
 */
@NiagaraType()
@NiagaraProperty(
        name = "id",
        type = "BInteger",
        defaultValue = "BInteger.make(0)"
)
@NiagaraProperty(
        name = "status",
        type = "BStatus",
        flags = Flags.READONLY | Flags.TRANSIENT,
        defaultValue = "BStatus.make(0)"
)
@NiagaraProperty(
        name = "faultCause",
        type = "String",
        flags = Flags.READONLY | Flags.TRANSIENT,
        defaultValue = "",
        facets = @Facet( name = "BFacets.MULTI_LINE", value = "BBoolean.TRUE")
)
public class BEmalyticsCloudProject extends BComponent {

    /*+ ------------ BEGIN BAJA AUTO GENERATED CODE ------------ +*/

    //region Property "id"

    /**
     * Slot for the {@code id} property.
     * @see com.norlaria.emalyticsCloud.service.BEmalyticsCloudProject#getId
     * @see com.norlaria.emalyticsCloud.service.BEmalyticsCloudProject#setId
     */
    public static final Property id = newProperty(0, BInteger.make(0).getInt(), null);

    /**
     * Get the {@code id} property.
     * @see com.norlaria.emalyticsCloud.service.BEmalyticsCloudProject#id
     */
    public int getId() { return getInt(id); }

    /**
     * Set the {@code id} property.
     * @see com.norlaria.emalyticsCloud.service.BEmalyticsCloudProject#id
     */
    public void setId(int v) { setInt(id, v, null); }

    //endregion Property "id"

    //region Property "status"

    /**
     * Slot for the {@code status} property.
     * @see com.norlaria.emalyticsCloud.service.BEmalyticsCloudProject#getStatus
     * @see com.norlaria.emalyticsCloud.service.BEmalyticsCloudProject#setStatus
     */
    public static final Property status = newProperty(Flags.READONLY | Flags.TRANSIENT, BStatus.make(0), null);

    /**
     * Get the {@code status} property.
     * @see com.norlaria.emalyticsCloud.service.BEmalyticsCloudProject#status
     */
    public BStatus getStatus() { return (BStatus)get(status); }

    /**
     * Set the {@code status} property.
     * @see com.norlaria.emalyticsCloud.service.BEmalyticsCloudProject#status
     */
    public void setStatus(BStatus v) { set(status, v, null); }

    //endregion Property "status"

    //region Property "faultCause"

    /**
     * Slot for the {@code faultCause} property.
     * @see com.norlaria.emalyticsCloud.service.BEmalyticsCloudProject#getFaultCause
     * @see com.norlaria.emalyticsCloud.service.BEmalyticsCloudProject#setFaultCause
     */
    public static final Property faultCause = newProperty(Flags.READONLY | Flags.TRANSIENT, "", BFacets.make("multiLine", BBoolean.TRUE));

    /**
     * Get the {@code faultCause} property.
     * @see com.norlaria.emalyticsCloud.service.BEmalyticsCloudProject#faultCause
     */
    public String getFaultCause() { return getString(faultCause); }

    /**
     * Set the {@code faultCause} property.
     * @see com.norlaria.emalyticsCloud.service.BEmalyticsCloudProject#faultCause
     */
    public void setFaultCause(String v) { setString(faultCause, v, null); }

    //endregion Property "faultCause"

    //region Type

    @Override
    public Type getType() { return TYPE; }
    /**
     * Registers the class with the Niagara type system, which getType returns for every instance.
     */
    public static final Type TYPE = Sys.loadType(BEmalyticsCloudProject.class);

    //endregion Type

    /*+ ------------ END BAJA AUTO GENERATED CODE -------------- +*/

    BEmalyticsCloudProjectAccessManager projectAccessManager;
    List<BEmalyticsCloudProjectRecord> records;

    /**
     * Maps the numeric component_id returned by componentsInProject to an English type label. Ids
     * not listed, such as 2 or 6, and the -1 default from getComponentsFromCloud look up as null.
     */
    Map<Integer, String> componentMapping = new HashMap<Integer, String>() {{
        put(1, "Heat pump");
        put(3, "Weather station");
        put(4, "Boiler");
        put(5, "Electricity meter");
        put(7, "Water meter");
        put(8, "Room");
        put(9, "Fan");
        put(10, "Combined heat and power");
        put(11, "Filter");
        put(12, "Heat meter");
        put(13, "Humidity conditioner");
        put(14, "Elevator");
        put(15, "Building");
        put(16, "Thermal control loop");
        put(17, "Thermal energy storage");
        put(18, "Air heater");
        put(19, "Cooling circuit");
        put(20, "Air cooler");
        put(21, "Compression chiller");
        put(22, "Gas meter");
        put(23, "Recooling plant");
        put(24, "Heating circuit");
        put(25, "Heat transfer unit");
        put(26, "Air handling unit");
        put(27, "Humidifier");
        put(28, "System");
        put(29, "Cold meter");
        put(30, "Hybrid circuit");
        put(31, "Waste meter");
    }};

    /**
     * Maps the ec:componentId tag value of a datapoint to the same labels that componentMapping
     * uses. A lookup of a key not listed returns null, which getComponentsPinsFromDatapoint then
     * replaces with "Unknown".
     */
    Map<String, String> pinMapping = new HashMap<String, String>() {{
        put("HP", "Heat pump");
        put("WST", "Weather station");
        put("BOI", "Boiler");
        put("ELM", "Electricity meter");
        put("WSM", "Water meter");
        put("ROOM", "Room");
        put("FAN", "Fan");
        put("CHP", "Combined heat and power");
        put("AHU_FIL", "Filter");
        put("HM", "Heat meter");
        put("AHU_HUM_CODI", "Humidity conditioner");
        put("ELE", "Elevator");
        put("B", "Building");
        put("TH_CTRL_LOO", "Thermal control loop");
        put("STO_TH", "Thermal energy storage");
        put("H_CM", "Air heater");
        put("C_CRC", "Cooling circuit");
        put("C_CM", "Air cooler");
        put("CH_COMP", "Compression chiller");
        put("GASM", "Gas meter");
        put("PLNT_C_RE", "Recooling plant");
        put("H_CRC", "Heating circuit");
        put("H_TRA_ST", "Heat transfer unit");
        put("AHU", "Air handling unit");
        put("HUM", "Humidifier");
        put("S", "System");
        put("CM", "Cold meter");
        put("HY_CRC", "Hybrid circuit");
        put("WASTM", "Waste meter");
    }};

    // ---------------------------------------------------------------------------
    // Constructor
    // ---------------------------------------------------------------------------

    public BEmalyticsCloudProject(int id) {
        // Stores the project id in the slot so that every later URL targets this project.
        this.setId(id);
    }

    /**
     * The no-argument form leaves id at its default of 0 until setId is called.
     */
    public BEmalyticsCloudProject() {
    }

    // ---------------------------------------------------------------------------
    // Component Record methods
    // ---------------------------------------------------------------------------

    public synchronized List<BEmalyticsCloudProjectRecord> getComponentsFromEdgeNodeId() throws Exception {

        // The component must sit under a BEmalyticsCloudProjectAccessManager, or this cast throws
        // ClassCastException. With no parent, the cast passes and the getURL call below fails
        // instead.
        projectAccessManager = (BEmalyticsCloudProjectAccessManager) this.getParent();

        HttpsURLConnection conn = null;

        // Create URL-Instance
        URL url = new URL(projectAccessManager.getURL() + "/project/" + this.getId() + "/datapoints/byTag?key=edgeNodeId");
        conn = (HttpsURLConnection) url.openConnection();
        conn.setRequestMethod("GET");
        conn.setRequestProperty("Accept", "application/json");
        // The token is fetched lazily, so this call may first trigger pam.connect().
        conn.setRequestProperty("Authorization", "Bearer " + getAccessToken(projectAccessManager));

        String response = BEmalyticsCloudProjectAccessManager.readResponse(conn);

        List<BEmalyticsCloudProjectRecord> components = new ArrayList<>();

        // The body must be a top-level JSON array of datapoints, or parsing throws JSONException.
        JSONArray dataPoints = new JSONArray(response);

        for (int i = 0; i < dataPoints.length(); i++) {
            JSONObject dataPoint = dataPoints.getJSONObject(i);
            // getJSONArray throws if a datapoint has no tags member, which aborts the whole call.
            JSONArray tags = dataPoint.getJSONArray("tags");

            // Missing tags leave these values empty. If the same key appears twice, the later tag
            // overwrites the earlier one.
            String componentNames = "";
            String edgeNodeId = "";
            String hostId = "";

            for (int j = 0; j < tags.length(); j++) {
                JSONObject tag = tags.getJSONObject(j);

                if (tag.getString("key").equals("components")) {
                    componentNames = tag.getString("value");
                } else if (tag.getString("key").equals("edgeNodeId")) {
                    edgeNodeId = tag.getString("value");
                } else if (tag.getString("key").equals("hostId")) {
                    hostId = tag.getString("value");
                }
            }

            // A datapoint can yield several records. For example, "AHU1, AHU2,," splits into
            // "AHU1" and " AHU2", because split drops trailing empty strings. An empty components
            // tag splits to a single "" and yields no record.
            String[] names = componentNames.split(",");

            for (String componentName : names) {
                // The blank check trims, but the stored name keeps the text exactly as split,
                // leading space included.
                if (componentName.trim().length() != 0) {
                    BEmalyticsCloudProjectRecord record = new BEmalyticsCloudProjectRecord();
                    // The edgeNodeId tag value is stored as the station name.
                    record.setStationName(edgeNodeId);
                    record.setHostId(hostId);
                    record.setComponentName(componentName);
                    components.add(record);
                }
            }
        }

        return components;
    }

    /**
     * Fills the caller-supplied list in place and returns that same list. It calls itself once per
     * remaining page, so the caller normally passes page 1 and an empty list.
     */
    public synchronized List<BEmalyticsCloudProjectRecord> getComponentsFromCloud(int page, List<BEmalyticsCloudProjectRecord> components) throws Exception {

        projectAccessManager = (BEmalyticsCloudProjectAccessManager) this.getParent();

        HttpsURLConnection conn = null;

        // Create URL-Instance
        URL url = new URL(projectAccessManager.getURL() + "/project/" + this.getId() + "/componentsInProject?page=" + page + "&per_page=100&sort_order=asc&sort_by=nameEN");
        // Each page asks for up to 100 components, sorted ascending by nameEN, so the pages come
        // back in a stable order.
        conn = (HttpsURLConnection) url.openConnection();
        conn.setRequestMethod("GET");
        conn.setRequestProperty("Accept", "application/json");
        conn.setRequestProperty("Authorization", "Bearer " + getAccessToken(projectAccessManager));

        String response = BEmalyticsCloudProjectAccessManager.readResponse(conn);

        JSONObject jObject = new JSONObject(response);     // json

        // The body must be an object with an items array and a meta object, or getJSONArray and
        // getJSONObject throw.
        JSONArray items = jObject.getJSONArray("items"); // extract json values

        for (int i = 0; i < items.length(); i++) {

            JSONObject item = items.getJSONObject(i);

            // The name is taken in priority order nameEN, nameDE, abbreviation, falling back to
            // the literal "emptyName" when none is present.
            String name;
            if (item.has("nameEN")) {
                name = item.getString("nameEN");
            } else if (item.has("nameDE")) {
                name = item.getString("nameDE");
            } else if (item.has("abbreviation")) {
                name = item.getString("abbreviation");
            } else {
                name = "emptyName";
            }

            // A missing component_id stays -1, and componentMapping has no entry for it, so the
            // record's type becomes null.
            int component_id = -1;
            if (item.has("component_id")) {
                component_id = item.getInt("component_id");
            }

            System.out.print("component_id: " + component_id);
            System.out.print("component_name: " + componentMapping.get(component_id));

            BEmalyticsCloudProjectRecord record = new BEmalyticsCloudProjectRecord();
            record.setComponentName(name);
            record.setComponentType(componentMapping.get(component_id));
            // The id member is required, because getInt throws without it. It is stored as a
            // string and later becomes the componentInProject path segment in setPinsOfComponent
            // and deleteComponentInCloud.
            record.setId(String.valueOf(item.getInt("id")));

            components.add(record);
        }

        JSONObject meta = jObject.getJSONObject("meta");

        // For example, with current_page 1 and total_pages 3, this fetches page 2, whose meta then
        // leads to page 3. At page 3, 3 < 3 is false and the recursion stops.
        int currentPage = meta.getInt("current_page");
        int totalPages = meta.getInt("total_pages");

        if (currentPage < totalPages) {

            // The return value is ignored because the recursive call appends to the same
            // components list.
            getComponentsFromCloud(currentPage + 1, components);
        }

        return components;
    }

    public synchronized List<BEmalyticsCloudProjectRecord> getComponentsPinsFromDatapoint() throws Exception {

        projectAccessManager = (BEmalyticsCloudProjectAccessManager) this.getParent();

        HttpsURLConnection conn = null;

        // Create URL-Instance
        URL url = new URL(projectAccessManager.getURL() + "/project/" + this.getId() + "/datapoints/byTag?key=ec%3AcomponentName");
        // The query key ec%3AcomponentName is the URL-encoded form of ec:componentName.
        conn = (HttpsURLConnection) url.openConnection();
        conn.setRequestMethod("GET");
        conn.setRequestProperty("Accept", "application/json");
        conn.setRequestProperty("Authorization", "Bearer " + getAccessToken(projectAccessManager));

        String response = BEmalyticsCloudProjectAccessManager.readResponse(conn);

        List<BEmalyticsCloudProjectRecord> components = new ArrayList<>();

        JSONArray dataPoints = new JSONArray(response);

        for (int i = 0; i < dataPoints.length(); i++) {
            JSONObject dataPoint = dataPoints.getJSONObject(i);
            JSONArray tags = dataPoint.getJSONArray("tags");

            // Each tag that is absent leaves its field empty. componentType is assigned only when
            // an ec:componentId tag is seen.
            String componentId = "";
            String componentName = "";
            String datapointName = "";
            String pinId = "";
            String componentType = "";

            for (int j = 0; j < tags.length(); j++) {
                JSONObject tag = tags.getJSONObject(j);

                if (tag.getString("key").equals("ec:componentName")) {
                    componentName = tag.getString("value");
                } else if (tag.getString("key").equals("ec:pinId")) {
                    pinId = tag.getString("value");
                } else if (tag.getString("key").equals("ec:datapointName")) {
                    datapointName = tag.getString("value");
                } else if (tag.getString("key").equals("ec:componentId")) {
                    componentId = tag.getString("value");
                    // For example, componentId "AHU" gives "Air handling unit", while a value not
                    // in pinMapping gives null and becomes "Unknown" below.
                    componentType = pinMapping.get(componentId);
                }
            }

            BEmalyticsCloudProjectRecord record = new BEmalyticsCloudProjectRecord();
            record.setComponentName(componentName);
            record.setComponentId(componentId);
            if (componentType == null) {
                componentType = "Unknown";
            }
            record.setComponentType(componentType);
            // The datapoint name is stored in the componentStatus field and the pin id in the
            // datapointStatus field.
            record.setComponentStatus(datapointName);
            record.setDatapointStatus(pinId);
            // Each datapoint yields exactly one record, even when its tags are empty, unlike
            // getComponentsFromEdgeNodeId.
            components.add(record);
        }

        return components;
    }

    /**
     * Fetches the component as it exists in the cloud and sets the status of each local pin, then
     * returns the same record it was given. component.getId() must hold the cloud's
     * componentInProject id.
     */
    public synchronized BEmalyticsCloudProjectRecord setPinsOfComponent(BEmalyticsCloudProjectRecord component) throws Exception {

        projectAccessManager = (BEmalyticsCloudProjectAccessManager) this.getParent();

        HttpsURLConnection conn = null;

        // Create URL-Instance
        URL url = new URL(projectAccessManager.getURL() + "/project/" + this.getId() + "/componentInProject/" + component.getId());
        conn = (HttpsURLConnection) url.openConnection();
        conn.setRequestMethod("GET");
        conn.setRequestProperty("Accept", "application/json");
        conn.setRequestProperty("Authorization", "Bearer " + getAccessToken(projectAccessManager));

        String response = BEmalyticsCloudProjectAccessManager.readResponse(conn);

        JSONObject jsonComponent = new JSONObject(response);
        // The response must contain a pins array. A component with no cloud pins marks every local
        // pin "Not created".
        JSONArray pinsArray = jsonComponent.getJSONArray("pins");

        for (EmalyticsCloudRecordPins pin : component.getPins()) {
            boolean found = false;
            for (int i = 0; i < pinsArray.length(); i++) {
                // A local pin counts as existing when its pin id equals the remote pin's
                // alphanumeric_id. The scan continues after a match, so a duplicate match only
                // sets the same status again.
                if (pin.getPinId().equals(pinsArray.getJSONObject(i).getString("alphanumeric_id"))) {
                    found = true;
                    pin.setStatus("Existing");
                }
            }
            if (!found) {
                // This status is the exact string that createPinsOfComponent tests for, so it must
                // stay identical in both places.
                pin.setStatus("Not created");
            }
        }

        return component;
    }

    public synchronized boolean deleteComponentInCloud(BEmalyticsCloudProjectRecord component) throws Exception {

        projectAccessManager = (BEmalyticsCloudProjectAccessManager) this.getParent();

        HttpsURLConnection conn = null;

        // Create URL-Instance
        URL url = new URL(projectAccessManager.getURL() + "/project/" + this.getId() + "/componentInProject/" + component.getId());
        conn = (HttpsURLConnection) url.openConnection();
        conn.setRequestMethod("DELETE");
        conn.setRequestProperty("Accept", "application/json");
        conn.setRequestProperty("Authorization", "Bearer " + getAccessToken(projectAccessManager));

        String response = BEmalyticsCloudProjectAccessManager.readResponse(conn);

        // A body that is not a JSON object throws here rather than returning false.
        JSONObject json = new JSONObject(response);

        // A reply without a success member counts as failure.
        if (json.has("success")) {
            return json.getBoolean("success");
        } else {
            return false;
        }
    }

    /**
     * Creates the component with the numeric type id as a query parameter and the name in a JSON
     * body. Returns the new id as a string, or null when the reply has no success member.
     */
    public synchronized String createComponentInCloud(BEmalyticsCloudProjectRecord component) throws Exception {

        projectAccessManager = (BEmalyticsCloudProjectAccessManager) this.getParent();

        HttpsURLConnection conn = null;

        // Create URL-Instance
        URL url = new URL(projectAccessManager.getURL() + "/project/" + this.getId() + "/componentInProject?component_id=" + component.getcomponentIdAsNumeric());
        conn = (HttpsURLConnection) url.openConnection();
        conn.setRequestMethod("POST");
        conn.setRequestProperty("Content-Type", "application/json");
        conn.setRequestProperty("Accept", "application/json");
        conn.setRequestProperty("Authorization", "Bearer " + getAccessToken(projectAccessManager));
        // Output must be enabled before getOutputStream can send the POST body.
        conn.setDoOutput(true);

        // component name is quoted and escaped as a JSON string
        StringBuilder urlParameters = new StringBuilder();
        // For example, the name Pump "A" becomes {"nameEN":"Pump \"A\""}.
        urlParameters.append("{\"nameEN\":").append(JSONObject.quote(component.getComponentName())).append("}");

        // try-with-resources closes the writer, which flushes the body before the response is
        // read. The writer uses the platform default charset.
        try(OutputStreamWriter wr = new OutputStreamWriter(conn.getOutputStream())) {
            wr.write(urlParameters.toString());
        }

        String response = BEmalyticsCloudProjectAccessManager.readResponse(conn);

        JSONObject json = new JSONObject(response);

        if (json.has("success")) {
            // When success is present, the reply must also hold resource.id, or getJSONObject and
            // getInt throw.
            JSONObject resource = json.getJSONObject("resource");
            return String.valueOf(resource.getInt("id"));
        } else {
            return null;
        }
    }

    /**
     * Creates a cloud link for each pin whose status is "Not created", which setPinsOfComponent
     * assigns, so that method is normally called first. Returns true when no pin needed creating,
     * and false if any request lacks success or reports it as false.
     */
    public synchronized boolean createPinsOfComponent(BEmalyticsCloudProjectRecord component) throws Exception {

        projectAccessManager = (BEmalyticsCloudProjectAccessManager) this.getParent();

        boolean success = true;

        for (EmalyticsCloudRecordPins pin : component.getPins()) {

            // Pins with any other status, such as "Existing", are skipped without a request.
            if (pin.getStatus().equals("Not created")) {

                HttpsURLConnection conn = null;

                // Create URL-Instance
                URL url = new URL(projectAccessManager.getURL() + "/project/" + this.getId() + "/componentInProject/pin/datapoint"
                        + "?componentinproject_id=" + component.getId()
                        + "&pin_id=" + pin.getPinIdAsInteger()
                        + "&dataPointID=" + pin.getDatapointId());
                // Each pin gets its own POST with no body, because all parameters travel in the
                // query string.
                conn = (HttpsURLConnection) url.openConnection();
                conn.setRequestMethod("POST");
                conn.setRequestProperty("Accept", "application/json");
                conn.setRequestProperty("Authorization", "Bearer " + getAccessToken(projectAccessManager));

                String response = BEmalyticsCloudProjectAccessManager.readResponse(conn);

                JSONObject json = new JSONObject(response);
                if (json.has("success")) {
                    boolean pinSuccess = json.getBoolean("success");
                    // A failed pin does not stop the loop, so the remaining pins are still
                    // attempted.
                    if (!pinSuccess) {
                        success = false;
                    }
                } else {
                    success = false;
                }
            }
        }

        return success;
    }

    // ---------------------------------------------------------------------------
    // Access Management
    // ---------------------------------------------------------------------------

    private synchronized String getAccessToken(BEmalyticsCloudProjectAccessManager pam) throws Exception {

        // Connects only when the cached token is null or blank, then rereads it from the manager,
        // so whatever connect leaves there is returned.
        if(pam.getAccessToken() == null || pam.getAccessToken().isEmpty() || pam.getAccessToken().trim().length() == 0) {
            pam.connect();
        }

        return pam.getAccessToken();
    }
}
