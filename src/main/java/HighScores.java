import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.rms.RecordStore;

/**
 * The unlocked level and the records table, kept in RMS. The table's last slot is where a new
 * entry goes before the sort, so the records screen shows every slot but that one.
 */
public final class HighScores
{
  private static final String STORE_NAME = "HighScores";
  /** 1 to 3: levels 2 and 3, and the machines "down" and "mid", unlock on it. */
  static int unlockedLevel = 1;
  static String[] names = { "---", "---", "---", "---", "---", "---" };
  static int[] scores = new int[6];

  /**
   * Sorts the table highest score first. Each name moves with its score, and equal scores keep
   * their order, so a new entry in the last slot goes below an equal old one.
   */
  static void sort(String[] names, int[] scores)
  {
    for (int m = 1; m < scores.length; m++)
    {
      int score = scores[m];
      String name = names[m];
      int n = m - 1;
      while ((n >= 0) && (scores[n] < score))
      {
        scores[n + 1] = scores[n];
        names[n + 1] = names[n];
        n--;
      }
      scores[n + 1] = score;
      names[n + 1] = name;
    }
  }

  /**
   * Writes the level and the table as the store's one record. A failure is only logged.
   */
  static void save()
  {
    try
    {
      ByteArrayOutputStream bytes = new ByteArrayOutputStream();
      DataOutputStream out = new DataOutputStream(bytes);
      out.writeInt(unlockedLevel);
      for (int m = 0; m < scores.length; m++)
      {
        out.writeUTF(names[m]);
        out.writeInt(scores[m]);
      }
      byte[] record = bytes.toByteArray();
      RecordStore store = RecordStore.openRecordStore(STORE_NAME, true);
      if (store.getNumRecords() == 0)
        store.addRecord(record, 0, record.length);
      else
        store.setRecord(1, record, 0, record.length);
      store.closeRecordStore();
    }
    catch (Exception ex)
    {
      System.out.println("Exception in saving records " + ex);
    }
  }

  /**
   * Reads what save() wrote. Until the first save there is no store, and the defaults stay.
   */
  static void load()
  {
    try
    {
      RecordStore store = RecordStore.openRecordStore(STORE_NAME, false);
      DataInputStream in = new DataInputStream(new ByteArrayInputStream(store.getRecord(1)));
      store.closeRecordStore();
      unlockedLevel = in.readInt();
      for (int m = 0; m < scores.length; m++)
      {
        names[m] = in.readUTF();
        scores[m] = in.readInt();
      }
    }
    catch (Exception ex)
    {
      System.out.println("No records loaded " + ex);
    }
  }
}
