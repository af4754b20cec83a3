/*
 * Most blocks go into a real BStation through running(), which adds them under the Logic folder
 * before the station starts, and the station is stopped after every test. Inputs are set directly
 * or through links from a plain component, and outputs are read back. Timer-driven results are
 * polled with waitFor before the assert. The tests cover page navigation and idle fallback, scene
 * save and recall, group dimming, button press classification and text formatting.
 */
package com.norlaria.emalyticsroomswitch.user;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.function.BooleanSupplier;

import javax.baja.naming.BOrd;
import javax.baja.naming.SlotPath;
import javax.baja.status.BStatus;
import javax.baja.status.BStatusBoolean;
import javax.baja.status.BStatusNumeric;
import javax.baja.sys.BComponent;
import javax.baja.sys.BInteger;
import javax.baja.sys.BLink;
import javax.baja.sys.BRelTime;
import javax.baja.sys.BStation;
import javax.baja.util.BFolder;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/** The logic blocks of the module, each running in a station as a user drops it there. */
class UserBlocksTest
{
  /**
   * JUnit makes a new test instance per test by default, so each test gets its own station and
   * Logic folder.
   */
  private final BStation station = new BStation("test");
  private final BFolder logic = new BFolder();

  /**
   * Meant to be called once per test, since each call adds the Logic folder to the station and
   * then starts it.
   */
  private <T extends BComponent> T running(String name, T block)
  {
    station.add("Logic", logic);
    logic.add(name, block);
    station.startStation();
    return block;
  }

  @AfterEach
  void stop() { station.stopStation(); }

  private static void waitFor(BooleanSupplier condition) throws InterruptedException
  {
    // Polls at most 60 times at 25 ms, about 1.5 s, and returns quietly on timeout, leaving the
    // failure to the assert that follows.
    for (int i = 0; i < 60 && !condition.getAsBoolean(); i++) Thread.sleep(25);
  }

  /** A controller with nav rows 10, 5, 9 and selectors of two entries. */
  private static BVoyageController voyage()
  {
    BVoyageController v = new BVoyageController();
    v.setNavConfig("10,5,9");
    v.setLightConfig("1,2");
    v.setWindowConfig("1,2");
    v.setBlindsConfig("1,2");
    v.setSceneConfig("1,2");
    return v;
  }

  @Test
  void navigationFollowsTheNavRowsAndAPageChangeWithoutSetBKeepsTheControllerWorking() throws Exception
  {
    BVoyageController v = voyage();
    running("voyage", v);
    // The state's value serves as the failure message.
    assertTrue(v.getState().getStatus().isOk(), v.getState().getValue());

    v.setCurrentPage(new BStatusNumeric(1));
    v.setNavButton(new BStatusBoolean(true));
    // Page 1 is nav row 0: the next page is row 1's (29, an info page), its icon row 2's key.
    assertEquals(29, v.getNextPage().getValue(), 1e-9);
    assertEquals(9, v.getInfoPageIconIdx().getValue(), 1e-9);

    // Setting the page by hand, without a nav button press, still leaves the state OK.
    v.setCurrentPage(new BStatusNumeric(29));
    assertEquals(9, v.getNavIconIdx().getValue(), 1e-9);
    assertTrue(v.getState().getStatus().isOk());
  }

  @Test
  void aStoppedControllerKeepsItsPageWhenTheIdleTimeRunsOut() throws Exception
  {
    BVoyageController v = voyage();
    // An idle time of 300 ms sends the next page back to 1, as the end of this test shows.
    v.setFallbackIdleTime(BRelTime.make(300));
    running("voyage", v);
    v.setCurrentPage(new BStatusNumeric(1));
    v.setNavButton(new BStatusBoolean(true));
    assertEquals(29, v.getNextPage().getValue(), 1e-9);

    station.stopStation();
    // Twice the idle time with the station stopped leaves the page at 29, so the fallback does not
    // run while the station is stopped.
    Thread.sleep(600);
    assertEquals(29, v.getNextPage().getValue(), 1e-9);

    // Started again, the controller navigates and falls back as before.
    station.startStation();
    // Releasing first makes the next true a new press.
    v.setNavButton(new BStatusBoolean(false));
    v.setNavButton(new BStatusBoolean(true));
    assertEquals(29, v.getNextPage().getValue(), 1e-9);
    waitFor(() -> v.getNextPage().getValue() == 1);
    assertEquals(1, v.getNextPage().getValue(), 1e-9);
  }

  @Test
  void sceneSaveStoresLinkedInputsAlsoIntoEmptyEntriesAndRecallSetsTheOutputs() throws Exception
  {
    BSceneManager m = running("scenes", new BSceneManager());
    BComponent source = new BComponent();
    logic.add("source", source);
    source.add("level", new BStatusNumeric(40));
    // Two actors give slots such as "Actor 1 In" and "Actor 2 Out"; these names contain spaces,
    // hence SlotPath.escape.
    m.setActorsAmount(2);
    String in1 = SlotPath.escape("Actor 1 In");
    // Only Actor 1's input is linked, from the source component's level.
    m.add("link1", new BLink(BOrd.make("station:|slot:/Logic/source"), "level", in1, true));
    m.set(in1, new BStatusNumeric(40));

    // Scene 2 first: entry 1 of the config is padded with an empty entry 0.
    m.setSceneIndex(2);
    m.sceneSave();
    // Scene 2 now holds 40, and 55 goes into scene 1.
    m.set(in1, new BStatusNumeric(55));
    m.setSceneIndex(1);
    m.sceneSave();

    // outToScene counts from 0: 0 recalls scene 1 (55) and 1 recalls scene 2 (40).
    m.setOutToScene(BInteger.make(0));
    assertEquals(55, ((BStatusNumeric)m.get(SlotPath.escape("Actor 1 Out"))).getValue(), 1e-9);
    m.setOutToScene(BInteger.make(1));
    assertEquals(40, ((BStatusNumeric)m.get(SlotPath.escape("Actor 1 Out"))).getValue(), 1e-9);
    // Actor 2's input has no link, so its scene entry stays empty.
    assertTrue(((BStatusNumeric)m.get(SlotPath.escape("Actor 2 Out"))).getStatus().isNull());
  }

  @Test
  void groupEventDimsTheBrighterActorsDown() throws Exception
  {
    BGroupManager g = groupOfTwoAt80And20();
    // An event of 40 lowers actor 1 from 80 to 40 and leaves actor 2 at 20, which is already below
    // the event level.
    g.onGroupEvent(BInteger.make(40));
    String out1 = SlotPath.escape("Out 1");
    // The output turns OK once the event has been applied, so the test waits for it.
    waitFor(() -> ((BStatusNumeric)g.get(out1)).getStatus().isOk());
    assertEquals(40, ((BStatusNumeric)g.get(out1)).getValue(), 1e-9);
    // The darker actor keeps its own level.
    assertEquals(20, ((BStatusNumeric)g.get(SlotPath.escape("Out 2"))).getValue(), 1e-9);
  }

  // A running group manager of two actors at 80 and 20 whose last group event was 60.
  private BGroupManager groupOfTwoAt80And20() throws Exception
  {
    BGroupManager g = running("group", new BGroupManager());
    g.setActorsAmount(2);
    g.set(SlotPath.escape("In 1"), new BStatusNumeric(80));
    g.set(SlotPath.escape("In 2"), new BStatusNumeric(20));
    g.setLastGroupEvent(60);
    g.setLastMaxGroupEvent(60);
    return g;
  }

  @Test
  void anInputGoingNullRightAfterAGroupEventKeepsTheEventsCalculation() throws Exception
  {
    BGroupManager g = groupOfTwoAt80And20();
    g.onGroupEvent(BInteger.make(40));
    // Nulling In 2 right after the event leaves the result unchanged: Out 1 and the group output
    // both stay at 40.
    g.set(SlotPath.escape("In 2"), new BStatusNumeric(0, BStatus.nullStatus));
    String out1 = SlotPath.escape("Out 1");
    waitFor(() -> ((BStatusNumeric)g.get(out1)).getStatus().isOk());
    assertEquals(40, ((BStatusNumeric)g.get(out1)).getValue(), 1e-9);
    assertEquals(40, g.getGroupOut());
  }

  @Test
  void buttonPressesAreClassifiedShortLongAndDouble() throws Exception
  {
    BButtonClassifier b = running("button", new BButtonClassifier());
    b.setResetOutputIn(300);

    b.setInput(true);
    // A 160 ms hold counts as short and a 300 ms hold as long, so the limit between them lies in
    // that range.
    Thread.sleep(160);
    b.setInput(false);
    assertTrue(b.getShortOut());
    // Waiting for the short output to fall back keeps it apart from the next press.
    waitFor(() -> !b.getShortOut());

    b.setInput(true);
    Thread.sleep(300);
    b.setInput(false);
    assertTrue(b.getLongOut());
    waitFor(() -> !b.getLongOut());

    // Two presses with no pause between them count as a double press.
    b.setInput(true);
    b.setInput(false);
    b.setInput(true);
    b.setInput(false);
    assertTrue(b.getDoubleOut());
  }

  @Test
  void dateTimeAndNumberTexts() throws Exception
  {
    BDateTimeFormatter f = running("clock", new BDateTimeFormatter());
    // The date text appears after the start, so the test waits for it before comparing it with
    // today's date in dd.MM.yyyy.
    waitFor(() -> !f.getDateOut().isEmpty());
    assertEquals(new SimpleDateFormat("dd.MM.yyyy").format(new Date()), f.getDateOut());

    BNumericStrFormat n = new BNumericStrFormat();
    // This block is added after the station has started, not through running().
    logic.add("number", n);
    n.setFormat("%.2f °C");
    n.setIn(21.456);
    // Comparing with String.format keeps the check independent of the default locale's decimal
    // separator.
    assertEquals(String.format("%.2f °C", 21.456), n.getOut());
  }
}
