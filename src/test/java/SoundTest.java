/*
 * Checks sound through the emulator. Fire on the main menu's sound row, row 2, flips
 * GameState.soundEnabled and the row's label. Taps on the sound screen set GameCanvas's static
 * volume and sound with it, and the intro music player follows the toggle. Private fields are read
 * by reflection, and volume, being static, is read with a null target.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import javax.microedition.media.Player;

import org.junit.After;
import org.junit.Test;

/**
 * Sound: the key toggle on the menu's sound row, the sound screen's bands and box, the intro music.
 */
public class SoundTest
{
  @After
  public void stop()
  {
    Emulator.stop();
  }

  private static WeaponsOfMassConstruction__S_240X320_TS toSoundRow()
  {
    WeaponsOfMassConstruction__S_240X320_TS midlet = Emulator.toMenu();
    Emulator.move(Emulator.DOWN, 2);
    return midlet;
  }

  private static String soundLabel(WeaponsOfMassConstruction__S_240X320_TS midlet)
  {
    return ((String[]) Emulator.hidden(GameCanvas.class, midlet.canvas, "mainMenuItems"))[2];
  }

  private static int volume()
  {
    return (Integer) Emulator.hidden(GameCanvas.class, null, "volume");
  }

  @Test
  public void fireOnTheSoundRowTurnsSoundOffAndOn()
  {
    WeaponsOfMassConstruction__S_240X320_TS midlet = toSoundRow();
    // The label switches between these two texts as the sound toggles.
    assertEquals("Ovoz Yoq", soundLabel(midlet));
    Emulator.key(Emulator.FIRE);
    assertEquals("Ovoz O'chir", soundLabel(midlet));
    assertFalse(GameState.soundEnabled);
    Emulator.key(Emulator.FIRE);
    assertEquals("Ovoz Yoq", soundLabel(midlet));
    assertTrue(GameState.soundEnabled);
  }

  @Test
  public void theSoundScreenBandsAndBoxSetTheVolume()
  {
    toSoundRow();
    // A tap at y 100 opens the sound screen. Each tap at x 20 lowers the volume by 10, and
    // reaching 0 turns sound off.
    Emulator.tap(120, 100);
    Emulator.waitForScreen("sound");
    int start = volume();
    Emulator.tap(20, 100);
    assertEquals(start - 10, volume());
    for (int m = volume(); m >= 10; m -= 10)
      Emulator.tap(20, 100);
    assertEquals(0, volume());
    assertFalse(GameState.soundEnabled);
    // Two taps at x 220 raise the volume to 20 and turn sound on. The pixels at 74 and 86 then
    // show white and the one at 98 does not.
    Emulator.tap(220, 100);
    Emulator.tap(220, 100);
    assertEquals(20, volume());
    assertTrue(GameState.soundEnabled);
    Emulator.settle();
    assertEquals(0xFFFFFF, Emulator.pixel(74, 204));
    assertEquals(0xFFFFFF, Emulator.pixel(86, 199));
    assertFalse(Emulator.pixel(98, 194) == 0xFFFFFF);
    // The box at 88,250 mutes to 0, and a second tap restores the 20 and turns sound back on. A
    // tap at 200,250 leaves for the menu.
    Emulator.tap(88, 250);
    assertFalse(GameState.soundEnabled);
    assertEquals(0, volume());
    Emulator.tap(88, 250);
    assertTrue(GameState.soundEnabled);
    assertEquals(20, volume());
    Emulator.tap(200, 250);
    Emulator.waitForMenu("menu");
  }

  @Test
  public void theIntroMusicPlaysWhileSoundIsOn()
  {
    WeaponsOfMassConstruction__S_240X320_TS midlet = toSoundRow();
    // The canvas's intro player plays on the menu. Turning sound off leaves it PREFETCHED, and
    // turning it on again starts it.
    Player player = (Player) Emulator.hidden(GameCanvas.class, midlet.canvas, "player");
    assertNotNull(player);
    assertEquals(Player.STARTED, player.getState());
    Emulator.key(Emulator.FIRE);
    Emulator.settle();
    assertEquals(Player.PREFETCHED, player.getState());
    Emulator.key(Emulator.FIRE);
    Emulator.settle();
    assertEquals(Player.STARTED, player.getState());
  }
}
