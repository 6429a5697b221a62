package com.ralvetix;

import com.tonyodev.fetch2core.OutputResourceWrapper;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.math.BigInteger;
import java.security.GeneralSecurityException;

import javax.crypto.Cipher;
import javax.crypto.CipherOutputStream;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Wraps the download file so every written byte passes through AES in CTR mode first; CTR uses no
 * padding, so the bytes written equal the bytes given.
 */
class CipherOutputResourceWrapper extends OutputResourceWrapper {
    private static final String TAG = "CipherOutputResourceWra";

    private final FileOutputStream fileOutputStream;
    private CipherOutputStream cipherOutputStream;
    private final String key;
    private final String iv;

    CipherOutputResourceWrapper(final String file, final String key, final String iv) throws FileNotFoundException{
        File outputFile = new File(file);
        // Opened for appending, so the bytes of a resumed download stay; setWriteOffset cuts the
        // file at the offset.
        fileOutputStream = new FileOutputStream(outputFile, true);
        this.key = key;
        this.iv = iv;

        try {
            Cipher cipher = Cipher.getInstance("AES/CTR/NoPadding");
            // Key and iv bytes use the platform default charset; AES needs a 16, 24 or 32 byte key
            // and a 16 byte IV. A failed init is only printed here; setWriteOffset, which Fetch
            // calls before writing, inits the cipher again and fails the download with it.
            SecretKeySpec keySpec = new SecretKeySpec(key.getBytes(), "AES");
            IvParameterSpec initialVectorSpec = new IvParameterSpec(iv.getBytes());
            cipher.init(Cipher.DECRYPT_MODE, keySpec, initialVectorSpec);
            cipherOutputStream = new CipherOutputStream(fileOutputStream, cipher);
        }catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Inits the CTR cipher at offset: its counter block is the iv plus offset / 16, kept to the
     * iv's length, and offset % 16 bytes of that block are skipped.
     */
    static void initAt(final Cipher cipher, final SecretKeySpec keySpec, final byte[] iv, final long offset) throws GeneralSecurityException {
        byte[] sum = new BigInteger(1, iv).add(BigInteger.valueOf(offset / 16)).toByteArray();
        byte[] counter = new byte[iv.length];
        int length = Math.min(sum.length, counter.length);
        System.arraycopy(sum, sum.length - length, counter, counter.length - length, length);
        cipher.init(Cipher.DECRYPT_MODE, keySpec, new IvParameterSpec(counter));
        cipher.update(new byte[(int) (offset % 16)]);
    }

    @Override public void flush() throws IOException {
        cipherOutputStream.flush();
    }

    @Override public void setWriteOffset(final long offset) throws IOException {
        // Drops what lies past the offset, and starts the keystream at the offset, so a resumed
        // download is decrypted on from there.
        fileOutputStream.getChannel().truncate(offset);
        try {
            Cipher cipher = Cipher.getInstance("AES/CTR/NoPadding");
            initAt(cipher, new SecretKeySpec(key.getBytes(), "AES"), iv.getBytes(), offset);
            cipherOutputStream = new CipherOutputStream(fileOutputStream, cipher);
        } catch (GeneralSecurityException e) {
            throw new IOException(e);
        }
    }

    @Override public void write(final byte[] buffer, final int offset, final int length) throws IOException {
        cipherOutputStream.write(buffer, offset, length);
    }

    @Override
    public void close() throws IOException {
        if (fileOutputStream != null) fileOutputStream.close();
        if (cipherOutputStream != null) cipherOutputStream.close();
    }
}
