/*
 * Defines the N2x document that Jackson reads and writes as JSON: a station header, namespaces, an
 * optional policy, a tree of nodes, and flat lists of wires, relations, removals and actions.
 * Nodes and props are polymorphic, with the "kind" field choosing the subclass on read. Wire and
 * relation specs compare by value.
 */
package com.norlaria.emalyticsn2x;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonSubTypes;
import com.fasterxml.jackson.annotation.JsonTypeInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class N2xModel {

  /**
   * These match the "asset" and "component" names in the Node subtype mapping, so a kind set from
   * them reads back as the right subclass.
   */
  static public String ASSET_TYPE_KEY = "asset";
  static public String COMPONENT_TYPE_KEY = "component";

  static public String SIMPLE_TYPE_KEY = "simple";
  static public String COMPLEX_TYPE_KEY = "complex";

  static public String MODEL_VERSION = "1.7.0";

  public String n2xVersion;
  public Station station;
  public String assetsRoot;
  public List<Namespace> namespaces = new ArrayList<>();

  public Policy policy;

  public List<N2xModel.Node> nodes = new ArrayList<>();

  /**
   * NON_EMPTY leaves an empty list out of the output; when the JSON lacks the field, the list
   * keeps its initial empty value instead of becoming null.
   */
  @JsonInclude(JsonInclude.Include.NON_EMPTY)
  public List<WireSpec> wires = new ArrayList<>();

  @JsonInclude(JsonInclude.Include.NON_EMPTY)
  public List<RelationSpec> relations = new ArrayList<>();

  @JsonInclude(JsonInclude.Include.NON_EMPTY)
  public List<Node> removeNodes = new ArrayList<>();

  @JsonInclude(JsonInclude.Include.NON_EMPTY)
  public List<WireSpec> removeWires = new ArrayList<>();

  @JsonInclude(JsonInclude.Include.NON_EMPTY)
  public List<RelationSpec> removeRelations = new ArrayList<>();

  @JsonInclude(JsonInclude.Include.NON_EMPTY)
  public List<ActionSpec> actions = new ArrayList<>();

  public static class Station {
    public String name;
    public String minNiagaraVersion;
  }

  public static class Namespace {
    public String id;
    public String description;
  }

  public static class Module {
    public String name;
    public String version;
  }

  /**
   * Boxed Boolean fields stay null when the JSON omits them, so readers must tell absent from
   * false.
   */
  public static class Policy {
    public Boolean upsert;
    public Boolean mergeProps;
    public Boolean mergeTags;
    public Boolean writeReadonlyProps;
    public Boolean replace;
  }

  /**
   * With EXISTING_PROPERTY the kind field is written as an ordinary property and read back into
   * the field. Node subclasses do not set kind themselves, so code building a node must set it to
   * "asset" or "component" for the JSON to read back.
   */
  @JsonTypeInfo(use = JsonTypeInfo.Id.NAME, include = JsonTypeInfo.As.EXISTING_PROPERTY, property = "kind", visible = true)
  @JsonSubTypes({
    @JsonSubTypes.Type(value = N2xModel.AssetNode.class, name = "asset"),
    @JsonSubTypes.Type(value = N2xModel.ComponentNode.class, name = "component")
  })
  abstract public static class Node {
    public String name;

    @JsonInclude(JsonInclude.Include.NON_NULL)
    public String displayName;

    public String parent;
    public String id;
    public String kind;

    @JsonInclude(JsonInclude.Include.NON_EMPTY)
    public List<Prop> props = new ArrayList<>();

    @JsonInclude(JsonInclude.Include.NON_EMPTY)
    public List<Prop> tags = new ArrayList<>();

    @JsonInclude(JsonInclude.Include.NON_EMPTY)
    public List<N2xModel.ActionSpec> actions = new ArrayList<>();

    @JsonInclude(JsonInclude.Include.NON_EMPTY)
    public List<N2xModel.Node> nodes = new ArrayList<>();

    @JsonInclude(JsonInclude.Include.NON_NULL)
    public Placement placement;

  }

  public static class AssetNode extends Node {
    public String localPath;

    @JsonInclude(JsonInclude.Include.NON_NULL)
    public String internalRootName;
  }

  public static class ComponentNode extends Node {
    public String type;
  }

  @JsonTypeInfo(use = JsonTypeInfo.Id.NAME, include = JsonTypeInfo.As.EXISTING_PROPERTY, property = "kind", visible = true)
  @JsonSubTypes({
    @JsonSubTypes.Type(value = SimpleProp.class, name = "simple"),
    @JsonSubTypes.Type(value = ComplexProp.class, name = "complex")
  })
  abstract public static class Prop {
    public String kind;
    public String id;
    public String type;
  }

  public static class SimpleProp extends Prop {
    /**
     * Setting kind here makes every new SimpleProp serialize with the name its subtype mapping
     * expects.
     */
    public SimpleProp() {
      this.kind = "simple";
    }

    public Object value;
  }

  public static class ComplexProp extends Prop {
    public ComplexProp() {
      this.kind = "complex";
    }

    public List<Prop> props = new ArrayList<>();
  }

  /**
   * x, y and width are primitives and never null, so all three are always written, as 0 when
   * unset.
   */
  @JsonInclude(JsonInclude.Include.NON_NULL)
  public static class Placement {
    public int x;
    public int y;
    public int width;

    public Placement() { } //as no-arg constructor is required for JSON in/output.

    /**
     * Defaults width to 6; new Placement(2, 3) gives x=2, y=3, width=6.
     */
    public Placement(int x, int y) {
      this.x = x;
      this.y = y;
      this.width = 6;
    }

    public Placement(int x, int y, int width) {
      this.x = x;
      this.y = y;
      this.width = width;
    }
  }

  public static class RelationSpec {
    public String from;
    public String to;
    public String id;

    /**
     * Compares from, to and id, and hashCode uses the same three fields.
     */
    @Override
    public boolean equals(Object o) {
      if (this == o) return true;
      if (!(o instanceof RelationSpec)) return false;
      RelationSpec that = (RelationSpec) o;
      return Objects.equals(from, that.from) && Objects.equals(to, that.to) && Objects.equals(id, that.id);
    }

    @Override
    public int hashCode() {
      return Objects.hash(from, to, id);
    }
  }

  public static class WireEnd {
    public String component;
    public String slot;

    public WireEnd() {}

    public WireEnd(String component, String slot) {
      this.component = component;
      this.slot = slot;
    }

    @Override
    public boolean equals(Object o) {
      if (this == o) return true;
      if (!(o instanceof WireEnd)) return false;
      WireEnd wireEnd = (WireEnd) o;
      return Objects.equals(component, wireEnd.component) && Objects.equals(slot, wireEnd.slot);
    }

    @Override
    public int hashCode() {
      return Objects.hash(component, slot);
    }
  }

  public static class WireSpec {
    public WireEnd from;
    public WireEnd to;

    /**
     * Reads from.component and to.slot directly, so both ends must be set before a WireSpec is
     * compared or put in a hash-based collection; separate WireEnd objects with equal values still
     * match.
     */
    @Override
    public boolean equals(Object o) {
      if (this == o) return true;
      if (!(o instanceof WireSpec)) return false;
      WireSpec that = (WireSpec) o;
      return Objects.equals(this.from.component, that.from.component) &&
        Objects.equals(this.from.slot, that.from.slot) &&
        Objects.equals(this.to.component, that.to.component) &&
        Objects.equals(this.to.slot, that.to.slot);
    }

    @Override
    public int hashCode() {
      return Objects.hash(this.from.component, this.from.slot, this.to.component, this.to.slot);
    }
  }

  /**
   * params takes either prop subclass, chosen by its kind field, so an action argument can be one
   * value or a nested group.
   */
  public static class ActionSpec {
    public String component;
    public String action;
    public Prop params; //simple OR complex
  }

}
