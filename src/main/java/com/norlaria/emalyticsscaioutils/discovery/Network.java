/*
 * Holds one network's name and type, both fixed at construction, and gathers its point rows.
 * addPoints appends, so repeated calls accumulate rows in order and keep duplicates, and getPoints
 * returns the live list itself.
 */
package com.norlaria.emalyticsscaioutils.discovery;

import java.util.ArrayList;
import java.util.List;

/**
 * One network of the CSV file: its name, its type name and the rows of its points.
 */
class Network {
  private final String name;
  private final String type;
  private final List<Point> points = new ArrayList<>();

  public Network(String name, String type) {
    this.name = name;
    this.type = type;
  }

  public String getName() {
    return name;
  }

  public String getType() {
    return type;
  }

  public void addPoints(List<Point> points) {
    this.points.addAll(points);
  }

  public List<Point> getPoints() {
    return points;
  }
}
