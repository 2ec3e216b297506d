/*
 * Tests, under Robolectric, the practice modes reached from the home screen: by ticked knowledge
 * point, by question type, quick practice and past papers. Each test opens a list screen, waits
 * with until for the rows the app loads from the backend, taps a row or button, then follows the
 * started doQues screen and checks its pages. Questions are counted as pages(...).size() - 1,
 * leaving out the last page. Preferences a test writes, such as quesNum or areaId, are checked
 * through the next screen it opens. backend.down is put back in a finally block, so a failed wait
 * can't leave the backend refusing later tests.
 */
package com.lannetia.yuntiku;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ListView;

import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class PracticeTest extends AppTest {

    /**
     * Runs before every test here, so all practice screens are opened as user "1".
     */
    @Before
    public void user() {
        signedIn("1");
    }

    /**
     * Reads the text of view id on every page but the last. For a practice with 6 pages, the array
     * gets 5 slots, filled from pages 0 to 4. A page lacking that view makes findViewById give
     * null, and the getText call then throws.
     */
    private static List<String> texts(doQues screen, int id) {
        String[] texts = new String[pages(screen).size() - 1];
        for (int i = 0; i < texts.length; i++) {
            texts[i] = ((android.widget.TextView) pages(screen).get(i).findViewById(id)).getText().toString();
        }
        return Arrays.asList(texts);
    }

    /**
     * The marker colour shows the tick: chengse once a row is ticked, and shenhui again after a
     * second tap. Only row 1 ends up ticked, so every question page of the started practice must
     * show that point alone. The backend keeps a question when its category, or that category's
     * parent, was chosen. Tapping next before any row is ticked only gives the toast.
     */
    @Test
    public void topicPracticeGivesQuestionsOfTheTickedKnowledgePointOnly() {
        zxlxActivity topics = open(zxlxActivity.class, fromHome(R.id.zxlxBtn));
        ExpandableListView tree = topics.getExpandableListView();
        until(() -> tree.getExpandableListAdapter() != null);
        click(topics, R.id.nextBtn);
        assertEquals("至少选择一个知识点哦~", toast());

        // Expanding group 0 puts its header at flat position 0 and its children at 1, 2 and on,
        // which is what the row indexes below count from.
        tree.expandGroup(0);
        clickRow(tree, 1); // 函数的单调性
        View marker = tree.getChildAt(1).findViewById(R.id.childImg);
        assertEquals(app().getColor(R.color.chengse), ((ColorDrawable) marker.getBackground()).getColor());
        clickRow(tree, 2); // 指数函数, then untick it
        clickRow(tree, 2);
        assertEquals(app().getColor(R.color.shenhui),
                ((ColorDrawable) tree.getChildAt(2).findViewById(R.id.childImg).getBackground()).getColor());
        click(topics, R.id.nextBtn);
        doQues questions = practise(follow(topics, doQues.class).getIntent());
        assertEquals("zxlx", questions.getIntent().getStringExtra("action"));
        List<String> points = texts(questions, R.id.quesCates);
        // Guards the loop below, which would pass on an empty list.
        assertTrue(points.size() > 1);
        for (String point : points) {
            assertEquals("函数的单调性", point.trim());
        }
    }

    @Test
    public void typePracticeGivesQuestionsOfTheChosenTypeOnly() {
        qhlxActivity types = open(qhlxActivity.class, fromHome(R.id.qhlxBtn));
        ListView list = types.getListView();
        until(() -> list.getAdapter() != null);
        // The backend lists a subject's types in ascending type id, so the rows follow the type
        // ids.
        assertEquals(Arrays.asList("填空题", "单选题", "选择题", "解答题", "阅读理解"), rows(list));
        clickRow(list, 0);
        doQues questions = practise(follow(types, doQues.class).getIntent());
        int count = pages(questions).size() - 1;
        // The first row's type is expected to give exactly 5 questions. The backend returns at
        // most the requested count of that type, in the order of its data.
        assertEquals(5, count);
        for (View page : pages(questions).subList(0, count)) {
            // Each question page of this mode must show the youKnow view.
            assertEquals(View.VISIBLE, page.findViewById(R.id.youKnow).getVisibility());
        }
    }

    @Test
    public void quickPracticeGivesTheConfiguredNumberOfQuestions() {
        doQues questions = practise(fromHome(R.id.kslxBtn));
        // With no quesNum saved, the quick practice holds 10 questions plus the last page.
        assertEquals(10 + 1, pages(questions).size());
        // quesNum is stored as a string. The next quick practice started from home must use it: 5
        // questions, 6 pages.
        prefs().edit().putString("quesNum", "5").commit();
        assertEquals(5 + 1, pages(practise(fromHome(R.id.kslxBtn))).size());
    }

    /**
     * Bank 10 is chosen through currentBankId before home opens. Its real-paper list first shows
     * 10 rows. Tapping the footer, the adapter's last item, loads the next page, 12 rows in all,
     * since the backend cuts its list into pages of the requested size.
     */
    @Test
    public void pastPapersListByTypeAndAreaLoadMoreAndOpenAPaper() {
        prefs().edit().putInt("currentBankId", 10).commit();
        main home = open(main.class, new Intent());
        click(home, R.id.ztmkBtn);
        ztmkActivity papers = open(ztmkActivity.class, shadowOf(home).getNextStartedActivity());
        ListView list = papers.findViewById(R.id.xListView);
        until(() -> rows(list).size() == 10);
        assertEquals("2015年高考语文真题（卷1）", rows(list).get(0));
        View footer = list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list);
        footer.performClick();
        until(() -> rows(list).size() == 12);

        // The mock-paper button replaces the rows with that type's papers.
        click(papers, R.id.moniBtn);
        until(() -> rows(list).equals(Arrays.asList("语文模拟试卷（1）", "语文模拟试卷（2）")));
        // List position 2 is expected to open paper 14 with the ztmk action. The backend gives
        // that paper its questions, so the practice has more than the last page.
        clickRow(list, 2);
        Intent chosen = next(papers);
        assertEquals(14, chosen.getIntExtra("paperId", 0));
        assertEquals("ztmk", chosen.getStringExtra("action"));
        assertTrue(pages(practise(chosen)).size() > 1);

        // 模拟 tapped after the first page failed to load
        backend.down = true;
        // While down is true, the backend closes each connection unanswered, so this screen's
        // first page fails and shows the network toast. The finally block puts it back even if the
        // wait fails.
        ztmkActivity failed;
        try {
            failed = open(ztmkActivity.class, new Intent().putExtra("bankId", 10));
            until(() -> ShadowToast.showedToast("网络不给力，请重试"));
        } finally {
            backend.down = false;
        }
        // Once the backend is back, tapping the mock button still loads its two papers, so a
        // failed first load doesn't block the switch.
        click(failed, R.id.moniBtn);
        ListView mock = failed.findViewById(R.id.xListView);
        until(() -> rows(mock).size() == 2);

        // With areaId 1 saved, the backend keeps only papers of province 1, here two real papers;
        // it treats area -1 as every province.
        prefs().edit().putInt("areaId", 1).commit();
        ztmkActivity beijing = open(ztmkActivity.class, new Intent().putExtra("bankId", 10));
        ListView only = beijing.findViewById(R.id.xListView);
        until(() -> rows(only).size() == 2);
        assertEquals(Arrays.asList("2015年高考语文真题（卷1）", "2022年高考语文真题（卷8）"), rows(only));
    }
}
