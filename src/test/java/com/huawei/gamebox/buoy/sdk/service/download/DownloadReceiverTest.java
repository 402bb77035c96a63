/*
 * Drives the download receiver with the broadcasts that DownloadManager would send.
 * ShadowDownloads answers queries from the requests the shadow has recorded, giving the local file
 * URI and the bytes downloaded so far. The test enqueues an update through DownloadService, marks
 * it successful, then sends completion broadcasts for a size that does not match, for an unknown
 * id and for the right case, and finally sends a notification click. The send helper returns the
 * next activity started, or null when the receiver started none.
 */
package com.huawei.gamebox.buoy.sdk.service.download;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.os.Looper;

import com.huawei.gamebox.buoy.sdk.core.common.DownloadService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDownloadManager;

/** The receiver as the manifest registers it, told by DownloadManager. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = DownloadReceiverTest.ShadowDownloads.class)
public class DownloadReceiverTest {

    /** Robolectric's DownloadManager lacks the bytes-so-far column that the receiver reads. */
    @Implements(DownloadManager.class)
    public static class ShadowDownloads extends ShadowDownloadManager {
        @Implementation
        @Override
        protected Cursor query(DownloadManager.Query query) {
            // The cursor offers only the two columns the receiver reads: the local URI and the
            // bytes downloaded so far.
            MatrixCursor cursor = new MatrixCursor(new String[] {DownloadManager.COLUMN_LOCAL_URI,
                    DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR});
            // The queried ids come from the Query's shadow, so a completion broadcast for an
            // unknown id finds no request and no row.
            for (long id : ((ShadowQuery) Shadow.extract(query)).getIds()) {
                DownloadManager.Request request = getRequest(id);
                ShadowRequest shadow = request == null ? null : shadowOf(request);
                // Only requests marked successful produce a row, which means a download still in
                // progress looks like an empty result.
                if (shadow != null && shadow.getStatus() == DownloadManager.STATUS_SUCCESSFUL) {
                    cursor.addRow(new Object[] {shadow.getDestination().toString(), shadow.getBytesSoFar()});
                }
            }
            return cursor;
        }
    }

    private static Intent send(Application app, Intent intent) {
        app.sendBroadcast(intent);
        // Idling the main looper lets the registered receiver run before the test reads which
        // activity was started.
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(app).getNextStartedActivity();
    }

    private static Intent complete(long id) {
        return new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id);
    }

    @Test
    public void completedUpdateOfTheRightSizeIsInstalledAndAClickOpensDownloads() {
        Application app = RuntimeEnvironment.getApplication();
        // The expected size handed in is 2048, and the receiver compares it with the bytes
        // actually downloaded.
        new DownloadService(app).startDownload("http://appstore.example:8080/download/game-1.1.apk", "Game", 2048, null, null);
        DownloadManager dm = (DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE);
        ShadowDownloadManager.ShadowRequest request = shadowOf(shadowOf(dm).getRequest(DownloadService.downloadId));
        request.setStatus(DownloadManager.STATUS_SUCCESSFUL);
        request.setBytesSoFar(1000);

        // 1000 bytes against the expected 2048 does not match, so no installer is started.
        assertNull("size differs", send(app, complete(DownloadService.downloadId)));
        request.setBytesSoFar(2048);
        // The broadcast's id must equal DownloadService.downloadId, and an id 100 higher is
        // ignored.
        assertNull("another download", send(app, complete(DownloadService.downloadId + 100)));
        // Once the bytes match, the receiver opens the downloaded file with the APK MIME type so
        // that it can be installed.
        Intent install = send(app, complete(DownloadService.downloadId));
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals(request.getDestination().getPath(), install.getData().getPath());

        // A click on the download notification opens the system list of downloads.
        assertEquals(DownloadManager.ACTION_VIEW_DOWNLOADS,
                send(app, new Intent(DownloadManager.ACTION_NOTIFICATION_CLICKED)).getAction());
    }
}
