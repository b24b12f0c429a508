package SybeNor;

/**
 * An explosion; frame is its picture 0..2.
 */
final class Cell {
    int x, y;
    int frame;

    /**
     * Values are stored as given; nothing here keeps frame within 0..2.
     */
    Cell(int _x, int _y, int _frame) {
        x = _x;
        y = _y;
        frame = _frame;
    }
}
