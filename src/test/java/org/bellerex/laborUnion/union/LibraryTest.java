/*
 * Covers the library screens reached through the carry-simple tile and the worker house screen:
 * the book catalogue with paging, search and its no-result state, reserving a book, the book
 * request form, and the book reviews list. The helpers at the top navigate by taps and read rows
 * from the catalogue's RecyclerView; workerHouse is package-visible so that WebPagesTest can use
 * it too. Each test checks both the screen and the server store. The access rules differ by login:
 * logged out goes to LoginActivity, a logged-in non-member gets a members-only dialog, and a
 * member goes ahead.
 */
package org.bellerex.laborUnion.union;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.bellerex.laborUnion.Backend;
import org.bellerex.laborUnion.R;
import org.bellerex.laborUnion.Activity.CarrySimple.BookReviewActivity;
import org.bellerex.laborUnion.Activity.CarrySimple.BookReviewDetailsActivity;
import org.bellerex.laborUnion.Activity.CarrySimple.CarrySimpleActivity;
import org.bellerex.laborUnion.Activity.CarrySimple.LibraryBooksInquiryActivity;
import org.bellerex.laborUnion.Activity.CarrySimple.WorkerHouseActivity;
import org.bellerex.laborUnion.Activity.HomePage.HomePageActivity;
import org.bellerex.laborUnion.Activity.Login.LoginActivity;
import org.bellerex.laborUnion.Web.Net.Net;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import unionserver.Store;

public class LibraryTest extends UnionScreens {

    /** 掌上工会 → 职工书屋, the screen the library and review tiles are on. */
    static WorkerHouseActivity workerHouse() {
        HomePageActivity home = home();
        tap(home, R.id.HomePageFragment_CarrySimple);
        CarrySimpleActivity carry = follow(home, CarrySimpleActivity.class);
        tap(carry, R.id.CarrySimple_WorkerHouseRelativeLayout);
        return follow(carry, WorkerHouseActivity.class);
    }

    /**
     * Opens the catalogue from the worker house. The first page of books, 10 rows in these tests,
     * is already in the adapter when this returns.
     */
    private static LibraryBooksInquiryActivity library() {
        WorkerHouseActivity house = workerHouse();
        tap(house, R.id.WorkerHouse_LibraryServiceRelativeLayout);
        return follow(house, LibraryBooksInquiryActivity.class);
    }

    private static RecyclerView books(LibraryBooksInquiryActivity lib) {
        return lib.findViewById(R.id.BookQueryFragment_RecyclerView);
    }

    private static TextView state(LibraryBooksInquiryActivity lib, int row) {
        // Advances the clock 100 ms first so the list is laid out.
        // findViewHolderForAdapterPosition returns null for a row with no holder, and the chained
        // call would then throw.
        Backend.advance(100);
        return books(lib).findViewHolderForAdapterPosition(row).itemView
                .findViewById(R.id.BookQueryFragment_RecyclerViewItem_BookState);
    }

    /**
     * Types the words and taps the search icon. tap idles the network, so the results are in the
     * adapter afterwards.
     */
    private static void search(LibraryBooksInquiryActivity lib, String words) {
        type(lib, R.id.BookQueryFragment_SearchEditText, words);
        tap(lib, R.id.BookQueryFragment_SearchImageView);
    }

    @Test
    public void theCatalogueListsSearchesLoadsMoreAndShowsNoResult() {
        LibraryBooksInquiryActivity lib = library();
        assertEquals("馆藏图书查询", text(lib, R.id.LibraryBooksInquiryActivity_Title));
        RecyclerView list = books(lib);
        assertEquals(10, list.getAdapter().getItemCount());
        assertEquals("可借阅", state(lib, 0).getText().toString());
        // Scrolling far past the end reaches the last row and triggers the next page. After
        // idling, 10 rows become 13, so that page holds 3.
        Backend.advance(100);
        list.scrollBy(0, 100000);
        Backend.idleNetwork();
        assertEquals(13, list.getAdapter().getItemCount());

        // A search replaces the rows rather than adding to them: 13 become 2.
        search(lib, "工会");
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals("工会工作手册", text(list.findViewHolderForAdapterPosition(0).itemView,
                R.id.BookQueryFragment_RecyclerViewItem_BookName));
        // The no-result panel stays hidden while a search has rows and is shown once a search
        // returns none.
        View none = lib.findViewById(R.id.BookQueryFragment_NoResultRealtiveLayout);
        assertEquals(View.GONE, none.getVisibility());
        search(lib, "没有这本书");
        assertEquals(0, list.getAdapter().getItemCount());
        assertEquals(View.VISIBLE, none.getVisibility());
        // Tapped while logged out, the panel's link goes to login.
        tap(lib, R.id.BookQueryFragment_IWantReadBook);
        started(lib, LoginActivity.class);
    }

    /** A page that failed to load comes on the next try; a failed search, scrolled while it runs, leaves no rows. */
    @Test
    public void aFailedPageComesNextTimeAndAFailedSearchLeavesNoRows() {
        LibraryBooksInquiryActivity lib = library();
        RecyclerView list = books(lib);
        // Reaching 13 rows, the same count as an uninterrupted load, shows that the page which
        // failed while offline was fetched again.
        loadMoreOffThenOnline(list);
        assertEquals(13, list.getAdapter().getItemCount());

        Backend.offline(() -> {
            type(lib, R.id.BookQueryFragment_SearchEditText, "工会");
            // Uses performClick rather than tap, so the network is not idled between the search
            // and the scroll. The scroll therefore happens while the search is still pending.
            lib.findViewById(R.id.BookQueryFragment_SearchImageView).performClick();
            list.scrollBy(0, -300);
            Backend.idleNetwork();
        });
        // Once back online, with the list given time to lay out, the failed search has left the
        // list empty and the no-result panel showing.
        Backend.advance(100);
        assertEquals(0, list.getChildCount());
        assertEquals(View.VISIBLE, lib.findViewById(R.id.BookQueryFragment_NoResultRealtiveLayout).getVisibility());
    }

    @Test
    public void aMemberReservesABook() {
        Backend.loginAs("13800000001");
        LibraryBooksInquiryActivity lib = library();
        // For a member, row 0's state label is the control that reserves the book.
        TextView label = state(lib, 0);
        tap(label);
        // Three dialogs come in order: a hint naming the member, a confirmation showing the phone
        // number, then a result dialog. Each is closed by its own button.
        dialogShowing("会员甲");
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.BookQueryFragment_HintDialog_Sure));
        dialogShowing("13800000001");
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.BookQueryFragment_InformationSureDialog_SureOrder));
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.BookQueryFragment_OrderResultDialog_Sure));
        // The row is read again after the result dialog closes. The label and the stored book-1
        // state both show the reserved state, and one reservation links book-1 to u01.
        assertEquals("预约中", state(lib, 0).getText().toString());
        assertEquals("预约中", Store.str(Store.byId(store().books, "book-1"), "state"));
        JsonObject held = store().bookReservations.get(0);
        assertEquals("book-1", Store.str(held, "bookId"));
        assertEquals("u01", Store.str(held, "userId"));
    }

    @Test
    public void onlyMembersReserveOrAskForBooksAndLoggedOutGoesToLogin() {
        // Logged out, the label opens LoginActivity. The logged-in non-member then gets the
        // members-only dialog from both the label and the request tab.
        LibraryBooksInquiryActivity lib = library();
        tap(state(lib, 0));
        started(lib, LoginActivity.class);

        Backend.loginAs("13800000011");
        lib = library();
        tap(state(lib, 0));
        dialogShowing("只有工会会员才能使用");
        tap(lib, R.id.LibraryBooksInquiryActivity_IWantReadBookRadioButton);
        dialogShowing("只有工会会员才能使用");
        // The title staying on the catalogue shows the request tab did not switch over, and no
        // reservation was stored.
        assertEquals("馆藏图书查询", text(lib, R.id.LibraryBooksInquiryActivity_Title));
        assertTrue(store().bookReservations.isEmpty());
    }

    @Test
    public void aReaderWhoLogsInMeanwhileReservesWithoutReopeningTheCatalogue() {
        LibraryBooksInquiryActivity lib = library();
        tap(state(lib, 0));
        started(lib, LoginActivity.class);
        // The login happens while the catalogue stays open. The next tap picks up the new login at
        // once, showing a dialog and starting nothing.
        Backend.loginAs("13800000001");
        tap(state(lib, 0));
        assertNull(shadowOf(lib).getNextStartedActivity());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void aMemberAsksForABookFromTheNoResultLink() {
        Backend.loginAs("13800000001");
        LibraryBooksInquiryActivity lib = library();
        // A title with no match shows the no-result panel, whose link opens the request tab for a
        // member.
        search(lib, "园艺大全");
        tap(lib, R.id.BookQueryFragment_IWantReadBook);
        assertEquals("心水图书申请", text(lib, R.id.LibraryBooksInquiryActivity_Title));
        // The form is prefilled with the member's name and with today's date as yyyy-MM-dd.
        assertEquals("会员甲", text(lib, R.id.IWantReadBookFragment_Petitioner));
        assertEquals(new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date()),
                text(lib, R.id.IWantReadBookFragment_ATime));
        type(lib, R.id.IWantReadBookFragment_BookNameEditText, "园艺大全");
        type(lib, R.id.IWantReadBookFragment_AuthorEditText, "花匠");
        tap(lib, R.id.IWantReadBookFragment_SumbitButton);
        assertEquals("申请成功", toast());
        // After a successful submit the screen returns to the catalogue tab. The stored request
        // carries the typed name and author and the member's user id.
        assertEquals("馆藏图书查询", text(lib, R.id.LibraryBooksInquiryActivity_Title));
        JsonObject asked = store().bookApplies.get(0);
        assertEquals("园艺大全", Store.str(asked, "name"));
        assertEquals("花匠", Store.str(asked, "author"));
        assertEquals("u01", Store.str(asked, "userId"));
    }

    @Test
    public void aBookRequestWithoutTitleIsRefused() {
        Backend.loginAs("13800000001");
        LibraryBooksInquiryActivity lib = library();
        // Reaches the request form through the tab directly. Leaving the title empty gets a toast
        // and stores nothing.
        tap(lib, R.id.LibraryBooksInquiryActivity_IWantReadBookRadioButton);
        type(lib, R.id.IWantReadBookFragment_AuthorEditText, "花匠");
        tap(lib, R.id.IWantReadBookFragment_SumbitButton);
        assertEquals("书名未输入", toast());
        assertTrue(store().bookApplies.isEmpty());
    }

    @Test
    public void aMemberLoggingInFromTheRequestTabThenOpensIt() {
        LibraryBooksInquiryActivity lib = library();
        tap(lib, R.id.LibraryBooksInquiryActivity_IWantReadBookRadioButton);
        // Logged out, the tab starts LoginActivity; after the login, the same tab opens the form
        // on this instance.
        started(lib, LoginActivity.class);
        Backend.loginAs("13800000001");
        tap(lib, R.id.LibraryBooksInquiryActivity_IWantReadBookRadioButton);
        assertEquals("心水图书申请", text(lib, R.id.LibraryBooksInquiryActivity_Title));
    }

    @Test
    public void bookReviewsPageAndARowOpensItsPage() {
        WorkerHouseActivity house = workerHouse();
        tap(house, R.id.WorkerHouse_BookReviewRelativeLayout);
        BookReviewActivity reviews = follow(house, BookReviewActivity.class);
        RecyclerView list = reviews.findViewById(R.id.BookReview_RecyclerView);
        // Reviews page the same way as the catalogue: 10 rows first, then 12 after scrolling to
        // the end.
        assertEquals(10, list.getAdapter().getItemCount());
        Backend.advance(100);
        list.scrollBy(0, 100000);
        Backend.idleNetwork();
        assertEquals(12, list.getAdapter().getItemCount());
        // A pull to refresh, with a scroll made before its answer arrives, leaves only the first
        // page of 10 rows.
        scrollBeforeTheAnswer(list, () -> pull(list));
        assertEquals(10, list.getAdapter().getItemCount());

        Backend.advance(100);
        // Goes back to the top and advances the clock so that row 0 has a holder before its item
        // layout is tapped.
        list.scrollToPosition(0);
        Backend.advance(100);
        tap(list.findViewHolderForAdapterPosition(0).itemView
                .findViewById(R.id.BookReview_RecyclerView_Item_RelativeLayout));
        BookReviewDetailsActivity page = follow(reviews, BookReviewDetailsActivity.class);
        // The details page loads the review's relative page under Net.COMMON_URL and stays open.
        assertEquals(Net.COMMON_URL + "/page/review-1.html",
                shadowOf((WebView) page.findViewById(R.id.BookReviewDetails_WebView)).getLastLoadedUrl());
        assertFalse(page.isFinishing());
    }
}
