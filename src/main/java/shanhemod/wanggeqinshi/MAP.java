package shanhemod.wanggeqinshi;

/**
 * A grid of cells, each with its stone, soil and sediment layers; their sum is the height above
 * 60.5.
 */
public class MAP {
    public final Cell[] cells;

    public MAP(int count) {
        cells = new Cell[count];
        for (int i = 0; i < count; i++) cells[i] = new Cell();
    }

    public static class Cell {
        public float stone_h;
        public float soil_h;
        public float sedi_h;
    }
}
