/*
 * Checks that screens which only show a web page load the expected URL, reading it back from
 * Robolectric's WebView shadow. loaded reads a platform WebView directly, and loadedX5 reads the
 * first child of the X5 view, where the platform WebView sits. Navigation reuses the helpers of
 * LibraryTest and CarrySimpleTest. The facility booking test also decodes the app query parameter,
 * to check that it embeds the current time in seconds. Another test checks that a visitor is kept
 * from the booking page by a dialog.
 */
package org.bellerex.laborUnion.union;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.util.Base64;
import android.view.ViewGroup;
import android.webkit.WebView;

import org.bellerex.laborUnion.Backend;
import org.bellerex.laborUnion.R;
import org.bellerex.laborUnion.Activity.CommonWebViewActivity;
import org.bellerex.laborUnion.Activity.CarrySimple.CarrySimpleActivity;
import org.bellerex.laborUnion.Activity.CarrySimple.LabourUnionClassActivity;
import org.bellerex.laborUnion.Activity.CarrySimple.WebViewActivity;
import org.bellerex.laborUnion.Activity.CarrySimple.WindowHouseActivity;
import org.bellerex.laborUnion.Activity.CarrySimple.WorkerHouseActivity;
import org.bellerex.laborUnion.Activity.HomePage.ConsiderationActivity;
import org.bellerex.laborUnion.Activity.HomePage.HomePageActivity;
import org.bellerex.laborUnion.Activity.SiteReservation.SiteReservationActivity;
import org.bellerex.laborUnion.Web.Net.Net;
import org.junit.Test;
import org.robolectric.Robolectric;

/** The screens that only hand a page to a WebView; outside pages are checked by their URL. */
public class WebPagesTest extends UnionScreens {

    private static String loaded(Activity a, int webView) {
        WebView web = a.findViewById(webView);
        return shadowOf(web).getLastLoadedUrl();
    }

    /** The page the X5 stand-in was given: its only child is the platform WebView. */
    private static String loadedX5(Activity a, int x5) {
        // Casts the X5 view's first child to WebView, so a different child order would fail here
        // with a ClassCastException.
        return shadowOf((WebView) ((ViewGroup) a.findViewById(x5)).getChildAt(0)).getLastLoadedUrl();
    }

    @Test
    public void windowHouseHandsItsPageToX5() {
        WorkerHouseActivity house = LibraryTest.workerHouse();
        tap(house, R.id.WorkerHouse_WindowHouseRelativeLayout);
        WindowHouseActivity page = follow(house, WindowHouseActivity.class);
        assertEquals("http://content.dzzgsw.com/website/weixin/visit.html?appid=YOUR_APP_ID",
                loadedX5(page, R.id.WindowHouse_WebView));
    }

    @Test
    public void theUnionClassOpensItsConfiguredPage() {
        // Reached from CarrySimpleTest's carry-simple screen. The class tile opens the common web
        // page with its configured title and page.
        CarrySimpleActivity carry = CarrySimpleTest.carrySimple();
        tap(carry, R.id.CarrySimple_LabourUnionClassRelativeLayout);
        CommonWebViewActivity page = follow(carry, CommonWebViewActivity.class);
        assertEquals("工会课堂", text(page, R.id.CommonWebView_Title));
        assertEquals(Net.COMMON_URL + "/page/config/TISU_gonghuiketang.html", loaded(page, R.id.CommonWebView_WebView));
    }

    @Test
    public void anEmployeeBooksAFacilityOnTheBookingPage() throws Exception {
        Backend.loginAs("13800000001");
        HomePageActivity home = home();
        // Taken in seconds before the tap, so the stamp in the URL must fall between this moment
        // and the time of the check.
        long before = System.currentTimeMillis() / 1000;
        tap(home, R.id.HomePageFragment_FacilitiesOrder);
        SiteReservationActivity booking = follow(home, SiteReservationActivity.class);
        Uri url = Uri.parse(loadedX5(booking, R.id.SiteReservationActivity_WebView));
        assertEquals("booking.example", url.getHost());
        assertEquals("/wechat/WechatBookingServlet", url.getPath());
        // userid is the employee number of the logged-in account, not its phone number.
        assertEquals("E1001", url.getQueryParameter("userid"));
        // app is Base64 of text made of app, the seconds and a suffix with no digits. Stripping
        // the non-digits keeps only the seconds: app12345 plus the suffix gives 12345.
        String app = new String(Base64.decode(url.getQueryParameter("app"), Base64.DEFAULT), "UTF-8");
        assertTrue(app, app.matches("app\\d+APP_SALT_PLACEHOLDER"));
        long stamp = Long.parseLong(app.replaceAll("\\D", ""));
        assertTrue(stamp >= before && stamp <= System.currentTimeMillis() / 1000);
    }

    @Test
    public void aVisitorCannotBookAFacility() {
        Backend.loginAs("13800000012");
        HomePageActivity home = home();
        tap(home, R.id.HomePageFragment_FacilitiesOrder);
        // A visitor gets the employees-only dialog, and no booking page is started.
        dialogShowing("只有员工才能使用");
        assertNull(shadowOf(home).getNextStartedActivity());
    }

    @Test
    public void theScreensNothingOpensLoadTheirPages() {
        // These screens are built directly rather than reached by taps, and the first two load
        // fixed addresses of their own.
        assertEquals("http://union-site.example/webex/ghzd/index.jsp",
                loaded(Robolectric.buildActivity(ConsiderationActivity.class).setup().get(), R.id.Consideration_WebView));
        assertEquals("http://www.zhigongjiaoyu.com/index.php?s=course&c=category&iframe=1",
                loaded(Robolectric.buildActivity(LabourUnionClassActivity.class).setup().get(), R.id.LabourUnionClass_WebView));
        String page = Net.COMMON_URL + "/page/innovate-1.html";
        // WebViewActivity loads whatever URL extra it is given, unchanged.
        Intent extras = new Intent().putExtra("URL", page);
        assertEquals(page, loaded(Robolectric.buildActivity(WebViewActivity.class, extras).setup().get(), R.id.WebView_WebView));
    }
}
