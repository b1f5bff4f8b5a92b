/*
 * Tests the personal information screen: the fields it shows, renaming through a dialog, changing
 * the avatar from the gallery or the camera, and logging out. info logs in a seeded account and
 * reaches the screen from the My tab. The avatar tests answer the picker, camera and crop intents
 * themselves with receiveResult. They then read the uploaded bytes from the store and sample the
 * shown portrait with centre and near. MediaScanner is registered as the media provider so the
 * camera path gets a content Uri for its output.
 */
package org.bellerex.laborUnion.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.widget.EditText;
import android.widget.ImageView;

import com.google.gson.JsonObject;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;

import javax.imageio.ImageIO;

import org.bellerex.laborUnion.Activity.HomePage.HomePageActivity;
import org.bellerex.laborUnion.Activity.My.PersonalInformationActivity;
import org.bellerex.laborUnion.Backend;
import org.bellerex.laborUnion.CommonBaseData.CacheData;
import org.bellerex.laborUnion.R;
import org.bellerex.laborUnion.ScreenTest;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import unionserver.Store;

public class ProfileTest extends ScreenTest {

    /** 个人信息, opened from the My tab as the seeded account with this mobile. */
    static PersonalInformationActivity info(String mobile) {
        HomePageActivity home = MyTabTest.myTab(mobile);
        home.findViewById(R.id.MyFragment_PersonalInformation).performClick();
        return follow(home, PersonalInformationActivity.class);
    }

    @Test
    public void personalInformationShowsTheAccountAndItsFirstAssociation() {
        PersonalInformationActivity info = info("13800000001");
        assertEquals("会员甲", text(info, R.id.PersonalInformation_Name));
        assertEquals("13800000001", text(info, R.id.PersonalInformation_phone));
        // The phone number is shown but cannot be tapped to edit it.
        assertFalse(info.findViewById(R.id.PersonalInformation_phone).isClickable());
        assertEquals("会员甲", text(info, R.id.PersonalInformation_RealName));
        assertEquals("综合部", text(info, R.id.PersonalInformation_LabourUnion));
        assertEquals("摄影协会", text(info, R.id.PersonalInformation_EnterSociety));

        info = info("13800000012");
        // An account with no branch or association shows placeholder text in both fields.
        assertEquals("暂无分会", text(info, R.id.PersonalInformation_LabourUnion));
        assertEquals("暂无协会", text(info, R.id.PersonalInformation_EnterSociety));
    }

    @Test
    public void anEmptyNameIsRefusedAndTheDialogStays() {
        PersonalInformationActivity info = info("13800000001");
        info.findViewById(R.id.PersonalInformation_Name).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Confirming with the field left empty only shows a toast, and the dialog must stay open
        // for another try.
        dialog.findViewById(R.id.MyFragment_EditNameDialog_Sure).performClick();
        assertEquals("请输入你想要的名字", toast());
        assertTrue(dialog.isShowing());
    }

    @Test
    public void aNewNameIsSavedOnTheServerAndShown() {
        PersonalInformationActivity info = info("13800000001");
        info.findViewById(R.id.PersonalInformation_Name).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.MyFragment_EditNameDialog_NameEditText)).setText("甲新名");
        dialog.findViewById(R.id.MyFragment_EditNameDialog_Sure).performClick();
        // The rename is a server call; the dialog closes and the new name appears only after its
        // reply has been handled.
        Backend.idleNetwork();
        assertFalse(dialog.isShowing());
        assertEquals("修改成功", toast());
        // The new name must reach three places: the screen, the user in the store and the cached
        // personal information.
        assertEquals("甲新名", text(info, R.id.PersonalInformation_Name));
        assertEquals("甲新名", Store.str(u01(), "name"));
        assertEquals("甲新名", CacheData.getPersonalInformation(RuntimeEnvironment.getApplication()).getName());
    }

    /**
     * Native graphics make Bitmap compress, decode, scale and draw work on real pixels, and the
     * colour checks below depend on that.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aPictureFromTheGalleryIsCroppedUploadedAndBecomesTheAvatar() throws Exception {
        // A 600 by 400 solid green PNG is written under the external DCIM folder, for the pick
        // result to point at.
        File gallery = new File(Environment.getExternalStorageDirectory(), "DCIM/photo.png");
        gallery.getParentFile().mkdirs();
        Bitmap photo = Bitmap.createBitmap(600, 400, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.rgb(20, 160, 60));
        try (FileOutputStream out = new FileOutputStream(gallery)) {
            photo.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        PersonalInformationActivity info = info("13800000001");

        info.findViewById(R.id.PersonalInformation_SumbitPortraitButton).performClick();
        // Item 1 of the source dialog is the gallery, and choosing it makes the app start an
        // ACTION_PICK intent.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        Intent pick = shadowOf(info).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // Answering the pick with the file's Uri makes the app ask for a crop of that same Uri.
        shadowOf(info).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(gallery)));
        Intent crop = shadowOf(info).getNextStartedActivity();
        assertEquals("com.android.camera.action.CROP", crop.getAction());
        assertEquals(Uri.fromFile(gallery), crop.getData());
        // The crop result is built here: the photo scaled to 300 by 300 and returned as the data
        // extra.
        Bitmap cropped = Bitmap.createScaledBitmap(BitmapFactory.decodeFile(gallery.getPath()), 300, 300, true);
        shadowOf(info).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra("data", cropped));
        Backend.idleNetwork();

        String avatar = Store.str(u01(), "avatar");
        // The upload is stored under a numbered path ending in .jpg, and that path becomes the
        // user's avatar.
        assertTrue(avatar, avatar.matches("/upload/file-n\\d+\\.jpg"));
        BufferedImage uploaded = ImageIO.read(new ByteArrayInputStream(store().files.get(avatar)));
        assertEquals(300, uploaded.getWidth());
        // The decoded upload keeps the crop's 300-pixel width, and its centre is compared with
        // near's tolerance rather than exactly.
        assertNear(Color.rgb(20, 160, 60), uploaded.getRGB(150, 150));
        assertEquals(avatar, CacheData.getPersonalInformation(RuntimeEnvironment.getApplication()).getAvatar());
        ImageView portrait = info.findViewById(R.id.PersonalInformation_Portrait);
        // Glide sets the portrait in the background and may show a cross-fade, so the test waits
        // until the drawn centre is green.
        Backend.waitUntil(() -> near(Color.rgb(20, 160, 60), centre(portrait.getDrawable())));
    }

    @Test
    public void theCamerasPictureIsCroppedAndACancelledCropUploadsNothing() {
        // With this provider registered under the media authority, the camera intent's output
        // extra must equal the Uri that MediaScanner hands back.
        Robolectric.buildContentProvider(MediaScanner.class).create("media");
        PersonalInformationActivity info = info("13800000001");
        info.findViewById(R.id.PersonalInformation_SumbitPortraitButton).performClick();
        // Item 0 of the source dialog is the camera.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        Intent camera = shadowOf(info).getNextStartedActivity();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        assertEquals(MediaScanner.SCANNED, camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT));
        Uri file = Uri.fromFile(new File(Environment.getExternalStorageDirectory(), "HeadPortrait.jpg"));

        // The camera returns no data, and the app crops its own file on external storage rather
        // than the content Uri it passed as output.
        shadowOf(info).receiveResult(camera, Activity.RESULT_OK, null);
        Intent crop = shadowOf(info).getNextStartedActivity();
        assertEquals(file, crop.getData());
        // Cancelling the crop must leave the store with no uploads and the seeded avatar
        // unchanged.
        shadowOf(info).receiveResult(crop, Activity.RESULT_CANCELED, null);
        Backend.idleNetwork();
        assertTrue(store().files.isEmpty());
        assertEquals("/img/avatar-u01.png", Store.str(u01(), "avatar"));
    }

    @Test
    public void loggingOutClearsTheAccountAndOpensTheMyTabLoggedOut() {
        PersonalInformationActivity info = info("13800000001");
        // Captured before logging out, to check that the existing home page is finished too.
        HomePageActivity oldHome = HomePageActivity.getInstance();
        info.findViewById(R.id.PersonalInformation_QuitButton).performClick();
        // These checks follow the click with no network wait, so logging out clears the cache on
        // the device.
        assertEquals("", CacheData.getLoginToken(RuntimeEnvironment.getApplication()));
        assertNull(CacheData.getPersonalInformation(RuntimeEnvironment.getApplication()));
        assertEquals("", CacheData.getEmpid(RuntimeEnvironment.getApplication()));
        assertTrue(info.isFinishing());
        assertTrue(oldHome.isFinishing());

        Intent next = shadowOf(info).getNextStartedActivity();
        assertEquals(HomePageActivity.class.getName(), next.getComponent().getClassName());
        // The new home page opens on the My tab and, built from that intent, shows the login
        // button.
        assertEquals(1, next.getIntExtra("Index", 0));
        HomePageActivity home = Robolectric.buildActivity(HomePageActivity.class, next).setup().get();
        assertTrue(home.findViewById(R.id.MyFragment_HeadView_NotLogin_LoginButton).isShown());
    }

    /** The media provider's answer to the scan the system makes of a camera intent's output file. */
    public static class MediaScanner extends ContentProvider {
        /**
         * The fixed Uri that every call returns; the camera test expects it as the intent's
         * output.
         */
        static final Uri SCANNED = Uri.parse("content://media/external/images/media/1");

        @Override
        public Bundle call(String method, String arg, Bundle extras) {
            // Whatever the method or arguments, the answer carries SCANNED under EXTRA_STREAM.
            Bundle out = new Bundle();
            out.putParcelable(Intent.EXTRA_STREAM, SCANNED);
            return out;
        }

        @Override
        public boolean onCreate() {
            // Returning true marks the provider as created; the remaining methods answer with null
            // or zero.
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            return null;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    private static JsonObject u01() {
        // The store's user with id u01, which the first seeded mobile logs in as.
        return Store.find(store().users, "userId", "u01");
    }

    /** The colour at the centre of a drawable Glide set (the new picture of a cross-fade). */
    private static int centre(Drawable d) {
        // Glide's cross-fade holds the old and new pictures, and layer 1 is the new one.
        if (d instanceof TransitionDrawable) {
            d = ((TransitionDrawable) d).getDrawable(1);
        }
        // With nothing to draw it returns 0, which near never accepts for the green used here, so
        // waitUntil keeps waiting.
        if (d == null) {
            return 0;
        }
        // Draws into a 40 by 40 bitmap and reads the middle pixel at (20, 20), whatever the
        // drawable's own size.
        Bitmap b = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
        d.setBounds(0, 0, 40, 40);
        d.draw(new Canvas(b));
        return b.getPixel(20, 20);
    }

    private static boolean near(int want, int got) {
        // Each channel must differ by less than 12, and alpha is ignored. For want (20, 160, 60),
        // got (25, 150, 70) passes, while got (20, 172, 60) fails on green.
        return Math.abs(Color.red(want) - Color.red(got)) < 12 && Math.abs(Color.green(want) - Color.green(got)) < 12
                && Math.abs(Color.blue(want) - Color.blue(got)) < 12;
    }

    private static void assertNear(int want, int got) {
        // The failure message is the actual colour in hex.
        assertTrue(Integer.toHexString(got), near(want, got));
    }
}
