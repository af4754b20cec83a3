package com.norlaria.emalyticsCloud;

import com.norlaria.emalyticsCloud.util.EmalyticsCloudDataPoint;
import com.norlaria.emalyticsCloud.util.EmalyticsCloudJSON;
import com.norlaria.emalyticsCloud.util.Resources;
import com.tridium.json.JSONObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

import javax.baja.naming.BOrd;
import javax.baja.nre.annotations.Facet;
import javax.baja.nre.annotations.NiagaraAction;
import javax.baja.nre.annotations.NiagaraActions;
import javax.baja.nre.annotations.NiagaraProperties;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.Action;
import javax.baja.sys.BBoolean;
import javax.baja.sys.BComponent;
import javax.baja.sys.BFacets;
import javax.baja.sys.BIcon;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.tag.Tag;
import javax.baja.tag.Tags;

/**
 * Builds one JSON object per data point in inJson. The tags are read from the station component at
 * each point's path.
 */
@NiagaraType
@NiagaraProperties({
  // Flag 8 is summary and 9 is readonly plus summary. The four actions take default flags and are
  // visible.
  @NiagaraProperty(name = "inJson", type = "String", defaultValue = "", flags = 8),
  @NiagaraProperty(
      name = "filterByNamespaces",
      type = "String",
      defaultValue = "",
      flags = 8),
  @NiagaraProperty(
      name = "outJson",
      type = "String",
      defaultValue = "",
      flags = 9,
      facets = @Facet(name = "BFacets.MULTI_LINE", value = "BBoolean.TRUE")),
  @NiagaraProperty(
      name = "errorMessage",
      type = "String",
      defaultValue = "",
      flags = 9)
})
@NiagaraActions({
  @NiagaraAction(name = "add"),
  @NiagaraAction(name = "update"),
  @NiagaraAction(name = "clean"),
  @NiagaraAction(name = "cleanAll")
})
public class BEmalyticsCloudTags extends BComponent {
  /*-
  class BEmalyticsCloudTags
  {
    properties
    {
      inJson : String = ""
        flags { summary }
      filterByNamespaces : String = ""
        flags { summary }
      outJson : String = ""
        flags { readonly, summary }
        facets { multiLine = true }
      errorMessage : String = ""
        flags { readonly, summary }
    }

    actions
    {
       add()
       update()
       clean()
       cleanAll()
    }
  }
  */

  ////////////////////////////////////////////////////////////////
  // Property "inJson"
  ////////////////////////////////////////////////////////////////

  /**
   * Slot for the {@code inJson} property.
   *
   * @see com.norlaria.emalyticsCloud.BEmalyticsCloudTags#getInJson
   * @see com.norlaria.emalyticsCloud.BEmalyticsCloudTags#setInJson
   */
  public static final Property inJson = newProperty(8, "", null);

  /**
   * Get the {@code inJson} property.
   *
   * @see com.norlaria.emalyticsCloud.BEmalyticsCloudTags#inJson
   */
  public String getInJson() {
    return getString(inJson);
  }

  /**
   * Set the {@code inJson} property.
   *
   * @see com.norlaria.emalyticsCloud.BEmalyticsCloudTags#inJson
   */
  public void setInJson(String v) {
    setString(inJson, v, null);
  }

  ////////////////////////////////////////////////////////////////
  // Property "filterByNamespaces"
  ////////////////////////////////////////////////////////////////

  /**
   * Slot for the {@code filterByNamespaces} property.
   *
   * @see com.norlaria.emalyticsCloud.BEmalyticsCloudTags#getFilterByNamespaces
   * @see com.norlaria.emalyticsCloud.BEmalyticsCloudTags#setFilterByNamespaces
   */
  public static final Property filterByNamespaces = newProperty(8, "", null);

  /**
   * Get the {@code filterByNamespaces} property.
   *
   * @see com.norlaria.emalyticsCloud.BEmalyticsCloudTags#filterByNamespaces
   */
  public String getFilterByNamespaces() {
    return getString(filterByNamespaces);
  }

  /**
   * Set the {@code filterByNamespaces} property.
   *
   * @see com.norlaria.emalyticsCloud.BEmalyticsCloudTags#filterByNamespaces
   */
  public void setFilterByNamespaces(String v) {
    setString(filterByNamespaces, v, null);
  }

  ////////////////////////////////////////////////////////////////
  // Property "outJson"
  ////////////////////////////////////////////////////////////////

  /**
   * Slot for the {@code outJson} property.
   *
   * @see com.norlaria.emalyticsCloud.BEmalyticsCloudTags#getOutJson
   * @see com.norlaria.emalyticsCloud.BEmalyticsCloudTags#setOutJson
   */
  public static final Property outJson =
      newProperty(9, "", BFacets.make(BFacets.MULTI_LINE, BBoolean.TRUE));

  /**
   * Get the {@code outJson} property.
   *
   * @see com.norlaria.emalyticsCloud.BEmalyticsCloudTags#outJson
   */
  public String getOutJson() {
    return getString(outJson);
  }

  /**
   * Set the {@code outJson} property.
   *
   * @see com.norlaria.emalyticsCloud.BEmalyticsCloudTags#outJson
   */
  public void setOutJson(String v) {
    setString(outJson, v, null);
  }

  ////////////////////////////////////////////////////////////////
  // Property "errorMessage"
  ////////////////////////////////////////////////////////////////

  /**
   * Slot for the {@code errorMessage} property.
   *
   * @see com.norlaria.emalyticsCloud.BEmalyticsCloudTags#getErrorMessage
   * @see com.norlaria.emalyticsCloud.BEmalyticsCloudTags#setErrorMessage
   */
  public static final Property errorMessage = newProperty(9, "", null);

  /**
   * Get the {@code errorMessage} property.
   *
   * @see com.norlaria.emalyticsCloud.BEmalyticsCloudTags#errorMessage
   */
  public String getErrorMessage() {
    return getString(errorMessage);
  }

  /**
   * Set the {@code errorMessage} property.
   *
   * @see com.norlaria.emalyticsCloud.BEmalyticsCloudTags#errorMessage
   */
  public void setErrorMessage(String v) {
    setString(errorMessage, v, null);
  }

  ////////////////////////////////////////////////////////////////
  // Action "add"
  ////////////////////////////////////////////////////////////////

  /**
   * Slot for the {@code add} action.
   *
   * @see com.norlaria.emalyticsCloud.BEmalyticsCloudTags#add()
   */
  public static final Action add = newAction(0, null);

  /**
   * Invoke the {@code add} action.
   *
   * @see com.norlaria.emalyticsCloud.BEmalyticsCloudTags#add
   */
  public void add() {
    invoke(add, null, null);
  }

  ////////////////////////////////////////////////////////////////
  // Action "update"
  ////////////////////////////////////////////////////////////////

  /**
   * Slot for the {@code update} action.
   *
   * @see com.norlaria.emalyticsCloud.BEmalyticsCloudTags#update()
   */
  public static final Action update = newAction(0, null);

  /**
   * Invoke the {@code update} action.
   *
   * @see com.norlaria.emalyticsCloud.BEmalyticsCloudTags#update
   */
  public void update() {
    invoke(update, null, null);
  }

  ////////////////////////////////////////////////////////////////
  // Action "clean"
  ////////////////////////////////////////////////////////////////

  /**
   * Slot for the {@code clean} action.
   *
   * @see com.norlaria.emalyticsCloud.BEmalyticsCloudTags#clean()
   */
  public static final Action clean = newAction(0, null);

  /**
   * Invoke the {@code clean} action.
   *
   * @see com.norlaria.emalyticsCloud.BEmalyticsCloudTags#clean
   */
  public void clean() {
    invoke(clean, null, null);
  }

  ////////////////////////////////////////////////////////////////
  // Action "cleanAll"
  ////////////////////////////////////////////////////////////////

  /**
   * Slot for the {@code cleanAll} action.
   *
   * @see com.norlaria.emalyticsCloud.BEmalyticsCloudTags#cleanAll()
   */
  public static final Action cleanAll = newAction(0, null);

  /**
   * Invoke the {@code cleanAll} action.
   *
   * @see com.norlaria.emalyticsCloud.BEmalyticsCloudTags#cleanAll
   */
  public void cleanAll() {
    invoke(cleanAll, null, null);
  }

  ////////////////////////////////////////////////////////////////
  // Type
  ////////////////////////////////////////////////////////////////

  @Override
  public Type getType() {
    return TYPE;
  }

  public static final Type TYPE = Sys.loadType(BEmalyticsCloudTags.class);

  /////////////////////////////////////////////////////////////////
  // Action Implementation
  /////////////////////////////////////////////////////////////////

  public void doAdd() {
    fillJsonObject("add", false);
  }

  public void doUpdate() {
    fillJsonObject("update", false);
  }

  public void doClean() {
    fillJsonObject("clean", false);
  }

  // cleanAll sends the "clean" mode but skips the tag lookup. Each entity then carries an empty
  // tags array, and no component is resolved.
  public void doCleanAll() {
    fillJsonObject("clean", true);
  }

  // mode is sent as a one-element array, for example ["update"]. outJson holds the point's object,
  // or a JSON array of the objects when there are several points. If the input parses to no
  // points, outJson and errorMessage keep their previous values.
  public void fillJsonObject(String mode, boolean emptyTags) {
    try {
      if ((getInJson() != null) && (!getInJson().trim().isEmpty())) {
        // prepare
        List<String> namespaces;
        if ((getFilterByNamespaces() != null) && (!getFilterByNamespaces().trim().isEmpty())) {
          // The split is on bare commas with no trimming. "n,hs" gives ["n", "hs"], but "n, hs"
          // gives "n" and " hs", with a leading space.
          namespaces = Arrays.asList(getFilterByNamespaces().split(","));
        } else {
          // With no filter set, only the "n" dictionary is read.
          namespaces = Arrays.asList("n");
        }

        List<String> modeArray = Arrays.asList(mode);

        // Tags with these names are left out in every namespace that is read.
        List<String> tagsToIgnore =
            Arrays.asList("cur", "curErr", "curStatus", "curVal", "type", "ordInSession");

        // read data
        List<EmalyticsCloudDataPoint> dataPoints = EmalyticsCloudJSON.iterateJSON(getInJson());

        // create a json Arrays for emalytics cloud
        List<String> messages = new ArrayList<>();
        for (EmalyticsCloudDataPoint dataPoint : dataPoints) {
          JSONObject obj = new JSONObject();
          JSONObject entity = new JSONObject();
          entity.put("id", dataPoint.getName());
          entity.put("type", "datapoint");
          entity.put("source", "Emalytics");

          obj.put("entity", entity);
          obj.put("mode", modeArray);

          List<JSONObject> tagArray = new ArrayList<>();

          if (!emptyTags) {
            // The data point path is appended to a station ord. A target that is missing or is not
            // a BComponent throws, which clears outJson through the catch block.
            BOrd ord = BOrd.make("station:|" + dataPoint.getPath());
            BComponent component = (BComponent) ord.get();

            Tags tags = component.tags();

            for (String namespace : namespaces) {
              Collection<Tag> tagList = tags.getInDictionary(namespace);
              for (Tag tag : tagList) {
                // each tag becomes {"key": "<namespace>:<name>", "value": "<value>"}
                if (!tagsToIgnore.contains(tag.getId().getName())) {
                  JSONObject tagObj = new JSONObject();
                  // The key carries its namespace as a prefix, for example "n:area" for tag area
                  // in namespace n. The value is the tag value's toString form.
                  tagObj.put("key", namespace + ":" + tag.getId().getName());
                  tagObj.put("value", tag.getValue().toString());

                  if (!containsKey(tagArray, namespace + ":" + tag.getId().getName())) {
                    tagArray.add(tagObj);
                  }
                }
              }
            }
          }
          obj.put("tags", tagArray);

          messages.add(obj.toString());
        }
        if (!messages.isEmpty()) {
          setOutJson(messages.size() == 1 ? messages.get(0) : "[" + String.join(",", messages) + "]");
          setErrorMessage("");
        }
      } else {
        // input empty
        setOutJson("");
        setErrorMessage("");
      }
    } catch (Exception ex) {
      // Any failure during resolution or JSON building empties outJson and records the exception
      // message.
      setOutJson("");
      setErrorMessage(ex.getMessage());
    }
  }

  // True when some object's "key" string equals key exactly, with case counting.
  public boolean containsKey(List<JSONObject> list, String key) {
    return list.stream().anyMatch(j -> j.getString("key").equals(key));
  }

  @Override
  public BIcon getIcon() {
    return Resources.PXC_LOGO_ICON;
  }
}
