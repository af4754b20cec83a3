/*
 * Abstracts the station operations that N2x content is applied to and built from. The import side
 * finds, creates and removes components, sets props and tags, and connects or disconnects wires
 * and relations. The export side's collect methods turn station content back into model nodes,
 * wires, relations and namespaces.
 */
package com.norlaria.emalyticsn2x;

import java.util.List;

import javax.baja.sys.BComponent;
import javax.baja.sys.BValue;

public interface IStationAccess {
  String getStationName();

  BComponent getRoot();

  BComponent matchExisting(N2xModel.ComponentNode node);

  BComponent createComponent(String typeOrClassName, String name, BComponent parent) throws Exception;

  void removeComponent(String name, BComponent parent) throws Exception;

  void applyProps(BComponent comp, List<N2xModel.Prop> props, boolean writeReadonly);

  void applyTags(BComponent comp, List<N2xModel.Prop> tags);

  void tag(BComponent component, String key, String value);

  void connectWire(BComponent srcComp, String srcSlot, BComponent dstComp, String dstSlot) throws Exception;

  /**
   * Remove an existing link if present. No-ops silently when missing.
   */
  void disconnectWire(BComponent srcComp, String srcSlot, BComponent dstComp, String dstSlot);

  List<N2xModel.Node> collectNodes(List<String> startPaths, boolean exportFilteredTypes, List<String> types, BTypeFormat typeFormat, boolean includeProperties, List<String> namespaces);

  /**
   * Takes a node list such as the one collectNodes returns, so wires and relations are gathered
   * after the nodes they join.
   */
  List<N2xModel.WireSpec> collectWires(List<N2xModel.Node> n2XNodes);

  List<N2xModel.RelationSpec> collectRelations(List<N2xModel.Node> nodes);

  List<N2xModel.Namespace> collectNamespaces();

  void connectRelation(BComponent from, BComponent to, String relationId);

  void disconnectRelation(BComponent from, BComponent to, String relationId);

  void triggerAction(BComponent component, String action, BValue params);
}
