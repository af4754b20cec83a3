/*
 * Holds one source's name and type and collects its points in the order they are added.
 */
package com.norlaria.emalyticshvac.util.renaming;

import java.util.ArrayList;
import java.util.List;

/**
 * A point source of the CSV export (a driver network or the point list) with its name, its type name and
 * the points collected from it.
 */
class Network {

  private final String name;
  private final String type;
  /**
   * getPoints returns this live list, so callers can change it. addPoints appends to it and keeps
   * duplicates.
   */
  private final List<Point> points = new ArrayList<>();

  Network(String name, String type) {
    this.name = name;
    this.type = type;
  }

  String getName() {
    return name;
  }

  String getType() {
    return type;
  }

  List<Point> getPoints() {
    return points;
  }

  void addPoints(List<Point> points) {
    this.points.addAll(points);
  }
}
