/*
 * Robolectric tests that walk the bookshop's order flow from start to finish: typing or scanning a
 * barcode, editing the cart, filling in the checkout, paying and reading the result, then listing,
 * cancelling, deleting and refunding orders. Each test logs in, starts real activities, clicks
 * their views, waits for the asynchronous replies, and then checks both the screen text and the
 * records in server.store. The tests also edit those records directly to set up a case. Screens
 * started for a result are driven by hand: the test takes the started intent, starts that activity
 * itself, acts on it, and hands its result code and intent back with receiveResult. Static state
 * (the IntentContract flags, the two pay handlers and the Alipay test answer) is reset around
 * every test, so values left by one test's payment are not seen by the next.
 */
package com.lorrazo.gzgszx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.hardware.Camera;
import android.support.v4.app.Fragment;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alipay.sdk.app.PayTask;
import com.common.alipay.AlipayPayHandler;
import com.common.weichatpay.WeiChatPayHandler;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.oned.EAN13Writer;
import com.google.zxing.qrcode.QRCodeReader;
import com.prirario.widget.MsgDialog;
import com.prirario.widget.SwipeView;
import com.prirario.widget.TabBarView;
import com.lorrazo.gzgszx.contract.IntentContract;
import com.lorrazo.gzgszx.scan.CommonScanActivity;
import com.lorrazo.gzgszx.view.account.MyOrderActivity;
import com.lorrazo.gzgszx.view.account.MyOrderFragment;
import com.lorrazo.gzgszx.view.account.ShoppingCartListActivity;
import com.lorrazo.gzgszx.view.integral.AddressListActivity;
import com.lorrazo.gzgszx.view.pay.InvoiceInputActivity;
import com.lorrazo.gzgszx.view.pay.OrderCouponActivity;
import com.lorrazo.gzgszx.view.pay.OrderDetailActivity;
import com.lorrazo.gzgszx.view.pay.OrderPayActivity;
import com.lorrazo.gzgszx.view.pay.OrderPayOkActivity;
import com.lorrazo.gzgszx.view.pay.OrderPayStyleActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import javax.imageio.ImageIO;

/**
 * Orders jobs: scan to buy, cart, place an order (freight, coupon, invoice), pay and its result,
 * my orders and the order detail, against the API replacement. User 1 (13800000001) has 活着 x2
 * and 三体 x1 in the cart, a default address in 贵州省 and one in 广东省 (community's seed), and
 * orders 1 (done), 2 (paid, desk), 3 (unpaid), 4 (done, special price).
 */
public class OrdersJobsTest extends AppTestBase {

    /**
     * Runs before every test. Static fields keep their values across tests run in the same JVM, so
     * the pay flags and the pay handler instances are cleared here rather than trusted to start
     * fresh.
     */
    @Before
    public void noPayState() {
        // The pay result test expects this flag to be true after its back-to-main button. Clearing
        // it first makes that check prove the button set it, not an earlier test.
        IntentContract.flag_callBack_To_Main = false;
        IntentContract.isPaySusccess_from_OrderDetailActivity = false;
        // Asks the Alipay and WeChat pay handlers to recycle their instances, so each test's pay
        // screen works with handlers made for it.
        AlipayPayHandler.recycleInstance();
        WeiChatPayHandler.recycleInstance();
        // the totals below are shop prices: user 1 without the member card account's seed binds
        server.store.find("users", "id", "1").remove("cardno");
    }

    /**
     * Runs after every test. answerPaidForTests is static on PayTask, so a test that switched it
     * to paid would otherwise make the first Alipay call of the next test succeed.
     */
    @After
    public void unpaid() {
        // Restores the answer the pay test relies on at its start: Alipay reports unpaid until a
        // test says otherwise.
        PayTask.answerPaidForTests(false);
    }

    // ---------------- helpers ----------------

    /** Mine tab -> one of its entries. */
    private static void openFromMine(int entry) {
        // Starts the home screen and selects tab 3, the Mine tab, then clicks the given entry in
        // that tab's view. Callers pick up the screen the entry opens with startNext.
        MainActivity main = start(MainActivity.class, null);
        selectTab(main, 3).getView().findViewById(entry).performClick();
    }

    /**
     * Fetches a view from the most recent dialog Robolectric has recorded. It fails when no dialog
     * was made or when the latest one is already dismissed, so a stale dialog never passes as the
     * current one. It returns null if that dialog has no view with the id.
     */
    private static View dialogView(int id) {
        Dialog d = ShadowDialog.getLatestDialog();
        assertNotNull("no dialog", d);
        assertTrue(d.isShowing());
        return d.findViewById(id);
    }

    /** The row views of a list, laid out. */
    private static List<View> rowViews(SwipeView swipe) {
        // Robolectric creates no child views for a ListView until it is measured and laid out, so
        // getChildCount would be 0 without these steps.
        ListView list = swipe.getListView();
        // Exact sizes of 480 by 4000 give every row of these short lists room, so each row becomes
        // a child. Rows past the height would not.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 4000);
        // The views are those of this layout pass. After the data or the checked state changes,
        // callers call rowViews again instead of reusing older row views.
        List<View> out = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            out.add(list.getChildAt(i));
        }
        return out;
    }

    /**
     * Reads the live record from the server's store. It returns null once the record is gone,
     * which the delete check relies on.
     */
    private JSONObject order(String id) {
        return server.store.find("orders", "id", id);
    }

    /** What the QR code an image view loads (Glide's request on the view) says. */
    private static String qrText(View image) throws Exception {
        // The image view's tag holds the image request. Its model field, read by reflection, is
        // the image URL string, and ImageIO loads the picture from it.
        BufferedImage img = ImageIO.read(new java.net.URL((String) field(image.getTag(), "model")));
        // Packs the image as one ARGB int per pixel, row by row, which is the layout
        // RGBLuminanceSource expects.
        int[] px = img.getRGB(0, 0, img.getWidth(), img.getHeight(), null, 0, img.getWidth());
        // PURE_BARCODE tells ZXing the image is the QR code alone, with no other content around
        // it. If no code is found the reader throws, so a missing QR code fails the test.
        return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(img.getWidth(), img.getHeight(), px))),
                Collections.singletonMap(DecodeHintType.PURE_BARCODE, Boolean.TRUE)).getText();
    }

    /**
     * Logs in, opens the home tab (tab 0) and taps its scan button. It returns the scan screen
     * started in response.
     */
    private CommonScanActivity openScan() {
        login(USER, PASSWORD);
        MainActivity main = start(MainActivity.class, null);
        selectTab(main, 0).getView().findViewById(R.id.tv_scan).performClick();
        return startNext(CommonScanActivity.class);
    }

    /**
     * Types a code into the manual input box and confirms it.
     */
    private static void type(CommonScanActivity scan, String code) {
        ((EditText) scan.findViewById(R.id.et_input)).setText(code);
        scan.findViewById(R.id.btn_confirm).performClick();
        // settle lets the lookup or the refusal toast happen before the caller checks the result.
        settle();
    }

    // ---------------- scan ----------------

    @Test
    public void scanTypedBarcodesLooksUpOneBookASetOrNothing() {
        // The scan screen is first checked by its title.
        final CommonScanActivity scan = openScan();
        assertEquals("扫码购", text(scan, R.id.textView_title));

        // the code checks the entry: empty and short entries are refused without a request
        type(scan, "   ");
        // An input of only spaces is refused as empty, so the check trims before testing.
        assertEquals("请先输入条形号", lastToast());
        // Nine digits, below the 13 required, gets the length refusal.
        type(scan, "978750636");
        assertEquals("条形号必须输入13位或以上", lastToast());
        // Neither refusal opens a dialog, which shows no lookup was made.
        assertNull(ShadowDialog.getLatestDialog());

        // one book: its dialog; + twice, then add to cart
        type(scan, "9787506365437");
        // The book lookup replies asynchronously, so the test waits until a dialog exists.
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ShadowDialog.getLatestDialog() != null;
            }
        });
        assertEquals("活着", ((TextView) dialogView(R.id.tv_bookname)).getText().toString());
        assertEquals("￥28.00", ((TextView) dialogView(R.id.tv_bookprice)).getText().toString());
        dialogView(R.id.tv_count_add).performClick();
        dialogView(R.id.tv_count_add).performClick();
        // The count starts at 1 in the dialog. Two taps on plus give 3.
        assertEquals("3", ((TextView) dialogView(R.id.et_count)).getText().toString());
        dialogView(R.id.tv_addshop).performClick();
        waitForToast("操作成功");
        // The add merges with the cart row already held: goods 1 goes from the seeded 2 to 2 + 3 =
        // 5.
        assertEquals(2 + 3, cartOf("1", "1"));

        // a boxed set's barcode: the list dialog; tick the second volume and buy it now
        type(scan, "9787536692947");
        // The set's list dialog replaces the book dialog. The callable reads the latest dialog
        // without a null check, which works only because the book dialog from the previous step is
        // still recorded until the new one appears.
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                View lv = ShadowDialog.getLatestDialog().findViewById(R.id.lv);
                // Waiting on the adapter count of 2 (the set's two volumes) ensures the list is
                // filled before it is laid out.
                return lv != null && ((ListView) lv).getAdapter().getCount() == 2;
            }
        });
        ListView lv = (ListView) dialogView(R.id.lv);
        // As in rowViews, the list must be measured and laid out before getChildAt returns row
        // views.
        lv.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        lv.layout(0, 0, 480, 2000);
        assertEquals("三体Ⅱ：黑暗森林", text(lv.getChildAt(1), R.id.tv_bookname));
        assertEquals("ISBN：9787229003050", text(lv.getChildAt(1), R.id.tv_code));
        dialogView(R.id.tv_buy).performClick();
        // With nothing ticked, buy is refused and no screen starts.
        assertEquals("尚未选择商品。", lastToast());
        // view_default on the second row ticks that volume.
        lv.getChildAt(1).findViewById(R.id.view_default).performClick();
        dialogView(R.id.tv_buy).performClick();
        Intent pay = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(OrderPayActivity.class.getName(), pay.getComponent().getClassName());
        // The checkout data is "goodsid_count," for each chosen item: goods 4, count 1, gives
        // "4_1,". The trailing comma is part of the format.
        assertEquals("4_1,", pay.getStringExtra("data"));

        // an unknown barcode: 301 -> the not-found dialog, whose right button goes on scanning
        type(scan, "9780000000002");
        // The not-found dialog is recognised by its tip view, since a dialog from the earlier
        // lookups is still the latest until it is replaced.
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialog_tip) != null;
            }
        });
        assertEquals("没有找到这本书，换一本试试吧", ((TextView) dialogView(R.id.tv_dialog_tip)).getText().toString());
        dialogView(R.id.tv_right).performClick();
        // The right button dismisses the dialog so scanning can go on.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void aBarcodeInACameraFrameReachesTheLookup() throws Exception {
        // The scan manager and its camera are read from private fields by reflection, since the
        // screen exposes neither.
        final CommonScanActivity scan = openScan();
        Object manager = field(scan, "scanManager");
        Camera camera = (Camera) field(manager, "camera");
        // A null camera here means the scan screen never opened it, and every later step would
        // fail less clearly.
        assertNotNull("the camera was not opened", camera);

        // the device creates the preview surface: the preview starts
        SurfaceView preview = (SurfaceView) scan.findViewById(R.id.capture_preview);
        SurfaceHolder holder = preview.getHolder();
        // The callbacks are copied first so the loop stays valid if a callback adds or removes
        // callbacks while it runs.
        for (SurfaceHolder.Callback cb : new ArrayList<>(shadowOf(preview).getFakeSurfaceHolder().getCallbacks())) {
            cb.surfaceCreated(holder);
        }
        // The preview starts only once the surface exists, which is why the callbacks are invoked
        // by hand.
        assertTrue(shadowOf(camera).isPreviewing());

        // an empty frame decodes to nothing; a frame holding the book's EAN-13 goes to the lookup
        shadowOf(camera).invokePreviewCallback(frame(null));
        // settle lets the decode of the blank frame finish. No dialog then shows nothing was sent
        // to the lookup.
        settle();
        assertNull(ShadowDialog.getLatestDialog());
        // A frame with the bars of 活着's barcode is fed through the same preview callback as the
        // real sensor would use.
        shadowOf(camera).invokePreviewCallback(frame("9787506365437"));
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ShadowDialog.getLatestDialog() != null;
            }
        });
        // The decoded text is shown in a toast before the lookup result arrives.
        assertEquals("结果：9787506365437", lastToast());
        assertEquals(View.VISIBLE, scan.findViewById(R.id.scan_image).getVisibility());
        assertEquals("活着", ((TextView) dialogView(R.id.tv_bookname)).getText().toString());

        // closing the dialog scans again
        assertFalse((Boolean) manager.getClass().getMethod("isScanning").invoke(manager));
        dialogView(R.id.iv_cancel).performClick();
        // Closing the dialog with its cancel icon turns scanning back on.
        assertTrue((Boolean) manager.getClass().getMethod("isScanning").invoke(manager));
    }

    /**
     * A 640x480 NV21 preview frame as the sensor sees a barcode held upright before the phone in
     * portrait: the bars run along the sensor's rows. null gives a blank frame.
     */
    private static byte[] frame(String ean13) throws Exception {
        // The frame size fixes the array size and the mapping below. Changing it changes where the
        // bars land.
        int width = 640;
        int height = 480;
        // NV21 holds a full luminance plane of width x height bytes followed by interleaved chroma
        // at a quarter of that. Here that is 640 x 480 x 3 / 2 = 460800 bytes.
        byte[] data = new byte[width * height * 3 / 2];
        // 0xFF everywhere gives white luminance. Only the first width x height bytes are rewritten
        // below, so the chroma bytes keep this value.
        java.util.Arrays.fill(data, (byte) 0xFF);
        if (ean13 != null) {
            // Asking for a 300 by 1 matrix gives one row of modules stretched to 300 columns. The
            // bars are read from row 0.
            BitMatrix code = new EAN13Writer().encode(ean13, BarcodeFormat.EAN_13, 300, 1);
            // Centres the code along the 480 rows: offset = (480 - 300) / 2 = 90.
            int offset = (height - code.getWidth()) / 2;
            for (int y = 0; y < height; y++) {
                // Maps each row to a code column in reverse order. Row 90 takes column 479 - 90 -
                // 90 = 299 and row 389 takes column 0, so the bars run down the frame. Rows
                // outside 90..389 give a column out of range and stay white.
                int col = height - 1 - y - offset;
                boolean black = col >= 0 && col < code.getWidth() && code.get(col, 0);
                for (int x = 0; x < width; x++) {
                    // Every byte of a row gets the same value, so each bar is a full-width line of
                    // the sensor image.
                    data[y * width + x] = black ? 0 : (byte) 0xFF;
                }
            }
        }
        return data;
    }

    // ---------------- cart ----------------

    @Test
    public void cartFromMineSumsEditsDeletesAndChecksOut() {
        login(USER, PASSWORD);
        openFromMine(R.id.linearLayout_gouwuche);
        final ShoppingCartListActivity cart = startNext(ShoppingCartListActivity.class);
        SwipeView swipe = (SwipeView) cart.findViewById(R.id.swipeView);
        // The cart loads asynchronously, so the test waits for both seeded rows before reading the
        // total.
        waitRows(swipe, 2);
        // newest first: 三体 x1 (23.00), 活着 x2 (28.00): 23 + 56
        assertEquals("￥79.00", text(cart, R.id.tv_total));
        List<View> rows = rowViews(swipe);
        assertEquals("三体", text(rows.get(0), R.id.tv_bookname));
        // Raising 三体 to 2 gives 2 x 23 + 2 x 28 = 46 + 56 = 102, so the total is recomputed on
        // each change.
        rows.get(0).findViewById(R.id.tv_count_add).performClick();
        assertEquals("2", text(rows.get(0), R.id.et_count));
        assertEquals("￥102.00", text(cart, R.id.tv_total));
        // Two taps on minus take 活着 from 2 to 1 and then leave it at 1, so the count does not go
        // below 1. The total is 46 + 28 = 74.
        rows.get(1).findViewById(R.id.tv_count_reduce).performClick();
        rows.get(1).findViewById(R.id.tv_count_reduce).performClick();
        assertEquals("1", text(rows.get(1), R.id.et_count));
        assertEquals("￥74.00", text(cart, R.id.tv_total));

        // edit mode: nothing ticked is refused; select all then untick one, delete the other
        cart.findViewById(R.id.btn_right_text).performClick();
        assertEquals("删除", text(cart, R.id.btn_pay_or_del));
        cart.findViewById(R.id.btn_pay_or_del).performClick();
        // Deleting with nothing ticked is refused before any confirm dialog.
        assertEquals("请先选择要删除的商品", lastToast());
        cart.findViewById(R.id.cb_all).performClick();
        // Select all changes every row's check state, so the rows are laid out again before one is
        // clicked.
        rows = rowViews(swipe);
        // Unticking the second row (活着) leaves only 三体 selected.
        rows.get(1).findViewById(R.id.view_default).performClick();
        cart.findViewById(R.id.btn_pay_or_del).performClick();
        assertEquals("确定要删除选中的商品吗？", ((TextView) dialogView(R.id.tv_tip)).getText().toString());
        // The delete runs only after the confirm dialog's yes button.
        dialogView(R.id.tv_yes).performClick();
        waitRows(swipe, 1);
        assertEquals(0, cartOf("1", "3"));
        // The store still holds 2 of goods 1, while the screen shows the 1 set above. The count
        // edits appear only on screen here.
        assertEquals(2, cartOf("1", "1"));
        // The shown count gives 1 x 28 for the remaining row.
        assertEquals("￥28.00", text(cart, R.id.tv_total));

        // back to normal mode, check out: the order screen gets "goodsid_num," of what is shown
        cart.findViewById(R.id.btn_right_text).performClick();
        // In normal mode the bottom button checks out. The data carries the shown count, "1_1,",
        // not the stored 2.
        cart.findViewById(R.id.btn_pay_or_del).performClick();
        Intent pay = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(OrderPayActivity.class.getName(), pay.getComponent().getClassName());
        assertEquals("1_1,", pay.getStringExtra("data"));
    }

    // ---------------- place an order ----------------

    private OrderPayActivity openOrderPay(String data) {
        // The checkout screen is started directly with the same data string the cart or the scan
        // screen would pass.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), OrderPayActivity.class);
        intent.putExtra("data", data);
        final OrderPayActivity pay = start(OrderPayActivity.class, intent);
        // Waits for both the goods list and the total, since they fill in from separate replies.
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return rowCount((SwipeView) pay.findViewById(R.id.swipeView)) > 0
                        && text(pay, R.id.tv_total).length() > 0;
            }
        });
        // settle lets any reply still pending finish, such as the coupon tip.
        settle();
        return pay;
    }

    @Test
    public void placeAnOrderWithDeliveryBagCouponAndInvoice() {
        login(USER, PASSWORD);
        // the cart's checkout (活着 x2, 三体 x1)
        final OrderPayActivity pay = openOrderPay("1_2,3_1,");
        // 2 x 28 + 23 = 79 with self pickup, the starting mode.
        assertEquals("￥79.00", text(pay, R.id.tv_total));
        assertEquals("有可用的优惠券", text(pay, R.id.tv_tip_coupon));
        assertEquals("付款30分钟后到服务台取书", text(pay, R.id.tv_server_getbook_tip));

        // home delivery to the default address in 贵州省: freight 6 below 99
        pay.findViewById(R.id.rl_delivery).performClick();
        // Turning on home delivery fetches the freight for the default address: 79 + 6 = 85.
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "￥85.00".equals(text(pay, R.id.tv_total));
            }
        });
        // the address block -> the address list: the one in 广东省 (newest first), freight 15 below 199
        pay.findViewById(R.id.ll_delivery_style).performClick();
        // The address block starts the address list for a result. The test starts that list itself
        // with the same intent.
        Intent listIntent = shadowOf(pay).getNextStartedActivityForResult().intent;
        AddressListActivity list = start(AddressListActivity.class, listIntent);
        waitRows((SwipeView) list.findViewById(R.id.swipeView), 2);
        rowViews((SwipeView) list.findViewById(R.id.swipeView)).get(0).findViewById(R.id.ll_addresslist_item).performClick();
        // Hands the list's result back to the checkout, which then asks for the freight of the new
        // address.
        shadowOf(pay).receiveResult(listIntent, shadowOf(list).getResultCode(), shadowOf(list).getResultIntent());
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The address in 广东省 costs 15: 79 + 15 = 94.
                return "￥94.00".equals(text(pay, R.id.tv_total));
            }
        });
        assertEquals("￥15.00", text(pay, R.id.tv_freight));
        assertTrue(text(pay, R.id.tv_address).contains("广东省"));
        // shopping bag +0.5
        pay.findViewById(R.id.rl_bag).performClick();
        // The bag adds 0.5 at once on screen, with no wait: 94 + 0.5 = 94.5.
        assertEquals("￥94.50", text(pay, R.id.tv_total));

        // coupon screen: the total as first loaded reaches only the 50-yuan threshold
        pay.findViewById(R.id.rl_coupon_price).performClick();
        Intent couponIntent = shadowOf(pay).getNextStartedActivityForResult().intent;
        // The coupon screen gets the goods total of 79, not the 94.5 on screen, so only coupons
        // whose threshold 79 reaches are listed.
        assertEquals(79f, couponIntent.getFloatExtra("totalprice", 0), 0.001);
        OrderCouponActivity coupons = start(OrderCouponActivity.class, couponIntent);
        SwipeView couponList = (SwipeView) coupons.findViewById(R.id.swipeView);
        waitRows(couponList, 1);
        assertEquals("新会员满50减5元", text(rowViews(couponList).get(0), R.id.tv_detail));
        // Picking a coupon row finishes the coupon screen with that coupon as its result.
        couponList.getListView().performItemClick(rowViews(couponList).get(0), 0, 0);
        assertTrue(coupons.isFinishing());
        shadowOf(pay).receiveResult(couponIntent, shadowOf(coupons).getResultCode(), shadowOf(coupons).getResultIntent());
        assertEquals("-￥5.0", text(pay, R.id.tv_coupon_price));
        // 94.5 - 5 = 89.5.
        assertEquals("￥89.50", text(pay, R.id.tv_total));

        // invoice title and tax number
        pay.findViewById(R.id.rl_taitou).performClick();
        Intent invoiceIntent = shadowOf(pay).getNextStartedActivityForResult().intent;
        InvoiceInputActivity invoice = start(InvoiceInputActivity.class, invoiceIntent);
        ((EditText) invoice.findViewById(R.id.et_invoice)).setText("贵阳市第二中学");
        ((EditText) invoice.findViewById(R.id.et_taxnum)).setText("91520100MA6DK5678Y");
        // The right title button saves the invoice fields and finishes with them as the result.
        invoice.findViewById(R.id.btn_right_text).performClick();
        shadowOf(pay).receiveResult(invoiceIntent, shadowOf(invoice).getResultCode(), shadowOf(invoice).getResultIntent());
        assertEquals("贵阳市第二中学", text(pay, R.id.tv_bussiness_name));

        // submit: the server recomputes 79 - 5 + 0.5 + 15 and agrees; the cart loses these goods
        pay.findViewById(R.id.btn_pay).performClick();
        // Submitting creates the order and then starts the pay method screen for a result. Waiting
        // on that start means the order is already stored.
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return shadowOf(pay).peekNextStartedActivityForResult() != null;
            }
        });
        Intent style = shadowOf(pay).getNextStartedActivityForResult().intent;
        assertEquals(OrderPayStyleActivity.class.getName(), style.getComponent().getClassName());
        // delivery 1 marks home delivery. The desk order test below shows 2 for service desk
        // pickup.
        assertEquals(1, style.getIntExtra("delivery", 0));
        // The new order is stored with id "6".
        JSONObject order = order("6");
        // The stored total matches the screen: 79 - 5 + 0.5 + 15 = 89.5.
        assertEquals(89.5, order.getDoubleValue("pricetotal"), 0.001);
        assertEquals(15.0, order.getDoubleValue("freight"), 0.001);
        assertEquals("贵阳市第二中学", order.getString("invoice"));
        assertEquals("91520100MA6DK5678Y", order.getString("taxnumber"));
        // The chosen coupon is marked used when the order is submitted, not when it is paid.
        assertEquals(1, server.store.find("coupons", "id", "1").getIntValue("used"));
        assertEquals(0, cartOf("1", "1"));
        assertEquals(0, cartOf("1", "3"));
        // Goods 1's stock drops from 20 by the 2 ordered.
        assertEquals(20 - 2, server.store.find("goods", "id", "1").getIntValue("stock"));

        // the cart opened afterwards (the submit's sticky cart events arrive first) is empty
        final ShoppingCartListActivity cart = start(ShoppingCartListActivity.class, null);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // A visible rl_shopping_cart shows the cart is empty.
                return cart.findViewById(R.id.rl_shopping_cart).getVisibility() == View.VISIBLE;
            }
        });
    }

    @Test
    public void aRefreshOfTheCheckoutStartsTheBagOver() {
        login(USER, PASSWORD);
        final OrderPayActivity pay = openOrderPay("1_2,3_1,");
        pay.findViewById(R.id.rl_bag).performClick();
        // 79 + 0.5 for the bag.
        assertEquals("￥79.50", text(pay, R.id.tv_total));
        ((SwipeView) pay.findViewById(R.id.swipeView)).startRefresh();
        // A pull-to-refresh reloads the checkout, and the total falls back to 79 without the bag.
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "￥79.00".equals(text(pay, R.id.tv_total));
            }
        });
        // The bag box is unchecked by the refresh, keeping it in step with the total.
        assertFalse(((CheckBox) pay.findViewById(R.id.cb_bag)).isChecked());
        // the next tap adds the bag again, not takes it off a total that no longer holds it
        pay.findViewById(R.id.rl_bag).performClick();
        assertEquals("￥79.50", text(pay, R.id.tv_total));
    }

    @Test
    public void homeDeliveryWhereItIsNotServedIsBlocked() {
        // User 2 is used here. Their default address is changed in the store before the checkout
        // loads it.
        login("13800000002", "book2024");
        // user 2's default address moves to 湖南省, which home delivery doesn't serve
        server.store.find("addresses", "userid", "2").put("address", "湖南省长沙市岳麓区麓山南路2号");
        // One copy of goods 5 at 59.
        final OrderPayActivity pay = openOrderPay("5_1,");
        pay.findViewById(R.id.rl_delivery).performClick();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The refusal comes as a MsgDialog, so the wait is on that dialog type.
                return ShadowDialog.getLatestDialog() instanceof MsgDialog;
            }
        });
        assertEquals("该地区暂未开通送书上门服务", ((TextView) dialogView(R.id.message)).getText().toString());
        // No freight was added, so the total stays 59.
        assertEquals("￥59.00", text(pay, R.id.tv_total));
        pay.findViewById(R.id.btn_pay).performClick();
        settle();
        assertEquals("该地址暂不支持送书上门，请更换收货地址", lastToast());
        // The refused submit starts no pay screen.
        assertNull(shadowOf(pay).getNextStartedActivityForResult());
        // without home delivery (self pickup) the order goes through
        pay.findViewById(R.id.rl_delivery).performClick();
        pay.findViewById(R.id.btn_pay).performClick();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return shadowOf(pay).peekNextStartedActivityForResult() != null;
            }
        });
    }

    // ---------------- pay ----------------

    @Test
    public void payAnswersUnpaidUntilPaidThenShowsThePickupCode() throws Exception {
        login(USER, PASSWORD);
        // One 三体 at 23, with self pickup.
        OrderPayActivity pay = openOrderPay("3_1,");
        pay.findViewById(R.id.btn_pay).performClick();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Waits until the order is in the store, then settles so the pay method screen has
                // been started.
                return order("6") != null;
            }
        });
        settle();
        Intent styleIntent = shadowOf(pay).getNextStartedActivityForResult().intent;
        final OrderPayStyleActivity style = start(OrderPayStyleActivity.class, styleIntent);
        assertEquals("￥23.00", text(style, R.id.tv_total));
        // The pay method screen shows the stored order number.
        assertEquals(order("6").getString("ordernum"), text(style, R.id.tv_order_num_self));

        // Alipay answers unpaid: the failed toast, the order stays unpaid
        style.findViewById(R.id.btn_confirm_pay).performClick();
        waitForToast("支付失败");
        // status 0 is unpaid, 1 is paid, and -1 is cancelled, as the cancel check below shows.
        assertEquals(0, order("6").getIntValue("status"));
        // WeChat: no WeChat on the device
        style.findViewById(R.id.rl_weixin).performClick();
        // With WeChat chosen, paying is refused because no WeChat app is installed on the
        // Robolectric device.
        style.findViewById(R.id.btn_confirm_pay).performClick();
        waitForToast("请先安装微信应用");

        // the test's own call makes Alipay answer paid; it tells the store at the notify_url
        PayTask.answerPaidForTests(true);
        // Alipay has to be chosen again, since WeChat is still the selected method.
        style.findViewById(R.id.rl_zhifubao).performClick();
        style.findViewById(R.id.btn_confirm_pay).performClick();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // A paid answer starts the result screen for a result. Waiting on it means the
                // store has been told.
                return shadowOf(style).peekNextStartedActivityForResult() != null;
            }
        });
        assertEquals(1, order("6").getIntValue("status"));
        Intent okIntent = shadowOf(style).getNextStartedActivityForResult().intent;
        final OrderPayOkActivity ok = start(OrderPayOkActivity.class, okIntent);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return text(ok, R.id.tv_order_num_self).length() > 0;
            }
        });
        // A self pickup order shows the self block and hides the service desk block.
        assertEquals(View.VISIBLE, ok.findViewById(R.id.ll_self).getVisibility());
        assertEquals(View.GONE, ok.findViewById(R.id.ll_server).getVisibility());
        assertEquals(order("6").getString("ordernum"), text(ok, R.id.tv_order_num_self));
        // the pickup QR code is the order's number
        assertEquals(order("6").getString("ordernum"), qrText(ok.findViewById(R.id.iv_code_self)));

        // view detail, then back to main
        ok.findViewById(R.id.btn_check_detail_self).performClick();
        Intent detail = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(OrderDetailActivity.class.getName(), detail.getComponent().getClassName());
        // The detail screen gets the order id as a string.
        assertEquals("6", detail.getStringExtra("orderId"));
        ok.findViewById(R.id.btn_back_main_self).performClick();
        // The back-to-main button sets the static flag and finishes the result screen.
        assertTrue(IntentContract.flag_callBack_To_Main);
        assertTrue(ok.isFinishing());
    }

    // ---------------- my orders ----------------

    private MyOrderActivity openMyOrders() {
        // Logs in, opens Mine and its orders entry, and returns the orders screen.
        login(USER, PASSWORD);
        openFromMine(R.id.linearLayout_order);
        return startNext(MyOrderActivity.class);
    }

    /**
     * Clicks the tab at the position and returns its page's fragment. Fragments of other pages may
     * still be attached, so only one that is both visible and has the user-visible hint is taken.
     * It throws when none qualifies.
     */
    private static MyOrderFragment tab(MyOrderActivity orders, int position) {
        ((TabBarView) orders.findViewById(R.id.bannerView_order)).getItem(position).performClick();
        settle();
        for (Fragment f : orders.getSupportFragmentManager().getFragments()) {
            if (f instanceof MyOrderFragment && f.isVisible() && f.getUserVisibleHint()) {
                return (MyOrderFragment) f;
            }
        }
        throw new AssertionError("no visible order tab");
    }

    /**
     * Waits until the tab's list holds exactly count rows. With count 0 it waits for the list to
     * empty after a cancel or delete.
     */
    private static SwipeView list(MyOrderFragment tab, int count) {
        SwipeView swipe = (SwipeView) tab.getView().findViewById(R.id.swipeView);
        waitRows(swipe, count);
        return swipe;
    }

    @Test
    public void myOrdersTabsShowButtonsByStatusAndCancelShowCodeDelete() throws Exception {
        MyOrderActivity orders = openMyOrders();
        // all: newest first 4 (done), 3 (unpaid), 2 (paid), 1 (done)
        List<View> all = rowViews(list(tab(orders, 0), 4));
        assertEquals("订单号：202402141100004", text(all.get(0), R.id.tv_order_num));
        assertEquals("已完成", text(all.get(0), R.id.tv_status));
        String[] shown = new String[4];
        // The expected buttons for each row: done orders show code and delete, the unpaid one
        // cancel and pay, and the paid one only code.
        int[][] buttons = {{R.id.btn_check_code, R.id.btn_del_order}, {R.id.btn_cancel_order, R.id.btn_go_pay},
                {R.id.btn_check_code}, {R.id.btn_check_code, R.id.btn_del_order}};
        // The buttons are read in this fixed order, so the joined labels follow it. Delete then
        // code gives "删除订单 取书码".
        int[] every = {R.id.btn_del_order, R.id.btn_cancel_order, R.id.btn_check_code, R.id.btn_go_pay};
        for (int i = 0; i < 4; i++) {
            StringBuilder b = new StringBuilder();
            for (int id : every) {
                if (all.get(i).findViewById(id).getVisibility() == View.VISIBLE) {
                    b.append(text(all.get(i), id)).append(' ');
                }
            }
            shown[i] = b.toString().trim();
            // Compares how many buttons are visible with the expected count. Which buttons they
            // are is checked by the labels below. The split works because no label holds a space.
            assertEquals(buttons[i].length, shown[i].isEmpty() ? 0 : shown[i].split(" ").length);
        }
        assertEquals("删除订单 取书码", shown[0]);
        assertEquals("取消订单 去付款", shown[1]);
        assertEquals("取书码", shown[2]);
        // order 2: goods 108, coupon -10, bag +0.5, paid 98.5
        assertEquals("￥108.00", text(all.get(2), R.id.tv_total_price));
        assertEquals("-￥10.00", text(all.get(2), R.id.tv_coupon_price));
        assertEquals("+￥0.50", text(all.get(2), R.id.tv_shoppingbag));
        assertEquals(View.GONE, all.get(2).findViewById(R.id.ll_freight).getVisibility());
        assertEquals("￥98.50", text(all.get(2), R.id.tv_sumprice));

        // pickup code of the paid order
        all.get(2).findViewById(R.id.btn_check_code).performClick();
        // The code dialog loads asynchronously, so the test waits for its image view.
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                Dialog d = ShadowDialog.getLatestDialog();
                return d != null && d.findViewById(R.id.iv_code) != null;
            }
        });
        // The QR code holds order 2's number.
        assertEquals("202404181930002", qrText(ShadowDialog.getLatestDialog().findViewById(R.id.iv_code)));

        // unpaid tab: cancel its order
        MyOrderFragment unpaid = tab(orders, 1);
        // The unpaid tab holds only order 3.
        List<View> rows = rowViews(list(unpaid, 1));
        rows.get(0).findViewById(R.id.btn_cancel_order).performClick();
        assertEquals("确定要取消该订单吗？", ((TextView) dialogView(R.id.tv_tip)).getText().toString());
        dialogView(R.id.tv_yes).performClick();
        // Waits for the list to empty, after which the store shows the order as cancelled (-1).
        list(unpaid, 0);
        assertEquals(-1, order("3").getIntValue("status"));
        // The empty-list view becomes visible when no rows are left.
        assertEquals(View.VISIBLE, unpaid.getView().findViewById(R.id.rl_my_order).getVisibility());

        // done tab: delete order 1
        MyOrderFragment done = tab(orders, 3);
        // The done tab holds orders 4 and 1, newest first, so order 1 is the second row.
        rows = rowViews(list(done, 2));
        assertEquals("订单号：202403021015001", text(rows.get(1), R.id.tv_order_num));
        rows.get(1).findViewById(R.id.btn_del_order).performClick();
        dialogView(R.id.tv_yes).performClick();
        list(done, 1);
        // Deleting removes the record from the store, not just its status.
        assertNull(order("1"));
        // a goods row opens the order's detail
        rowViews(list(done, 1)).get(0).findViewById(R.id.ll_cell_item).performClick();
        Intent detail = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(OrderDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("4", detail.getStringExtra("orderId"));
    }

    @Test
    public void cancellingFromTheDetailRemovesThatOrderOnlyInTabsListingIt() {
        MyOrderActivity orders = openMyOrders();
        MyOrderFragment all = tab(orders, 0);
        // The all tab is loaded first so its list holds all four orders before the cancel.
        list(all, 4);
        MyOrderFragment unpaid = tab(orders, 1);
        rowViews(list(unpaid, 1)).get(0).findViewById(R.id.ll_cell_item).performClick();
        final OrderDetailActivity detail = startNext(OrderDetailActivity.class);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return text(detail, R.id.tv_order_num).length() > 0;
            }
        });
        assertEquals("待付款", text(detail, R.id.tv_order_status));
        assertEquals(View.VISIBLE, detail.findViewById(R.id.ll_cancel_or_pay).getVisibility());
        detail.findViewById(R.id.btn_cancel_order).performClick();
        dialogView(R.id.tv_yes).performClick();
        // The detail screen finishes after a successful cancel.
        waitFinished(detail);
        // the unpaid tab loses its row; the all tab loses order 3 and keeps the other three
        assertEquals(0, rowCount((SwipeView) unpaid.getView().findViewById(R.id.swipeView)));
        SwipeView allList = (SwipeView) all.getView().findViewById(R.id.swipeView);
        assertEquals(3, rowCount(allList));
        List<View> left = rowViews(allList);
        for (int i = 0; i < 3; i++) {
            // None of the three rows left is order 3.
            assertFalse(text(left.get(i), R.id.tv_order_num).contains("202405060900003"));
        }
    }

    @Test
    public void payingADeskOrderFromTheListShowsTheDeskResult() throws Exception {
        // order 2 is paid already; make a desk order to pay: 云中记, service desk pickup
        login(USER, PASSWORD);
        final OrderPayActivity pay = openOrderPay("5_1,");
        // Picks service desk pickup before submitting.
        pay.findViewById(R.id.rl_server_getbook).performClick();
        pay.findViewById(R.id.btn_pay).performClick();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return order("6") != null;
            }
        });
        // The stored delivery is 2 for a desk order.
        assertEquals(2, order("6").getIntValue("delivery"));

        openFromMine(R.id.linearLayout_order);
        MyOrderActivity orders = startNext(MyOrderActivity.class);
        // The unpaid tab now holds the new order 6 and order 3. Order 6 is first as the newest.
        View row = rowViews(list(tab(orders, 1), 2)).get(0);
        row.findViewById(R.id.btn_go_pay).performClick();
        Intent styleIntent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // The list passes delivery as a string, while the result screen below gets it as an int.
        assertEquals("2", styleIntent.getStringExtra("delivery"));
        final OrderPayStyleActivity style = start(OrderPayStyleActivity.class, styleIntent);
        // Makes Alipay answer paid for this payment.
        PayTask.answerPaidForTests(true);
        style.findViewById(R.id.btn_confirm_pay).performClick();
        // the latest screen started for a result (the order screen's pay screen is still listed)
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                ShadowActivity.IntentForResult next = shadowOf(style).peekNextStartedActivityForResult();
                return next != null && next.intent.getComponent().getClassName().equals(OrderPayOkActivity.class.getName());
            }
        });
        Intent okIntent = shadowOf(style).getNextStartedActivityForResult().intent;
        // The result screen gets delivery 2 as an int and shows the desk block for it.
        assertEquals(2, okIntent.getIntExtra("delivery", 0));
        final OrderPayOkActivity ok = start(OrderPayOkActivity.class, okIntent);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return text(ok, R.id.tv_pay_time_server).length() > 0;
            }
        });
        assertEquals(View.VISIBLE, ok.findViewById(R.id.ll_server).getVisibility());
        assertEquals(View.GONE, ok.findViewById(R.id.ll_self).getVisibility());
        assertEquals(order("6").getString("ordernum"), text(ok, R.id.tv_order_num_server));
        assertEquals(order("6").getString("paydate"), text(ok, R.id.tv_pay_time_server));
        // The waiting time shown includes 30, the same 30 minutes as the checkout's desk tip.
        assertTrue(text(ok, R.id.tv_watting_time_server).contains("30"));
        // pickup deadline: keepdays (3) after paying
        java.text.SimpleDateFormat f = new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        // The deadline is the pay time plus 3 x 86400000 ms = 259200000 ms, formatted the same way
        // as paydate.
        assertEquals(f.format(new java.util.Date(f.parse(order("6").getString("paydate")).getTime() + 3 * 86400000L)),
                text(ok, R.id.tv_get_time_server));

        // My orders, opened again, lists it under 已付款
        MyOrderActivity again = start(MyOrderActivity.class, null);
        // Tab 2 is the paid tab. It now holds orders 6 and 2, with 6 first.
        assertEquals("订单号：" + order("6").getString("ordernum"),
                text(rowViews(list(tab(again, 2), 2)).get(0), R.id.tv_order_num));
    }

    // ---------------- order detail ----------------

    private OrderDetailActivity openDetail(String orderId) {
        login(USER, PASSWORD);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), OrderDetailActivity.class);
        intent.putExtra("orderId", orderId);
        // Passes a position of -1 along with the order id.
        intent.putExtra("position", -1);
        final OrderDetailActivity detail = start(OrderDetailActivity.class, intent);
        // The detail fills in from a reply, so the test waits for the order number.
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return text(detail, R.id.tv_order_num).length() > 0;
            }
        });
        return detail;
    }

    @Test
    public void detailRefundsOneBookThenTheRest() {
        final OrderDetailActivity detail = openDetail("1");
        assertEquals("已完成", text(detail, R.id.tv_order_status));
        // Order 1 holds 3 pieces across two books.
        assertEquals("共3件", text(detail, R.id.tv_good_num));
        assertEquals(View.VISIBLE, detail.findViewById(R.id.tv_apply_service).getVisibility());
        // A done order shows the after-sale entry and no cancel or pay buttons.
        assertEquals(View.GONE, detail.findViewById(R.id.ll_cancel_or_pay).getVisibility());
        final SwipeView swipe = (SwipeView) detail.findViewById(R.id.swipeView);
        // The detail list has a header row at index 0, so the first book is row 1.
        List<View> rows = rowViews(swipe);
        // header, two books, footer
        final TextView first = (TextView) rows.get(1).findViewById(R.id.tv_return_good);
        assertEquals("退货", first.getText().toString());
        first.performClick();
        waitForToast("操作成功");
        // A single-book refund marks only that item. The order's own refund flag stays 0.
        assertEquals(1, order("1").getJSONArray("items").getJSONObject(0).getIntValue("refund"));
        assertEquals(0, order("1").getIntValue("refund"));
        // The rows are laid out again to read the state after the refund.
        rows = rowViews(swipe);
        assertEquals("退货审核中", text(rows.get(1), R.id.tv_return_good));
        assertFalse(rows.get(1).findViewById(R.id.tv_return_good).isEnabled());
        // The whole-order button stays available after one book is refunded.
        assertEquals("整单退货", text(detail, R.id.tv_return_all_good));

        // the whole order: the rest is refunded, both buttons grey
        detail.findViewById(R.id.tv_return_all_good).performClick();
        // The whole-order refund marks the remaining item and the order, then greys its button.
        settle();
        JSONArray items = order("1").getJSONArray("items");
        assertEquals(1, items.getJSONObject(1).getIntValue("refund"));
        assertEquals(1, order("1").getIntValue("refund"));
        assertEquals("退货审核中", text(detail, R.id.tv_return_all_good));
        assertFalse(detail.findViewById(R.id.tv_return_all_good).isEnabled());
    }

    @Test
    public void detailOfASpecialPriceOrderRefusesTheRefund() {
        OrderDetailActivity detail = openDetail("4");
        detail.findViewById(R.id.tv_return_all_good).performClick();
        // A special-price order answers the whole-order refund with a dialog instead of a refund.
        // The confirm button only closes it.
        assertNotNull(dialogView(R.id.btn_confirm));
        dialogView(R.id.btn_confirm).performClick();
        // The order's refund flag stays 0.
        assertEquals(0, order("4").getIntValue("refund"));
    }

    @Test
    public void detailOfAnUnpaidOrderPaysWithItsDeliveryAndCountsDown() {
        OrderDetailActivity detail = openDetail("3");
        assertEquals("待付款", text(detail, R.id.tv_order_status));
        // An unpaid order hides its pay time row.
        assertEquals(View.GONE, detail.findViewById(R.id.rl_pay_time).getVisibility());
        detail.findViewById(R.id.btn_go_pay).performClick();
        Intent style = shadowOf(detail).getNextStartedActivityForResult().intent;
        assertEquals(OrderPayStyleActivity.class.getName(), style.getComponent().getClassName());
        // The pay method screen gets order 3's stored total of 91 and its delivery as the string
        // "1".
        assertEquals(91f, style.getFloatExtra("totalprice", 0), 0.001);
        assertEquals("1", style.getStringExtra("delivery"));

        // a paid desk order: the countdown from its pay time
        order("2").put("paydate", new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(
                new java.util.Date(System.currentTimeMillis() - 12 * 60000L)));
        OrderDetailActivity paid = openDetail("2");
        assertEquals("已付款", text(paid, R.id.tv_order_status));
        assertEquals(View.VISIBLE, paid.findViewById(R.id.tv_freetime).getVisibility());
        String left = text(paid, R.id.tv_freetime);
        // 30 - 12 = 18 minutes. 17 is also accepted in case the shown value rounds down or a
        // minute boundary passes while the detail loads.
        assertTrue(left, left.equals("18分钟") || left.equals("17分钟"));
    }
}
