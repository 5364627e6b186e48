package unnamed;

import game.CGame;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import javax.microedition.rms.RecordStore;

/**
 * Saved data in MIDP record stores. LT_GDZW_PUB record 1 holds what all slots share: gems, the
 * shop's items, unlocked arms, the music choice. LT_GDZW_ROL (the player: gold, score, arm and
 * skill levels, arm in hand, totals) and LT_GDZW_SEN (stage progress) hold record n for slot n, empty
 * while the slot is unused.
 */
public final class SaveStore {
    // The slot picked on the save screen, 1 to 3
    public static byte slot = 1;
    // The slot whose data the game holds, 0 for none; only its records are written
    public static int loaded;
    // Each slot's LT_GDZW_SEN record, null while the slot is empty
    public static byte[][] records = new byte[3][];
    public static String[] slotNames = new String[3];
    private static DataInputStream in;
    private static DataOutputStream out;

    /**
     * Reads what all slots share and which slots are used; the game calls it at start.
     */
    public static void load() {
        read("LT_GDZW_PUB", 1);
        for (int i = 0; i < 3; i++) {
            try {
                RecordStore store = open("LT_GDZW_SEN");
                records[i] = store.getRecord(i + 1);
                store.closeRecordStore();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        name();
    }

    /**
     * Reads the slot's records into the game, which then holds that slot.
     */
    public static void loadSlot(int record) {
        read("LT_GDZW_ROL", record);
        read("LT_GDZW_SEN", record);
        loaded = record;
    }

    /**
     * Writes the game's data to the store's record. A slot record is written only for the slot
     * the game holds, so another slot keeps what it has.
     */
    public static void setValue(String name, int record) {
        if (!name.equals("LT_GDZW_PUB") && record != loaded) {
            return;
        }
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            out = new DataOutputStream(bytes);
            transfer(name);
            out = null;
            RecordStore store = open(name);
            store.setRecord(record, bytes.toByteArray(), 0, bytes.size());
            store.closeRecordStore();
            if (name.equals("LT_GDZW_SEN")) {
                records[record - 1] = bytes.toByteArray();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        name();
    }

    /**
     * Empties the slot's records.
     */
    public static void deleteRecord(int record) {
        try {
            for (int i = 0; i < 2; i++) {
                RecordStore store = open(i == 0 ? "LT_GDZW_ROL" : "LT_GDZW_SEN");
                store.setRecord(record, new byte[0], 0, 0);
                store.closeRecordStore();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        records[record - 1] = null;
        if (loaded == record) {
            loaded = 0;
        }
        name();
    }

    private static void name() {
        for (int i = 0; i < 3; i++) {
            byte[] data = records[i];
            slotNames[i] = data == null || data.length == 0 ? "Record " + (i + 1) + ": empty"
                    : "Record " + (i + 1) + ": stage " + ((data[2] & 0xFF) << 8 | data[3] & 0xFF);
        }
    }

    private static RecordStore open(String name) throws Exception {
        RecordStore store = RecordStore.openRecordStore(name, true);
        while (store.getNumRecords() < (name.equals("LT_GDZW_PUB") ? 1 : 3)) {
            store.addRecord(new byte[0], 0, 0);
        }
        return store;
    }

    private static void read(String name, int record) {
        try {
            RecordStore store = open(name);
            byte[] data = store.getRecord(record);
            store.closeRecordStore();
            if (data != null && data.length > 0) {
                in = new DataInputStream(new ByteArrayInputStream(data));
                transfer(name);
                in = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // Writes the value while writing, else reads one
    private static int value(int value) throws IOException {
        if (out != null) {
            out.writeInt(value);
            return value;
        }
        return in.readInt();
    }

    /**
     * The layout of each store, one int per value, read or written in this order.
     */
    private static void transfer(String name) throws IOException {
        if (name.equals("LT_GDZW_PUB")) {
            GemWallet.gems = value(GemWallet.gems);
            for (int i = 0; i < GemWallet.owned.length; i++) {
                GemWallet.owned[i] = (byte) value(GemWallet.owned[i]);
            }
            for (int i = 0; i < 5; i++) {
                UnlockTable.unlocked[i] = value(UnlockTable.unlocked[i] ? 1 : 0) == 1;
            }
            CGame.musicEnabled = value(CGame.musicEnabled ? 1 : 0) == 1;
        } else if (name.equals("LT_GDZW_ROL")) {
            PlayerActor player = CGame.player;
            player.gold = value(player.gold);
            player.score = value(player.score);
            player.elapsedTime = value((int) player.elapsedTime);
            CGame.selectedArm = (short) value(CGame.selectedArm);
            for (int i = 0; i < 5; i++) {
                player.armLevels.levels[i] = (short) value(player.armLevels.levels[i]);
                for (int j = 0; j < 3; j++) {
                    player.skillLevels.levels[i][j] = (short) value(player.skillLevels.levels[i][j]);
                }
            }
            for (int i = 0; i < 4; i++) {
                player.statValues[i] = value(player.statValues[i]);
            }
        } else {
            CGame.unlockedStages = value(CGame.unlockedStages);
            CGame.currentStage = value(CGame.currentStage);
            for (int i = 0; i < CGame.stageUnlocked.length; i++) {
                CGame.stageUnlocked[i] = value(CGame.stageUnlocked[i] ? 1 : 0) == 1;
            }
            for (int i = 0; i < CGame.saveData.length; i++) {
                CGame.saveData[i] = (short) value(CGame.saveData[i]);
            }
        }
    }
}
