/*
 * Checks that SavePositionModel, reading rows and position through a BaseView.UiAdapter, puts the
 * selection back on the same picture after the rows are replaced. Each test sets rows and a
 * GridPosition, calls rememberSelection, swaps the rows and asserts where applyPosition left the
 * position. Traced through the cases, the first GridPosition value is the cell and the second is
 * the row.
 */
package org.dordalin.gallery.models;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.util.Arrays;
import java.util.List;
import org.dordalin.gallery.base.BaseView;
import org.dordalin.gallery.collections.RowListOfFragments;
import org.dordalin.gallery.items.GridPosition;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SavePositionModelTest {
    private List<RowListOfFragments> rows;
    private GridPosition position = new GridPosition(0, 0);

    /**
     * The adapter reads and writes the test's own fields, so replacing rows between calls is how
     * the model sees a changed gallery.
     */
    private final BaseView.UiAdapter gallery = new BaseView.UiAdapter() {
        public List<RowListOfFragments> getRows() { return rows; }
        public GridPosition getPosition() { return position; }
        public void setPosition(GridPosition newPosition) { position = newPosition; }
    };

    /** An album row: a titled first cell, then one cell a picture. */
    private static RowListOfFragments album(String name, String... pictures) {
        RowListOfFragments row = new RowListOfFragments();
        for (String picture : pictures) row.addStoredImage$gallery(new File("/g/" + name + "/" + picture), name);
        return row;
    }

    @Test
    public void theSamePictureIsFoundAfterTheRowsChange() {
        rows = Arrays.asList(album("A", "1.jpg", "2.jpg", "3.jpg"), album("B", "4.jpg"));
        position = new GridPosition(2, 0);
        SavePositionModel model = new SavePositionModel(gallery);
        model.rememberSelection("", "");

        rows = Arrays.asList(album("C", "9.jpg"), album("A", "0.jpg", "1.jpg", "2.jpg", "3.jpg"));
        model.applyPosition();

        // 2.jpg was cell 2 of row 0; A is now row 1 with 0.jpg ahead of it, so 2.jpg is cell 3 of
        // row 1.
        assertEquals(new GridPosition(3, 1), position);
    }

    @Test
    public void theAlbumBeforeIsTakenWhenTheAlbumIsGone() {
        rows = Arrays.asList(album("A", "1.jpg"), album("B", "4.jpg", "5.jpg"));
        position = new GridPosition(1, 1);
        SavePositionModel model = new SavePositionModel(gallery);
        model.rememberSelection("", "");

        rows = Arrays.asList(album("C", "9.jpg"), album("A", "1.jpg"));
        model.applyPosition();

        // Cell 1 of row 1 was 4.jpg in B; B is gone, so A, the album before it, now at row 1, is
        // taken at cell 0.
        assertEquals(new GridPosition(0, 1), position);
    }

    @Test
    public void aPositionPastTheRowsKeepsThePicture() {
        rows = Arrays.asList(album("A", "1.jpg", "2.jpg"));
        position = new GridPosition(2, 0);
        SavePositionModel model = new SavePositionModel(gallery);
        model.rememberSelection("", "");

        rows = Arrays.asList(album("A", "2.jpg"));
        // ensureSelection runs before applyPosition here, where the remembered cell 2 lies past
        // the new row's last cell.
        model.ensureSelection();
        model.applyPosition();

        // 2.jpg moves from cell 2 to cell 1 because 1.jpg was removed from A.
        assertEquals(new GridPosition(1, 0), position);
    }

    @Test
    public void aPhonePictureWithNoRowsLeftGoesToTheOrigin() {
        // addNetworkImage returns the row, so the calls chain; this row holds phone pictures
        // instead of stored files.
        rows = Arrays.asList(new RowListOfFragments().addNetworkImage$gallery(1, 100, "Cam").addNetworkImage$gallery(2, 100, ""));
        position = new GridPosition(2, 0);
        SavePositionModel model = new SavePositionModel(gallery);
        model.rememberSelection("", "");

        rows = java.util.Collections.emptyList();
        model.applyPosition();

        // With no rows left at all, the position falls back to cell 0 of row 0.
        assertEquals(new GridPosition(0, 0), position);
    }
}
