/*
 * Checks the question database reader under Robolectric: the chapter names and counts, the
 * questions for one chapter, and random draws of 24 questions. The second test changes the
 * database file at copy() before drawing, and dropChangedCopy deletes that file after every test.
 */
package uk.prisavik.uk;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;

import java.io.File;
import java.util.HashSet;
import java.util.Set;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DatabaseHelper2Test {

    @Test
    public void chaptersCountsAndQuestionSets() throws Exception {
        DatabaseHelper2 db = new DatabaseHelper2(RuntimeEnvironment.getApplication(), "questiondb.sqlite");
        assertArrayEquals(new String[] {"Values and principles", "What is the UK", "History",
                "A modern society", "Government and the law"}, db.GetChapters());
        assertEquals(5, db.getNoChapters());
        // There are 48 questions across the five chapters, and 12 of them are in History.
        assertEquals(48, db.getNoQuestions());
        assertEquals(12, db.getNoQuestions("History"));

        // A first argument of 0 with a chapter name gives that chapter's questions. The later call
        // with 1 and an empty chapter gives a random draw.
        QuestionData[] history = db.GetQuestionsFromDataBase(0, "History");
        assertEquals(12, history.length);
        for (QuestionData q : history) {
            assertEquals("History", q.chapter);
        }

        // The draw below runs after close() and must still return 24 questions.
        db.close();
        QuestionData[] random = db.GetQuestionsFromDataBase(1, "");
        Set<Integer> ids = new HashSet<>();
        for (QuestionData q : random) {
            ids.add(q.id);
        }
        // Counting distinct ids, rather than the array length, checks that no question is drawn
        // twice.
        assertEquals(24, ids.size());
    }

    /**
     * This is the file under the app's databases directory that the second test edits directly.
     */
    private static String copy() {
        return Environment.getDataDirectory() + "/data/uk.prisavik.uk/databases/questiondb.sqlite";
    }

    @After
    public void dropChangedCopy() {
        // File.delete returns false instead of throwing when the file is absent, so this is
        // harmless after a test that made no copy.
        new File(copy()).delete();
    }

    @Test
    public void randomQuizFromFewerThan48Questions() throws Exception {
        DatabaseHelper2 db = new DatabaseHelper2(RuntimeEnvironment.getApplication(), "questiondb.sqlite");
        // OPEN_READWRITE needs the file to exist, so this step relies on the constructor above
        // having put the copy at copy().
        SQLiteDatabase file = SQLiteDatabase.openDatabase(copy(), null, SQLiteDatabase.OPEN_READWRITE);
        // After this, at most 30 questions remain, fewer than the usual 48. The draw must still
        // find 24 distinct ids, and every id must be at most 30.
        file.execSQL("delete from questions where _id > 30");
        file.close();
        QuestionData[] random = db.GetQuestionsFromDataBase(1, "");
        Set<Integer> ids = new HashSet<>();
        for (QuestionData q : random) {
            assertTrue(q.id <= 30);
            ids.add(q.id);
        }
        assertEquals(24, ids.size());
    }
}
