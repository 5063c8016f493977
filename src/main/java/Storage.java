/*
 * Keeps the settings, the two save numbers, the ranking and the saved games in the "town" record
 * store. save and load move record 1 field by field in one fixed order. saveGame writes World into
 * record 2 or 3, then gives that slot a number above the other's, updates the ranking and calls
 * save. loadGame reads whichever slot has the higher number and rebuilds World from it.
 */
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.rms.RecordStore;

/**
 * The record store: record 1 holds the settings, the save numbers and the ranking, records 2 and
 * 3 the games saved in slots A and B.
 */
public class Storage
{
	/**
	 * The best results, highest first: populations and gold.
	 */
	public static int[] rankPopulation = new int[5];
	public static int[] rankGold = new int[5];

	public static void save()
	{
		try
		{
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			DataOutputStream out = new DataOutputStream(bytes);
			Game game = Game.getInstance();
			out.writeBoolean(game.soundEnabled);
			out.writeInt(game.saveSlotA);
			out.writeInt(game.saveSlotB);
			// Each rank writes its population and its gold in turn, and load reads them back in
			// that order.
			for (int i = 0; i < rankPopulation.length; i++)
			{
				out.writeInt(rankPopulation[i]);
				out.writeInt(rankGold[i]);
			}
			write(1, bytes.toByteArray());
		} catch (Exception e)
		{
			System.out.println("settings not saved: " + e);
		}
	}

	/**
	 * Reads the settings, save numbers and ranking back; with none stored, leaves them as they are.
	 */
	public static void load()
	{
		try
		{
			DataInputStream in = read(1);
			// On a first run record 1 is empty or missing, so the fields keep their defaults.
			if (in == null) return;
			Game game = Game.getInstance();
			game.soundEnabled = in.readBoolean();
			game.saveSlotA = in.readInt();
			game.saveSlotB = in.readInt();
			for (int i = 0; i < rankPopulation.length; i++)
			{
				rankPopulation[i] = in.readInt();
				rankGold[i] = in.readInt();
			}
		} catch (Exception e)
		{
			System.out.println("settings not read: " + e);
		}
	}

	/**
	 * Writes the game into slot A or B under the next save number, records its results in the
	 * ranking, and saves the settings.
	 */
	public static void saveGame(boolean slotA)
	{
		Game game = Game.getInstance();
		World world = World.getInstance();
		try
		{
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			DataOutputStream out = new DataOutputStream(bytes);
			out.writeInt(world.stage);
			out.writeLong(world.time);
			out.writeInt(world.gold);
			out.writeInt(world.population);
			out.writeInt(world.buildings.size());
			for (int i = 0; i < world.buildings.size(); i++)
			{
				Building b = (Building) world.buildings.elementAt(i);
				out.writeUTF(b.config.defenderId);
				out.writeInt(b.tileX);
				out.writeInt(b.tileY);
				out.writeInt(b.level);
				out.writeInt(b.state);
				out.writeInt(b.population);
				out.writeLong(b.startTime);
				out.writeLong(b.fadeStart);
			}
			out.writeInt(world.units.size());
			for (int i = 0; i < world.units.size(); i++)
			{
				Unit u = (Unit) world.units.elementAt(i);
				out.writeUTF(u.config.defenderId);
				out.writeInt(u.position.x);
				out.writeInt(u.position.y);
				out.writeInt(u.destination.x);
				out.writeInt(u.destination.y);
				out.writeInt(u.level);
				out.writeInt(u.health);
			}
			write(slotA ? 2 : 3, bytes.toByteArray());
			// The new number is one above the larger of the two, so loadGame picks this slot; e.g.
			// with A=3 and B=4, saving to A makes A=5. When write throws, this is skipped and both
			// numbers stay as they were.
			int number = Math.max(game.saveSlotA, game.saveSlotB) + 1;
			if (slotA) game.saveSlotA = number;
			else game.saveSlotB = number;
		} catch (Exception e)
		{
			System.out.println("game not saved: " + e);
		}
		// The ranking and settings are updated even when the game itself failed to save.
		insert(rankPopulation, world.population);
		insert(rankGold, world.gold);
		save();
	}

	/**
	 * Carries value down the table. Each entry it beats is swapped out and carried on, so a
	 * descending table stays descending and its last entry drops off. e.g. [9,5,3,0,0] with 6
	 * gives [9,6,5,3,0]. A tie does not displace an entry.
	 */
	private static void insert(int[] table, int value)
	{
		for (int i = 0; i < table.length; i++)
		{
			if (value > table[i])
			{
				int last = table[i];
				table[i] = value;
				value = last;
			}
		}
	}

	/**
	 * Restores World from the slot with the higher save number.
	 */
	public static void loadGame()
	{
		Game game = Game.getInstance();
		try
		{
			// Ties, including both numbers being 0, choose slot B, which is record 3.
			DataInputStream in = read(game.saveSlotA > game.saveSlotB ? 2 : 3);
			World world = World.getInstance();
			world.loadStage(in.readInt());
			// The lists are emptied after loadStage so that only the saved buildings and units are
			// added back.
			world.buildings.removeAllElements();
			world.units.removeAllElements();
			world.time = in.readLong();
			int gold = in.readInt();
			world.population = in.readInt();
			for (int n = in.readInt(); n > 0; n--)
			{
				// Java evaluates arguments left to right, so id, tileX, tileY and level are read
				// in the order saveGame wrote them.
				Building b = world.addBuilding(in.readUTF(), in.readInt(), in.readInt(), in.readInt());
				int state = in.readInt();
				b.population = in.readInt();
				// The saved state, start time and fade start are assigned after complete, so they
				// are the values that remain.
				if (state != 0) b.complete();
				b.state = state;
				b.startTime = in.readLong();
				b.fadeStart = in.readLong();
			}
			// Completing the restored buildings paid their rewards; the saved gold replaces them.
			world.gold = gold;
			for (int n = in.readInt(); n > 0; n--)
			{
				// Again read in written order: id, position x and y, destination x and y, then
				// level.
				Unit u = world.addUnit(in.readUTF(), in.readInt(), in.readInt(), in.readInt(), in.readInt(), in.readInt());
				u.health = in.readInt();
			}
		} catch (Exception e)
		{
			System.out.println("game not restored: " + e);
		}
	}

	private static void write(int id, byte[] data) throws Exception
	{
		RecordStore store = RecordStore.openRecordStore("town", true);
		// setRecord needs an existing id, so empty records are added until ids 1 to 3 exist.
		while (store.getNumRecords() < 3)
			store.addRecord(new byte[0], 0, 0);
		store.setRecord(id, data, 0, data.length);
		store.closeRecordStore();
	}

	private static DataInputStream read(int id) throws Exception
	{
		RecordStore store = RecordStore.openRecordStore("town", true);
		// An id beyond the record count reads as no data.
		byte[] data = store.getNumRecords() < id ? null : store.getRecord(id);
		store.closeRecordStore();
		// Zero-length records, such as the padding that write adds, come back as null just like
		// missing ones.
		return data == null || data.length == 0 ? null : new DataInputStream(new ByteArrayInputStream(data));
	}
}
