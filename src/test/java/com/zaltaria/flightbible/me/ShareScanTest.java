/*
 * Exercises sharing from a web page on a device with neither WeChat nor QQ installed, and scanning
 * a QR code from an album picture. shareSheet opens the share popup from the toolbar menu and
 * hands back its content view, so each target button can be tapped. picture draws a real PNG,
 * optionally containing a QR code, and picked wraps its path the way an album picker returns it.
 * The scan test feeds that intent back to ScanActivity as an activity result and reads the result
 * the screen finishes with.
 */
package com.zaltaria.flightbible.me;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.PopupWindow;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.zaltaria.flightbible.R;
import com.zaltaria.flightbible.activity.QQEntryActivity;
import com.zaltaria.flightbible.activity.ScanActivity;
import com.zaltaria.flightbible.activity.WebViewActivity;
import com.zaltaria.flightbible.components.share.ShareObjectBuilder;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

/** Sharing (WeChat and QQ are not installed on the test device) and scanning a QR code from the album. */
@GraphicsMode(GraphicsMode.Mode.NATIVE) // the scan decodes real pictures
public class ShareScanTest extends MeCase {

    /**
     * Each call clicks the menu item again and takes the latest popup window, so every share
     * action gets a freshly opened sheet. The call fails if no popup is showing.
     */
    private static View shareSheet(Activity a) {
        shadowOf(a).clickMenuItem(R.id.common_icon_menu_item);
        PopupWindow p = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue("share sheet showing", p != null && p.isShowing());
        return p.getContentView();
    }

    @Test
    public void shareAPageReachesWeChatAndQqAsFarAsThisDeviceAllows() {
        WebViewActivity web = launch(WebViewActivity.class, new Intent()
                .putExtra("param_url", "http://m.app.example/article/1").putExtra("param_title", "学飞行需要多少钱"));
        // Both WeChat targets, chat session and timeline, report that WeChat is missing, while the
        // QQ target reports that QQ is missing.
        shareSheet(web).findViewById(R.id.share_action_wx_session).performClick();
        assertEquals("您还没有安装微信", lastToast());
        shareSheet(web).findViewById(R.id.share_action_wx_time_line).performClick();
        assertEquals("您还没有安装微信", lastToast());
        shareSheet(web).findViewById(R.id.share_action_qq).performClick();
        assertEquals("您还没有安装QQ", lastToast());

        // QQEntryActivity as QQShareHelper starts it: the QQ SDK stand-in answers "not installed" and the screen closes
        Bundle extras = new Bundle();
        // param_share_obj carries the Serializable share object that QQEntryActivity reads from
        // its extras. With it, the screen finishes once the QQ side has answered, which happens
        // asynchronously.
        extras.putSerializable("param_share_obj", new ShareObjectBuilder().title("学飞行需要多少钱")
                .description("私照费用全解析").url("http://m.app.example/article/1").imagePath("http://img.service.example/a.png").build());
        QQEntryActivity qq = launch(QQEntryActivity.class, new Intent().putExtras(extras));
        await("QQ share answered", qq::isFinishing);
        // Started with no extras, the screen toasts a QQ share error and finishes straight away,
        // with nothing to wait for.
        QQEntryActivity broken = launch(QQEntryActivity.class);
        assertEquals("分享QQ异常", lastToast());
        assertTrue(broken.isFinishing());
    }

    /**
     * Writes a 300x300 PNG to a temp file and returns its absolute path. With null text the matrix
     * stays null, so every pixel is white and the picture holds no code. Otherwise each pixel is
     * black exactly where the encoded QR matrix has its bit set.
     */
    private static String picture(String qrText) throws Exception {
        BufferedImage img = new BufferedImage(300, 300, BufferedImage.TYPE_INT_RGB);
        BitMatrix m = qrText == null ? null : new QRCodeWriter().encode(qrText, BarcodeFormat.QR_CODE, 300, 300);
        for (int x = 0; x < 300; x++) {
            // The m != null test is what makes the null case produce a blank white picture.
            for (int y = 0; y < 300; y++) img.setRGB(x, y, m != null && m.get(x, y) ? 0x000000 : 0xFFFFFF);
        }
        File f = File.createTempFile("album", ".png");
        ImageIO.write(img, "png", f);
        return f.getAbsolutePath();
    }

    /**
     * Wraps one path in the "EXTRA_SELECTED_IMAGES" string list, the shape in which the scan
     * screen receives an album pick.
     */
    private static Intent picked(String path) {
        ArrayList<String> l = new ArrayList<>(List.of(path));
        return new Intent().putStringArrayListExtra("EXTRA_SELECTED_IMAGES", l);
    }

    @Test
    public void scanAQrCodeFromTheAlbumReturnsItToTheCaller() throws Exception {
        signIn(RICH_PHONE);
        // Camera and storage are granted so the scan screen can open and read the picked file.
        grant(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ScanActivity scan = launch(ScanActivity.class);
        shadowOf(scan).clickMenuItem(R.id.common_text_menu_item);  // 相册
        // Takes the intent the album menu started for a result and answers it with RESULT_OK and
        // the picked picture, as the picker would.
        ShadowActivity.IntentForResult album = shadowOf(scan).getNextStartedActivityForResult();
        shadowOf(scan).receiveResult(album.intent, Activity.RESULT_OK, picked(picture(null)));
        // A blank picture yields the "no QR code found" toast, and the screen stays open for
        // another pick.
        await("no code found", () -> "未发现二维码".equals(lastToast()));

        // The QR text is an arbitrary JSON string; the screen is expected to return it unchanged
        // in the "coin" extra.
        String code = "{\"walletAddress\":\"0x5f3e9a\",\"sum\":12}";
        shadowOf(scan).clickMenuItem(R.id.common_text_menu_item);
        album = shadowOf(scan).getNextStartedActivityForResult();
        shadowOf(scan).receiveResult(album.intent, Activity.RESULT_OK, picked(picture(code)));
        await("scanned", scan::isFinishing);
        // The result code is 200, a custom code rather than RESULT_OK (-1).
        assertEquals(200, shadowOf(scan).getResultCode());
        assertEquals(code, shadowOf(scan).getResultIntent().getStringExtra("coin"));
    }
}
