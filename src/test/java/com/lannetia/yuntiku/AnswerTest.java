/*
 * Robolectric tests of answering on the doQues screen against the shared test backend. They cover
 * choice and self-judged answers, marks on the answer card, the wrong book and favourites, moving
 * between pages, the picture preview, the results screen and running with the server down. Each
 * test uses its own user ID, so answers and books recorded on the backend stay apart. Work the app
 * does on its own threads is awaited with until.
 */
package com.lannetia.yuntiku;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.Arrays;
import java.util.List;

import com.com.xyy.xmlPrease.QuesStringReplace;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class AnswerTest extends AppTest {

    /**
     * Looks the view up inside the given page, because every question page carries views with the
     * same IDs.
     */
    private static String shown(View page, int id) {
        return ((TextView) page.findViewById(id)).getText().toString();
    }

    /** Swipes to the page, as the user does before answering it. */
    private static View show(doQues screen, int page) {
        ((ViewPager) screen.findViewById(R.id.viewpager)).setCurrentItem(page);
        // The page comes from the activity's views list, which pages reads by reflection, so index
        // 0 is the first question.
        return pages(screen).get(page);
    }

    /**
     * Finds the answer-card button for a one-based question number on the last page, with three
     * buttons to a row at odd child positions. For question 5 the row is (5-1)/3 = 1 and the child
     * is 1 + 2*((5-1)%3) = 3.
     */
    private static Button cardButton(doQues screen, int number) {
        List<View> pages = pages(screen);
        ViewGroup rows = pages.get(pages.size() - 1).findViewById(R.id.quesIds);
        ViewGroup row = (ViewGroup) rows.getChildAt((number - 1) / 3);
        return (Button) row.getChildAt(1 + 2 * ((number - 1) % 3));
    }

    /**
     * Assumes the background is a ColorDrawable; any other background throws ClassCastException.
     */
    private static int colour(View view) {
        return ((ColorDrawable) view.getBackground()).getColor();
    }

    @Test
    public void aChoiceIsMarkedOnTheAnswerCardAndAWrongOneLandsInTheWrongBook() {
        // Type 2 of bank 11 gives choice questions. Option row 1 is B, the right answer to the
        // first question, and row 0 is A, a wrong answer to the second.
        doQues screen = typePractice("501", 2);
        View first = show(screen, 0);
        // Before any pick, both the explanation and the I-know buttons are hidden.
        assertEquals(View.GONE, first.findViewById(R.id.detail).getVisibility());
        assertEquals(View.GONE, first.findViewById(R.id.youKnow).getVisibility());
        tapOption(first, 1);
        assertEquals(View.VISIBLE, first.findViewById(R.id.detail).getVisibility());
        assertEquals("【正确答案】B\n您的答案是：B 回答正确", shown(first, R.id.userAnswer));
        assertEquals(app().getColor(R.color.chengse), colour(cardButton(screen, 1)));
        // The backend records each answer as the question ID, an underscore, then 1 for right or 0
        // for wrong, as in 11001_1 here and 11005_0 below. The upload runs off the main thread,
        // hence the wait.
        until(() -> backend.answers("501").equals(Arrays.asList("11001_1")));

        View second = show(screen, 1);
        tapOption(second, 0);
        assertTrue(shown(second, R.id.userAnswer).endsWith("您的答案是：A 回答错误"));
        // A wrong answer turns the card button shenhei, where a right one turned it chengse.
        assertEquals(app().getColor(R.color.shenhei), colour(cardButton(screen, 2)));
        // book with false reads the wrong book; with true it reads favourites, as BooksTest shows.
        until(() -> backend.book("501", 11, false).equals(Arrays.asList(11005))
                && backend.answers("501").equals(Arrays.asList("11001_1", "11005_0")));
    }

    @Test
    public void aQuestionWithTwoPartsIsMarkedWhenEachPartHasItsPick() {
        // Type 6 gives a question with two parts whose options share one list: row 1 is part 1's A
        // and row 8 is part 2's C. The explanation stays hidden until both parts have a pick. It
        // then lists each part's key and pick in order.
        View page = pages(typePractice("503", 6)).get(0);
        tapOption(page, 1); // 【小题1】 A
        assertEquals(View.GONE, page.findViewById(R.id.detail).getVisibility());
        tapOption(page, 8); // 【小题2】 C
        assertEquals("【小题1】A\n您的答案是：A 回答正确\n【小题2】A\n您的答案是：C 回答错误",
                shown(page, R.id.userAnswer).trim());
    }

    @Test
    public void otherTypesAreAnsweredWithIKnowOrIDoNotKnow() {
        // Type 5 questions have no options, so the user judges themselves. iKonw counts as right:
        // it gives 11004_1, turns the card button orange and reveals the explanation. iDotKnow
        // files the question in the wrong book.
        doQues screen = typePractice("504", 5);
        View first = show(screen, 0);
        first.findViewById(R.id.iKonw).performClick();
        assertEquals(View.VISIBLE, first.findViewById(R.id.detail).getVisibility());
        assertEquals(View.GONE, first.findViewById(R.id.youKnow).getVisibility());
        assertTrue(shown(first, R.id.userAnswer).startsWith("函数的单调性的主要内容见教材"));
        assertEquals(app().getColor(R.color.chengse), colour(cardButton(screen, 1)));
        until(() -> backend.answers("504").equals(Arrays.asList("11004_1")));
        show(screen, 1).findViewById(R.id.iDotKnow).performClick();
        until(() -> backend.book("504", 11, false).equals(Arrays.asList(11008)));
    }

    @Test
    public void theCardAndArrowsMoveTheFavouriteButtonAndPicturesWork() {
        // User 505's type 1 practice has at least five questions, and the fifth has a picture in
        // its body.
        doQues screen = typePractice("505", 1);
        ViewPager pager = screen.findViewById(R.id.viewpager);
        // Card button 3 jumps to page index 2. The arrows on a page then step one back and one
        // forward.
        cardButton(screen, 3).performClick();
        assertEquals(2, pager.getCurrentItem());
        pages(screen).get(2).findViewById(R.id.rl_previous).performClick();
        assertEquals(1, pager.getCurrentItem());
        pages(screen).get(1).findViewById(R.id.rl_next).performClick();
        assertEquals(2, pager.getCurrentItem());
        // answerBtn jumps to the answer card, which is always the last page.
        click(screen, R.id.answerBtn);
        assertEquals(pages(screen).size() - 1, pager.getCurrentItem());

        pager.setCurrentItem(0);
        click(screen, R.id.collect);
        until(() -> "加入收藏夹".equals(toast()));
        // A second collect on the same question is refused with the already-saved toast instead of
        // adding it twice.
        click(screen, R.id.collect);
        until(() -> "该题已在收藏夹中".equals(toast()));

        // Tapping a body without a picture only toasts. A body with a picture starts
        // PictureActivity with a list of its picture URLs.
        pages(screen).get(0).findViewById(R.id.quesBody).performClick();
        assertEquals("此题无图", toast());
        View withImage = pages(screen).get(4);
        assertTrue(shown(withImage, R.id.quesBody).startsWith("如图所示函数图像"));
        withImage.findViewById(R.id.quesBody).performClick();
        Intent picture = next(screen);
        assertEquals(Arrays.asList("http://uploadservice.zujuan.com/Upload/math/function1.png"),
                picture.getStringArrayListExtra("picture"));
        PictureActivity big = open(PictureActivity.class, picture);
        ViewPager pictures = big.findViewById(R.id.view_pager);
        // The pager holds one page, and its image is only set once PictureActivity's background
        // download finishes, hence until.
        until(() -> pictures.getChildCount() == 1 && ((ImageView) pictures.getChildAt(0)).getDrawable() != null);
    }

    @Test
    public void resultsShowTheCountsAndTheServersDiagnosisAndOfferAnotherGo() {
        // User 502 answers two of the four questions, one right and one wrong. The wait for the
        // first record makes sure it is on the backend before the second pick.
        doQues screen = typePractice("502", 2);
        tapOption(show(screen, 0), 1);
        until(() -> backend.answers("502").size() == 1);
        tapOption(show(screen, 1), 0);
        List<View> pages = pages(screen);
        // The submit button sits on the answer card, the last page.
        pages.get(pages.size() - 1).findViewById(R.id.submitBtn).performClick();
        resultActivity result = follow(screen, resultActivity.class);

        TextView type = (TextView) ((LinearLayout) result.findViewById(R.id.testType)).getChildAt(0);
        assertTrue(type.getText().toString().startsWith("练习类型： 强化练习\n用时： 00:"));
        LinearLayout counts = result.findViewById(R.id.resultCase);
        // The count reads answered over total: 2 given out of 4 questions.
        assertEquals("已答题数： 2/4", ((TextView) counts.getChildAt(0)).getText().toString());
        assertEquals("1", ((TextView) counts.getChildAt(2)).getText().toString());

        LinearLayout diagnosis = result.findViewById(R.id.disLayout);
        // The diagnosis arrives from the server after the screen opens, so the test waits for its
        // four rows. In the first knowledge point the user's row shows 1, 1 and 100%.
        until(() -> diagnosis.getChildCount() == 4);
        ViewGroup point = (ViewGroup) diagnosis.getChildAt(0);
        assertEquals("函数的单调性", ((TextView) point.getChildAt(0)).getText().toString());
        // Child 0 of the point's second group is the user's own row, and its cells at positions 1
        // to 3 each wrap one TextView.
        ViewGroup mine = (ViewGroup) ((ViewGroup) point.getChildAt(1)).getChildAt(0);
        assertEquals("1", ((TextView) ((ViewGroup) mine.getChildAt(1)).getChildAt(0)).getText().toString());
        assertEquals("1", ((TextView) ((ViewGroup) mine.getChildAt(2)).getChildAt(0)).getText().toString());
        assertEquals("100%", ((TextView) ((ViewGroup) mine.getChildAt(3)).getChildAt(0)).getText().toString());

        click(result, R.id.tryagain);
        Intent again = shadowOf(result).getNextStartedActivity();
        // Try again hands doQues the action tryAgain and the practice's API address. Loading that
        // address gives four questions plus the answer card, 5 pages in all.
        assertEquals("tryAgain", again.getStringExtra("action"));
        assertEquals("http://api.quizapp.example/api/QHLX/11/2_10", again.getStringExtra("apiUrl"));
        assertEquals(4 + 1, pages(practise(again)).size());
        assertEquals(main.class.getName(), opens(result, R.id.returnPage));
    }

    @Test
    public void anAnswerKeepsTheLettersAfterItsImage() {
        // An answer string whose letter follows an image tag still yields only the letter: the tag
        // is stripped, then B is read out.
        assertEquals(Arrays.asList("B"), QuesStringReplace.getQuesAnswer(QuesStringReplace.quchuImg("<img src=\"Upload/a.png\">B<br/>")));
    }

    @Test
    public void withTheServerDownAnsweringCollectingAndTheCardFailWithoutClosingTheScreen() {
        doQues screen = typePractice("506", 2);
        // backend.down makes the server fail. The finally block turns it back on because the
        // static backend is shared by every test in the class.
        backend.down = true;
        try {
            tapOption(show(screen, 0), 1);
            // read lets 300 ms pass, so a late upload would have time to show before the test
            // checks that none arrived.
            read();
            assertTrue(backend.answers("506").isEmpty());
            click(screen, R.id.collect);
            until(() -> ShadowToast.showedToast("网络不给力，请重试"));

            // the card tapped on a screen whose questions have not come, nor will
            ShadowToast.reset();
            // A kslx screen opened while the server is down never gets its questions. Tapping its
            // card must toast the network error, and a second tap must not crash the screen.
            doQues failed = open(doQues.class, new Intent().putExtra("bankId", 11).putExtra("action", "kslx"));
            click(failed, R.id.answerBtn);
            until(() -> ShadowToast.showedToast("网络不给力，请重试"));
            click(failed, R.id.answerBtn);
        } finally {
            backend.down = false;
        }
    }

    @Test
    public void aPracticeWithNoQuestionsEndsInAResultScreenThatLetsItsWorkerGo() {
        // Type 99 yields no questions, so the pager holds only the answer card. Submitting it
        // leads to a result screen that shows the network toast with its wait dialog closed.
        doQues screen = typePractice("507", 99);
        List<View> pages = pages(screen);
        pages.get(pages.size() - 1).findViewById(R.id.submitBtn).performClick();
        follow(screen, resultActivity.class);
        until(() -> ShadowToast.showedToast("网络不给力，请重试"));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // Passes once no live thread has a stack frame in resultActivity or its inner classes,
        // which are matched by class-name prefix. The screen's background work must therefore end.
        until(() -> Thread.getAllStackTraces().keySet().stream().noneMatch(thread -> Arrays.stream(thread.getStackTrace())
                .anyMatch(frame -> frame.getClassName().startsWith(resultActivity.class.getName()))));
    }
}
