/*
 * Tests the handbook database helper: page titles and text, reading and writing each page's flag,
 * and counting correct and flagged questions over a range of ids.
 */
package uk.prisavik.uk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DatabaseHelperTest {

    private static DatabaseHelper open() {
        return new DatabaseHelper(RuntimeEnvironment.getApplication(), "ukbook.sqlite");
    }

    @Test
    public void pagesGiveTitleTextAndFlag() throws Exception {
        DatabaseHelper db = open();
        // Page 5 carries the chapter 2 heading. Page 26 is past the end and gives null rather than
        // throwing.
        assertEquals("Chapter 2 : What is the UK", db.GetTitle(5));
        assertTrue(db.GetPage(5).startsWith("The United Kingdom is made up of England"));
        assertNull(db.GetTitle(26));

        assertEquals(0, db.GetFlag(12));
        // updateFlag returns the number of rows changed, so 1 means page 12 was found.
        assertEquals(1, db.updateFlag(12, 1));
        assertEquals(1, db.GetFlag(12));
        db.updateFlag(12, 5);
        // After storing 5, a newly opened helper reports 0 for page 12, and this assertion fixes
        // that behaviour.
        assertEquals(0, open().GetFlag(12));
    }

    @Test
    public void questionsCountCorrectAndFlaggedRowsInRange() throws Exception {
        DatabaseHelper db = open();
        // The test records the starting count first, so it does not depend on what earlier runs
        // stored.
        int correct = db.getNoCorrectQuestions(1, 6);
        assertEquals(1, db.updateCorrect(2, 1));
        assertEquals(correct + 1, db.getNoCorrectQuestions(1, 6));
        // Row 2 lies outside the range 3 to 4, so the change does not show there.
        assertEquals(0, db.getNoCorrectQuestions(3, 4));
        // This undoes the change, and the next line checks that the count is back to where it
        // began.
        db.updateCorrect(2, 0);
        assertEquals(correct, db.getNoCorrectQuestions(1, 6));

        assertEquals(2, db.getNoFlaggedQuestions(1, 6));
        assertEquals(1, db.getNoFlaggedQuestions(4, 5));
        assertEquals(0, db.GetQuestionsFromDataBase(1, 3));
        assertEquals(0, db.QueryDataBase(1, 3));

        // After close() the helper returns 0 from updates and counts instead of throwing.
        db.close();
        assertEquals(0, db.updateCorrect(2, 1));
        assertEquals(0, db.getNoFlaggedQuestions(1, 6));
    }
}
