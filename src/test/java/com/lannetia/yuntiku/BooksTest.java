/*
 * Robolectric tests of the search screen, the user-centre figures and the two question books, the
 * wrong book and favourites, run against the shared backend. The practise helper answers two type
 * 2 questions of bank 11 for a user, right then wrong, and can keep the first as a favourite. It
 * waits until the backend has updated both books, and later steps read those records back through
 * the screens. Each test uses its own user ID because the backend keeps answers per user.
 */
package com.lannetia.yuntiku;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class BooksTest extends AppTest {

    /** Answers the first questions of a type of 数学: right, then wrong; and keeps the first. */
    private void practise(String user, boolean favourite) {
        doQues screen = typePractice(user, 2);
        ViewPager pager = screen.findViewById(R.id.viewpager);
        // Counting the user's answers first lets the wait also work on a second call for the same
        // user, when earlier records already exist.
        int answered = backend.answers(user).size();
        tapOption(pages(screen).get(0), 1);
        until(() -> backend.answers(user).size() == answered + 1);
        if (favourite) {
            click(screen, R.id.collect);
            until(() -> "加入收藏夹".equals(toast()));
        }
        // The second question is answered on its own page, made current first. Row 0 is a wrong
        // pick that sends 11005 to the wrong book.
        pager.setCurrentItem(1);
        tapOption(pages(screen).get(1), 0);
        // false reads the wrong book and true reads favourites. 11001, the first question, is
        // expected there only when favourite is set.
        until(() -> backend.book(user, 11, false).contains(11005) && (!favourite || backend.book(user, 11, true).contains(11001)));
    }

    private static View footer(ListView list) {
        // The footer is the adapter's last item. Its view is built from the adapter because the
        // row may not be laid out in the list.
        return list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list);
    }

    @Test
    public void searchListsMatchingQuestionsLoadsMoreAndOpensOne() {
        searchQues search = open(searchQues.class, fromHome(R.id.SearchBtn));
        ListView list = search.findViewById(R.id.xListView);
        // An unknown term gives the not-found toast. 函数 then fills a first page of 10 rows, and
        // tapping the footer loads more.
        type(search, R.id.searchTxt, "量子纠缠");
        click(search, R.id.searchBtn);
        until(() -> "对不起,找不到试题".equals(toast()));

        type(search, R.id.searchTxt, "函数");
        click(search, R.id.searchBtn);
        until(() -> rows(list).size() == 10);
        assertTrue(rows(list).get(0).startsWith("下列关于“函数的单调性”的说法"));
        assertTrue(rows(list).get(0).endsWith("A．函数的单调性与指数函数无关B．函数的单调性是数学的基础知识"
                + "C．函数的单调性只在选修中出现D．函数的单调性不需要理解"));
        footer(list).performClick();
        until(() -> rows(list).size() > 10);
        for (String row : rows(list)) {
            // Every row from both pages must contain the term and no angle bracket, so no tags
            // remain in the shown text.
            assertTrue(row.contains("函数") && !row.contains("<"));
        }

        clickRow(list, 2);
        Intent opened = next(search);
        // A question opened from search carries isFormSearch. It has a single page and no answer
        // card, it numbers itself 1 of 1, and it hides the delete button.
        assertTrue(opened.getBooleanExtra("isFormSearch", false));
        doQues question = practise(opened);
        assertEquals(1, pages(question).size());
        assertEquals("第1/1题", text(question, R.id.quesIndex));
        assertEquals(View.GONE, question.findViewById(R.id.answerBtnDelete).getVisibility());
    }

    @Test
    public void theUserCentreShowsTheSubjectsFiguresFromTheAnswersGiven() {
        // User 601 answers one right and one wrong and keeps the first: 2 in total, 1 right, 1
        // wrong, 1 of 2 = 50, and one entry in each book.
        practise("601", true);
        ActivityController<userActivity> controller = Robolectric.buildActivity(userActivity.class, fromHome(R.id.menu_user)).setup();
        userActivity centre = controller.get();
        until(() -> text(centre, R.id.Total).equals("2"));
        assertEquals("1", text(centre, R.id.right));
        assertEquals("1", text(centre, R.id.wrong));
        assertEquals("50", text(centre, R.id.rightAvg));
        assertEquals("1天", text(centre, R.id.gaokaohaisheng));
        assertEquals("收藏夹(1)", text(centre, R.id.haoBen));
        assertEquals("错题本(1)", text(centre, R.id.cuoBen));

        practise("601", false);
        // Restarting the activity reloads the figures. A second round of the same two questions
        // doubles the total to 4 but leaves the wrong book at one entry, so a question already in
        // it is not added twice.
        controller.pause().stop().restart().start().resume();
        until(() -> text(centre, R.id.Total).equals("4"));
        assertEquals("错题本(1)", text(centre, R.id.cuoBen));
        backend.down = true;
        try {
            // With the server down, a restart shows the network toast and the figures from the
            // last load stay on screen.
            controller.pause().stop().restart().start().resume();
            until(() -> ShadowToast.showedToast("网络不给力，请重试"));
        } finally {
            backend.down = false;
        }
        assertEquals("4", text(centre, R.id.Total));

        assertEquals(main.class.getName(), opens(centre, R.id.menu_home));
        assertEquals(settingActivity.class.getName(), opens(centre, R.id.menu_setting));
    }

    @Test
    public void aBookListsItsQuestionsWhichCanBeAnsweredStepsThroughAndDeleted() {
        // User 602's wrong book holds only 11005, and opening its row starts doQues on that
        // question.
        practise("602", true);
        userActivity centre = open(userActivity.class, fromHome(R.id.menu_user));
        until(() -> text(centre, R.id.cuoBen).equals("错题本(1)"));
        click(centre, R.id.cuotiben);
        gooodActivity wrong = follow(centre, gooodActivity.class);
        assertEquals("错题本", text(wrong, R.id.goodBook));
        ListView list = wrong.findViewById(R.id.xListView);
        until(() -> rows(list).size() == 1);

        // Position 1 is the first question row. clickRow waits for the adapter to reach that
        // position before tapping.
        clickRow(list, 1);
        doQues question = practise(next(wrong));
        assertEquals("第1/1题", text(question, R.id.quesIndex));
        int answered = backend.answers("602").size();
        tapOption(pages(question).get(0), 1);
        until(() -> backend.answers("602").size() == answered + 1);
        // read gives the app time to finish what follows the answer before the next-question
        // button is checked.
        read();
        View nextOne = pages(question).get(0).findViewById(R.id.xiayidao);
        assertEquals(View.VISIBLE, nextOne.getVisibility());
        // With one question in the book, the next question wraps round to 11005 again, and the old
        // screen finishes.
        nextOne.performClick();
        doQues following = practise(next(question));
        assertEquals(11005, following.getIntent().getIntExtra("quesId", 0)); // the only one: the book wraps round
        assertTrue(question.isFinishing());

        // Confirming the delete dialog removes the question from the backend's wrong book, toasts
        // success and closes the screen.
        click(following, R.id.answerBtnDelete);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        until(() -> "删除成功".equals(toast()));
        assertEquals(Arrays.asList(), backend.book("602", 11, false));
        until(following::isFinishing);

        gooodActivity empty = open(gooodActivity.class, wrong.getIntent());
        ListView none = empty.findViewById(R.id.xListView);
        // The emptied book still has two adapter items, but neither is a question row, so rows
        // returns nothing.
        until(() -> none.getAdapter() != null && none.getAdapter().getCount() == 2);
        assertEquals(0, rows(none).size());
    }

    @Test
    public void theFavouritesTitleAndTheFooterLoadTheNextPage() {
        signedIn("603");
        // A quesNum of 15 gives the kslx practice enough pages for the twelve favourites below.
        prefs().edit().putString("quesNum", "15").commit();
        doQues many = practise(new Intent().putExtra("bankId", 11).putExtra("action", "kslx"));
        ViewPager pager = many.findViewById(R.id.viewpager);
        // Each tap waits until the backend holds i+1 favourites and a new toast has shown, so taps
        // never overlap. Twelve favourites span two list pages of 10.
        for (int i = 0; i < 12; i++) {
            pager.setCurrentItem(i);
            int toasts = ShadowToast.shownToastCount();
            click(many, R.id.collect);
            int kept = i + 1;
            // the app shows "加入收藏夹" before the next tap, as a user sees it
            until(() -> backend.book("603", 11, true).size() == kept && ShadowToast.shownToastCount() > toasts);
        }
        // allCount 12 tells the book how many entries exist. The first page shows 10, and the
        // footer loads the last 2.
        gooodActivity good = open(gooodActivity.class, new Intent().putExtra("bankId", 11).putExtra("userId", "603")
                .putExtra("action", "good").putExtra("allCount", 12));
        assertEquals("收藏夹", text(good, R.id.goodBook));
        ListView list = good.findViewById(R.id.xListView);
        until(() -> rows(list).size() == 10);
        footer(list).performClick();
        until(() -> rows(list).size() == 12);
        List<Integer> kept = backend.book("603", 11, true);
        // Position 12 is the twelfth favourite, kept.get(11), and the intent carries its one-based
        // index 12. The list keeps its rows after the tap.
        clickRow(list, 12);
        Intent last = next(good);
        assertEquals((int) kept.get(11), last.getIntExtra("quesId", 0));
        assertEquals(12, last.getIntExtra("index", 0));
        assertFalse(rows(list).isEmpty());
    }
}
