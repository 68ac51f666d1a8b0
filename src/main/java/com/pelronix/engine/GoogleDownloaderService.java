/*
 * Supplies the expansion-file downloader service with its public key, its salt and the name of the
 * alarm receiver class, which the library looks up by name.
 */
package com.pelronix.engine;

import com.google.android.vending.expansion.downloader.impl.DownloaderService;

public class GoogleDownloaderService extends DownloaderService
{
    public static String BASE64_PUBLIC_KEY = null;
    public static final byte[] SALT = new byte[] { 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0 };

    @Override
    public String getPublicKey() {
        return "YOUR_BASE64_PUBLIC_KEY";
    }

    @Override
    public byte[] getSALT() {
        return SALT;
    }

    @Override
    public String getAlarmReceiverClassName()
    {
        return GoogleDownloadAlarmReceiver.class.getName();
    }
}
