package uk.prisavik.uk;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.util.HashSet;
import java.util.Set;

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
        assertEquals(48, db.getNoQuestions());
        assertEquals(12, db.getNoQuestions("History"));

        QuestionData[] history = db.GetQuestionsFromDataBase(0, "History");
        assertEquals(12, history.length);
        for (QuestionData q : history) {
            assertEquals("History", q.chapter);
        }

        db.close();
        QuestionData[] random = db.GetQuestionsFromDataBase(1, "");
        Set<Integer> ids = new HashSet<>();
        for (QuestionData q : random) {
            ids.add(q.id);
        }
        assertEquals(24, ids.size());
    }
}
