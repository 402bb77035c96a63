/*
 * Handles two system download broadcasts. When a download completes and its id matches the one
 * stored in DownloadService.downloadId, it queries DownloadManager for that download's successful
 * row and reads the local URI and the bytes downloaded. It starts the install intent only when the
 * path is non-blank and the byte count equals DownloadService.fileSize. When a download
 * notification is clicked, it opens the system downloads screen.
 */
package com.huawei.gamebox.buoy.sdk.service.download;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;

import com.huawei.gamebox.buoy.sdk.core.common.AppUtil;
import com.huawei.gamebox.buoy.sdk.core.common.DownloadService;
import com.huawei.gamebox.buoy.sdk.core.common.StringUtils;
import com.huawei.gamebox.buoy.sdk.util.DebugConfig;

public class DownloadBroadcastReceiver extends BroadcastReceiver
{
    
    @Override
    public void onReceive(final Context context, final Intent intent)
    {
        // 判断是谁发过来的消息
        if (intent.getAction().equals(DownloadManager.ACTION_DOWNLOAD_COMPLETE))
        {
            // -1 is used when the broadcast carries no download id.
            long downId = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);
            
            DebugConfig.d("DownloadBroadcastReceiver", " download complete! downId = " + downId + "" +
                DownloadService.downloadId);
            
            // Completion broadcasts for downloads that this SDK did not record are ignored here.
            if (downId == DownloadService.downloadId)
            {
                Cursor c = null;
                String filePath = "";
                int downloadedSize = 0;
                try
                {
                    // Because the query also filters on STATUS_SUCCESSFUL, a failed download
                    // returns no row, and filePath stays "" and downloadedSize stays 0.
                    DownloadManager.Query query = new DownloadManager.Query().setFilterById(downId).setFilterByStatus(DownloadManager.STATUS_SUCCESSFUL);
                    DownloadManager downloadManager =
                        (DownloadManager)context.getSystemService(Context.DOWNLOAD_SERVICE);
                    c = downloadManager.query(query);
                    
                    DebugConfig.d("DownloadBroadcastReceiver", " download complete! c = " + c);
                    
                    // moveToFirst is false when no successful row exists, so the defaults set
                    // above are kept.
                    if (c != null && c.moveToFirst())
                    {
                        DebugConfig.d("DownloadBroadcastReceiver", " download complete! c.moveToFirst = true");
                        int colum = c.getColumnIndexOrThrow(DownloadManager.COLUMN_LOCAL_URI);
                        filePath = c.getString(colum);
                        colum = c.getColumnIndexOrThrow(DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR);
                        // This value is compared with DownloadService.fileSize below to decide
                        // whether to install.
                        downloadedSize = c.getInt(colum);
                    }
                }
                catch (Exception e)
                {
                    DebugConfig.e("DownloadBroadcastReceiver",
                        " download complete! downloadManager.query(query) error = " + e.getMessage());
                }
                finally
                {
                    // The cursor is closed whether the query succeeded or threw.
                    if (c != null)
                    {
                        c.close();
                    }
                }

                DebugConfig.d("DownloadBroadcastReceiver", " download complete! filePath = " + filePath);
                DebugConfig.d("DownloadBroadcastReceiver", " download complete! apkSize = " + DownloadService.fileSize +
                                                           "，downloadedSize=" +
                                                           downloadedSize);
                
                String filePathStr = "";
                try
                {
                    Uri uri = Uri.parse(filePath);
                    filePathStr = uri.getPath();
                    DebugConfig.d("DownloadBroadcastReceiver", " download complete! filePathStr = " + filePathStr);
                    
                }
                catch (Exception e1)
                {
                    e1.printStackTrace();
                }
                
                if (!StringUtils.isBlank(filePathStr))
                {
                    // The install starts only when the byte count matches the expected size
                    // exactly; any difference skips it without a log entry.
                    if (DownloadService.fileSize == downloadedSize)
                    {
                        Intent installIntent = AppUtil.createInstallIntent(filePathStr);
                        context.startActivity(installIntent);
                        DebugConfig.d("DownloadBroadcastReceiver", " startActivity getNomalInstallIntent = " + installIntent.toString());
                    }
                }
            }
        }
        
        // This is a separate if rather than an else, so each action is tested on its own.
        if (intent.getAction().equals(DownloadManager.ACTION_NOTIFICATION_CLICKED))
        {
            DebugConfig.d("DownloadBroadcastReceiver", " download clicked  ");
            Intent ir = new Intent(DownloadManager.ACTION_VIEW_DOWNLOADS);
            // FLAG_ACTIVITY_NEW_TASK is needed because the receiver's context is not an Activity.
            ir.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(ir);
        }
    }
}
