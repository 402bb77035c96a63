/*
 * Builds a notice configuration that does not ask for a user check, saves it through
 * NoticeManager, and shows the notice for a signed-in user map. The dialog shows the title and
 * loads the decoded HTML content from the notice file path. The user map is held until OK is
 * pressed, and then it is passed to the callback unchanged.
 */
package com.huawei.gamebox.buoy.sdk.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.TextView;

import com.huawei.gamebox.buoy.sdk.SdkReset;
import com.huawei.gamebox.buoy.sdk.core.common.AppConfig;
import com.huawei.gamebox.buoy.sdk.core.common.Base64Util;
import com.huawei.gamebox.buoy.sdk.core.common.ResourceUtils;
import com.huawei.gamebox.buoy.sdk.service.NoticeManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class NoticeDialogTest {

    @Test
    public void noticeWithoutUserCheckShowsTitleAndFileAndOkPassesTheUserOn() throws Exception {
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();
        // Reset clears shared SDK state such as AppConfig.extraParams, so the showType check
        // depends only on this configuration.
        SdkReset.reset(game);
        HashMap<String, String> notice = new HashMap<>();
        notice.put("isShowNotice", "1");
        notice.put("isNeedUser", "0");
        notice.put("noticeTitle", "维护公告");
        // The content is stored Base64-encoded, and the dialog later loads it as a local file.
        notice.put("noticeContent", Base64Util.encode("<p>notice</p>".getBytes(StandardCharsets.UTF_8)));
        // The missing notice keys are filled with defaults before saving.
        NoticeManager.fillNoticeDefaults(notice);
        NoticeManager.saveNoticeConfig(game, notice);
        // Saving a notice that is shown without a user check sets showType to "2".
        assertEquals("2", AppConfig.extraParams.get("showType"));

        List<HashMap<String, String>> passedOn = new ArrayList<>();
        HashMap<String, String> user = new HashMap<>();
        user.put("loginStatus", "1");
        NoticeManager.showNotice(game, user, passedOn::add);

        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        TextView title = dialog.findViewById(ResourceUtils.getViewId(game, "buoy_notice_title"));
        assertEquals("维护公告", title.getText().toString());
        WebView content = dialog.findViewById(ResourceUtils.getViewId(game, "buoy_notice_content"));
        // The content WebView loads the saved notice through a file URL, not from inline HTML.
        assertEquals("file://" + NoticeManager.getNoticeFilePath(game), shadowOf(content).getLastLoadedUrl());
        // No handoff happens until the user presses OK.
        assertTrue(passedOn.isEmpty());

        Button ok = dialog.findViewById(ResourceUtils.getViewId(game, "buoy_notice_ok"));
        ok.performClick();
        assertFalse(dialog.isShowing());
        assertEquals(1, passedOn.size());
        // The callback receives a map equal to the one passed to showNotice.
        assertEquals(user, passedOn.get(0));
    }
}
