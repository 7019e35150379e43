package com.altebex.sdk.avatar;

/**
 * Where the avatars of a group go in its square picture: one avatar fills it, two to four go in a
 * 2 x 2 grid, five to nine in a 3 x 3 grid. A row that is not full is centred and comes first.
 */
public class GridGeometry {

    /**
     * Gap between cells, as a part of the side.
     */
    private static final float GAP = 0.04f;

    /**
     * {cell size, gap} as parts of the side, for count avatars.
     */
    public static float[] computeRows(int count) {
        int columns = columns(count);
        if (columns == 1) {
            return new float[]{1f, 0f};
        }
        float size = (1f - GAP * (columns + 1)) / columns;
        return new float[]{size, GAP};
    }

    /**
     * {left, top} in pixels of avatar index of count in a square of the given side, with
     * size = computeRows(count).
     */
    public static float[] computeCells(int index, int count, float side, float[] size) {
        int columns = columns(count);
        float cell = size[0] * side;
        float gap = size[1] * side;
        if (columns == 1) {
            return new float[]{0f, 0f};
        }
        int rows = (count + columns - 1) / columns;
        int firstRow = count - (rows - 1) * columns;
        int row;
        int column;
        int inRow;
        if (index < firstRow) {
            row = 0;
            column = index;
            inRow = firstRow;
        } else {
            row = 1 + (index - firstRow) / columns;
            column = (index - firstRow) % columns;
            inRow = columns;
        }
        float rowWidth = inRow * cell + (inRow - 1) * gap;
        float left = (side - rowWidth) / 2 + column * (cell + gap);
        float gridHeight = rows * cell + (rows - 1) * gap;
        float top = (side - gridHeight) / 2 + row * (cell + gap);
        return new float[]{left, top};
    }

    private static int columns(int count) {
        if (count <= 1) {
            return 1;
        }
        return count <= 4 ? 2 : 3;
    }
}
