/*
 * Checks the records table and the level unlocks, driving the midlet on the 240x320 touch device
 * through the Emulator helper. Emulator.start resets the static records and the unlocked level at
 * each launch. Only a record store kept in a file can carry state across a restart. The sort test
 * calls HighScores.sort on plain arrays with no midlet. The other tests reach the Rekordlar
 * screen, the result screen and the machine and level choices from the main menu. The @After
 * method destroys the running midlet after each test.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Test;

/**
 * The records table and the unlocks, on the Rekordlar screen, across a restart and at the locks.
 */
public class HighScoresTest
{
  /**
   * Runs after every test, whether it passes or fails, so no running midlet is carried into the
   * next test's start.
   */
  @After
  public void stop()
  {
    Emulator.stop();
  }

  @Test
  public void sortPutsTheBestFirstEachNameWithItsScoreAndTheNewEntryBelowAnEqualOne()
  {
    // There are three sevens: Bek and Sam stay ahead of New, so equal scores keep their given
    // order and the entry put last stays below its equals.
    String[] names = { "Ali", "Bek", "Sam", "Dan", "Eva", "New" };
    int[] scores = { 9, 7, 7, 3, 0, 7 };
    HighScores.sort(names, scores);
    assertArrayEquals(new int[] { 9, 7, 7, 7, 3, 0 }, scores);
    assertArrayEquals(new String[] { "Ali", "Bek", "Sam", "New", "Dan", "Eva" }, names);
    // After the first sort, Eva with 0 sits in the last slot. Replacing her with a score of 12 and
    // sorting again lifts Top to the first place and pushes Dan, with 3, to the bottom.
    names[5] = "Top";
    scores[5] = 12;
    HighScores.sort(names, scores);
    assertEquals("Top", names[0]);
    assertEquals("Dan", names[5]);
  }

  @Test
  public void rekordlarShowsTheTableBestFirstAndGoesBack()
  {
    WeaponsOfMassConstruction__S_240X320_TS midlet = Emulator.toMenu();
    // The table is set only after the menu is up, because starting resets it. It is scrambled so
    // that opening the screen has to sort it.
    HighScores.names = new String[] { "Ali", "Bek", "Sam", "Dan", "Eva", "---" };
    HighScores.scores = new int[] { 2, 8, 5, 0, 9, 0 };
    // Row 3 counts down from Start at row 0, past controls and sound.
    Emulator.move(Emulator.DOWN, 3);
    Emulator.key(Emulator.FIRE);
    Emulator.waitForScreen("topscore");
    // The screen sorts the static arrays in place, so HighScores itself now holds 9, 8, 5, 2, 0, 0
    // with the names moved along.
    assertArrayEquals(new String[] { "Eva", "Bek", "Sam", "Ali", "Dan", "---" }, HighScores.names);
    // These are pixel samples where the table is painted.
    assertTrue(Emulator.shows(0x000000, 65, 132, 100, 150));
    assertTrue(Emulator.shows(0xFFF000, 60, 130, 200, 132));
    // The right soft key leaves the table, and the canvas becomes the current displayable again.
    Emulator.key(Emulator.RIGHT_SOFT);
    Emulator.waitForMenu("menu");
    assertSame(midlet.canvas, midlet.display.getCurrent());
  }

  @Test
  public void aFirstWinUnlocksTheNextLevelAndMachineForGood()
  {
    // A file record store under an id made unique by the clock, so the test starts with no records
    // from an earlier run and the restart reads this run's records.
    String[] phone = { "--rms", "file", "--id", "unlock" + System.nanoTime() };
    Emulator.toMenu(phone);
    Emulator.toMatch();
    // A win of 11 to 0 at level 1, then fire on the result, sets the unlock. The test waits for it
    // before the midlet is destroyed.
    Emulator.lastPoint(10, 0);
    Emulator.key(Emulator.FIRE);
    Emulator.waitFor(() -> HighScores.unlockedLevel == 2);
    Emulator.stop();
    // Start resets unlockedLevel to 1, so a 2 here can only come from the stored records.
    WeaponsOfMassConstruction__S_240X320_TS again = Emulator.toMenu(phone);
    assertEquals(2, HighScores.unlockedLevel);
    Emulator.key(Emulator.FIRE);
    Emulator.waitForScreen("gametext");
    Emulator.key(Emulator.FIRE);
    Emulator.settle();
    // RIGHT selects the second machine and fire now takes it. Its width of 98 differs from the 58
    // of "up".
    Emulator.key(Emulator.RIGHT);
    Emulator.key(Emulator.FIRE);
    Emulator.waitForMenu("levelselection");
    assertEquals(98, again.gameState.machineWidth);
    // The second level row opens the match at level 2.
    Emulator.move(Emulator.DOWN, 1);
    Emulator.key(Emulator.FIRE);
    Emulator.waitFor(() -> again.display.getCurrent() == again.gameState);
    assertEquals(2, again.gameState.level);
  }

  @Test
  public void lockedMachinesAndLevelsShowTheLockAndRefuseFire()
  {
    WeaponsOfMassConstruction__S_240X320_TS midlet = Emulator.toMenu();
    Emulator.key(Emulator.FIRE);
    Emulator.waitForScreen("gametext");
    Emulator.key(Emulator.FIRE);
    Emulator.settle();
    // Two steps right reach "mid", which shows the dark lock in its box and leaves machineChosen
    // false on fire.
    Emulator.key(Emulator.RIGHT);
    Emulator.key(Emulator.RIGHT);
    assertEquals("mid", midlet.gameState.selectedMachine);
    Emulator.pause(200);
    assertTrue(Emulator.shows(0x303030, 72, 243, 88, 259));
    Emulator.key(Emulator.FIRE);
    assertFalse(midlet.gameState.machineChosen);
    // The test goes back to "up" to reach level selection.
    Emulator.key(Emulator.LEFT);
    Emulator.key(Emulator.LEFT);
    Emulator.key(Emulator.FIRE);
    Emulator.waitForMenu("levelselection");
    // Lock samples on the level 2 and level 3 rows.
    assertTrue(Emulator.shows(0x303030, 82, 140, 98, 156));
    assertTrue(Emulator.shows(0x303030, 82, 167, 98, 183));
    // Fire on each of those rows leaves the canvas shown and level selection settled, instead of
    // opening the match.
    for (int row = 1; row <= 2; row++)
    {
      Emulator.move(Emulator.DOWN, 1);
      Emulator.key(Emulator.FIRE);
      Emulator.settle();
      assertSame(midlet.canvas, midlet.display.getCurrent());
      Emulator.waitForMenu("levelselection");
    }
  }
}
