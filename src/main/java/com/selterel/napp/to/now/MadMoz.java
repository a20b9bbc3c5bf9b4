/*
 * Guards app startup. initMadMoz stores the application context weakly, then checks the package
 * name and a fixed expiry date, throwing a RuntimeException if either check fails. The package
 * check DES-encrypts the package name with its own bytes as the key and compares the Base64 result
 * to a stored constant.
 */
package com.selterel.napp.to.now;

import android.app.Activity;
import android.content.Context;
import android.util.Base64;

import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.Date;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

public class MadMoz {

    /**
     * Set only by initMadMoz, before verifyPackageName reads it.
     */
    private static WeakReference<Context> contextWeakReference;

    public static void initMadMoz(Activity activity) {
        // The application context outlives the activity, so holding it does not keep the activity
        // alive.
        contextWeakReference = new WeakReference<>(activity.getApplicationContext());
        verifyPackageName();
        if (isExpired()) {
            throw new RuntimeException();
        }
    }

    // True once the current date is after the fixed date below.
    private static boolean isExpired() {
        boolean status = false;
        try {
            String date0 = String.valueOf(EXPIRY_DAY);
            String month0 = String.valueOf(EXPIRY_MONTH);
            String year0 = String.valueOf(EXPIRY_YEAR);
            Date date = new Date();
            // Built to match the formatter pattern; with the constants below it is "22-10-2017".
            String expire = date0 + "-" + month0 + "-" + year0;
            SimpleDateFormat formatter = new SimpleDateFormat("dd-MM-yyyy");
            Date expiryDate = formatter.parse(expire);
            // The parsed date is midnight at the start of the expiry day in the default time zone,
            // so the check already reports expired during that day.
            status = date.after(expiryDate);
        } catch (Exception e) {
            // A parse failure counts as not expired.
            status = false;
        }
        return status;
    }

    private static final int EXPIRY_MONTH = 10;
    private static final int EXPIRY_YEAR = 2017;
    private static final int EXPIRY_DAY = 22;

    // The package name, DES-encrypted with itself as key, must match the expected token.
    private static void verifyPackageName() {
        String enc = null;
        try {
            enc = encryptWithDes(contextWeakReference.get().getPackageName(), contextWeakReference.get().getPackageName());
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (!enc.equals(EXPECTED_TOKEN)) {
            throw new RuntimeException();
        }
    }

    private static String encryptWithDes(String enc, String seed) throws Exception {
        // DESKeySpec uses only the first 8 key bytes and throws if fewer are given.
        DESKeySpec keySpec = new DESKeySpec(seed.getBytes("UTF8"));
        SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DES");
        SecretKey key = keyFactory.generateSecret(keySpec);
        byte[] cleartext = enc.getBytes("UTF8");
        Cipher cipher = Cipher.getInstance("DES");
        cipher.init(Cipher.ENCRYPT_MODE, key);
        // NO_WRAP keeps the text free of line breaks, so it can equal the stored token exactly.
        byte[] encBytes = Base64.encode(cipher.doFinal(cleartext), Base64.NO_WRAP);
        String res = new String(encBytes, "UTF-8");
        return res;
    }

    private static final String EXPECTED_TOKEN = "p3B8QTg/KGFHfNQzTw7fudV9k+lbjkUG";
}
