/*
 * Reads map records and a frame pool from one packed stream. Only the requested maps are read, and
 * only the frames those maps reference, with the rest skipped through per-record offset tables.
 * Each TileMap holds part ids with their sub-id lists and several packed tables (cells, edges,
 * pairs, quads, arcs) read in a fixed order. findSprite turns a part id into an entry of the
 * static sprites array. read must come before markUsed and findSprite. release frees the bulky
 * tables but keeps the id lists, cellIndex and edgeIndex.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.IOException;

import lt.resource.GRAS;

public final class TileMap
{
    /**
     * Part ids. markUsed also treats them as frame-pool indices.
     */
    protected short[] ids;
    protected short[][] subIds;
    /**
     * read fills it with the same values as ids. findSprite indexes sprites with it.
     */
    protected short[] sortedIds;
    protected short[] altValues;
    public short partCount;
    public static Frame[] sprites;
    private short[][] partSubs;
    private short offsetCount;
    protected int[] offsets;
    private short cellCount;
    protected byte[] cellData;
    protected byte[] cellAttr;
    protected short[] cellIndex;
    private short extCount;
    protected int[] extOffsets;
    private short edgeCount;
    private byte[] edgeData;
    protected byte[] cellFlags;
    protected short[] edgeIndex;
    private short pairCount;
    protected short[] pairs;
    private short quadCount;
    private short altCount;
    protected short[] quads;
    protected short[] altQuads;
    private short arcCount;
    private byte[] arcData;

    // 排序算法
    private static void sortInts(final int[] array) {
        for (int i = 1; i < array.length; ++i) {
            for (int j = array.length - 1; j >= i; --j) {
                if (array[j] < array[j - 1]) {
                    final int t = array[j - 1];
                    array[j - 1] = array[j];
                    array[j] = t;
                }
            }
        }
    }
    
    /**
     * Layout: map count and frame count as shorts, then numMaps+1 int offsets and the map records,
     * then numSprites+1 offsets and the frame records. Each record's length is the gap between
     * consecutive offsets. indices is sorted in place. Any exception is printed and swallowed, so
     * the returned maps may be only partly filled.
     */
    public static TileMap[] load(final String filePath, final int[] indices, final TileMap[] maps, final Frame[] pool) {
        final DataInputStream in = new DataInputStream(GameUtil.openStream(filePath));
        try {
            // One bit per pool slot. A pool of 100 needs 100/64+1 = 2 longs, covering 128 slots.
            final long[] markedModules = new long[pool.length / 64 + 1];
            short numMaps = in.readShort();
            short numSprites = in.readShort();
            int[] addr = new int[numMaps + 1];
            for (int i = 0; i < addr.length; ++i) {
                addr[i] = in.readInt();
            }
            TileMap.sortInts(indices);
            int idx = 0;
            for (int j = 0; j < maps.length; ++j) {
                // idx walks the sorted indices but is clamped to the last one, so later slots
                // compare against the final index. Each requested index must be below maps.length,
                // or the markUsed loop below finds no map there.
                if (indices.length > 0 && j == indices[idx]) {
                    maps[j] = new TileMap();
                    maps[j].read(in);
                    ++idx;
                    if (idx >= indices.length - 1) {
                        idx = indices.length - 1;
                    }
                }
                else {
                    // Slots past the file's map count have no record and are left untouched.
                    if (j >= numMaps) {
                        continue;
                    }
                    in.skipBytes(addr[j + 1] - addr[j]);
                }
            }
            addr = new int[numSprites + 1];
            for (int k = 0; k < addr.length; ++k) {
                addr[k] = in.readInt();
            }
            for (int l = 0; l < indices.length; ++l) {
                maps[indices[l]].markUsed(markedModules);
            }
            for (int m = 0; m < pool.length && m < addr.length - 1; ++m) {
                // Slot m lives in word m/64 at bit m%64. For example, slot 70 is bit 6 of word 1.
                if ((markedModules[m / 64] & 1L << m % 64) != 0x0L) {
                    pool[m] = Frame.read(in);
                }
                else {
                    in.skipBytes(addr[m + 1] - addr[m]);
                }
            }
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
        finally {
            try {
                in.close();
            }
            catch (Exception ex) {
            }
        }
        return maps;
    }
    

    /**
     * The part must be one of ids. Otherwise i stops at partCount and indexing sortedIds throws
     * ArrayIndexOutOfBoundsException.
     */
    protected final Frame findSprite(final int part) {
        int i = 0;
        while (this.partCount > i && this.ids[i] != part) {
            ++i;
        }
        return TileMap.sprites[this.sortedIds[i]];
    }
    
    public final void release() {
        this.offsets = null;

        this.cellData = null;
        this.cellAttr = null;
        this.extOffsets = null;

        this.edgeData = null;
        this.cellFlags = null;

        this.pairs = null;
        this.quads = null;
        this.altQuads = null;
        this.arcData = null;
    }
    
    /**
     * Fields must be read in exactly this order, since the stream has no tags and each section's
     * length comes from the count read just before it.
     */
    public final void read(final DataInputStream dis) throws IOException {
        this.partCount = dis.readShort();
        this.ids = new short[this.partCount];
        this.sortedIds = new short[this.partCount];
        this.partSubs = new short[this.partCount][];
        this.subIds = new short[this.partCount][];
        for (int i = 0; i < this.partCount; ++i) {
            this.ids[i] = dis.readShort();
            this.sortedIds[i] = this.ids[i];
        }
        for (int i = 0; i < this.partCount; ++i) {
            final short size = dis.readShort();
            this.partSubs[i] = new short[size];
            for (int j = 0; j < size; ++j) {
                this.partSubs[i][j] = dis.readShort();
            }
        }
        for (int i = 0; i < this.partCount; ++i) {
            // Sub-id counts take one signed byte, unlike the short counts elsewhere.
            final byte subIdCount = dis.readByte();
            this.subIds[i] = new short[subIdCount];
            for (int j = 0; j < subIdCount; ++j) {
                this.subIds[i][j] = dis.readShort();
            }
        }
        this.offsetCount = dis.readShort();
        this.offsets = new int[this.offsetCount];
        for (int k = 0; k < this.offsetCount; ++k) {
            this.offsets[k] = dis.readInt();
        }

        this.cellCount = dis.readShort();
        // Two bytes of cell data and one attribute byte per cell. cellIndex holds one more entry
        // than there are cells.
        this.cellData = new byte[this.cellCount << 1];
        GRAS.read(dis, this.cellData);
        this.cellAttr = new byte[this.cellCount];
        GRAS.read(dis, this.cellAttr);
        this.cellIndex = new short[this.cellCount + 1];
        for (int l = 0; l < this.cellIndex.length; ++l) {
            this.cellIndex[l] = dis.readShort();
        }

        this.extCount = dis.readShort();
        this.extOffsets = new int[this.extCount];
        for (int k = 0; k < this.extCount; ++k) {
            this.extOffsets[k] = dis.readInt();
        }

        this.edgeCount = dis.readShort();
        this.edgeData = new byte[this.edgeCount];
        GRAS.read(dis, this.edgeData);
        this.cellFlags = new byte[this.edgeCount];
        GRAS.read(dis, this.cellFlags);
        this.edgeIndex = new short[this.edgeCount + 1];
        for (int l = 0; l < this.edgeIndex.length; ++l) {
            this.edgeIndex[l] = dis.readShort();
        }

        this.pairCount = dis.readShort();
        this.pairs = new short[this.pairCount << 1];
        for (int l = 0; l < this.pairs.length; ++l) {
            this.pairs[l] = dis.readShort();
        }

        this.quadCount = dis.readShort();
        this.altCount = dis.readShort();
        // Pairs take two shorts each, quads four and arcs five bytes. For example, 3 quads read 12
        // shorts.
        this.quads = new short[this.quadCount << 2];
        this.altQuads = new short[this.altCount << 2];
        for (int l = 0; l < this.quads.length; ++l) {
            this.quads[l] = dis.readShort();
        }
        for (int l = 0; l < this.altQuads.length; ++l) {
            this.altQuads[l] = dis.readShort();
        }

        this.arcCount = dis.readShort();
        this.arcData = new byte[this.arcCount * 5];
        GRAS.read(dis, this.arcData);

        // Allocated only on the first read of this instance.
        if (this.altValues == null) {
            this.altValues = new short[this.partCount];
        }
        else {
            short[] snapshot = new short[this.partCount];
            System.arraycopy(this.altValues, 0, snapshot, 0, this.partCount);
        }
    }
    
    /**
     * Sets the bit for every part id and each of its sub-ids. Each id must be below 64 ×
     * modules.length. For example, id 130 sets bit 2 of word 2.
     */
    public final void markUsed(final long[] modules) {
        for (int i = 0; i < this.ids.length; ++i) {
            modules[this.ids[i] / 64] |= 1L << this.ids[i] % 64;
            for (int j = 0; j < this.subIds[i].length; ++j) {
                modules[this.subIds[i][j] / 64] |= 1L << this.subIds[i][j] % 64;
            }
        }
    }
}
